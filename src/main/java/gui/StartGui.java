package gui;

import exe.Exporter;
import exe.Scanner;
import exe.Terminator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This is the main DepotMangager GUI
 * 
 */
public class StartGui extends JFrame {

	/** Version. */
	public final static String version = "Version 1.7 by jane.doe@mail.example";

	/** Singelton instance. */
	private static StartGui instance = null;

	/** Logging Facility. */
	private final Logger logger = Logger.getLogger(getClass().getName());

	/** Property container. */
	private Properties props = null;

	/** Property file name. */
	private String propsfile = ".DepotManager.properties";

	/** Depot text field. */
	private JTextField textfield_depot = null;

	/** Data model. */
	private final MainTableModel model = new MainTableModel();

	/** Table renderer. */
	private final ColorRenderer renderer = new ColorRenderer();

	/** Help frame. */
	private JFrame helpFrame = null;

	/** Console frame. */
	private final ConsolenFrame consoleFrame = new ConsolenFrame();

	/** Delete worker. */
	private Terminator terminator = null;

	/** Status line. */
	private final JLabel statusline = new JLabel(version);

	/** Progress bar. */
	private JProgressBar bar = null;

	/** All Icons for Buttons and Menu. */
	private final ImageIcon openIcon = new ImageIcon(StartGui.class
			.getResource("/img/open.gif"));
	private final ImageIcon rmallIcon = new ImageIcon(StartGui.class
			.getResource("/img/trash.gif"));
	private final ImageIcon scanIcon = new ImageIcon(StartGui.class
			.getResource("/img/update.gif"));
	private final ImageIcon dupIcon = new ImageIcon(StartGui.class
			.getResource("/img/mark_occurrences.gif"));
	private final ImageIcon importIcon = new ImageIcon(StartGui.class
			.getResource("/img/import.gif"));
	private final ImageIcon exportIcon = new ImageIcon(StartGui.class
			.getResource("/img/export.gif"));
	private final ImageIcon deleteIcon = new ImageIcon(StartGui.class
			.getResource("/img/delete.gif"));

	/** Buttons. */
	private JButton delete_button = null;
	private JButton scan_button = null;

	/** Menu. */
	private Action scan_menu = null;
	private Action dup_menu = null;
	private Action delete_menu = null;
	private Action import_menu = null;
	private Action export_menu = null;

	/**
	 * Private so that getSingelton stays the only way to create the frame.
	 */
	private StartGui() {

		/* Try to load property file. */
		propsfile = System.getProperty("user.home")
				+ System.getProperty("file.separator")
				+ ".DepotManager.properties";
		props = new Properties();
		try {
			// On first start the file does not exist yet, so props stays empty and every lookup
			// falls back to its default.
			if (new File(propsfile).canRead()) {
				InputStream in = new FileInputStream(propsfile);
				props.load(in);
				in.close();
			}
		} catch (IOException e) {
			System.err.println("Can't read properties " + e.getMessage());
		}

		/* Logging configuration and start. */
		String logprop = props.getProperty("Logging");
		// The Logging property holds the path of a logging configuration file, and that file is
		// applied only if it exists.
		if (logprop != null && new File(logprop).exists()) {
			LogManager lm = LogManager.getLogManager();
			try {
				InputStream logconfig = new FileInputStream(logprop);
				lm.readConfiguration(logconfig);
				logconfig.close();
			} catch (Exception e) {
				System.err.println("Can't read logging config "
						+ e.getMessage());
			}
		}

		// The console frame is shown before the main frame is built, so console output has a place
		// to go from the start.
		if (consoleFrame.isVisible() == false)
			consoleFrame.setVisible(true);

		setTitle("DepotManager");

		/* Closing is handled by the window listener. */
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		/* Add windowListener. */
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				regularExit();
			}
		});

		/* Let the platform place the frame. */
		setLocationByPlatform(true);

		/* Set minimum size. */
		setMinimumSize(new Dimension(100, 100));

		/* Create GUI components. */

		/* GridBagConstraints. */
		GridBagConstraints gbc = new GridBagConstraints();

		UIDefaults uiDefaults = UIManager.getDefaults();

		/* Use GriBagLayout. */
		getContentPane().setLayout(new GridBagLayout());

		JMenuBar menubar = new JMenuBar();

		/* Tools menu. */
		JMenu toolsMenu = new JMenu("Tools");
		menubar.add(toolsMenu);

		// Actions are kept in fields so enableActions can turn them off while a worker runs.
		import_menu = new AbstractAction("Import", importIcon) {
			public void actionPerformed(ActionEvent e) {
				/* Launch import agent. */
				new ImportAgent();
			}
		};
		toolsMenu.add(import_menu);

		export_menu = new AbstractAction("Export", exportIcon) {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fc.setDialogTitle("Select export directory");
				int state = fc.showOpenDialog(instance);
				if (state == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					/*
					 * Start exporter in a separate thread. Keep current depot
					 * setting from the text box not slected from selcetion
					 * dialog
					 */
					new Thread(new Exporter(model, textfield_depot.getText(),
							file.getAbsolutePath())).start();
				}
			}
		};
		toolsMenu.add(export_menu);

		toolsMenu.addSeparator();

		/* Options has no icon. */
		AbstractAction options_menu = new AbstractAction("Options") {
			public void actionPerformed(ActionEvent e) {
				new Options(instance, props).setVisible(true);
			}
		};
		toolsMenu.add(options_menu);

		toolsMenu.addSeparator();

		scan_menu = new AbstractAction("Scan", scanIcon) {
			public void actionPerformed(ActionEvent e) {
				startScan();
			}
		};
		toolsMenu.add(scan_menu);

		dup_menu = new AbstractAction("Search outdated", dupIcon) {
			public void actionPerformed(ActionEvent e) {
				search_duplicate();
			}
		};
		toolsMenu.add(dup_menu);

		delete_menu = new AbstractAction("Delete selected", rmallIcon) {
			public void actionPerformed(ActionEvent e) {
				delete_selected();
			}
		};
		toolsMenu.add(delete_menu);
		Action exitAction = new AbstractAction("Exit") {
			public void actionPerformed(ActionEvent e) {
				regularExit();
			}
		};
		toolsMenu.addSeparator();
		toolsMenu.add(exitAction);

		/* Help menu. */
		JMenu helpMenu = new JMenu("Help");
		menubar.add(helpMenu);
		Action helpAction = new AbstractAction("Help") {
			public void actionPerformed(ActionEvent e) {
				if (helpFrame == null) {
					helpFrame = new HelpFrame();
				}
				helpFrame.setVisible(true);
			}
		};
		helpMenu.add(helpAction);

		Action aboutAction = new AbstractAction("About") {
			public void actionPerformed(ActionEvent e) {
				new AboutDialog(instance).setVisible(true);
			}
		};
		helpMenu.add(aboutAction);

		/* Add the menubar. */
		setJMenuBar(menubar);

		/* Add depot label. */
		JLabel label_depot = new JLabel();
		label_depot.setHorizontalAlignment(SwingConstants.LEFT);
		label_depot.setText("Depot:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(label_depot, gbc);

		/* Add depot text field. */
		textfield_depot = new JTextField();
		// With no stored depot the field shows a placeholder, and a scan started without editing
		// it uses that text as the path.
		textfield_depot.setText(props.getProperty("depot", "Depot not set"));
		textfield_depot.setToolTipText("Please enter path to depot");
		textfield_depot.setHorizontalAlignment(SwingConstants.LEFT);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(textfield_depot, gbc);

		/* Add select button. */
		JButton but_sel = new JButton();
		but_sel.setIcon(openIcon);
		but_sel.setToolTipText("Select Path");
		but_sel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser opens at the current text field path.
				JFileChooser fc = new JFileChooser(textfield_depot.getText());
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fc.setDialogTitle("Select depot");
				int state = fc.showOpenDialog(getSingelton());
				if (state == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					textfield_depot.setText(file.getAbsolutePath());
				}
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(but_sel, gbc);

		/* Table size depends on font. */
		JTable table = new JTable();
		Font tablefont = (Font) uiDefaults.get("Table.font");
		FontMetrics fm = table.getFontMetrics(tablefont);
		// The width of 'm' is the unit for all table widths. A 7-pixel em gives a viewport 700
		// pixels wide and makes a column width of 20 equal to 140 pixels.
		int em = fm.charWidth('m');

		/* Increase row height. */
		table.setRowHeight(table.getRowHeight() + 5);

		/* Add the table. */
		table.setPreferredScrollableViewportSize(new Dimension(100 * em, 200));
		// The model must be set before the columns are sized, because the column model is built
		// from it.
		table.setModel(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(
				new RowListener(table, model, renderer));
		// The renderer is used only for columns whose class is String.
		table.setDefaultRenderer(String.class, renderer);

		/* Set column width. */
		int[] width = model.getColumsWidth();

		// getColumsWidth must not hold more entries than the table has columns, or getColumn
		// throws.
		for (int i = 0; i < width.length; i++) {
			table.getColumnModel().getColumn(i)
					.setPreferredWidth(width[i] * em);
		}

		/* The scroll pane. */
		JScrollPane tab_pane = new JScrollPane(table);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 4;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(tab_pane, gbc);

		/* Delete all button. */
		delete_button = new JButton();
		delete_button.setText(" Delete selected");
		delete_button.setIcon(rmallIcon);
		delete_button.setToolTipText("Delete selected agent from depot");
		delete_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				delete_selected();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(delete_button, gbc);

		/* Scan button. */
		scan_button = new JButton();
		scan_button.setText(" Scan depot");
		scan_button.setIcon(scanIcon);
		scan_button.setToolTipText("Start file scan on depot");
		scan_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startScan();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(scan_button, gbc);

		/* Exit button. */
		JButton but_exit = new JButton();
		but_exit.setIcon(deleteIcon);
		but_exit.setToolTipText("Exit Depot Manager");
		but_exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				regularExit();
			}
		});
		but_exit.setText("Exit");
		but_exit.setToolTipText("Exit DepotManager");

		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 20, 5, 5);
		getContentPane().add(but_exit, gbc);

		/* Status panel. */
		JPanel statuspanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		statusline.setFont((Font) uiDefaults.get("Table.font"));
		statuspanel.add(statusline);
		statuspanel.setBorder(BorderFactory.createEtchedBorder());

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 0, 0, 0);
		getContentPane().add(statuspanel, gbc);

		/* Progress bar. */
		bar = new JProgressBar(0, 100);
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(5, 1, 1, 1);
		gbc.fill = GridBagConstraints.BOTH;

		getContentPane().add(bar, gbc);

		/* Set all packed. */
		pack();

		/* Start now file scanner? */
		boolean scanonstart = props.getProperty("StartScan", "false")
				.equalsIgnoreCase("true");
		// startScan runs here before getSingelton has assigned instance. It is safe because
		// startScan does not read instance.
		if (scanonstart) {
			startScan();
		}
	}

	/**
	 * Retrieve singelton and create one if no one exists.
	 * 
	 * @return singleton.
	 */
	public static synchronized StartGui getSingelton() {

		// The frame is created lazily under the class lock, so concurrent callers get the same
		// instance. Actions that read instance do so only when fired, after this assignment.
		if (instance == null) {
			instance = new StartGui();
			instance.logger.finest("create instance");
		}

		return instance;
	}

	/**
	 * Set property key value.
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public void setProperty(String key, String value) {
		props.setProperty(key, value);
	}

	/**
	 * Return property by given key.
	 * 
	 * @param key
	 *            the key.
	 * 
	 * @return the value.
	 */
	public String getProperty(String key) {
		return props.getProperty(key);
	}

	/**
	 * Return property by given key and take default value. String if no one
	 * exist.
	 * 
	 * @param key
	 *            the key.
	 * @param def
	 *            the default value.
	 * 
	 * @return the value.
	 */
	public String getProperty(String key, String def) {
		return props.getProperty(key, def);
	}

	/**
	 * Enable or disable all activ components.
	 * 
	 * @param flag
	 *            the enable flag.
	 */
	public void enableActions(boolean flag) {
		// Export, Options, Help and Exit stay enabled in both states.
		scan_button.setEnabled(flag);
		scan_menu.setEnabled(flag);
		delete_button.setEnabled(flag);
		delete_menu.setEnabled(flag);
		import_menu.setEnabled(flag);
		dup_menu.setEnabled(flag);
	}

	/**
	 * Define cursor form.
	 * 
	 * @param cursor
	 *            the form.
	 * 
	 * @see java.awt.Cursor
	 */
	public void setMouse(int cursor) {
		setCursor(Cursor.getPredefinedCursor(cursor));
	}

	/**
	 * Set indeterminate state for the progress bar.
	 * 
	 * @param state
	 *            the state.
	 */
	public void setIndeterminate(boolean state) {
		// Checked because the bar is created late in the constructor.
		if (bar != null)
			bar.setIndeterminate(state);
	}

	/**
	 * Define bar status.
	 * 
	 * @param value
	 *            the status.
	 */
	public void setBarValue(int value) {
		// Only values from 1 to 100 are applied. A value of 0 or less, or above 100, leaves the
		// bar where it was, so this cannot reset it to empty.
		if (bar != null && value > 0 && value <= 100)
			bar.setValue(value);
	}

	/**
	 * Set text of the status line.
	 * 
	 * @param text
	 *            the text.
	 */
	public synchronized void setStatusLine(String text) {
		statusline.setText(text);
	}

	/**
	 * Properly exit from program.
	 */
	private void regularExit() {

		/* Save properties. */
		props.setProperty("depot", textfield_depot.getText());
		try {
			// The file goes to the user home path built in the constructor, not to the working
			// directory.
			OutputStream out = new FileOutputStream(propsfile);
			props.store(out, "DepotManager");
			out.close();
		} catch (IOException e) {
			System.err.println("Can't write properties " + e.getMessage());
		}

		/* Close consol window. */
		if (consoleFrame != null)
			consoleFrame.dispose();

		/* Stop the delete worker. */
		if (terminator != null)
			terminator.destroy();

		/* Exit the program. */
		System.exit(0);
	}

	/**
	 * Write message to console.
	 * 
	 * @param text
	 *            the text.
	 */
	public void console(String text) {
		logger.finer("write to console: " + text);
		consoleFrame.addLine(text);
	}

	/**
	 * Start file scan on given depot.
	 */
	public void startScan() {

		/* Remember current path in the properties. */
		props.setProperty("depot", textfield_depot.getText());
		// The cursor and actions stay locked until done restores them, which blocks a second
		// scan or a delete during the scan.
		setMouse(Cursor.WAIT_CURSOR);
		enableActions(false);

		/* Start the possibly long run worker. */
		SwingWorker worker = new SwingWorker() {

			public Object doInBackground() {
				logger.finest("call Scanner");
				// Highlighting and the active row are cleared before scanning, so no stale row
				// indices are painted against the new data.
				renderer.setRows(new ArrayList<Integer>(),
						new ArrayList<Integer>(), new ArrayList<Integer>());
				model.setActiv(-1);

				// The path is read from the text field again, so an edit made after the put into
				// props still takes effect here.
				new Scanner(model, textfield_depot.getText(), true).run();

				return true;
			}

			public void done() {
				logger.finest("Scan finished");
				// The lists are fetched again after the scan, because they depend on the rows the
				// scan produced.
				renderer.setRows(model.getPrereqRowList(), model
						.getReqRowList(), model.getMissingRows());
				repaint();
				setMouse(Cursor.DEFAULT_CURSOR);
				enableActions(true);
			}
		};
		logger.finest("start SwingWorker");
		worker.execute();
	}

	/**
	 * Start thread to delete all selected agents from depot.
	 */
	private void delete_selected() {

		/* Possible long run, use wait cursor. */
		setMouse(Cursor.WAIT_CURSOR);
		enableActions(false);
		// The worker is kept in a field so regularExit can stop it. The actions disabled here are
		// not re-enabled in this method.
		terminator = new Terminator(model, textfield_depot.getText());
		new Thread(terminator).start();
	}

	/**
	 * Search duplicates in the model.
	 */
	private void search_duplicate() {

		/* Start the possibly long run worker. */
		SwingWorker worker = new SwingWorker() {

			public Object doInBackground() {
				logger.finest("search duplicate");
				// The cursor and actions are changed only if a model exists, while done always
				// restores them.
				if (model != null) {
					/*
					 * Wait cursor and buttons off for the very long
					 * calculation.
					 */
					setMouse(Cursor.WAIT_CURSOR);
					enableActions(false);
					model.serachduplicate();
				}

				return true;
			}

			public void done() {
				logger.finest("Search finished");
				setMouse(Cursor.DEFAULT_CURSOR);
				enableActions(true);
			}
		};
		logger.finest("start SwingWorker");
		worker.execute();
	}

	public static void main(String[] args) {
		// The frame is built in full, including any scan on start, before it is made visible.
		StartGui.getSingelton().setVisible(true);
	}

}
