/*
 * Holds one prerequisite named in a bundle descriptor: a product code, a four-part minimum version
 * and an architecture, which AgentData.isPrereq checks against a bundle.
 */
package data;

public class Prereq {
	
	private String prodcode="";
	private String version="";
	private String release="";
	private String mod="";
	private String level="";
	/**
	 * Empty unless setArch is called; the descriptor scan sets it to the prerequisite's own
	 * architecture or the bundle's.
	 */
	private String arch="";
	
	public Prereq(){}
	
	/**
	 * Leaves arch empty, so it must be set before isPrereq can find a match.
	 */
	public Prereq(String prodcode, String version, String release,
			String mod, String level) {
		super();
		this.prodcode = prodcode;
		this.version = version;
		this.release = release;
		this.mod = mod;
		this.level = level;
	}

	public String getProdcode() {
		return prodcode;
	}
	public void setProdcode(String prodcode) {
		this.prodcode = prodcode;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getRelease() {
		return release;
	}
	public void setRelease(String release) {
		this.release = release;
	}
	public String getMod() {
		return mod;
	}
	public void setMod(String mod) {
		this.mod = mod;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}

	public String getArch() {
		return arch;
	}

	public void setArch(String arch) {
		this.arch = arch;
	}
	
	/**
	 * Uses the same layout as AgentData.toString, so the two line up in log output.
	 */
	public String toString(){
		return prodcode + " " + arch +
		" " + version + "."+release+"."+mod+"."+level;
	}

}
