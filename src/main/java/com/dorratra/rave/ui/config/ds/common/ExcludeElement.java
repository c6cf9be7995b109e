/*
 * Holds one exclude pattern with an optional array of include patterns, and compares by content so
 * that ArrayList.remove and removeAll match elements by their patterns rather than by identity.
 * clone gives the copy its own include array, and toString yields just the exclude pattern.
 */
package com.dorratra.rave.ui.config.ds.common;

import com.dorratra.util.HashCodeUtils;

/**
 * This class represents the data of a single Exclude Element: an exclude
 * pattern together with its include patterns.
 *
 */
public class ExcludeElement implements Cloneable {

	private String excludePattern;
	private String[] includePatterns;

	public ExcludeElement(String excludePattern, String[] includePatterns) {
		this.excludePattern = excludePattern;
		this.includePatterns = includePatterns;
	}

	public void setExcludePattern(String excludePattern)
	{
		this.excludePattern = excludePattern;
	}
	
	public String getExcludePattern() {
		return excludePattern;
	}

	public void setIncludePatterns(String[] includePatterns)
	{
		this.includePatterns = includePatterns;
	}
	
	public String[] getIncludePatterns() {
		return includePatterns;
	}

	/**
	 * Because we do things like ArrayList.remove
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ExcludeElement))
			return false;
		ExcludeElement other = (ExcludeElement) obj;
		
		// compare the string object
		if (!other.getExcludePattern().equals(excludePattern))
			return false;
		
		String[] otherIncludePatterns = other.getIncludePatterns();
		// A null include array counts as empty, so ("a", null) equals ("a", new String[0]);
		// otherwise patterns are compared pairwise in order, so [x, y] and [y, x] differ.
		int includesSize = (includePatterns != null) ? includePatterns.length : 0;
		int otherIncludesSize = (otherIncludePatterns != null) ? otherIncludePatterns.length : 0;
		if (includesSize != otherIncludesSize)
			return false;
		else if (includesSize != 0) {
			for (int x = 0; x < includesSize; x++) {
				if (!includePatterns[x].equals(otherIncludePatterns[x]))
					return false;
			}
			return true;
		}
		else
			return true;
	}

	public int hashCode()
	{
		int hash = 0;
		HashCodeUtils.accumulateHashCode(hash, excludePattern);
		if (includePatterns != null)
		{
			for (int x = 0; x < includePatterns.length; x++)
			{
				HashCodeUtils.accumulateHashCode(hash, includePatterns[x]);
			}
		}
		return hash;
	}
	
	public String toString() {
		return excludePattern;
	}

	public Object clone() {
		// The include array is copied into a new array so that replacing an entry in one copy's
		// array does not change the other; the String entries themselves are shared, since strings
		// are immutable.
		String[] clonedIncludePatterns;
		
		if (includePatterns == null)
			clonedIncludePatterns = null;
		else {
			clonedIncludePatterns = new String[includePatterns.length];
			for (int x = 0; x < clonedIncludePatterns.length; x++) {
				clonedIncludePatterns[x] = includePatterns[x];
			}
		}
		
		return new ExcludeElement(excludePattern, clonedIncludePatterns);
	}

}
