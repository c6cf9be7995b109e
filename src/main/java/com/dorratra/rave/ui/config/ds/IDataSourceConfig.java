/*
 * Describes one configured data source by internal name, display name, type and a settings map,
 * and lets it be cloned.
 */
package com.dorratra.rave.ui.config.ds;

import java.util.HashMap;

public interface IDataSourceConfig extends Cloneable
{
	public String getDataSourceInternalName();
	
	public String getDataSourceDisplayName();
	
	public String getDataSourceType();
	
	public HashMap getDataSourceConfigData();
	
	public Object clone() throws CloneNotSupportedException;
}
