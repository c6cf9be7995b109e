package com.dorratra.rave.ui.config.ds.file.testing;

import com.dorratra.rave.ui.config.properties.Messages;

import java.net.URL;
import java.util.HashSet;

/**
 * File Monitor Testing Results Path Element represents a path element in a file monitor
 * testing results tree. It contains a file path and the entries represented by the file 
 * path. If applicable it maintains an icon indicating if the entries are included or 
 * excluded. It also keeps track of whether any of its entries was included at all.
 * 
 * @see FileMonitorTestingResultsTreeNode
 */
public class FileMonitorTestingResultsPathElement
{
	/** Path for closed folder icon. */
	public static URL fClosedFolderIconLocation = 
		FileMonitorTestingResultsPathElement.class.getClassLoader().getResource(
				Messages.getString("FileMonitorTestingResultsPathElement.folder.gif")); //$NON-NLS-1$
	/** Path for red closed folder icon. */
	public static URL fRedClosedFolderIconLocation = 
		FileMonitorTestingResultsPathElement.class.getClassLoader().getResource(
				Messages.getString("FileMonitorTestingResultsPathElement.redFolder.png")); //$NON-NLS-1$
	/** Path for open folder icon. */
	public static URL fOpenFolderIconLocation = 
		FileMonitorTestingResultsPathElement.class.getClassLoader().getResource(
				Messages.getString("FileMonitorTestingResultsPathElement.openFolder.png")); //$NON-NLS-1$
	/** Path for red open folder icon. */
	public static URL fRedOpenFolderIconLocation = 
		FileMonitorTestingResultsPathElement.class.getClassLoader().getResource(
				Messages.getString("FileMonitorTestingResultsPathElement.redOpenFolder.png")); //$NON-NLS-1$
	/** Path for text file icon. */
	public static URL fTextFileIconLocation = 
		FileMonitorTestingResultsPathElement.class.getClassLoader().getResource(
				Messages.getString("FileMonitorTestingResultsPathElement.textFile.png")); //$NON-NLS-1$
	/** Path for red text file icon. */
	public static URL fRedTextFileIconLocation = 
		FileMonitorTestingResultsPathElement.class.getClassLoader().getResource(
				Messages.getString("FileMonitorTestingResultsPathElement.redTextFile.png")); //$NON-NLS-1$
	/** Path for Binary file icon. */
	public static URL fBinaryFileIconLocation = 
		FileMonitorTestingResultsPathElement.class.getClassLoader().getResource(
				Messages.getString("FileMonitorTestingResultsPathElement.file.png")); //$NON-NLS-1$
	/** Path for red Binary file icon. */
	public static URL fRedBinaryFileIconLocation = 
		FileMonitorTestingResultsPathElement.class.getClassLoader().getResource(
				Messages.getString("FileMonitorTestingResultsPathElement.redFile.png")); //$NON-NLS-1$
	/** Path for archive file icon. */
	public static URL fArchiveFileIconLocation = 
		FileMonitorTestingResultsPathElement.class.getClassLoader().getResource(
				Messages.getString("FileMonitorTestingResultsPathElement.archiveFile.png")); //$NON-NLS-1$
	/** Path for red archive file icon. */
	public static URL fRedArchiveFileIconLocation = 
		FileMonitorTestingResultsPathElement.class.getClassLoader().getResource(
				Messages.getString("FileMonitorTestingResultsPathElement.redArchiveFile.png")); //$NON-NLS-1$

	/** Text representation of file path displayed in the tree. */
	private String fDisplayText;
	/** On disk representation of path element is a folder. */
	private boolean fIsDirectory;
	/** On disk representation of path element is an archive. */
	private boolean fIsArchive;
	/** Icon path when the path element is collapsed in the tree. */
	private URL fCollapsedIconLocation;
	/** Icon path when the path element is expanded in the tree. */
	private URL fExpandedIconLocation;
	/** Flag indicates if entries represented by this path element were at all included. */
	private boolean fWasIncluded;
	/** Flag indicates that the icons are set and should not be reset. */
	private boolean fAreIconsSet;
	/** Entry set for this path entry. */
	private HashSet entrySet;

   /**
	* Constructs a File Monitor Testing Results Path Element for a On Disk Files whose
	* icons are determined when entries are added. 
	* 
	* @param displayText the text that will be displayed for this path element
	* @param isDirectory flag indicating if this representation is a folder
	* @param isArchive flag indicating if this representation is an archive
	*/
	public FileMonitorTestingResultsPathElement(String displayText, boolean isDirectory, boolean isArchive)
	{
		// Passing null icons leaves fAreIconsSet false, so addEntry chooses the icons.
		this(displayText, isDirectory, isArchive, null, null);
	}

   /**
	* Constructs a File Monitor Testing Results Path Element for a On Disk Files that are
	* represented in the tree by the default icon path. 
	* 
	* @param displayText the text that will be displayed for this path element
	* @param isDirectory flag indicating if this representation is a folder
	* @param isArchive flag indicating if this representation is an archive
	* @param defaultIconLocation the path to the default icon
	*/
	public FileMonitorTestingResultsPathElement(String displayText, boolean isDirectory,
			boolean isArchive, URL defaultIconLocation)
	{
		// The same icon is used for both the collapsed and expanded states.
		this(displayText, isDirectory, isArchive, defaultIconLocation, defaultIconLocation);
	}

   /**
	* Constructs a File Monitor Testing Results Path Element for a On Disk Files that are
	* represented in the tree by the collapsed and expanded icon paths. 
	* 
	* @param displayText the text that will be displayed for this path element
	* @param isDirectory flag indicating if this representation is a folder
	* @param isArchive flag indicating if this representation is an archive
	* @param collapsedIconLocation the path to the collapsed icon
	* @param expandedIconLocation the path to the expanded icon
	*/
	public FileMonitorTestingResultsPathElement(String displayText, boolean isDirectory, boolean isArchive,
			URL collapsedIconLocation, URL expandedIconLocation)
	{
		this.fDisplayText = displayText;
		fIsDirectory = isDirectory;
		fIsArchive = isArchive;
		fCollapsedIconLocation = collapsedIconLocation;
		fExpandedIconLocation = expandedIconLocation;
		
		// create the entry set.
		entrySet = new HashSet();
		
		// determine if icons are set.
		if (fCollapsedIconLocation != null || fExpandedIconLocation != null)
			fAreIconsSet = true;
		// Icons count as set if either URL was given. The other one may stay null, and the
		// renderer then keeps its default icon for that state.
		fWasIncluded = false;
	}
	
   /**
	* Add an entry represented by this path element to the entry set and determines iconography, if
	* the icons have yet to be set. 
	* 
	* @param entry determines if included when initializing iconography and adds to enty set
	*/
	public synchronized void addEntry(FileMonitorTestRunFileEntry entry)
	{
		entrySet.add(entry);
		// Inclusion is sticky: once any added entry is included, the element stays included.
		fWasIncluded = fWasIncluded || entry.getCriteria().isIncluded();
		// This method never sets fAreIconsSet, so icons are re-derived on every add. The colour
		// follows the sticky inclusion flag, while text versus binary follows the entry just
		// added.
		if (!fAreIconsSet)
		{
			if (fWasIncluded)
			{
				// Directories take the open and closed folder pair; archives and plain files use
				// one icon for both states.
				if (fIsDirectory)
				{
					fCollapsedIconLocation = fClosedFolderIconLocation;
					fExpandedIconLocation = fOpenFolderIconLocation;
				}
				else 
				{
					if (fIsArchive)
					{
						fCollapsedIconLocation = fArchiveFileIconLocation;
						fExpandedIconLocation = fArchiveFileIconLocation;					
					}
					else
					{
						// For a plain file, the text icon means the entry's content was uploaded
						// and the binary icon means it was not.
						if (entry.isContentUploaded())
						{
							fCollapsedIconLocation = fTextFileIconLocation;
							fExpandedIconLocation = fTextFileIconLocation;
						}
						else
						{
							fCollapsedIconLocation = fBinaryFileIconLocation;
							fExpandedIconLocation = fBinaryFileIconLocation;
						}
					}
				} // else file.
			} // if (fWasIncluded)
			else
			{
				// The red variants mean that no entry added so far was included.
				if (fIsDirectory)
				{
					fCollapsedIconLocation = fRedClosedFolderIconLocation;
					fExpandedIconLocation = fRedOpenFolderIconLocation;
				}
				else
				{
					if (fIsArchive)
					{
						fCollapsedIconLocation = fRedArchiveFileIconLocation;
						fExpandedIconLocation = fRedArchiveFileIconLocation;
					}
					else
					{
						if (entry.isContentUploaded())
						{
							fCollapsedIconLocation = fRedTextFileIconLocation;
							fExpandedIconLocation = fRedTextFileIconLocation;
						}
						else
						{
							fCollapsedIconLocation = fRedBinaryFileIconLocation;
							fExpandedIconLocation = fRedBinaryFileIconLocation;
						}
					}
				} // else file.
			} // else excluded.
		}
	}

   /**
	* Returns the entry set represented by this path element.
	* @return the entrySet
	*/
	public HashSet getEntries()
	{
		// The live set is returned, so entries added through it bypass the inclusion and icon
		// updates in addEntry.
		return entrySet;
	}

   /**
	* Returns the display text for this path element.
	* @return the displayText
	*/
	public String getDisplayText()
	{
		return fDisplayText;
	}

   /**
	* Determines if the path element is a directory on disk.
	* @return the isDirectory
	*/
	public boolean isDirectory()
	{
		return fIsDirectory;
	}

   /**
	* Returns the collapsed icon path for this path element.
	* @return the collapsedIconLocation
	*/
	public URL getCollapsedIconLocation()
	{
		return fCollapsedIconLocation;
	}

   /**
	* Set the collapsed icon path for this path element.
	* @param iconLocation the collapsedIconLocation to set
	*/
	public void setCollapsedIconLocation(URL iconLocation)
	{
		this.fCollapsedIconLocation = iconLocation;
	}

   /**
	* Returns the expanded icon path for this path element.
	* @return the expandedIconLocation
	*/
	public URL getExpandedIconLocation()
	{
		return fExpandedIconLocation;
	}

   /**
	* Set the expanded icon path for this path element.
	* @param expandedIconLocation the expandedIconLocation to set
	*/
	public void setExpandedIconLocation(URL expandedIconLocation)
	{
		this.fExpandedIconLocation = expandedIconLocation;
	}

   /**
	* Set the flag indicating that the icons are or are not set.
	* @param areIconsSet the areIconsSet to set
	*/
	public void setAreIconsSet(boolean areIconsSet)
	{
		// Setting this to false lets the next addEntry recompute the icons; setting it to true
		// freezes the current ones.
		this.fAreIconsSet = areIconsSet;
	}

   /**
	* Compares the given path element to this path element.
	* @param fpre the file monitor path element to compare
	*/
	public int compare(FileMonitorTestingResultsPathElement fpre) 
	{
		// The comparison ignores case and runs from the argument's side. For example, an argument
		// "a" against this "B" gives a negative value.
		return fpre.getDisplayText().compareToIgnoreCase(fDisplayText);
	}

	/** @see java.lang.Object#equals(java.lang.Object) */
	@Override
	public boolean equals(Object object) 
	{
		// Equality and hash use the display text only and are case-sensitive, so "Docs" and "docs"
		// are unequal even though compare returns 0 for them.
		return fDisplayText.equals(((FileMonitorTestingResultsPathElement)object).getDisplayText());
	}

	/** @see java.lang.Object#hashCode() */
	@Override
	public int hashCode()
	{
		return fDisplayText.hashCode();
	}

	/** @see java.lang.Object#toString() */
	@Override
	public String toString()
	{
		return fDisplayText;
	}
}
