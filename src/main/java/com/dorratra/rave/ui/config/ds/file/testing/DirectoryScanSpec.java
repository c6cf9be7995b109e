/*
 * Holds the settings for one directory scan and decides, for each directory met, whether its
 * contents are scanned and why. The settings are the root directory and its display string, the
 * recursion flag, the file pattern filter, paired exclusion lists, the archive-explosion flag and
 * a maximum text-file size. getCriteriaForSubDirectory tests its cases in a fixed order and
 * returns the first match.
 */
package com.dorratra.rave.ui.config.ds.file.testing;

import com.dorratra.rave.ui.config.properties.Messages;

import java.io.File;

public class DirectoryScanSpec
{
	private final File fRootDirectory;
	private final String fRootDirectoryString;
	private final boolean fRecursive;
	private final FilePatternFilter fPatternFilter;
	private final File[] fExcludeSubDirectories;
	private final String[] fExcludeSubDirectoriesStrings;
	private boolean fExplodeArchives;
	private int fMaxFileSize;
	
	public DirectoryScanSpec(File rootDirectory, String rootDirectoryString, boolean recursive, FilePatternFilter fileSet, File[] excludeSubDirectories, String[] excludeSubDirectoriesStrings, boolean explodeArchives, int maxFileSize)
	{
		fRootDirectory = rootDirectory;
		fRootDirectoryString = rootDirectoryString;
		fRecursive = recursive;
		fPatternFilter = fileSet;
		// A null exclusion array becomes an empty one, so the lookup loop needs no null check. The
		// File and String arrays are paired by index, so the String array must be at least as long
		// as the File array or a match past its end throws.
		fExcludeSubDirectories = excludeSubDirectories == null ? new File[0] : excludeSubDirectories;
		fExcludeSubDirectoriesStrings = excludeSubDirectoriesStrings == null ? new String[0] : excludeSubDirectoriesStrings;
		fExplodeArchives = explodeArchives;
		fMaxFileSize = maxFileSize;
	}

	public FilePatternFilter getFilePatternFilter()
	{
		return fPatternFilter;
	}

	public boolean isRecursive()
	{
		return fRecursive;
	}

	public File getRootDirectory()
	{
		return fRootDirectory;
	}
	
	public String getRootDirectoryString()
	{
		return fRootDirectoryString;
	}
	
	/**
	 * use by DirectoryScanner to determina whether to "explode" archives or treat them as an
	 * opaque unit.
	 */
	public boolean explodeArchives()
	{
		return fExplodeArchives;
	}
	/**
	 * @return the maximum file size (in bytes) for a file considered to contain ASCII text.
	 */
	public int getMaxFileSize()
	{
		return fMaxFileSize;
	}
	
	/**
	 * Order matters. The root is always included, even with recursion off. Any other directory is
	 * rejected with the recursion reason when fRecursive is false, before the exclusions are read.
	 * With recursion on, a directory equal to an exclusion entry is rejected with that entry's
	 * string; anything else is included. subDirectory must be non-null.
	 */
	public InclusionExclusionCriteria getCriteriaForSubDirectory(File subDirectory)
	{
		//ROOT...
		if(subDirectory.equals(getRootDirectory()))
			return new InclusionExclusionCriteria(fRootDirectoryString,
											  true,
											  InclusionExclusionCriteria.SCAN_DIRECTORY_ROOT,
											  fRootDirectory.getAbsolutePath());
		//RECURSE...
		if(!fRecursive)
			return new InclusionExclusionCriteria(fRootDirectoryString,
											  false,
											  InclusionExclusionCriteria.SCAN_DIRECTORY_RECURSION,
											  Messages.getString("DirectoryScanSpec.false")); //$NON-NLS-1$
		//ITEMIZED SUB DIRECTORY EXCLUSIONS...
		for(int i=0;i < fExcludeSubDirectories.length;i++)
		{
			// File.compareTo compares abstract pathnames lexically, so a relative and an absolute
			// path to the same directory do not match here.
			if(subDirectory.compareTo(fExcludeSubDirectories[i]) == 0)
				return new InclusionExclusionCriteria(fRootDirectoryString,
												  false,
												  InclusionExclusionCriteria.SCAN_DIRECTORY_EXCLUDE,
												  fExcludeSubDirectoriesStrings[i]);
		}
		//PASSED...
		return new InclusionExclusionCriteria(fRootDirectoryString,
										  true,
										  InclusionExclusionCriteria.SCAN_DIRECTORY_RECURSION,
										  Messages.getString("DirectoryScanSpec.true")); //$NON-NLS-1$
	}
}
