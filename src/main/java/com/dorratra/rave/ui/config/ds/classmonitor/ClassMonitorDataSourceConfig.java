/*
 * Wraps one data source's settings, kept in a raw HashMap whose keys are the constants below. The
 * getters read the identity entries (internal name, display name and type) from that map. clone
 * builds a separate map that copies those entries and the nested properties map. It rebuilds both
 * exclude lists by cloning each ExcludeElement, so list edits on the copy leave the original
 * untouched.
 */
package com.dorratra.rave.ui.config.ds.classmonitor;

import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.common.ExcludeElement;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ClassMonitorDataSourceConfig implements IDataSourceConfig {

	/**
	 * Every key is read from the message bundle when the class loads. Writers and readers of the
	 * map must use these same constants.
	 */
	public final static String CLASS_MONITOR_PROPERTIES = Messages.getString("ClassMonitorDataSourceConfig.CLASS_MONITOR_PROPERTIES"); //$NON-NLS-1$
	public final static String CLASSES_PER_ITERATION = Messages.getString("ClassMonitorDataSourceConfig.CLASSES_PER_ITERATION"); //$NON-NLS-1$
	public final static String DELAY_BTWN_ITERATIONS_VALUE = Messages.getString("ClassMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_VALUE"); //$NON-NLS-1$
    public final static String DELAY_BTWN_ITERATIONS_UNIT = Messages.getString("ClassMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_UNIT"); //$NON-NLS-1$
    public final static String INITIAL_WAIT_TIME_VALUE = Messages.getString("ClassMonitorDataSourceConfig.INITIAL_WAIT_TIME_VALUE"); //$NON-NLS-1$
    public final static String INITIAL_WAIT_TIME_UNIT = Messages.getString("ClassMonitorDataSourceConfig.INITIAL_WAIT_TIME_UNIT"); //$NON-NLS-1$
    public final static String EXCLUDE_ELEMENTS = Messages.getString("ClassMonitorDataSourceConfig.CLASS_MONITOR_EXCLUDE_ELEMENTS"); //$NON-NLS-1$
    public final static String ASSEMBLY_EXCLUDE_ELEMENTS = Messages.getString("ClassMonitorDataSourceConfig.ASSEMBLY_MONITOR_EXCLUDE_ELEMENTS"); //$NON-NLS-1$
    
    /**
     * Held by reference, not copied. getDataSourceConfigData returns this same map, so changes
     * made through it show up here.
     */
    private HashMap dataSourceConfigData;

    public ClassMonitorDataSourceConfig(HashMap configData) {
        dataSourceConfigData = configData;
    }

    public String getDataSourceInternalName() {
        return (String) dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME);
    }

    public String getDataSourceDisplayName() {
        String displayName = (String) dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME);
        // Falls back to the internal name. For example, if only the internal name "cm1" is stored,
        // the display name is also "cm1".
        return displayName != null ? displayName 
                : (String) dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME);
    }
    
    public String getDataSourceType() {
        return (String) dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_TYPE);
    }

    public HashMap getDataSourceConfigData() {
        return dataSourceConfigData;
    }
    
    public String toString() {
        // Can return null if no internal name was stored.
        return getDataSourceInternalName();
    }
    
    /**
     * Builds a new object instead of calling super.clone. The properties map must be present under
     * CLASS_MONITOR_PROPERTIES, or the first get on it throws NullPointerException.
     */
    public Object clone() throws CloneNotSupportedException {
        HashMap configData = new HashMap();
        HashMap clonedProperties = new HashMap();
        HashMap propertes = (HashMap) dataSourceConfigData.get(CLASS_MONITOR_PROPERTIES);
        configData.put(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME, dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME));
        configData.put(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME, dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME));
        configData.put(ConfigDataHelper.CURRENT_DATASOURCE_TYPE, dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_TYPE));
        configData.put(CLASS_MONITOR_PROPERTIES, clonedProperties);
        // These three keys are always written, even when their values are null. The two
        // initial-wait keys below are only copied if non-null, so when absent they stay absent.
        // The values themselves are the same objects, not copies.
        clonedProperties.put(CLASSES_PER_ITERATION, propertes.get(CLASSES_PER_ITERATION));
        clonedProperties.put(DELAY_BTWN_ITERATIONS_VALUE, propertes.get(DELAY_BTWN_ITERATIONS_VALUE));
        clonedProperties.put(DELAY_BTWN_ITERATIONS_UNIT, propertes.get(DELAY_BTWN_ITERATIONS_UNIT));
        Object obj = propertes.get(INITIAL_WAIT_TIME_VALUE);
        if (obj != null) {
            clonedProperties.put(INITIAL_WAIT_TIME_VALUE, obj);
        }
        obj = propertes.get(INITIAL_WAIT_TIME_UNIT);
        if (obj != null) {
            clonedProperties.put(INITIAL_WAIT_TIME_UNIT, obj);
        }
        // A missing list stays missing in the clone. A present list, even an empty one, gets a new
        // list of cloned elements. An element that is not an ExcludeElement throws
        // ClassCastException.
        ArrayList excludeElementsList = (ArrayList) dataSourceConfigData.get(EXCLUDE_ELEMENTS);
        if (excludeElementsList != null) {
            ArrayList clonedExcludeElementsList = new ArrayList();
            configData.put(EXCLUDE_ELEMENTS, clonedExcludeElementsList);
            Iterator iterator = excludeElementsList.iterator();
            while (iterator.hasNext()){
                ExcludeElement excludeElement = (ExcludeElement) iterator.next();
                ExcludeElement clonedExcludeElement = (ExcludeElement) excludeElement.clone();
                clonedExcludeElementsList.add(clonedExcludeElement);
            }
        }
        
        // The same per-element copy is repeated for the assembly exclude list, under its own key.
        ArrayList excludeAssemblyElementsList = (ArrayList) dataSourceConfigData.get(ASSEMBLY_EXCLUDE_ELEMENTS);
        if (excludeAssemblyElementsList != null) {
            ArrayList clonedExcludeAssemblyElementsList= new ArrayList();
            configData.put(ASSEMBLY_EXCLUDE_ELEMENTS, clonedExcludeAssemblyElementsList);
            Iterator iterator = excludeAssemblyElementsList.iterator();
            while (iterator.hasNext()){
                ExcludeElement excludeElement = (ExcludeElement) iterator.next();
                ExcludeElement clonedExcludeElement = (ExcludeElement) excludeElement.clone();
                clonedExcludeAssemblyElementsList.add(clonedExcludeElement);
            }
        }
        
        // The new instance wraps only the freshly built map. It shares no map or list with the
        // original.
        return new ClassMonitorDataSourceConfig(configData);
    }
    
}
