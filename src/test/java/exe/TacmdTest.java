package exe;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gui.MainTableModel;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Import and export through tacmd, here the stand-in in stubs/candlehome that Surefire points
 * CANDLEHOME at, with DEPOTHOME as the depot.
 */
public class TacmdTest {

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
}
