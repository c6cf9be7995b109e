/*
 * Holds the configuration of one system-property data source in a single map. The map is keyed by
 * ConfigDataHelper constants for the internal name, display name and type, and by EXCLUDE_ELEMENTS
 * for a list of ExcludeElement objects. The handler fills the map when parsing and reads it when
 * writing, and the exclude-list page edits the list under the same key.
 */
package com.dorratra.rave.ui.config.ds.sysprop;

import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.common.ExcludeElement;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SystemPropertyDataSourceConfig implements IDataSourceConfig {

	/**
	 * The map key for the exclude list comes from the message bundle and is resolved once, when
	 * the class is loaded.
	 */
	public static final String EXCLUDE_ELEMENTS = Messages.getString ("SystemPropertyDataSourceConfig.SYSTEM_PROPERTY_MONITOR_EXCLUDE_ELEMENTS");
	
	private HashMap dataSourceConfigData;
	
	public SystemPropertyDataSourceConfig (HashMap dataSourceConfigData) {
		this.dataSourceConfigData = dataSourceConfigData;
	}
	
	
	public String getDataSourceInternalName () {
		return (String) dataSourceConfigData.get (ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME);
	}
	/**
	 * Falls back to the internal name when no display name is stored.
	 */
	public String getDataSourceDisplayName () {
		String displayName = (String) dataSourceConfigData.get (ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME);
		return displayName != null ? 
				displayName : (String) dataSourceConfigData.get (ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME);
	}
	
	public String getDataSourceType () {
		return (String) dataSourceConfigData.get (ConfigDataHelper.CURRENT_DATASOURCE_TYPE); 
	}
	
	/**
	 * Returns the live map, not a copy, so changes made through it alter this configuration.
	 */
	public HashMap getDataSourceConfigData () {
		return dataSourceConfigData;
	}
	
	public String toString () {
		return getDataSourceInternalName();
	}
	
	/**
	 * Copies only the three name and type entries plus the exclude list, cloning each element so
	 * that edits to the copy do not reach the original list. Any other keys are not carried over,
	 * and a missing exclude list stays missing in the copy.
	 */
	public Object clone () {

		HashMap clonedData = new HashMap();
		clonedData.put (ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME, 
				dataSourceConfigData.get (ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME));
		clonedData.put (ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME, 
				dataSourceConfigData.get (ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME));
		clonedData.put (ConfigDataHelper.CURRENT_DATASOURCE_TYPE, 
				dataSourceConfigData.get (ConfigDataHelper.CURRENT_DATASOURCE_TYPE));
		ArrayList excludedElements = (ArrayList) dataSourceConfigData.get (EXCLUDE_ELEMENTS);
		if (excludedElements != null) {
			ArrayList clonedExcludedElements = new ArrayList();
			clonedData.put (EXCLUDE_ELEMENTS, clonedExcludedElements);
			ExcludeElement excludeElement;
			Iterator it = excludedElements.iterator();
			while (it.hasNext()) {
				excludeElement = (ExcludeElement)((ExcludeElement)it.next()).clone ();
				clonedExcludedElements.add (excludeElement);
			}
		}
		
		return new SystemPropertyDataSourceConfig (clonedData);
	}
	
	
}
