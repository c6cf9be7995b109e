/*
 * Checked exception with only the implicit constructor, declared by parseDataSource alongside
 * DataSourceParsingException.
 */
package com.dorratra.rave.ui.config.ds;

public class UserCancelledException extends Exception
{
}
