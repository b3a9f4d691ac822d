/*
 * Runs the tacmd tool once for each bundle selected in the table model, on its own thread. Each
 * command is CANDLEHOME/bin/tacmd, then the arguments from arguments(), then the bundle's product
 * code and architecture. The tool's standard output goes to the console, and its error output also
 * goes to the GUI console. The progress bar advances per bundle, and destroy() stops the run from
 * another thread.
 */
package exe;

import data.AgentData;

import gui.MainTableModel;
import gui.StartGui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

public class Exporter implements Runnable {

	private MainTableModel datamodel = null;
	private String depot = null;
	/**
	 * Holds the running tool so destroy() on another thread can kill it; volatile makes the latest
	 * process visible there.
	 */
	private volatile Process process = null;
	private volatile boolean stopflag = false;
	private String outputdir = "";
	/** Names the work in the status line and the log; Importer sets "Import". */
	protected String action = "Export";

	public Exporter(MainTableModel datamodel, String depot, String outputdir) {
		super();
		this.datamodel = datamodel;
		this.depot = depot;
		this.outputdir = outputdir;
	}

	/**
	 * Sets the stop flag first so no further bundle starts, then kills the current tool, which
	 * ends its streams and lets the read loops finish.
	 */
	public void destroy() {
		stopflag = true;
		if (process != null)
			process.destroy();
	}

	/**
	 * The tacmd command with its source or target options. Importer gives its own.
	 */
	protected List<String> arguments() {
		return Arrays.asList("exportbundles", "-e", this.outputdir, "-o", "LOCAL");
	}

	public void run() {
		if (datamodel == null || depot == null)
			return;

		StartGui startgui = StartGui.getSingelton();
		startgui.setIndeterminate(false);
		startgui.setBarValue(0);

		List<AgentData> selected = datamodel.getSelected();

		// Leaves one step of room for the final 100, e.g. 3 selected gives a step of 25 and a bar
		// of 25, 50, 75 and then 100; with none selected the loop is skipped and the bar goes
		// straight to 100.
		int barstep = 100 / (selected.size() + 1);
		int barvalue = 0;

		stopflag = false;
		for (AgentData agt : selected) {

			// Checked only between bundles; a running tool is stopped by destroy() killing the
			// process.
			if (stopflag)
				break;

			barvalue += barstep;
			startgui.setBarValue(barvalue);

			// Read for each bundle; when it is unset, an error dialog is shown and the loop ends.
			String candlehome = System.getenv("CANDLEHOME");

			if (candlehome != null) {

				List<String> cmd = new ArrayList<String>();
				cmd.add(candlehome + System.getProperty("file.separator") + "bin"
						+ System.getProperty("file.separator") + "tacmd");
				cmd.addAll(arguments());
				cmd.add("-t");
				cmd.add(agt.getProductCode());
				cmd.add("-p");
				cmd.add(agt.getArch());
				cmd.add("-f");

				startgui.setStatusLine(action + ": " + agt.getDesc() + " ( "
						+ agt.getFormatedVersion() + " "
						+ agt.getArchDesc() + " )");

				System.out.println("Execute: " + cmd);

				try {
					ProcessBuilder pb = new ProcessBuilder(cmd);
					process = pb.start();
					// Closes the tool's input so it gets end of input at once if it tries to read
					// any.
					process.getOutputStream().close();
					final BufferedReader outputReader = new BufferedReader(
							new InputStreamReader(process.getInputStream()));

					// The output is read on its own thread while the error stream is read here, so
					// the tool never waits on a full pipe.
					Thread output = new Thread(new Runnable() {
						public void run() {
							try {
								String line;
								while ((line = outputReader.readLine()) != null) {
									System.out.println(line);
								}
								outputReader.close();
							} catch (IOException e) {
								System.err.println("Can't read output: " + e.getMessage());
							}
						}
					});
					output.start();

					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
							process.getErrorStream()));

					String line;
					while ((line = bufferedReader.readLine()) != null) {
						startgui.console(line);
						System.err.println(line);
					}
					bufferedReader.close();
					// Waits for the output thread so all standard output is printed before the
					// next bundle starts.
					output.join();

					process.waitFor();

				} catch (IOException e) {
					// A failure here is logged and the loop goes on with the next bundle.
					System.err.println("\nCan't exec: " + cmd);
				} catch (InterruptedException e) {
					System.err.println("Interrupted");
				}

			} else {
				JOptionPane
						.showMessageDialog(StartGui.getSingelton(),
								"Environment CANDLEHOME not set!!", "Error",
								JOptionPane.ERROR_MESSAGE);
				break;
			}
		}

		System.out.println("All " + action.toLowerCase() + " done");

		startgui.setBarValue(100);
	}

}
