/*
 * Wraps the config map of one file-monitor data source, exposing its name and type and producing
 * an independent copy of it. The key constants are read from the message bundle, so the map keys
 * are whatever strings the bundle supplies. clone builds a fresh map that carries the name and
 * type entries, a new properties map holding only the listed property keys, and element-wise
 * clones of the fileset and scan-directory lists. getDelayTime turns a value and unit pair into
 * milliseconds.
 */
package com.dorratra.rave.ui.config.ds.file;

import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FileMonitorDataSourceConfig implements IDataSourceConfig {
	public final static String SCAN_DIRECTORY_LIST = Messages.getString("FileMonitorDataSourceConfig.SCAN_DIRECTORY_LIST"); //$NON-NLS-1$
	public final static String FILESET_LIST = Messages.getString("FileMonitorDataSourceConfig.FILESET_LIST"); //$NON-NLS-1$
	public final static String FILE_MONITOR_PROPERTIES = Messages.getString("FileMonitorDataSourceConfig.FILE_MONITOR_PROPERTIES"); //$NON-NLS-1$
	public final static String FILES_PER_ITERATION = Messages.getString("FileMonitorDataSourceConfig.FILES_PER_ITERATION"); //$NON-NLS-1$
	public final static String DELAY_BTWN_ITERATIONS_VALUE = Messages.getString("FileMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_VALUE"); //$NON-NLS-1$
	public final static String DELAY_BTWN_ITERATIONS_UNIT = Messages.getString("FileMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_UNIT"); //$NON-NLS-1$
	public final static String MAX_FILE_SIZE_VALUE = Messages.getString("FileMonitorDataSourceConfig.MAX_FILE_SIZE_VALUE"); //$NON-NLS-1$
	public final static String MAX_FILE_SIZE_UNIT = Messages.getString("FileMonitorDataSourceConfig.MAX_FILE_SIZE_UNIT"); //$NON-NLS-1$
	public final static String EXPLODE_ARCHIVES = Messages.getString("FileMonitorDataSourceConfig.EXPLORE_ARCHIVES"); //$NON-NLS-1$
	public final static String ARCHIVES_PER_ITERATION = Messages.getString("FileMonitorDataSourceConfig.ARCHIVES_PER_ITERATION"); //$NON-NLS-1$
	public final static String DELAY_BTWN_ARCHIVE_ITERATIONS_VALUE = Messages.getString("FileMonitorDataSourceConfig.DELAY_BTWEN_ARCHIVE_ITERATIONS_VALUE"); //$NON-NLS-1$
	public final static String DELAY_BTWN_ARCHIVE_ITERATIONS_UNIT = Messages.getString("FileMonitorDataSourceConfig.DELAY_BTWEN_ARCHIVE_ITERATIONS_UNIT"); //$NON-NLS-1$
	public final static String USE_DIGEST = Messages.getString("FileMonitorDataSourceConfig.USE_DIGEST"); //$NON-NLS-1$

	/**
	 * The map passed to the constructor, kept by reference and shared with the caller.
	 */
	private HashMap dataSourceConfigData;
	
	public FileMonitorDataSourceConfig(HashMap configData) {
		dataSourceConfigData = configData;
	}
	
	public String getDataSourceInternalName() {
		return (String)dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME);
	}
	
	/**
	 * Falls back to the internal name when no display name is stored; both may be null.
	 */
	public String getDataSourceDisplayName() {
		String displayName = (String)dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME);
		if (displayName != null) {
			return displayName;
		} else {
			return (String)dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME);
		}
	}
	
	public String getDataSourceType() {
		return (String)dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_TYPE);
	}
	
	/**
	 * Returns the live map, so changes made through it affect this config.
	 */
	public HashMap getDataSourceConfigData() {
		return dataSourceConfigData;
	}
	
	public String toString() {
		return getDataSourceInternalName();
	}
	
	/**
	 * Copies one level deep: property values are shared by reference, while each Fileset and
	 * ScanDirectory is cloned. Any property key not listed here is not carried over.
	 */
	public Object clone() throws CloneNotSupportedException {
			HashMap configData = new HashMap();
			HashMap clonedProperties = new HashMap();
			HashMap properties = (HashMap)dataSourceConfigData.get(FILE_MONITOR_PROPERTIES);
			configData.put(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME,
					dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME));
			configData.put(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME,
					dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME));
			configData.put(ConfigDataHelper.CURRENT_DATASOURCE_TYPE,
					dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_TYPE));
			// The properties map is attached before it is filled; being the same object, the puts
			// that follow still land in the copy.
			configData.put(FILE_MONITOR_PROPERTIES, clonedProperties);
			clonedProperties.put(FILES_PER_ITERATION,
					properties.get(FILES_PER_ITERATION));
			clonedProperties.put(DELAY_BTWN_ITERATIONS_VALUE,
					properties.get(DELAY_BTWN_ITERATIONS_VALUE));
			clonedProperties.put(DELAY_BTWN_ITERATIONS_UNIT,
					properties.get(DELAY_BTWN_ITERATIONS_UNIT));
			clonedProperties.put(MAX_FILE_SIZE_VALUE,
					properties.get(MAX_FILE_SIZE_VALUE));
			clonedProperties.put(MAX_FILE_SIZE_UNIT,
					properties.get(MAX_FILE_SIZE_UNIT));
			clonedProperties.put(EXPLODE_ARCHIVES,
					properties.get(EXPLODE_ARCHIVES));
			clonedProperties.put(ARCHIVES_PER_ITERATION,
					properties.get(ARCHIVES_PER_ITERATION));
			clonedProperties.put(DELAY_BTWN_ARCHIVE_ITERATIONS_VALUE,
					properties.get(DELAY_BTWN_ARCHIVE_ITERATIONS_VALUE));
			clonedProperties.put(DELAY_BTWN_ARCHIVE_ITERATIONS_UNIT,
					properties.get(DELAY_BTWN_ARCHIVE_ITERATIONS_UNIT));
			clonedProperties.put(USE_DIGEST, properties.get(USE_DIGEST));
			ArrayList filesetList = (ArrayList) dataSourceConfigData.get(FILESET_LIST);
			// A missing fileset list stays missing in the copy rather than becoming an empty list;
			// the scan directory list below is handled the same way.
			if (filesetList!=null) {
				ArrayList clonedFilesetList = new ArrayList();
				configData.put(FILESET_LIST, clonedFilesetList);
				Iterator iterator = filesetList.iterator();
				while (iterator.hasNext()) {
					Fileset fileset = (Fileset) iterator.next();
					Fileset clonedFileset = (Fileset) fileset.clone();
					clonedFilesetList.add(clonedFileset);
				}
			}
			ArrayList scanDirectoryList = (ArrayList) dataSourceConfigData.get(SCAN_DIRECTORY_LIST);
			if(scanDirectoryList!=null) {
				ArrayList clonedScanDirectoryList = new ArrayList();
				configData.put(SCAN_DIRECTORY_LIST, clonedScanDirectoryList);
				Iterator iterator = scanDirectoryList.iterator();
				while(iterator.hasNext()) {
					ScanDirectory scanDirectory = (ScanDirectory)iterator.next();
					ScanDirectory clonedScanDirectory = (ScanDirectory)scanDirectory.clone();
					clonedScanDirectoryList.add(clonedScanDirectory);
				}
			}
			return new FileMonitorDataSourceConfig(configData);
	}
	
	/**
	 * Returns milliseconds, falling through the cases so each unit collects its multipliers: unit
	 * 2 gives 60*60*1000 = 3,600,000, unit 1 gives 60,000, unit 0 gives 1000, and any other unit
	 * leaves the multiplier at 1. With value 5 and unit 1 the result is 300,000. Both arguments
	 * must be non-null because they are unboxed.
	 */
	public static long getDelayTime(Integer value, Integer unit){
		long delayTime = 1;
		int val = value.intValue();
		switch (unit.intValue()) {
		case 2: delayTime *= 60; //hours
		case 1: delayTime *= 60; //minutes
		case 0: delayTime *= 1000; //seconds
				break;
		default:break;  
		}
		// The int value is widened to long before multiplying, so large values do not overflow
		// int.
		return val*delayTime;
	}

}
