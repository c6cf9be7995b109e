package com.dorratra.rave.ui.config.ds.db;

import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Wrapper class containing information on how to configure a Database Datasource
 * for the Rave Agent.
 */
public class DatabaseDataSourceConfig implements IDataSourceConfig {
    
    /**
     * Held by reference, not copied. getDataSourceConfigData returns this same map, so changes
     * made through either are shared.
     */
    private HashMap dataSourceConfigData;
    
    /**
     * Creates a DatabaseDataSourceConfig object.
     * 
     * @param dataSourceConfigData Configuration information for this data source.
     */
    public DatabaseDataSourceConfig(HashMap dataSourceConfigData) {
        this.dataSourceConfigData = dataSourceConfigData;
    }
    
    /* (non-Javadoc)
     * @see com.dorratra.rave.ui.config.ds.IDataSourceConfig#getDataSourceInternalName()
     */
    public String getDataSourceInternalName() {
        return (String)dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME);
    }
    /* (non-Javadoc)
     * @see com.dorratra.rave.ui.config.ds.IDataSourceConfig#getDataSourceDisplayName()
     */
    public String getDataSourceDisplayName () {
        String displayName = (String)dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME);
        // A missing display name falls back to the internal name.
        return displayName != null?displayName:(String)dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME);
    }
    /* (non-Javadoc)
     * @see com.dorratra.rave.ui.config.ds.IDataSourceConfig#getDataSourceType()
     */
    public String getDataSourceType () { return (String)dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_TYPE); }

    /* (non-Javadoc)
     * @see com.dorratra.rave.ui.config.ds.IDataSourceConfig#getDataSourceConfigData()
     */
    public HashMap getDataSourceConfigData() { return dataSourceConfigData; }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // May be null when no internal name is stored.
        return getDataSourceInternalName();
    }
    
    /**
     * Creates a deep copy clone of this object.
     */
    public Object clone() {
        // The clone gets new top-level and property maps, and each SQL statement is cloned. Other
        // values are shared references. Keys not copied below, including TESTING_QUERY_RESULTS,
        // are not carried over.
        HashMap cloneMap = new HashMap();
        HashMap cloneProps = new HashMap();
        // The properties map must be present. If it is null, the first property copy below throws
        // a NullPointerException.
        HashMap originalProperties = (HashMap)dataSourceConfigData.get (DATABASE_MONITOR_PROPERTIES);
        
        cloneMap.put (ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME, dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME));
        cloneMap.put (ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME, dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME));
        cloneMap.put (ConfigDataHelper.CURRENT_DATASOURCE_TYPE, dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_TYPE));
        cloneMap.put (DATABASE_MONITOR_PROPERTIES, cloneProps);
        
        cloneProps.put (DRIVER, originalProperties.get(DRIVER));
        cloneProps.put (DRIVER_CLASSPATH, originalProperties.get(DRIVER_CLASSPATH));
        cloneProps.put (JDBC_URL, originalProperties.get(JDBC_URL));
        cloneProps.put (USERNAME, originalProperties.get(USERNAME));
        cloneProps.put (PASSWORD, originalProperties.get(PASSWORD));
        cloneProps.put (SCHEDULE_TYPE, originalProperties.get(SCHEDULE_TYPE));
        
        Object obj = null;
                
        //only clone these objects if they were already set
        obj = originalProperties.get(SCHEDULE_INTERVAL_VALUE);
        // The interval keys are added only when non-null, so the clone never holds them with a
        // null value. The properties above are put even when null.
        if (obj != null) {
            cloneProps.put (SCHEDULE_INTERVAL_VALUE, originalProperties.get(SCHEDULE_INTERVAL_VALUE));
        }
        obj = originalProperties.get(SCHEDULE_INTERVAL_UNIT);
        if (obj != null) {
            cloneProps.put (SCHEDULE_INTERVAL_UNIT, originalProperties.get(SCHEDULE_INTERVAL_UNIT));            
        }
        
        ArrayList sqlStatementList = (ArrayList)dataSourceConfigData.get(SQL_STATEMENT_LIST);
        
        // With no statement list, the clone also has none rather than an empty list.
        if (sqlStatementList != null) 
        {
            ArrayList cloneSQLStatementList = new ArrayList();
            cloneMap.put (SQL_STATEMENT_LIST, cloneSQLStatementList);
            Iterator iter = sqlStatementList.iterator();
            while (iter.hasNext()) {
                SQLStatement currentStatement = (SQLStatement)iter.next();
                // Each statement is cloned rather than shared between the two lists.
                SQLStatement clonedSQLStatement = (SQLStatement)currentStatement.clone ();
                cloneSQLStatementList.add (clonedSQLStatement);
            }
        }
        
        return new DatabaseDataSourceConfig (cloneMap);
    }

    /**
     * Stores the ArrayList of SQLStatement objects for this Data Source.
     * 
     * @see java.util.ArrayList
     * @see com.dorratra.rave.ui.config.ds.db.SQLStatement
     */
    public static final String SQL_STATEMENT_LIST = Messages.getString("DatabaseDataSourceConfig.SQL_STATEMENT_LIST"); //$NON-NLS-1$
    /**
     * Stores the HashMap of database monitor properties for this Data Source.
     * 
     * @see java.util.HashMap
     */
    public static final String DATABASE_MONITOR_PROPERTIES = Messages.getString("DatabaseDataSourceConfig.DATABASE_MONITOR_PROPERTIES"); //$NON-NLS-1$
    /**
     * Key for the database driver to use when connecting to the database.
     */
    public static final String DRIVER = Messages.getString("DatabaseDataSourceConfig.DRIVER"); //$NON-NLS-1$
    /**
     * Key for the class path containing the jdbc jars for the database.
     */
    public static final String DRIVER_CLASSPATH = Messages.getString("DatabaseDataSourceConfig.DRIVER_CLASSPATH"); //$NON-NLS-1$
    /**
     * The JDBC URL for the database.
     */
    public static final String JDBC_URL = Messages.getString("DatabaseDataSourceConfig.JDBC_URL"); //$NON-NLS-1$
    /**
     * The username to login to the database with.
     */
    public static final String USERNAME = Messages.getString("DatabaseDataSourceConfig.USERNAME"); //$NON-NLS-1$
    /**
     * The password for the user login.
     */
    public static final String PASSWORD = Messages.getString("DatabaseDataSourceConfig.PASSWORD"); //$NON-NLS-1$
    /**
     * Stores how this DataSource should be run.
     */
    public static final String SCHEDULE_TYPE = Messages.getString("DatabaseDataSourceConfig.SCHEDULE_TYPE"); //$NON-NLS-1$
    /**
     * Stores the value of how often this DataSource should run.
     */
    public static final String SCHEDULE_INTERVAL_VALUE = Messages.getString("DatabaseDataSourceConfig.SCHEDULE_INTERVAL_VALUE"); //$NON-NLS-1$
    /**
     * Stores the unit portion of how often this DataSource should run.
     */
    public static final String SCHEDULE_INTERVAL_UNIT = Messages.getString("DatabaseDataSourceConfig.SCHEDULE_INTERVAL_UNIT"); //$NON-NLS-1$
    /**
     * Key for query results stored while testing.
     */
    public static final String TESTING_QUERY_RESULTS = Messages.getString("DatabaseDataSourceConfig.TESTING_QUERY_RESULTS"); //$NON-NLS-1$

}
