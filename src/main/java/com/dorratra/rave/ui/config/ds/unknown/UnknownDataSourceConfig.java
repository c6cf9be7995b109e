/*
 * Wraps one map that holds the type, the internal name, an optional display name and the element's
 * XML text; every getter reads straight from that map.
 */
package com.dorratra.rave.ui.config.ds.unknown;

import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.util.HashMap;

/**
 * A data source of a type that no registered handler knows. It keeps the instance element as it
 * was read, so that it is written back unchanged but for its names.
 */
public class UnknownDataSourceConfig implements IDataSourceConfig {

	/** Map key of the instance element's XML text. */
	public static final String ELEMENT_XML = Messages.getString("UnknownDataSourceConfig.ELEMENT_XML"); //$NON-NLS-1$

	/**
	 * The constructor keeps the map it is given without copying it, so later changes to that map
	 * show through the getters.
	 */
	private HashMap dataSourceConfigData;

	public UnknownDataSourceConfig(HashMap dataSourceConfigData) {
		this.dataSourceConfigData = dataSourceConfigData;
	}

	public String getDataSourceInternalName() {
		return (String) dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME);
	}

	public String getDataSourceDisplayName() {
		String displayName = (String) dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME);
		// Without a display name entry the internal name is used, so an element named ds1 with no
		// display name shows as ds1.
		return displayName != null ? displayName : getDataSourceInternalName();
	}

	public String getDataSourceType() {
		return (String) dataSourceConfigData.get(ConfigDataHelper.CURRENT_DATASOURCE_TYPE);
	}

	public HashMap getDataSourceConfigData() {
		return dataSourceConfigData;
	}

	public String toString() {
		return getDataSourceInternalName();
	}

	public Object clone() {
		// HashMap.clone is shallow: the copy gets its own map, but the string values are shared.
		return new UnknownDataSourceConfig((HashMap) dataSourceConfigData.clone());
	}
}
