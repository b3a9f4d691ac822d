package gui;

import java.util.List;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Row selection listener.
 * 
 */
public class RowListener implements ListSelectionListener {

	/** The Table. */
	private JTable table = null;

	/** The data model. */
	private MainTableModel model = null;

	/** The row renderer. */
	private ColorRenderer renderer = null;

	/** Logging Facility. */
	private final Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Instantiates a new row listener.
	 * 
	 * @param table
	 *            the table
	 * @param model
	 *            the data model
	 * @param renderer
	 *            the renderer
	 */
	public RowListener(JTable table, MainTableModel model,
			ColorRenderer renderer) {
		// The listener keeps these references and never replaces them, so the table, model and
		// renderer must be the ones wired together in the frame.
		this.table = table;
		this.model = model;
		this.renderer = renderer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event
	 * .ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Events fired while a selection is still changing are skipped, so only the final row of a
		// drag or key repeat is handled.
		if (table == null || model == null || e.getValueIsAdjusting()) {
			return;
		}

		int row = table.getSelectedRow();

		// A cleared selection gives -1 and leaves the current highlighting untouched.
		if (row >= 0) {
			logger.finest("Select row: " + row);
			// The active row must be set before the lists are read, because the lists are derived
			// from it.
			model.setActiv(row);
			List<Integer> prereqlist = model.getPrereqRowList();
			List<Integer> reqlist = model.getReqRowList();
			List<Integer> misslist = model.getMissingRows();
			renderer.setRows(prereqlist, reqlist, misslist);
			logger.finest("Fire table update");
			// The selected row itself is not included; the table repaints it for the selection
			// change.
			model.fireTableRowsUpdated(0, row - 1);
			model.fireTableRowsUpdated(row + 1, model.getRowCount());
		}
	}

}
