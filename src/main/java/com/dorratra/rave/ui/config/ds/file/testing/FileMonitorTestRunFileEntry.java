/*
 * Describes one scanned path: its name, whether it is a directory or an archive, whether its
 * content was marked as uploaded, and the inclusion criteria applied to it. Only the upload flag
 * can change after construction. getComparator orders entries by name.
 */
package com.dorratra.rave.ui.config.ds.file.testing;

import java.util.Comparator;

public class FileMonitorTestRunFileEntry
{
	private final String filename;
	private final boolean directory, archive;
	private boolean contentUploaded;
	private final InclusionExclusionCriteria criteria;
	
	public FileMonitorTestRunFileEntry(String fileName, boolean isDirectory, boolean isArchive, InclusionExclusionCriteria crit)
	{
		// The four-argument form always records the content as not uploaded.
		this(fileName,isDirectory,isArchive,false,crit);
	}

	public FileMonitorTestRunFileEntry(String fileName, boolean isDirectory, boolean isArchive, boolean isContentUploaded, InclusionExclusionCriteria crit)
	{
		// fileName must be non-null. Equal names share one interned instance.
		filename = fileName.intern();
		directory = isDirectory;
		archive = isArchive;
		contentUploaded = isContentUploaded;
		criteria = crit;
	}
	
	public String getFilename()
	{
		return filename;
	}
	
	public boolean isDirectory()
	{
		return directory;
	}

	public boolean isArchive()
	{
		return archive;
	}
	
	public boolean isContentUploaded()
	{
		return contentUploaded;
	}
	
	public void setContentUploaded(boolean val)
	{
		contentUploaded = val;
	}

	public InclusionExclusionCriteria getCriteria()
	{
		return criteria;
	}
	
	/**
	 * used to sort a collection of file-based test run entries in absolute filename order.
	 */
	public static Comparator getComparator()
	{
		return new Comparator()
		{
			public int compare(Object o1, Object o2) 
			{
				FileMonitorTestRunFileEntry e1 = (FileMonitorTestRunFileEntry)o1;
				FileMonitorTestRunFileEntry e2 = (FileMonitorTestRunFileEntry)o2;
				// String.compareTo orders by UTF-16 code units, so case matters, e.g. "/a/Z" sorts
				// before "/a/b". Objects of another type throw ClassCastException.
				return e1.getFilename().compareTo(e2.getFilename());
			}
		};
	}
}
