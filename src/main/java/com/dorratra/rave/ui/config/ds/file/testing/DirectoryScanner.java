package com.dorratra.rave.ui.config.ds.file.testing;

import com.dorratra.rave.ui.config.ds.testing.GenericCancelListener;
import com.dorratra.rave.ui.config.ds.testing.ICancelListener;
import com.dorratra.rave.ui.config.properties.Messages;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A simple class that recurses a directory tree optionally looking for files of certain types (e.g. *.java).
 */
public class DirectoryScanner implements ICancelListener
{
    /**
     * Used as the File.createTempFile prefix, which must be at least three characters or an
     * IllegalArgumentException is thrown.
     */
    private final static String JAR_PREFIX = Messages.getString("FileConst24"); //$NON-NLS-1$
    private DirectoryScanSpec scanSpec;
    public DirectoryScanner(DirectoryScanSpec spec)
    {
    	scanSpec = spec;
    }

    /**
     * @return the root directory being scanned.
     */
    public String getRootDir()
    {
    	return scanSpec.getRootDirectory().getAbsolutePath();
    }
    
    /**
     * Records the cancel request; scanning stops at the next cancel check.
     */
    private boolean wasCancelled;
    /**
     * Synchronized to match the synchronized reads of wasCancelled in the scan loops, so a change
     * made on another thread is seen.
     */
    public synchronized void cancelStateChanged(boolean doesWantToBeCancelled)
    {
    	wasCancelled = doesWantToBeCancelled;
    }
    
    /**
     * traverse the directory and collect all files in it based on the criteria
     * @param cancelListener - listener we will notify of cancel changes.  This object does NOT make a cancel request.
     * @return map of filename to test run entry
     */
    public LinkedHashMap collect(GenericCancelListener cancelListener)
    {
		// This scanner is registered with the listener only for the duration of the scan.
		cancelListener.chainListener(this);
		LinkedHashMap fileMap = new LinkedHashMap();
        // The map keeps traversal order. A later put with the same name replaces the earlier entry
        // but keeps its position.
        findFilesToTrack(fileMap,scanSpec.getRootDirectory());
        cancelListener.unchainListener(this);
        return fileMap; 
    }

    /**
     * find out if the current file meets the criteria and add the found files to fileMap
     */
    private void findFilesToTrack(LinkedHashMap fileMap, File fileOrDirectory) 
    {
       	// A root that is not a directory yields an empty map.
       	if(!fileOrDirectory.isDirectory()) 
			return;
       	// Cancellation is checked once per directory. Entries already added stay, so a cancelled
       	// scan returns a partial map.
       	synchronized(this)
       	{
       		if(wasCancelled)
       			return;
       	}
		InclusionExclusionCriteria dirCrit = scanSpec.getCriteriaForSubDirectory(fileOrDirectory);
		FileMonitorTestRunFileEntry entry = new FileMonitorTestRunFileEntry(fileOrDirectory.getAbsolutePath(),
																		true, //is a directory
																		false, //is not an archive
																		false, //content not uploaded
																		dirCrit);
		// The directory entry is recorded even when excluded, so the result shows why it was
		// skipped. Its children are never visited.
		fileMap.put(entry.getFilename(),entry);
        if(!dirCrit.isIncluded())
        	return;
        File[] subFiles = fileOrDirectory.listFiles(); 
        // listFiles returns null on an I/O error or denied access. The directory entry then stands
        // alone.
        if(subFiles == null)
        	return;
        for (int i=0; i < subFiles.length; i++) 
        {
        	// Anything that is not a regular file is passed to the recursive call, which drops it
        	// if it is not a directory.
        	if(subFiles[i].isFile()) 
        	{
        		FilePatternFilter filter = scanSpec.getFilePatternFilter();
    			InclusionExclusionCriteria crit = filter.getInclusionExclusionCriteria(subFiles[i]);
    			// Filter criteria carry no scan root, so the root string is attached here for
    			// reporting.
    			crit.setScanDirectory(scanSpec.getRootDirectoryString());
        		boolean contentsSent = false;
        		boolean isArchive = isArchive(subFiles[i].getName());
        		if(crit.isIncluded())
        		{
        			if(scanSpec.explodeArchives() && isArchive)
        			{
        				//add entries for files contained in the archive//
        				addJarFileEntries(fileMap,subFiles[i],subFiles[i].getAbsolutePath());
        			}
        			else
        			{
        				//only send ASCII files for now//
        				contentsSent = checkIfASCII(subFiles[i]);
       				}
        		}
        		// For an exploded archive this entry is put after its contents, so it follows them
        		// in map order, with content not sent.
        		FileMonitorTestRunFileEntry fileEntry = new FileMonitorTestRunFileEntry(subFiles[i].getAbsolutePath(),
																    				false, //is not a directory
																    				isArchive,
																    				contentsSent,
																    				crit);
	        	fileMap.put(fileEntry.getFilename(),fileEntry);
        	} 
        	else if(scanSpec.isRecursive())
        		findFilesToTrack(fileMap,subFiles[i]);
        }
    }
    
    /**
     * traverse the jar file and add the files it contains to fileMap
     */
    private void addJarFileEntries(LinkedHashMap fileMap, File file, String parentName)  
    { 
    	// parentName prefixes every key made from this archive. Nested archives recurse with the
    	// prefix extended by the entry name.
    	JarFile jarFile = null; 
    	if(!file.exists())
    		return;
       	synchronized(this)
       	{
       		if(wasCancelled)
       			return;
       	}
       	
		try 
		{
			jarFile = new JarFile(file);
			Enumeration entries = jarFile.entries();
	       	boolean contentsUploaded = false;

	       	while(entries.hasMoreElements()) 
		    { 
		    	ZipEntry entry = (ZipEntry) entries.nextElement();
		    	// Reset per entry so a previous entry's result cannot leak into this one.
		    	contentsUploaded = false;

		       	// Returning here still runs the finally block, so the archive is closed.
		       	synchronized(this)
		       	{
		       		if(wasCancelled)
		       			return;
		       	}
		       	// Directory entries in the archive are skipped. Their directories are synthesized
		       	// from file entry names instead.
		       	if(!entry.isDirectory()) 
		    	{
		    		addArchiveDirectories(fileMap,parentName,entry.getName());
		    		if(isArchive(entry.getName()))
		    		{
		    			InclusionExclusionCriteria crit = new InclusionExclusionCriteria(scanSpec.getRootDirectoryString(),
												    							  true,
												    							  InclusionExclusionCriteria.ARCHIVE_ENTRY,
												    							  parentName);
		    			
		    			FileMonitorTestRunFileEntry runEntry = new FileMonitorTestRunFileEntry(parentName+Messages.getString("FileConst25")+entry.getName(),
		    																	false, //is not a directory
		    																	true, //is an archive
		    																	crit);
		    			fileMap.put(runEntry.getFilename(),runEntry);
		    			//recursively add archive entries//
		    			File archiveFile = getEntryFile(entry,jarFile);
		    			addJarFileEntries(fileMap,archiveFile,parentName+Messages.getString("FileConst25")+entry.getName());
		    			archiveFile.delete();
		    		}
		    		else
		    		{
			        	// getSize returns -1 when the size is unknown, which passes this check, so
			        	// such an entry is read in full.
			        	if(preCheckASCII(entry.getName()) && entry.getSize() <= scanSpec.getMaxFileSize())
			        	{
			        		// Each checked entry gets its own temp file, removed once it is checked.
			        		File tempFile = getEntryFile(entry,jarFile);
			        		contentsUploaded = isContentASCII(tempFile);
			        		tempFile.delete();
			        		if(contentsUploaded)
			        		{
			        			InclusionExclusionCriteria crit = new InclusionExclusionCriteria(scanSpec.getRootDirectoryString(),
											    							  true,
											    							  InclusionExclusionCriteria.ARCHIVE_ENTRY,
											    							  parentName);
        			
			        			FileMonitorTestRunFileEntry runEntry = new FileMonitorTestRunFileEntry(parentName+Messages.getString("FileConst25")+entry.getName(),
			        																					false, //is not a directory
			        																					false, //is not an archive
			        																					true, //content uploaded
			        																					crit);
        						fileMap.put(runEntry.getFilename(),runEntry);
			        			// Skips the fallback entry below, so an uploaded entry is recorded
			        			// once.
			        			continue;
			        		}
			        	}
		    			// Fallback for binary-named, oversized or non-ASCII entries: recorded with
		    			// no content.
		    			InclusionExclusionCriteria crit = new InclusionExclusionCriteria(scanSpec.getRootDirectoryString(),
										    							  true,
										    							  InclusionExclusionCriteria.ARCHIVE_ENTRY,
										    							  parentName);
		    			FileMonitorTestRunFileEntry runEntry = new FileMonitorTestRunFileEntry(parentName+Messages.getString("FileConst25")+entry.getName(),
		    																	false, //is not a directory
		    																	false, //is not an archive
				    															crit);
		    			fileMap.put(runEntry.getFilename(),runEntry);
		    		}
		    	}
		    }
		} 
		catch(IOException io) 
		{
		}
		finally
		{
			if(jarFile != null)
			{
				try
				{
					jarFile.close();
				}
				catch(IOException e) {}
			}
		}
    } 
    
    /**
     * add the sequential set of directories that appear in the jar filename.
     * (yes, its for archive entries that do not have corresponding directory entries
     * in the archive)
     */
    private void addArchiveDirectories(LinkedHashMap fileMap, String parentName, String filename)
    {
    	// The split pattern comes from the message properties and is used as a regular expression.
    	// The last part is the file's own name.
    	String [] fileParts = filename.split(Messages.getString("FileConst29")); //$NON-NLS-1$
    	if(fileParts.length < 2)
    		return; //"file" part of the string has no containing directory
    	String dirName = parentName+Messages.getString("FileConst25"); //$NON-NLS-1$
    	// Each key extends the previous one by one part. An entry name with three parts adds two
    	// directory entries.
    	for(int x = 0; x < fileParts.length - 1; x++)
    	{
	    	dirName += Messages.getString("FileConst31")+fileParts[x]; //$NON-NLS-1$
	    	Object obj = fileMap.get(dirName);
	    	// Existing keys are left alone, so a directory shared by many entries is added once
	    	// and keeps its first position.
	    	if(obj == null)
	    	{
    			InclusionExclusionCriteria crit = new InclusionExclusionCriteria(scanSpec.getRootDirectoryString(),
									    							  true,
									    							  InclusionExclusionCriteria.ARCHIVE_ENTRY,
									    							  parentName);
    			
	    		FileMonitorTestRunFileEntry runEntry = new FileMonitorTestRunFileEntry(dirName,
	    																true, //is a directory
	    																false, //is not an archive
			    														crit);
	    		fileMap.put(dirName,runEntry);
		    }
    	}
    }
    
    /**
     * read the entry contents into the temp file and return it to the caller.
     */
    private static File getEntryFile(ZipEntry entry, ZipFile zipFile) throws IOException
    {
        BufferedInputStream in = null;
        try
        {
            in = new BufferedInputStream(zipFile.getInputStream(entry));
            return getTmpFile(in);
        }
        finally
        {
           if(in != null)
               in.close();
        }
    }

	private static final int BUF_SIZE = 1024;
	
    /**
     * copy the stream contents into a temp file and return it to the caller.
     */
    private static File getTmpFile(BufferedInputStream in) throws IOException
    {
        File file = null;
        OutputStream out = null;
        try
        {
        	// This method also closes the caller's stream in its finally block.
        	file = createTmpFile();
        	out = new BufferedOutputStream(new FileOutputStream(file),BUF_SIZE);
        	byte data[] = new byte[BUF_SIZE];
        	int count = in.read(data);
        	while(count > 0)
        	{
        		out.write(data,0,count);
        		count = in.read(data);
        	}
        	return file;
        }
        finally
        {
        	in.close();
        	if(out != null)
        		out.close();
        }
    }
                
    /**
     * create a temp file for a jar entry that is deleted when the VM exits
     */
    private static synchronized File createTmpFile() throws IOException
    {
       	File tmpFile = File.createTempFile(JAR_PREFIX,Messages.getString("FileConst19")); //$NON-NLS-1$
       	// The scanner deletes each one once read; any left are removed when the VM exits.
       	tmpFile.deleteOnExit();
       	return tmpFile;
    }
    
    /**
     * @return true if the filename passes the pre-check for ASCII content and the content of the file is in fact ASCII, false otherwise
     */
    private boolean checkIfASCII(File file)
    {
    	String fileName = file.getName();
    	// Files larger than the max size are never read. File.length returns 0 for a missing file,
    	// which passes the size check.
    	if(file.length() <= scanSpec.getMaxFileSize() && preCheckASCII(fileName))
    		return isContentASCII(file);
    	else
    		return false;
    }
    
    /**
     * @return true if the filename does NOT have an extension common to BINARY (non-ASCII) files.
     */
    private boolean preCheckASCII(String fileName)
    {
    	//need to do this efficiently, so i'll do a pre-check for archives and binary file types
    	return !(fileName.endsWith(Messages.getString("FileConst20")) || //$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst21")) ||//$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst22")) ||//$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst23")) ||//$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst18")) ||//$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst17")) ||//$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst16")) ||//$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst15")) ||//$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst14")) ||//$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst13")) ||//$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst12")) ||//$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst11")) ||//$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst10")) ||//$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst9")) ||//$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst8")) ||//$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst7")) ||//$NON-NLS-1$
    		fileName.endsWith(Messages.getString("FileConst6")) ||//$NON-NLS-1$
    		isArchive(fileName));
    }
    
    /**
     * @return true if the content of the file is ASCII, false otherwise
     */
    private boolean isContentASCII(File file)
    {
        // The whole file is held in memory. This is bounded by the max size for plain files, but
        // not for archive entries of unknown size.
        ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream(BUF_SIZE);
        byte content[] = null;
        InputStream inStream = null;
        try
        {
        	inStream = new BufferedInputStream(new FileInputStream(file)); 
    		byte buf[] = new byte[BUF_SIZE];
    		int readLast = inStream.read(buf);
    		while(readLast != -1)
    		{
    			dataBuffer.write(buf,0,readLast);
    			readLast = inStream.read(buf);
    		}
    		content = dataBuffer.toByteArray();
    		// A byte with the high bit set reads as negative and fails. An empty file counts as
    		// ASCII.
    		for(int i = 0; i < content.length; i++)
    			if(content[i] > 127 || content[i] < 0)
    				return false;
    		return true;
        }
        catch(Exception e)
        {
        	// Any read failure is reported as not ASCII, so the content is not sent.
        	return false;
        }
        finally
        {
        	try
        	{
        		if(inStream != null)
        			inStream.close();
        	}
        	catch(Exception e){}
        }
    }
    
    private boolean isArchive(String fileName)
    {
    	// The extension is the text after the last dot, compared exactly and case-sensitively. A
    	// trailing dot gives an empty extension.
    	int extIndex = fileName.lastIndexOf('.');
    	if(extIndex == -1) //no extension//
    		return false;
    	String extension = fileName.substring(extIndex+1);
    	if(extension.equals(Messages.getString("FileConst5")) || //$NON-NLS-1$
    		extension.equals(Messages.getString("FileConst4")) ||  //$NON-NLS-1$
    		extension.equals(Messages.getString("FileConst3")) ||  //$NON-NLS-1$
    		extension.equals(Messages.getString("FileConst2")) ||  //$NON-NLS-1$
    		extension.equals(Messages.getString("FileConst1")) ||  //$NON-NLS-1$
    		extension.equals(Messages.getString("FileConst0"))) //$NON-NLS-1$
    		return true;
    	return false;
    }
}
