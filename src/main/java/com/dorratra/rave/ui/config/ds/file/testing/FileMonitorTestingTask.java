package com.dorratra.rave.ui.config.ds.file.testing;

import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.file.FileMonitorDataSourceConfig;
import com.dorratra.rave.ui.config.ds.file.FileMonitorDefaultProps;
import com.dorratra.rave.ui.config.ds.file.ScanDirectory;
import com.dorratra.rave.ui.config.ds.testing.ATestingInProgressPagePanel;
import com.dorratra.rave.ui.config.ds.testing.GenericCancelListener;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.rave.ui.config.util.PropertyElementWriter;
import com.dorratra.rave.ui.config.util.PropertyParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A {@link Thread} used to perform the collection of the example for the file monitor wizard.
 *
 */
public class FileMonitorTestingTask extends Thread{
	
	/**
	 * Key to the example results in the <code>Map</code> that is returned from
	 * {@link IDataSourceConfig#getDataSourceConfigData()}.
	 */
	public static final String TESTING_RESULTS = 
		Messages.getString("FileMonitorTestingTask.TESTING_RESULTS"); //$NON-NLS-1$
	
	/**
	 * The {@link ATestingInProgressPagePanel} that hosts this thread.
	 */
	private ATestingInProgressPagePanel pagePanel;
	
	/**
	 * The config data.
	 */
	private HashMap configData;
	
	/**
	 * The max file size to use when obtaining the data for the collection of files.
	 */
	private int maxFileSize;
	
	/**
	 * If <code>true</code>, archive files will be processed, otherwise they will
	 * be treated as plain files.
	 */
	private boolean explodeArchives;
	
	/**
	 * A list of {@link DirectoryScanner} objects that will do the collecting of the results.
	 */
	private ArrayList directoryScanners;
	
	/**
	 * The {@link GenericCancelListener} instance used to observe the action of the cancel button.
	 */
	private GenericCancelListener cancelListener;
	
	/**
	 * Creates this {@link Thread} instance. Note that this thread is associated with a specific
	 * {@link ATestingInProgressPagePanel} instance, and as such this {@link Thread} cannot 
	 * be reused. Instead a new {@link ATestingInProgressPagePanel} instance would need  
	 * to be set up, and a new {@link FileMonitorTestingTask} would have to be created with
	 * that {@link ATestingInProgressPagePanel} instance as one of its constructor parameters.
	 *   
	 * @param pp An the {@link ATestingInProgressPagePanel} instance that is associated with this
	 * 			{@link Thread} instance.
	 * @param cd The <code>Map</code> object that stores the current configuration data.
	 */
	public FileMonitorTestingTask(ATestingInProgressPagePanel pp, HashMap cd){
		this.pagePanel = pp;
		this.configData = cd;
		directoryScanners = new ArrayList();
		cancelListener = new GenericCancelListener();
		// Registered at construction so that a cancel pressed before run() starts is seen by its
		// first check.
		pagePanel.addCancelListener(cancelListener);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run(){
		pagePanel.setProgressLabelText(
				Messages.getString("FileMonitorTestingTask.ObtainingScanInformation")); //$NON-NLS-1$
		IDataSourceConfig dsConfig = null;
		HashMap dataSourceConfigData = null;
		ArrayList scanDirectoryList = null;
		ArrayList filesetList = null;
		// Cancel is polled between phases and after each directory; every cancelled path reports
		// setTaskCancelled and stores no results.
		if(cancelListener.wasCancelled()){
			pagePanel.setTaskCancelled();
			return;
		}
		// configData is locked while it is read, and again when the result is stored at the end.
		synchronized(configData){
			dsConfig = ConfigDataHelper.getDataSourceTesting(configData);
			dataSourceConfigData = dsConfig.getDataSourceConfigData();
			HashMap props = (HashMap)dataSourceConfigData.get(FileMonitorDataSourceConfig.FILE_MONITOR_PROPERTIES);
			Boolean boolVal = (Boolean)props.get(FileMonitorDataSourceConfig.EXPLODE_ARCHIVES);
			// Missing properties fall back to FileMonitorDefaultProps.
			if(boolVal == null) boolVal = FileMonitorDefaultProps.EXPLODE_ARCHIVES;
			explodeArchives = boolVal.booleanValue();
			Integer fsVal = (Integer)props.get(FileMonitorDataSourceConfig.MAX_FILE_SIZE_VALUE),
					fsUnit = (Integer)props.get(FileMonitorDataSourceConfig.MAX_FILE_SIZE_UNIT);
			if(fsVal == null) fsVal = FileMonitorDefaultProps.MAX_FILE_SIZE_VALUE;
			if(fsUnit == null) fsUnit = FileMonitorDefaultProps.MAX_FILE_SIZE_UNIT;
			maxFileSize = PropertyElementWriter.getIntValueForSize(fsVal, fsUnit);
		}
		if(cancelListener.wasCancelled()){
			pagePanel.setTaskCancelled();
			return;
		}
		pagePanel.setProgressLabelText(
				Messages.getString("FileMonitorTestingTask.CreatingDirectoryScanners")); //$NON-NLS-1$
		scanDirectoryList = (ArrayList)dataSourceConfigData.get(FileMonitorDataSourceConfig.SCAN_DIRECTORY_LIST);
		filesetList = (ArrayList)dataSourceConfigData.get(FileMonitorDataSourceConfig.FILESET_LIST);
		for(Iterator iterator = scanDirectoryList.iterator(); iterator.hasNext(); ){
			ScanDirectory sd = (ScanDirectory)iterator.next();
			// Disabled directories produce no scanner, but the cancel check below still runs for
			// them.
			if(sd.isEnabled()){
				String rootDirectory = null;
				String preSubstitutedRootDirectory = sd.getDirectoryName();
				String fileset = sd.getFileset();
				String[] excludeDirectories = sd.getExcludeLiterals();
				boolean recursive = sd.isRecursive();
				// The root, fileset and exclude names are resolved with the current properties.
				// The unsubstituted root name is kept as well and passed to the scan spec.
				HashMap currentProperties = ConfigDataHelper.getCurrentPropertiesMap(configData);
				rootDirectory = PropertyParser.substituteProperties(preSubstitutedRootDirectory, currentProperties);
				fileset = PropertyParser.substituteProperties(fileset, currentProperties);
				if(excludeDirectories != null){
					for(int x = 0; x < excludeDirectories.length; x++)
						excludeDirectories[x] = PropertyParser.substituteProperties(excludeDirectories[x], currentProperties);
				}
				else excludeDirectories = new String[0];
				File rootDirectoryFile = new File(rootDirectory);
				FilePatternFilter filter = new FilePatternFilter(filesetList, fileset);
				File[] excludeDirectoriesFiles = new File[excludeDirectories.length];
				for(int x = 0; x < excludeDirectoriesFiles.length; x++){
					// Exclude names are resolved against the substituted root directory.
					excludeDirectoriesFiles[x] = new File(rootDirectoryFile, excludeDirectories[x]);
				}
				DirectoryScanSpec scanSpec = 
					new DirectoryScanSpec(rootDirectoryFile, preSubstitutedRootDirectory, recursive, filter, 
												excludeDirectoriesFiles, excludeDirectories, 
												explodeArchives, maxFileSize);
				DirectoryScanner dirScanner = new DirectoryScanner(scanSpec);
				directoryScanners.add(dirScanner);
			}
			if(cancelListener.wasCancelled()){
				pagePanel.setTaskCancelled();
				return;
			}
		}
		Iterator iterator = directoryScanners.iterator();
		ArrayList scanResults = new ArrayList();
		// 1-based for the "n of total" progress message.
		int currentDirIndex = 1;
		while(iterator.hasNext()){
			DirectoryScanner dirScanner = (DirectoryScanner)iterator.next();
			pagePanel.setProgressLabelText(
					Messages.getString("FileMonitorTestingTask.PerformingDirectoryScan", new Object[]{Integer.valueOf(currentDirIndex), Integer.valueOf(directoryScanners.size()), dirScanner.getRootDir()})); //$NON-NLS-1$
			// Each result must be a LinkedHashMap of FileMonitorTestRunFileEntry values, because
			// the tree model casts it to that. A cancel inside collect still adds its partial
			// result here, and the return below discards it.
			scanResults.add(dirScanner.collect(cancelListener));
			if(cancelListener.wasCancelled()){
				pagePanel.setTaskCancelled();
				return;
			}
			currentDirIndex++;
		}
		// Also covers the case of no enabled directories, where the loop body never runs.
		if(cancelListener.wasCancelled()){
			pagePanel.setTaskCancelled();
			return;
		}
		pagePanel.setProgressLabelText("Creating file tree...."); //$NON-NLS-1$
		String dataSourceName = dsConfig.getDataSourceDisplayName();
		// The tree is built outside the configData lock; only the put below is locked.
		FileMonitorTestingResultsTreeModel treeModel = new FileMonitorTestingResultsTreeModel(dataSourceName, scanResults);
		synchronized(configData){
			dataSourceConfigData.put(TESTING_RESULTS, treeModel);
		}
		pagePanel.removeCancelListener(cancelListener);
		// Completion is signalled only after the model is stored under TESTING_RESULTS, so
		// completion handling can read it.
		pagePanel.setTaskDone();
	}
}
