/*
 * Decides whether a file is included or excluded by walking a named tree of filesets, whose
 * entries are either names of other filesets or exclude elements, each an exclude pattern with
 * optional include patterns. The constructor indexes the filesets by name, and the public lookup
 * starts from the top-level fileset using a non-directory file's base name. The private recursive
 * lookup visits entries in order and stops at the first decisive result: an exclusion, or an
 * inclusion made by an include pattern. If no entry decides, it returns a fall-through result.
 * Compiled patterns are cached per exclude element in a map that all lookups on this instance
 * share.
 */
package com.dorratra.rave.ui.config.ds.file.testing;

import com.dorratra.rave.ui.config.ds.common.ExcludeElement;
import com.dorratra.rave.ui.config.ds.file.Fileset;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.regexp.RE;

public class FilePatternFilter {

	private String topLevelFilesetName;
	/**
	 * Maps each fileset name to its Fileset; when two filesets share a name, the later one in the
	 * constructor's list replaces the earlier one.
	 */
	private HashMap filesetMap;
	/**
	 * Cache from ExcludeElement to its compiled ExcludePattern, filled lazily during lookups so
	 * each element's regular expressions are compiled once per filter instance.
	 */
	private HashMap excludeElementsMap;
	
	public FilePatternFilter (ArrayList filesetList, String topLevelFilesetName) {
		filesetMap = new HashMap();
		Iterator it = filesetList.iterator();
		while (it.hasNext()) {
			Fileset fileset = (Fileset) it.next();
			filesetMap.put (fileset.getName(), fileset);
		}
		this.topLevelFilesetName = topLevelFilesetName;
		excludeElementsMap = new HashMap();
	}
	
	
	/**
	 * Value attached to an inclusion made by an include pattern; it pairs the exclude pattern that
	 * matched with the include pattern that overrode it, and both are interned.
	 */
	public static class ExcludePatternIncludeCriteriaWrapper {
		String exclude, include;
		public ExcludePatternIncludeCriteriaWrapper (String exclude, String include) {
			this.exclude = exclude.intern();
			this.include = include.intern();
		}
		public String getExclude() {
			return exclude;
		}
		public String getInclude() {
			return include;
		}
	}
	
	
	
	
	/**
	 * Compiled form of one exclude element: a name matched by the exclude pattern is excluded
	 * unless one of the include patterns, tried in order, also matches it, and names the exclude
	 * pattern does not match fall through.
	 */
	private class ExcludePattern {
		
		private final String fPattern;
		private final RE fCompiledPattern;

		private String[] fIncludePatterns;
		private RE[] fCompiledIncludePatterns;
		
		
		public ExcludePattern(String pattern, String[] includePatterns) {
			fPattern = pattern;
			fCompiledPattern = new RE(pattern);
			// A null include list is treated as empty, so the element then excludes every name its
			// pattern matches.
			fIncludePatterns = includePatterns != null ? includePatterns : new String[0];
			fCompiledIncludePatterns = new RE[fIncludePatterns.length];
			for (int i = 0; i < fIncludePatterns.length; i++) {
				fCompiledIncludePatterns[i] = new RE(fIncludePatterns[i]);
			}
		}

		/**
		 * With exclude pattern E and include patterns I0 and I1: a name matched by E and I1 but
		 * not I0 gives included, FILESET_INCLUDE_PATTERN and a wrapper of E and I1; a name matched
		 * by E alone gives excluded, FILESET_EXCLUDE_PATTERN and E as the value; a name not
		 * matched by E gives included, FILESET_FALL_THROUGH. The fileset is left unset for the
		 * caller to fill in.
		 */
		public InclusionExclusionCriteria getInclusionExclusionCriteria (String fileName) {
			if (fCompiledPattern.match(fileName)) {
				for (int i = 0; i < fCompiledIncludePatterns.length; i++) {
					if (fCompiledIncludePatterns[i].match(fileName)) {
						return new InclusionExclusionCriteria (null, true,
								InclusionExclusionCriteria.FILESET_INCLUDE_PATTERN, 
								new ExcludePatternIncludeCriteriaWrapper (fPattern, fIncludePatterns[i]));
					}
				}
				return new InclusionExclusionCriteria (null, false, 
						InclusionExclusionCriteria.FILESET_EXCLUDE_PATTERN, fPattern);
			}
			
			return new InclusionExclusionCriteria (null, true, 
					InclusionExclusionCriteria.FILESET_FALL_THROUGH, null);
		}

	
	}
	
	/**
	 * Returns the InclusionExclusionCriteria for the given File, or null
	 * if the file is a directory (via File.isDirectory()).
	 */
	public InclusionExclusionCriteria getInclusionExclusionCriteria (File file) {
		if (file.isDirectory()) {
			return null;
		} else {
			String fileName = file.getName();
			// Only the base name is matched, so patterns never see the directory part of the path.
			InclusionExclusionCriteria criteria = getInclusionExclusionCriteria (fileName, topLevelFilesetName);
			// A fall-through means no entry decided, so the file is reported as included and
			// attributed to the top-level fileset.
			if (criteria.getCriteria() == InclusionExclusionCriteria.FILESET_FALL_THROUGH) {
				criteria.setFileset (topLevelFilesetName);
			}
			return criteria;
		}
	}

	private InclusionExclusionCriteria getInclusionExclusionCriteria (String fileName, String filesetName) {
		InclusionExclusionCriteria returnCriteria = null;
		// The name must be one that was in the constructor's list; otherwise currentFileset is
		// null and the next line throws NullPointerException.
		Fileset currentFileset = (Fileset) filesetMap.get (filesetName);
		Object elements[] = currentFileset.getAllElements();
		
		for (int i = 0; i < elements.length; i++) {
			if (elements[i] instanceof String) {
				// It is a reference to another fileset.
				returnCriteria = getInclusionExclusionCriteria (fileName, (String)elements[i]);
				// Only a decisive result from the referenced fileset ends the search, and a
				// fall-through from it is ignored so the loop moves on to the next entry. Each
				// level overwrites the fileset with its own name on the way back up, so the caller
				// of the public method sees the top-level name.
				if (returnCriteria != null && (!returnCriteria.isIncluded() || 
						returnCriteria.getCriteria() == InclusionExclusionCriteria.FILESET_INCLUDE_PATTERN)) {
					returnCriteria.setFileset (filesetName);
					return returnCriteria;
				}
			} else {
				// It's an ExcludeElement
				ExcludeElement excludeElement = (ExcludeElement) elements[i];
				// The ExcludeElement object is the cache key; on a miss its patterns are compiled
				// and stored for later lookups.
				ExcludePattern compiledExcludePattern = (ExcludePattern) excludeElementsMap.get (excludeElement);
				if (compiledExcludePattern == null) {
					compiledExcludePattern = new ExcludePattern (excludeElement.getExcludePattern(), 
							excludeElement.getIncludePatterns());
					excludeElementsMap.put (excludeElement, compiledExcludePattern);
				}
				returnCriteria = compiledExcludePattern.getInclusionExclusionCriteria (fileName);		
				if (returnCriteria != null) {
					if (returnCriteria != null && (!returnCriteria.isIncluded() || 
							returnCriteria.getCriteria() == InclusionExclusionCriteria.FILESET_INCLUDE_PATTERN)) {
						returnCriteria.setFileset (filesetName);
						return returnCriteria;
					}
				}	
			}
		}
		// If fall-through because nothing matches, this is returned; a signal to keep going up to the parent
		// or add it to the fileset of the caller.
		return new InclusionExclusionCriteria (null, filesetName, true, 
			InclusionExclusionCriteria.FILESET_FALL_THROUGH, null); 
	}



	
}
