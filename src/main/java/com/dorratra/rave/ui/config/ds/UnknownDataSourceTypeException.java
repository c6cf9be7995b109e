/*
 * Checked exception carrying no message or cause, since only the implicit no-argument constructor
 * exists.
 */
package com.dorratra.rave.ui.config.ds;

public class UnknownDataSourceTypeException extends Exception
{
	private static final long serialVersionUID = -2750122348447423369L;
}
