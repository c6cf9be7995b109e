/*
 * Checked exception with the four standard Exception constructors, declared by
 * IDataSourceConfigHandler.parseDataSource for failures while reading a data source.
 */
package com.dorratra.rave.ui.config.ds;

public class DataSourceParsingException extends Exception
{
	private static final long serialVersionUID = 6472342235791117657L;

	public DataSourceParsingException()
	{
		super();
	}

	public DataSourceParsingException(String message)
	{
		super(message);
	}

	public DataSourceParsingException(Throwable cause)
	{
		super(cause);
	}

	public DataSourceParsingException(String message, Throwable cause)
	{
		super(message, cause);
	}	
}
