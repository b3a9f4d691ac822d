/*
 * Runs Importer and Exporter against the tacmd found under CANDLEHOME and the depot folder named
 * by DEPOTHOME, with bundles built and ticked through Descriptors. Each test clears DEPOTHOME
 * first, because that folder lies outside the JUnit temp folder and keeps whatever earlier tests
 * left. Results are judged by which descriptor files appear in the target folder.
 */
package exe;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gui.MainTableModel;

import java.io.File;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Import and export through tacmd, here the stand-in in stubs/candlehome that Surefire points
 * CANDLEHOME at, with DEPOTHOME as the depot.
 */
public class TacmdTest {

	/**
	 * If DEPOTHOME is unset, getenv returns null and the File constructor throws
	 * NullPointerException, so no test in the class can run.
	 */
	private final File depothome = new File(System.getenv("DEPOTHOME"));

	@TempDir
	File dir;

	@Test
	public void importAddsTheTickedBundlesToTheDepot() throws Exception {
		Descriptors.clear(depothome);
		Descriptors.write(dir, "r2", "li6263", "06.30.00.00");
		Descriptors.write(dir, "ul", "li6263", "06.30.00.00");
		MainTableModel image = Descriptors.scan(dir);
		Descriptors.tick(image, "r2");

		new Importer(image, dir.getAbsolutePath()).run();

		assertTrue(new File(depothome, "r2/li6263/06.30.00.00/r2.dsc").exists());
		assertTrue(new File(depothome, "r2/li6263/06.30.00.00/payload.bin").exists());
		assertFalse(new File(depothome, "ul").exists());
	}

	@Test
	public void exportCopiesTheTickedBundlesOut() throws Exception {
		Descriptors.clear(depothome);
		Descriptors.write(depothome, "ax", "li6263", "06.30.00.00");
		Descriptors.write(depothome, "lz", "li6263", "06.30.00.00");
		MainTableModel depot = Descriptors.scan(depothome);
		Descriptors.tick(depot, "ax");

		new Exporter(depot, depothome.getAbsolutePath(), dir.getAbsolutePath()).run();

		assertTrue(new File(dir, "ax/li6263/06.30.00.00/ax.dsc").exists());
		assertFalse(new File(dir, "lz").exists());
	}

	@Test
	public void exportEndsWhenTacmdFillsItsErrorStream() throws Exception {
		Descriptors.clear(depothome);
		for (int level = 0; level < 400; level++)
			Descriptors.write(depothome, "ax", "li6263", "06.30.00." + level);
		MainTableModel depot = Descriptors.scan(depothome);
		depot.setValueAt(true, 0, 0);
		// A file as the export directory: the tool writes one long error line per bundle folder.
		File target = new File(dir, String.format("%200s", "export").replace(' ', 'x'));
		// Padding "export" to 200 characters and turning the spaces into x gives 194 x's followed
		// by export; createNewFile makes that name a plain file.
		target.createNewFile();

		// The test fails if run has not returned after 60 seconds, so an export that blocks while
		// the tool writes errors fails instead of hanging the build.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> new Exporter(depot,
				depothome.getAbsolutePath(), target.getAbsolutePath()).run());
	}
}
