/*
 * Runs Terminator on depots built in a fresh temp folder for each test and checks on disk which
 * bundle folders remain. StartGui is a shared singleton, so a NoPrereq value set in one test would
 * carry into the next; the AfterEach hook sets it back to false.
 */
package exe;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gui.MainTableModel;
import gui.StartGui;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Delete selected, as StartGui starts it on its model and depot.
 */
public class TerminatorTest {

	@TempDir
	File depot;

	@AfterEach
	public void checkPrereqsAgain() {
		StartGui.getSingelton().setProperty("NoPrereq", "false");
	}

	@Test
	public void deletesTheTickedBundlesButKeepsThoseStillRequired() throws Exception {
		File ax = Descriptors.write(depot, "ax", "li6263", "06.30.00.00");
		File lz = Descriptors.write(depot, "lz", "li6263", "06.30.00.00", "ax 06.30.00.00");
		File ud = Descriptors.write(depot, "ud", "li6263", "06.30.00.00");
		MainTableModel model = Descriptors.scan(depot);
		Descriptors.tick(model, "ax");
		Descriptors.tick(model, "ud");

		new Terminator(model, depot.getAbsolutePath()).run();

		// ud goes, while ax stays because lz, which is not ticked, still requires it.
		assertFalse(ud.exists());
		assertTrue(new File(ax, "ax.dsc").exists());
		assertTrue(new File(lz, "lz.dsc").exists());

		StartGui.getSingelton().setProperty("NoPrereq", "true");
		// The depot has changed on disk, so it is scanned again before ax alone is ticked.
		model = Descriptors.scan(depot);
		Descriptors.tick(model, "ax");
		new Terminator(model, depot.getAbsolutePath()).run();

		assertFalse(ax.exists());
		assertTrue(new File(lz, "lz.dsc").exists());
	}

	@Test
	public void neverRemovesTheDepotItself() throws Exception {
		Descriptors.write(depot, "ax", "li6263", "06.30.00.00");
		// With the descriptor moved to the depot root, the folder that holds it is the depot
		// itself, the case that Terminator's check keeps.
		Files.move(new File(depot, "ax/li6263/06.30.00.00/ax.dsc").toPath(),
				new File(depot, "ax.dsc").toPath());
		MainTableModel model = Descriptors.scan(depot);
		Descriptors.tick(model, "ax");

		new Terminator(model, depot.getAbsolutePath()).run();

		assertTrue(new File(depot, "ax.dsc").exists());
	}
}
