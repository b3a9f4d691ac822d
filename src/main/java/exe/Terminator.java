package exe;

import data.AgentData;

import gui.MainTableModel;
import gui.StartGui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * Deletes the folder of each selected agent from the depot in turn, reports progress to StartGui
 * and rescans the depot at the end.
 */
public class Terminator implements Runnable {

	private MainTableModel datamodel = null;
	private String depot = null;
	private volatile boolean stopflag = false;

	public Terminator(MainTableModel datamodel, String depot) {
		super();
		this.datamodel = datamodel;
		this.depot = depot;
	}

	/**
	 * The flag is checked before each agent.
	 */
	public void destroy() {
		stopflag = true;
	}

	/**
	 * Returns an agent that stays in the depot (not selected) and requires the given one, or null.
	 */
	private String requiredBy(AgentData agt) {
		for (int row = 0; row < datamodel.getRowCount(); row++) {
			if (!datamodel.getValueAt(row, 6).equals(" " + agt.getPath()))
				continue;
			datamodel.setActiv(row);
			for (int req : datamodel.getReqRowList()) {
				if (!(Boolean) datamodel.getValueAt(req, 0))
					return datamodel.getValueAt(req, 5) + " ( "
							+ datamodel.getValueAt(req, 2) + " "
							+ datamodel.getValueAt(req, 4) + " )";
			}
		}
		return null;
	}

	/**
	 * Removes the file or folder with everything in it. Links are removed, not followed.
	 */
	private void remove(File file) {
		File[] files = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
		if (files != null)
			for (File f : files)
				remove(f);
		if (!file.delete())
			System.err.println("Can't delete: " + file);
	}

	public void run() {
		if (datamodel == null || depot == null)
			return;

		StartGui startgui = StartGui.getSingelton();
		startgui.setIndeterminate(false);
		startgui.setBarValue(0);

		boolean noprereq = startgui.getProperty("NoPrereq", "false")
				.equalsIgnoreCase("true");
		List<AgentData> selected = datamodel.getSelected();

		// The +1 keeps the step nonzero, as in the Exporter.
		int barstep = 100 / (selected.size() + 1);
		int barvalue = 0;

		stopflag = false;
		for (AgentData agt : selected) {

			if (stopflag)
				break;

			barvalue += barstep;
			startgui.setBarValue(barvalue);

			startgui.setStatusLine("Delete: " + agt.getDesc() + " ( "
					+ agt.getFormatedVersion() + " "
					+ agt.getArchDesc() + " )");

			// A bundle that a remaining bundle requires is kept, unless the check is switched off.
			String needed = noprereq ? null : requiredBy(agt);
			if (needed != null) {
				startgui.console("Keep " + agt + ", it is required by " + needed);
				continue;
			}

			try {
				// Only a folder below the depot is removed, never the depot itself.
				File dir = new File(agt.getDirectory()).getCanonicalFile();
				File top = new File(depot).getCanonicalFile();
				if (!dir.equals(top) && dir.toPath().startsWith(top.toPath())) {
					System.out.println("Delete: " + dir);
					remove(dir);
				} else {
					startgui.console("Not below the depot, kept: " + dir);
				}
			} catch (IOException e) {
				System.err.println("Can't delete " + agt.getDirectory() + ": " + e.getMessage());
			}
		}

		System.out.println("All delete done");

		startgui.setBarValue(100);
		startgui.startScan();
	}

}
