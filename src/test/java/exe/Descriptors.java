/*
 * Builds test depots on disk and turns them into table models. write lays out one bundle folder
 * with an XML descriptor and a payload, scan runs the program's Scanner over a folder on the
 * calling thread, tick marks rows and clear empties a folder tree. Tests call write, then scan,
 * then tick before they start an Importer, Exporter or Terminator.
 */
package exe;

import gui.MainTableModel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Writes small bundle descriptors into a test depot and scans them as the program does.
 */
public class Descriptors {

	/**
	 * Writes depot/pc/arch/version/pc.dsc and a payload file beside it. A prereq is
	 * "pc version", its arch is the bundle's own.
	 */
	public static File write(File depot, String pc, String arch, String version, String... prereqs)
			throws IOException {
		// Bundles with the same product code and arch differ only in the version folder, so
		// several versions can sit side by side.
		File dir = new File(depot, pc + "/" + arch + "/" + version);
		dir.mkdirs();
		StringBuilder pre = new StringBuilder();
		for (String p : prereqs) {
			String[] f = p.split(" ");
			pre.append("<Prereq><PrereqProdCode>").append(f[0]).append("</PrereqProdCode>")
					.append("<PrereqVersion>").append(parts(f[1])).append("</PrereqVersion></Prereq>");
		}
		String xml = "<?xml version=\"1.0\"?>\n<ITMAgentBundleDescriptor><ComponentInfo>\n"
				+ "<ProductInfo><ProductCode>" + pc + "</ProductCode><DefaultProdDesc>Agent " + pc
				+ "</DefaultProdDesc></ProductInfo>\n"
				+ "<PlatformInfo><HostType><Arch>" + arch + "</Arch><DefaultArchDesc>Arch " + arch
				+ "</DefaultArchDesc></HostType>\n<PlatformCodes><PlatformCode><Code>" + arch
				+ "</Code></PlatformCode></PlatformCodes></PlatformInfo>\n"
				+ "<Version>" + parts(version) + "</Version>\n<Prereqs>" + pre
				+ "</Prereqs>\n</ComponentInfo></ITMAgentBundleDescriptor>\n";
		Files.write(new File(dir, pc + ".dsc").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// 100 zero bytes give each bundle a known size that a scan adds up.
		Files.write(new File(dir, "payload.bin").toPath(), new byte[100]);
		return dir;
	}

	private static String parts(String version) {
		String[] v = version.split("\\.");
		return "<Version>" + v[0] + "</Version><Release>" + v[1] + "</Release><Mod>" + v[2]
				+ "</Mod><Level>" + v[3] + "</Level>";
	}

	public static MainTableModel scan(File depot) {
		MainTableModel model = new MainTableModel();
		new Scanner(model, depot.getAbsolutePath(), true).run();
		return model;
	}

	/** Ticks the rows with this product code. */
	public static void tick(MainTableModel model, String pc) {
		// Every row with the code is ticked, so a product with several versions gets all of them
		// ticked.
		for (int row = 0; row < model.getRowCount(); row++)
			if (model.getValueAt(row, 1).equals(pc))
				model.setValueAt(true, row, 0);
	}

	public static void clear(File dir) throws IOException {
		if (!dir.exists())
			return;
		try (Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
			// Reverse order sorts each child path before its parent, so every folder is already
			// empty when its delete comes; the root folder goes last and is removed too.
			paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
	}
}
