package exe;

import gui.MainTableModel;

import java.util.Arrays;
import java.util.List;

/**
 * Imports each selected agent in turn from an install image with "tacmd addbundles", in the
 * Exporter's loop, and reports progress to StartGui.
 */
public class Importer extends Exporter {

	private String source = null;

	public Importer(MainTableModel datamodel, String source) {
		super(datamodel, source, "");
		this.source = source;
		this.action = "Import";
	}

	protected List<String> arguments() {
		return Arrays.asList("addbundles", "-i", this.source);
	}

}
