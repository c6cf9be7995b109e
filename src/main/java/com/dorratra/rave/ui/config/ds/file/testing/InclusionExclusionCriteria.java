/*
 * Result record for a file's inclusion decision: whether the file is included, which kind of rule
 * decided it (one of the int codes below), and the value that rule supplied. It can also carry the
 * scan directory and fileset the file is attributed to. String fields and String values are
 * interned on entry, while non-String values, such as the include-pattern wrapper, are kept as
 * given.
 */
package com.dorratra.rave.ui.config.ds.file.testing;

public class InclusionExclusionCriteria {

	/**
	 * Rule codes stored in criteria and compared with ==; FilePatternFilter produces only codes 3,
	 * 4 and 5.
	 */
	public static int SCAN_DIRECTORY_ROOT = 0;
	public static int SCAN_DIRECTORY_RECURSION = 1;
	public static int SCAN_DIRECTORY_EXCLUDE = 2;
	public static int FILESET_EXCLUDE_PATTERN = 3;
	public static int FILESET_INCLUDE_PATTERN = 4;
	public static int FILESET_FALL_THROUGH = 5;
	public static int ARCHIVE_ENTRY = 6;
	
	
	private String scanDirectory;
	private String fileset;
	private boolean included;
	private int criteria;
	private Object value;
	
	/**
	 * Leaves the fileset null; FilePatternFilter sets it afterwards with setFileset.
	 */
	public InclusionExclusionCriteria (String scanDirectoryName, boolean isIncluded, int criteria, Object value) {
		this.scanDirectory = scanDirectoryName != null ? scanDirectoryName.intern() : null;
		this.fileset = null;
		this.included = isIncluded;
		this.criteria = criteria;
		if (value == null || !(value instanceof String)) {
			this.value = value;
		} else {
			this.value = ((String)value).intern();
		}
	}
	
	public InclusionExclusionCriteria (String scanDirectoryName, String fileset, boolean isIncluded, int criteria, Object value) {
		this.scanDirectory = scanDirectoryName != null ? scanDirectoryName.intern() : null;
		this.fileset = fileset != null ? fileset.intern() : null;
		this.included = isIncluded;
		this.criteria = criteria;
		if (value == null || !(value instanceof String)) {
			this.value = value;
		} else {
			this.value = ((String)value).intern();
		}
	}
	
	public String getScanDirectory() {
		return scanDirectory;
	}
	/**
	 * These setters call intern on their argument, so they need a non-null value, unlike the
	 * constructors, which accept null.
	 */
	public void setScanDirectory(String scanDirectoryName) {
		this.scanDirectory = scanDirectoryName.intern();
	}
	public String getFileset() {
		return fileset;
	}
	public void setFileset(String filesetName) {
		this.fileset = filesetName.intern();
	}
	public int getCriteria() {
		return criteria;
	}
	public boolean isIncluded() {
		return included;
	}
	public void setIsIncluded(boolean isIncluded) {
		this.included = isIncluded;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value.intern();
	}
	
}
