/*
 * Keeps the configuration UI's shared state in one untyped HashMap and gives static get and set
 * methods for each entry, so callers never handle the keys directly. Every key is a string read
 * from the message bundle when the class is initialized. Getters return null, or false for the two
 * flags, when an entry is absent. Most setters that take an object remove the entry when passed
 * null. The current data source lives in a nested map under its own key, so
 * setDataForCurrentDataSource must install a non-null map before the type and name setters are
 * called, or they throw NullPointerException.
 */
package com.dorratra.rave.ui.config.helpers;

import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.IDataSourceConfigHandler;
import com.dorratra.rave.ui.config.properties.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Helper to update the config data hash map. This is like a data
 * abstraction layer -- so if the underlying implementation changes, this is
 * the only class we should have to change.
 */
public class ConfigDataHelper {
    /**
     * Each accessor reads and writes under these resolved strings, so any two constants that
     * resolve to the same text address one and the same map entry.
     */
    public static final String IS_DIRTY = Messages.getString("ConfigDataHelper.IS_DIRTY"); //$NON-NLS-1$
    public static final String IS_MODIFYING = Messages.getString("ConfigDataHelper.IS_MODIFYING"); //$NON-NLS-1$
    public static final String CONFIG_FILE = Messages.getString("ConfigDataHelper.CONFIG_FILE"); //$NON-NLS-1$
    public static final String DATASOURCE_CONFIG_HANDLERS = Messages.getString("ConfigDataHelper.DATASOURCE_CONFIG_HANDLERS"); //$NON-NLS-1$
    public static final String DATASOURCES_LIST = Messages.getString("ConfigDataHelper.DATASOURCES_LIST"); //$NON-NLS-1$
    public static final String CURRENT_DATASOURCE = Messages.getString("ConfigDataHelper.CURRENT_DATASOURCE"); //$NON-NLS-1$
    public static final String CURRENT_DATASOURCE_TYPE = Messages.getString("ConfigDataHelper.CURRENT_DATASOURCE_TYPE");
    public static final String CURRENT_DATASOURCE_INTERNAL_NAME = Messages.getString("ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME");
    public static final String CURRENT_DATASOURCE_DISPLAY_NAME = Messages.getString("ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME");
    public static final String LAST_BUTTON_PRESSED = Messages.getString("ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME"); //$NON-NLS-1$
    public static final String DATASOURCE_MODIFYING = Messages.getString("ConfigDataHelper.MODIFY_TRAIL"); //$NON-NLS-1$
    public static final String DATASOURCE_TESTING = Messages.getString("ConfigDataHelper.TESTING_TRAIL"); //$NON-NLS-1$
    public static final String LAST_SELECTED_DATASOURCE_OPTION_VALUE = Messages.getString("ConfigDataHelper.LAST_SELECTED_DATASOURCE_OPTION_VALUE"); //$NON-NLS-1$
    public static final String ADD = Messages.getString("ConfigDataHelper.ADD"); //$NON-NLS-1$
    public static final String DELETE = Messages.getString("ConfigDataHelper.DELETE"); //$NON-NLS-1$
    public static final String MODIFY = Messages.getString("ConfigDataHelper.MODIFY"); //$NON-NLS-1$
    public static final String SAVED_PROPERTIES_MAP = Messages.getString("ConfigDataHelper.SAVED_PROPERTIES_MAP"); //$NON-NLS-1$
    public static final String CURRENT_PROPERTIES_MAP = Messages.getString("ConfigDataHelper.CURRENT_PROPERTIES_MAP"); //$NON-NLS-1$
    public static final String DOCUMENT_PARSER_HELPER = Messages.getString("ConfigDataHelper.DOCUMENT_PARSER_HELPER"); //$NON-NLS-1$

    /**
     * A null val is stored as is and reads back as false through isDirty.
     */
    public static void setIsDirty(HashMap configData, Boolean val) {
        configData.put(IS_DIRTY, val);
    }

    /**
     * An absent or null entry counts as not dirty; a non-Boolean value under this key would throw
     * ClassCastException on the cast.
     */
    public static boolean isDirty(HashMap configData) {
        Boolean isDirty = (Boolean)configData.get(IS_DIRTY);
        return isDirty == null ? false : isDirty.booleanValue();
    }

    public static void setIsModifying(HashMap configData, Boolean val) {
        configData.put(IS_MODIFYING, val);
    }

    public static boolean isModifying(HashMap configData) {
        Boolean isModifying = (Boolean)configData.get(IS_MODIFYING);
        return isModifying == null ? false : isModifying.booleanValue();
    }


    /**
     * Null until setConfigFile runs, and null again after removeConfigFile.
     */
    public static File getConfigFile(HashMap configData) {
        return (File)configData.get(CONFIG_FILE);
    }

    public static void setConfigFile(HashMap configData, File configFile) {
        configData.put(CONFIG_FILE, configFile);
    }

    public static void removeConfigFile(HashMap configData) {
        configData.remove(CONFIG_FILE);
    }


    /**
     * @return List<IDataSourceConfigHandler>
     */
    public static ArrayList getRegisteredDataSourceConfigHandlers(HashMap configData) {
        // Returns the stored list itself, or null if none was stored; unlike getDataSourcesList it
        // never creates one.
        return (ArrayList)configData.get(DATASOURCE_CONFIG_HANDLERS);
    }

    /**
     * Scans the handlers in list order and returns the first whose type equals the argument, or
     * null when none matches; for example, with handlers typed "a", "b", "a", asking for "a"
     * yields the first one. A null type never matches, because equals(null) is false, and a
     * handler whose own type is null throws NullPointerException.
     */
    public static IDataSourceConfigHandler getRegisteredDataSourceConfigHandlerForType(HashMap configData, String type) {
        List handlers = getRegisteredDataSourceConfigHandlers(configData);

        // The handler list must already be stored, since a null list fails here with
        // NullPointerException.
        for(Iterator iterator = handlers.iterator(); iterator.hasNext();) {
            IDataSourceConfigHandler handler = (IDataSourceConfigHandler)iterator.next();
            if(handler.getDataSourceType().equals(type)) {
                return handler;
            }
        }

        return null;
    }

    /**
     * Get the list of configured data sources, i.e. those in the config array.
     *
     * @return List<IDataSourceConfig>
     */
    public static ArrayList getDataSourcesList(HashMap configData) {
        // Created empty and stored on first access, so every later call returns the same instance
        // and items added by callers stay in the map.
        ArrayList dataSourcesList = (ArrayList)configData.get(DATASOURCES_LIST);
        if(dataSourcesList == null) {
            dataSourcesList = new ArrayList();
            configData.put(DATASOURCES_LIST, dataSourcesList);
        }
        return dataSourcesList;
    }

    public static HashMap getDataForCurrentDataSource(HashMap configData) {
        return (HashMap)configData.get(CURRENT_DATASOURCE);
    }

    /**
     * Passing null removes the entry, after which every current-data-source getter returns null.
     */
    public static void setDataForCurrentDataSource(HashMap configData, HashMap dataSourceData) {
        if(dataSourceData == null) {
            configData.remove(CURRENT_DATASOURCE);
        }
        else {
            configData.put(CURRENT_DATASOURCE, dataSourceData);
        }
    }

    /**
     * Writes into the nested map, so it fails with NullPointerException when no current data
     * source map is stored.
     */
    public static void setTypeForCurrentDataSource(HashMap configData, String type){
    	((HashMap)configData.get(CURRENT_DATASOURCE)).put(CURRENT_DATASOURCE_TYPE, type);
    }
    
    /**
     * Returns null either when no current data source map exists or when no type was ever set in
     * it.
     */
    public static String getTypeForCurrentDataSource(HashMap configData){
    	HashMap currentDataSourceData = (HashMap)configData.get(CURRENT_DATASOURCE);
    	if(currentDataSourceData == null){
    		return null;
    	}
    	return (String)currentDataSourceData.get(CURRENT_DATASOURCE_TYPE);
    }
    
    /**
     * Same precondition as setTypeForCurrentDataSource: the nested map must already exist.
     */
    public static void setInternalNameForCurrentDataSource(HashMap configData, String name){
		((HashMap)configData.get(CURRENT_DATASOURCE)).put(CURRENT_DATASOURCE_INTERNAL_NAME, name);
	}
	
	/**
	 * Same precondition as setTypeForCurrentDataSource: the nested map must already exist.
	 */
	public static void setDisplayNameForCurrentDataSource(HashMap configData, String name){
		((HashMap)configData.get(CURRENT_DATASOURCE)).put(CURRENT_DATASOURCE_DISPLAY_NAME, name);
	}
	
	public static String getInternalNameForCurrentDataSource(HashMap configData){
        HashMap currentDataSourceData = (HashMap)configData.get(CURRENT_DATASOURCE);
        if(currentDataSourceData == null){
            return null;
        }
        return (String)currentDataSourceData.get(CURRENT_DATASOURCE_INTERNAL_NAME);
	}
	
	public static String getDisplayNameForCurrentDataSource(HashMap configData){
        HashMap currentDataSourceData = (HashMap)configData.get(CURRENT_DATASOURCE);
        if(currentDataSourceData == null){
            return null;
        }
        return (String)currentDataSourceData.get(CURRENT_DATASOURCE_DISPLAY_NAME);
	}

    /**
     * Null clears the entry so getDataSourceModifying returns null afterwards;
     * setDataSourceTesting follows the same rule for its own key.
     */
    public static void setDataSourceModifying(HashMap configData, IDataSourceConfig datasource) {
        if(datasource == null) {
            configData.remove(DATASOURCE_MODIFYING);
        }
        else {
            configData.put(DATASOURCE_MODIFYING, datasource);
        }
    }

    /**
     * Returns the instance stored by setDataSourceModifying, or null when none is stored.
     */
    public static IDataSourceConfig getDataSourceModifying(HashMap configData) {
        return (IDataSourceConfig)configData.get(DATASOURCE_MODIFYING);
    }

    public static void setDataSourceTesting(HashMap configData, IDataSourceConfig datasource) {
        if(datasource == null) {
            configData.remove(DATASOURCE_TESTING);
        }
        else {
            configData.put(DATASOURCE_TESTING, datasource);
        }
    }

    public static IDataSourceConfig getDataSourceTesting(HashMap configData) {
        return (IDataSourceConfig)configData.get(DATASOURCE_TESTING);
    }

    /**
     * Saved and current properties maps are separate entries; a null argument removes the entry
     * rather than storing null.
     */
    public static void setSavedPropertiesMap(HashMap configData, HashMap propertiesMap) {
        if(propertiesMap == null) {
            configData.remove(SAVED_PROPERTIES_MAP);
        }
        else {
            configData.put(SAVED_PROPERTIES_MAP, propertiesMap);
        }
    }

    public static HashMap getSavedPropertiesMap(HashMap configData) {
        return (HashMap)configData.get(SAVED_PROPERTIES_MAP);
    }

    public static void setCurrentPropertiesMap(HashMap configData, HashMap propertiesMap) {
        if(propertiesMap == null) {
            configData.remove(CURRENT_PROPERTIES_MAP);
        }
        else {
            configData.put(CURRENT_PROPERTIES_MAP, propertiesMap);
        }
    }

    public static HashMap getCurrentPropertiesMap(HashMap configData) {
        return (HashMap)configData.get(CURRENT_PROPERTIES_MAP);
    }
}
