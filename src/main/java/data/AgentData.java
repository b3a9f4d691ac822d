/*
 * Models agent bundles read from descriptor files. AgentData holds one bundle's product code,
 * architecture, four-part version, platform codes and prerequisite list, and Prereq holds one
 * required product level. isPrereq matches a bundle against a Prereq by product code, platform
 * code and a numeric version comparison. compareTo orders bundles for sorting, while equals
 * matches only product code and architecture.
 */
package data;

import java.util.ArrayList;
import java.util.List;

public class AgentData implements Comparable<AgentData> {
	/**
	 * Stays -1 until setId is called.
	 */
	private int id=-1;
	private String version = "";
	private String release = "";
	private String mod = "";
	private String level = "";
	private boolean select;
	private String productcode = "";
	private String desc = "";
	private String path = "";
	private String archdesc = "";
	private String arch="";
	/**
	 * Filled one code at a time through addPlattformCode; isPrereq searches it for a
	 * prerequisite's architecture.
	 */
	private final List<String> plattformcodes = new ArrayList<>();
	private final ArrayList<Prereq> prereq = new ArrayList<>();
	/**
	 * Holds ids, as set by setId on other instances, added through addDependecy.
	 */
	private final ArrayList<Integer> dependson = new ArrayList<>();
	private boolean all_prereq_ok = false;

	public AgentData() {
	}

	public AgentData(String version, String release,
			String mod,
			String level,
			String productcode, String arch) {
		this.version = version;
		this.release = release;
		this.mod = mod;
		this.level = level;
		this.productcode = productcode;
		this.arch = arch;
	}

	public String getFormatedVersion() {
		return this.version + "." + this.release + "." + this.mod + "."
				+ this.level;
	}

	/**
	 * Joins the parts with no separator, so the same parts give "06300200".
	 */
	public String getFullVersion() {
		return this.version + this.release + this.mod + this.level;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String ver) {
		this.version = ver;
	}

	public String getRelease() {
		return this.release;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public String getMod() {
		return this.mod;
	}

	public void setMod(String mod) {
		this.mod = mod;
	}

	public String getLevel() {
		return this.level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public boolean isSelect() {
		return this.select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getProductCode() {
		return this.productcode;
	}

	public void setProductCode(String pc) {
		this.productcode = pc;
	}

	public String getDesc() {
		return this.desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * Cuts the path before its last file separator, e.g. "/depot/a/x.dsc" gives "/depot/a".
	 */
	public String getDirectory() {
		String dir="";

		if ( path != null ){
			dir = path.substring(0,path.lastIndexOf(System.getProperty("file.separator")));
		}
		
		return dir;
	}

	public String getArchDesc() {
		return this.archdesc;
	}

	public void setArchDesc(String arch) {
		this.archdesc = arch;
	}

	public String getArch() {
		return this.arch;
	}

	public void setArch(String arch) {
		this.arch = arch;
	}

	public void addPlattformCode(String pc) {
		this.plattformcodes.add(pc);
	}

	/**
	 * Returns the list itself, so changes made by callers show up in this object.
	 */
	public List<String> getPlattformList() {
		return plattformcodes;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public void addPrereq(Prereq p){
		prereq.add(p);
	}
	
	public List<Prereq> getPrereqList(){
		return prereq;
	}
	
	public void addDependecy(int id){
		dependson.add(id);
	}
	
	public List<Integer> getDependencys(){
		return dependson;
	}
	
	/**
	 * True when this bundle meets the prerequisite: same product code, the prerequisite's
	 * architecture among the platform codes, and a version at least as high. Parts are compared as
	 * integers from version down to level, and the first part that differs decides the result; a
	 * part that is not a number throws NumberFormatException.
	 */
	public boolean isPrereq(Prereq p){
			
		if ( !productcode.equals(p.getProdcode()) )
			return false;
		
		String parch = p.getArch();
		
		boolean archok=false;
		// The loop does not stop at the first match, which does not change the result.
		for ( String a : plattformcodes ){
			if ( parch.equals(a) ){
				archok=true;
			}
		}
		
		if ( !archok ) return false;
		
		int v = Integer.parseInt(version);
		int pv = Integer.parseInt(p.getVersion());
		
		if (v > pv)
			return true;
		if (v < pv)
			return false;
		
		int r = Integer.parseInt(release);
		int pr = Integer.parseInt(p.getRelease());
		
		if (r > pr)
			return true;
		if (r < pr)
			return false;

		int m = Integer.parseInt(mod);
		int pm = Integer.parseInt(p.getMod());
		
		if (m > pm)
			return true;
		if (m < pm)
			return false;
		
		int l = Integer.parseInt(level);
		int pl = Integer.parseInt(p.getLevel());
		
		// Equal levels count as met, so an identical version satisfies the prerequisite.
		if (l >= pl)
			return true;
		
		return false;
		
	}
	
	public boolean isAllPrereqOK() {
		return all_prereq_ok;
	}

	public void setAllPrereqOK(boolean all_prereq_ok) {
		this.all_prereq_ok = all_prereq_ok;
	}

	/**
	 * Sorts by product code and then architecture, both ignoring case, then by version, release,
	 * mod and level compared as text; a null argument sorts first.
	 */
	public int compareTo(AgentData a) {
		if (a == null) return 1;

		int rc = productcode.compareToIgnoreCase(a.getProductCode());
		if (rc == 0) rc = arch.compareToIgnoreCase(a.getArch());
		if (rc == 0) rc = version.compareTo(a.getVersion());
		if (rc == 0) rc = release.compareTo(a.getRelease());
		if (rc == 0) rc = mod.compareTo(a.getMod());
		if (rc == 0) rc = level.compareTo(a.getLevel());

		return rc;

	}

	/**
	 * Two bundles are equal when product code and architecture match exactly, whatever their
	 * versions.
	 */
	public boolean equals(Object obj) {

		boolean rc = false;

		if (obj == null)
			return false;

		if (obj instanceof AgentData) {
			AgentData a = (AgentData) obj;
			if (productcode.equals(a.getProductCode()) && arch.equals(a.getArch()) )
				rc = true;
		}

		return rc;
	}

	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append(productcode).append(' ');
		sb.append(arch).append(' ');
		sb.append(version).append('.');
		sb.append(release).append('.');
		sb.append(mod).append('.');
		sb.append(level);

		return sb.toString();

	}

}
