/*
 * Walks the depot directory tree, adds up the size of every file, and parses each file whose name
 * ends in "dsc" into an AgentData. Each parsed bundle goes into the table model, which is cleared
 * at the start and sorted at the end. The GUI progress bar is set to indeterminate during the
 * walk, and when showsize is true the status line shows the total size afterwards. run is meant
 * for a worker thread, and getSize is meaningful only after it returns.
 */
package exe;

import data.AgentData;
import data.Prereq;

import gui.MainTableModel;
import gui.StartGui;

import java.awt.Cursor;
import java.io.File;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Scanner implements Runnable {

	private final Logger logger = Logger.getLogger(this.getClass().getName());

	private MainTableModel model = null;
	private String depot = null;
	private boolean showsize = true;
	/**
	 * Byte total of every file seen in the last run, descriptors included; reset to 0 at the start
	 * of each run.
	 */
	private long sizedepot = 0;

	public Scanner(MainTableModel model, String depot, boolean showsize) {
		super();
		this.model = model;
		this.depot = depot;
		this.showsize=showsize;
	}

	public long getSize(){
		return sizedepot;
	}

	/**
	 * Reads one bundle descriptor with XPath below /ITMAgentBundleDescriptor/ComponentInfo and
	 * fills an AgentData field by field. If anything throws, the error is printed and the bundle
	 * is still added, holding its path and whatever fields were set before the failure, so a
	 * broken file still shows up as a row.
	 */
	private void foundAgent(File file) {

		logger.finer("Scan file " + file.getAbsolutePath());
		AgentData agentdata = new AgentData();
		agentdata.setPath(file.getAbsolutePath());
		agentdata.setSelect(false);
		try {

			XPath xpath = XPathFactory.newInstance().newXPath();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs from descriptor files
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The parser settings above keep parsing to the descriptor file itself.
			Document document = builder.parse(file);

			Node componentinfo = (Node) xpath.evaluate(
					"/ITMAgentBundleDescriptor/ComponentInfo", document,
					XPathConstants.NODE);

			// A string XPath on a missing element gives an empty string, so absent fields keep
			// their empty values and do not fail.
			String dpd = xpath.evaluate("ProductInfo/DefaultProdDesc/text()",
					componentinfo);

			logger.finest("DefaultProdDesc: " + dpd);
			agentdata.setDesc(dpd);

			String pc = xpath.evaluate("ProductInfo/ProductCode/text()",
					componentinfo);
			logger.finest("ProductCode: " + pc);
			agentdata.setProductCode(pc);

			String arch = xpath.evaluate(
					"PlatformInfo/HostType/Arch/text()", componentinfo);
			logger.finest("Arch: " + arch);
			agentdata.setArch(arch);

			String archdesc = xpath.evaluate(
					"PlatformInfo/HostType/DefaultArchDesc/text()",
					componentinfo);
			logger.finest("DefaultArchDesc: " + archdesc);
			agentdata.setArchDesc(archdesc);

			String version = xpath.evaluate("Version/Version/text()",
					componentinfo);
			logger.finest("Version: " + version);
			agentdata.setVersion(version);

			String release = xpath.evaluate("Version/Release/text()",
					componentinfo);
			logger.finest("Release: " + release);
			agentdata.setRelease(release);

			String mod = xpath.evaluate("Version/Mod/text()", componentinfo);
			logger.finest("Mod: " + mod);
			agentdata.setMod(mod);

			String level = xpath.evaluate("Version/Level/text()", componentinfo);
			logger.finest("Level: " + level);
			agentdata.setLevel(level);

			// Each PlatformCode element adds one code, in document order, which AgentData.isPrereq
			// later searches.
			NodeList plattformcodes = ((NodeList) xpath.evaluate(
					"PlatformInfo/PlatformCodes/PlatformCode", componentinfo,
					XPathConstants.NODESET));

			for (int i = 0; i < plattformcodes.getLength(); i++) {

				Node plattformcode = plattformcodes.item(i);
				String code = xpath.evaluate("Code/text()", plattformcode);
				logger.finest("PlattformCode: " + code);

				agentdata.addPlattformCode(code);

			}

			NodeList prereqs = ((NodeList) xpath.evaluate("Prereqs/Prereq",
					componentinfo, XPathConstants.NODESET));

			for (int i = 0; i < prereqs.getLength(); i++) {

				Node prereq = prereqs.item(i);
				
				Prereq pr = new Prereq();
				
				String ppc = xpath.evaluate("PrereqProdCode/text()", prereq);
				logger.finest("PrereqProdCode: " + ppc);
				pr.setProdcode(ppc);
				
				String pversion = xpath.evaluate("PrereqVersion/Version/text()", prereq);
				logger.finest("PrereqVersion: " + pversion);
				pr.setVersion(pversion);
				
				String prelease = xpath.evaluate("PrereqVersion/Release/text()", prereq);
				logger.finest("PrereqRelease: " + prelease);
				pr.setRelease(prelease);
				
				String pmod = xpath.evaluate("PrereqVersion/Mod/text()", prereq);
				logger.finest("PrereqMod: " + pmod);
				pr.setMod(pmod);
						
				String plevel = xpath.evaluate("PrereqVersion/Level/text()", prereq);
				logger.finest("PrereqLevel: " + plevel);
				pr.setLevel(plevel);
						
				String parch = xpath.evaluate("PrereqArch/text()", prereq);
				// A prerequisite with no architecture of its own takes the bundle's architecture,
				// so isPrereq compares it against that platform.
				if ( parch != null && parch.length() != 0 ) {
					logger.finest("PrereqArch: " + parch);
					pr.setArch(parch);
				} else {
					logger.finest("Prereq: use DefaultArch: " + arch);
					pr.setArch(arch);
				}
				
				logger.finer("Add Prereq " + pr);
				agentdata.addPrereq(pr);

			}

		} catch (Exception e) {
			// The catch covers the whole parse, so one bad descriptor never stops the directory
			// walk.
			System.err.println("Error while reading dsc " + e.getMessage());
			if ( logger.isLoggable(Level.FINE)) e.printStackTrace();
		}

		logger.fine("Add agent " + agentdata.getDesc() + " " + agentdata.toString());
		model.addAgent(agentdata);

	}

	public void run() {

		StartGui gui = StartGui.getSingelton();
		
		if (depot != null && model != null) {

			gui.setIndeterminate(true);
			
			// Clearing first means a new scan replaces the rows rather than adding to them.
			model.clear();
			sizedepot=0;

			// An explicit stack walks the tree depth-first without recursion, so deep trees do not
			// grow the call stack.
			Stack<File> dirs = new Stack<File>();
			File startdir = new File(depot);
			// Matches whole names ending in "dsc" in any case, e.g. "KUX.DSC" or "agent.dsc".
			Pattern pattern = Pattern.compile(".*dsc", Pattern.CASE_INSENSITIVE);

			// A depot that is not a directory pushes nothing, so the model stays empty and the
			// size reported is 0 MB.
			if (startdir.isDirectory())
				dirs.push(startdir);

			while (dirs.size() > 0) {

				File[] files = dirs.pop().listFiles();
				// unreadable directories yield no listing
				if (files == null)
					continue;
				for (File file : files) {
					if (file.isDirectory())
						dirs.push(file);
					else if (pattern.matcher(file.getName()).matches()) {
						// Descriptor sizes count toward the total like any other file.
						sizedepot +=file.length();
						foundAgent(file);
					} else {
						sizedepot +=file.length();
					}
				}
			}

			// Sorts once after the walk, using the order AgentData.compareTo defines.
			model.sortData();
			
			gui.setIndeterminate(false);
			
			// Integer division rounds down, e.g. 5,500,000 bytes gives 5371 KB and then 5 MB.
			if ( showsize ) gui.setStatusLine("Last scan size: " + sizedepot/1024/1024 +" MB");
			
			gui.setMouse(Cursor.DEFAULT_CURSOR);

		}
	}

}
