/*
 * Tests MainTableModel on depots that Descriptors writes into a fresh temp folder and scans on the
 * calling thread. The asserts name rows by the order the scan produces, as in ax, lz, ud below.
 * Each test covers one feature: scan results with size and missing rows, the prerequisite and
 * requiring rows of the active row, search outdated, and the tick checkbox.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import data.AgentData;

import exe.Descriptors;
import exe.Scanner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Scan, dependencies, search outdated and ticking on a depot scanned as StartGui does.
 */
public class MainTableModelTest {

	@TempDir
	File depot;

	private List<Object> column(MainTableModel model, int column) {
		List<Object> values = new ArrayList<Object>();
		for (int row = 0; row < model.getRowCount(); row++)
			values.add(model.getValueAt(row, column));
		return values;
	}

	@Test
	public void scanGivesOneSortedRowPerDescriptorTheSizeAndTheMissingRows() throws Exception {
		// Written in reverse product order, so the asserted order ax, lz, ud comes from the scan
		// and not from the writes; ud also needs gs, which is absent.
		Descriptors.write(depot, "ud", "li6263", "06.30.00.00", "gs 07.00.00.00", "ax 06.30.00.00");
		Descriptors.write(depot, "lz", "li6263", "06.30.00.00", "ax 06.30.00.00");
		Descriptors.write(depot, "ax", "li6263", "06.30.00.00");
		// A file outside any bundle, which the size still counts.
		Files.write(new File(depot, "readme.txt").toPath(), new byte[7]);

		MainTableModel model = new MainTableModel();
		Scanner scanner = new Scanner(model, depot.getAbsolutePath(), true);
		scanner.run();

		assertEquals(Arrays.asList("ax", "lz", "ud"), column(model, 1));
		// The expected size is every regular file under the depot: descriptors, payloads and
		// readme.txt alike.
		try (Stream<Path> files = Files.walk(depot.toPath())) {
			assertEquals(files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum(),
					scanner.getSize());
		}
		// Row 2 is ud, the only row with a prerequisite that no bundle meets.
		assertEquals(Collections.singletonList(2), model.getMissingRows());
		Descriptors.tick(model, "ud");
		// After ud is ticked, the selected list holds its AgentData, whose isAllPrereqOK is false
		// for the same missing gs.
		assertFalse(model.getSelected().get(0).isAllPrereqOK());
	}

	@Test
	public void activeRowGivesItsPrerequisitesAndTheRowsThatRequireIt() throws Exception {
		// Rows come out as ax 06.20 (0), ax 06.30 (1), lz (2) and ul (3).
		Descriptors.write(depot, "ax", "li6263", "06.20.00.00");
		Descriptors.write(depot, "ax", "li6263", "06.30.00.00");
		Descriptors.write(depot, "lz", "li6263", "06.30.00.00", "ax 06.30.00.00");
		Descriptors.write(depot, "ul", "li6263", "06.30.00.00", "lz 06.21.00.00");
		MainTableModel model = Descriptors.scan(depot);

		// lz needs ax 06.30, which only row 1 meets since 06.20 is lower; ul needs lz 06.21, which
		// lz at 06.30 meets.
		model.setActiv(2);
		assertEquals(Collections.singletonList(1), model.getPrereqRowList());
		assertEquals(Collections.singletonList(3), model.getReqRowList());

		// No bundle requires ax 06.20, because lz asks for 06.30.
		model.setActiv(0);
		assertEquals(Collections.emptyList(), model.getReqRowList());
	}

	@Test
	public void searchOutdatedTicksTheOlderVersionsOfEachProductAndArch() throws Exception {
		Descriptors.write(depot, "ax", "li6263", "06.10.00.00");
		Descriptors.write(depot, "ax", "li6263", "06.30.00.00");
		Descriptors.write(depot, "ax", "li6263", "06.20.00.00");
		Descriptors.write(depot, "ax", "aix526", "06.10.00.00");
		Descriptors.write(depot, "lz", "li6263", "06.10.00.00");
		MainTableModel model = Descriptors.scan(depot);

		// Expected: for ax on li6263 the two versions below 06.30 are ticked, while ax on aix526
		// and lz have one version each and stay unticked.
		model.serachduplicate();

		List<String> ticked = new ArrayList<String>();
		for (AgentData agent : model.getSelected())
			ticked.add(agent.toString());
		assertEquals(Arrays.asList("ax li6263 06.10.00.00", "ax li6263 06.20.00.00"), ticked);
	}

	@Test
	public void checkboxFlipsTheTick() throws Exception {
		Descriptors.write(depot, "ax", "li6263", "06.30.00.00");
		Descriptors.write(depot, "lz", "li6263", "06.30.00.00");
		MainTableModel model = Descriptors.scan(depot);

		// Column 0 holds the tick; true on row 1 makes lz the only selected agent, and false
		// removes it again.
		model.setValueAt(true, 1, 0);
		assertEquals(true, model.getValueAt(1, 0));
		assertEquals("lz", model.getSelected().get(0).getProductCode());
		assertEquals(1, model.getSelected().size());

		model.setValueAt(false, 1, 0);
		assertFalse((Boolean) model.getValueAt(1, 0));
		assertTrue(model.getSelected().isEmpty());
	}
}
