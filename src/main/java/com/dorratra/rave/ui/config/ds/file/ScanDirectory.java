/*
 * Holds one scan directory's settings: its path, recursion and enabled flags, the fileset name it
 * uses and optional exclude literals. It compares them in equals and copies them into a new
 * instance in clone. The setters and the constructor keep the exclude array by reference, so the
 * caller's array is shared until clone makes a copy.
 */
package com.dorratra.rave.ui.config.ds.file;

import com.dorratra.util.HashCodeUtils;

/**A simple container for differentiating between different scan directories and
 * their various properties.<br/>
 * <br/>
 * Two ScanDirectory instances are considered equal to one another if and only if:<br/>
 * 1. Their directory names and filesets are equal by String.equals() and their recursive
 *    and enabled flags match.
 * 2. Their exclude literals are both null, or the arrays are of equal length and every
 *    element is equal to its corresponding element in the other array.
 */
public class ScanDirectory {
	private String directoryName;
	private boolean recursive;
	private String fileset;
	private boolean enabled;
	private String[] excludeLiterals;

	public ScanDirectory(String directoryName,
						 boolean recursive,
						 String fileset,
						 boolean enabled,
						 String[] excludeLiterals) {
		setDirectoryName(directoryName);
		setRecursive(recursive);
		setFileset(fileset);
		setEnabled(enabled);
		setExcludeLiterals(excludeLiterals);
	}

	public void setDirectoryName(String name) {
		this.directoryName = name;
	}

	public String getDirectoryName() {
		return this.directoryName;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public boolean isRecursive() {
		return this.recursive;
	}

	public void setFileset(String fileset) {
		this.fileset = fileset;
	}

	public String getFileset() {
		return this.fileset;
	}
	
	/**
	 * The match is by name only, and the fileset field must be non-null because equals is called
	 * on it.
	 */
	public boolean dependsOnFileset(String aFileset) {
		return this.fileset.equals(aFileset);
	}
	
	/**
	 * Delegates to the name overload, so two Fileset objects with the same name count as the same
	 * dependency.
	 */
	public boolean dependsOnFileset(Fileset aFileset) {
		return this.dependsOnFileset(aFileset.getName());
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setExcludeLiterals(String[] excludeLiterals) {
		this.excludeLiterals = excludeLiterals;
	}

	public String[] getExcludeLiterals() {
		return this.excludeLiterals;
	}

	/**
	 * This instance's directory name and fileset must be non-null, and each of its exclude
	 * literals must be non-null as well, since equals is called on all of them.
	 */
	public boolean equals(Object o) {
		if( o == null ) {
			return false;
		}
		if( !( o instanceof ScanDirectory ) ) {
			return false;
		}
		
		ScanDirectory other = (ScanDirectory)o;
		
		if( !directoryName.equals(other.getDirectoryName()) ) {
			return false;
		}
		
		if( enabled != other.isEnabled() ) {
			return false;
		}
		
		if( recursive != other.isRecursive() ) {
			return false;
		}
		
		if( !fileset.equals(other.getFileset()) ) {
			return false;
		}
		
		String[] otherExcludes = other.getExcludeLiterals();
		// Both arrays null counts as equal. If exactly one is null the instances differ, and an
		// empty array does not match null.
		if( (excludeLiterals == null) && (otherExcludes == null) ) {
			return true;
		}
		
		if( (excludeLiterals == null) && (otherExcludes != null) ) {
			return false;
		}
		
		if( (excludeLiterals != null) && (otherExcludes == null) ) {
			return false;
		}

		if( (excludeLiterals.length != otherExcludes.length ) ) {
			return false;
		}

		// The comparison is positional, so ["a", "b"] and ["b", "a"] are not equal.
		for( int x=0; x<excludeLiterals.length; x++ ) {
			if( !(excludeLiterals[x].equals(otherExcludes[x])) ) {
				return false;
			}
		}		
		
		return true;
	}

	public int hashCode() {
		int code = HashCodeUtils.hashBoolean(enabled);
		HashCodeUtils.accumulateHashCode(code, HashCodeUtils.hashBoolean(recursive));
		HashCodeUtils.accumulateHashCode(code, directoryName.hashCode());
		HashCodeUtils.accumulateHashCode(code, fileset.hashCode());
		if( excludeLiterals != null ) {
			for( int x=0; x<excludeLiterals.length; x++ ) {
				HashCodeUtils.accumulateHashCode(code, excludeLiterals[x].hashCode());
			}
		}
		
		return code;
	}

	/**
	 * The string form is just the directory name, without any flags or the fileset.
	 */
	public String toString() {
		return directoryName;
	}

	/**
	 * Builds a new instance through the constructor with a fresh exclude array, so replacing slots
	 * in the clone's array leaves this instance's array unchanged. The String elements themselves
	 * are shared.
	 */
	public Object clone() {
		String[] clonedExcludeLiterals = null;
		
		if( excludeLiterals != null ) {
			clonedExcludeLiterals = new String[excludeLiterals.length];
			for( int x=0; x<clonedExcludeLiterals.length; x++ ) {
				clonedExcludeLiterals[x] = excludeLiterals[x];
			}
		}
		
		return new ScanDirectory(directoryName, recursive, fileset, enabled, clonedExcludeLiterals);
	}
}
