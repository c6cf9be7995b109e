package com.dorratra.rave.ui.config.ds.db;

import com.dorratra.rave.ui.config.properties.Messages;

/**
 * Holds one result row for display.
 */
public class ResultsWrapper {

	private String resourceName;

	private String value;

	private String statement;

	/**
	 * Constructor
	 * 
	 * @param resourceName
	 * @param value
	 * @param statement
	 */
	public ResultsWrapper(String resourceName, String value, String statement) {
		// A null resource name becomes empty.
		this.resourceName = (resourceName != null) ? resourceName.trim() : "";
		// A null value becomes the localized null text.
		this.value = (value != null) ? value.trim() : Messages.getString("DatabaseTestingResultsPagePanel.Null");
		// The statement is kept as given.
		this.statement = statement;
	}

	/**
	 * @return the resourceName.
	 */
	public String getResourceName() {
		return resourceName;
	}

	/**
	 * @return the value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return the statement.
	 */
	public String getStatement() {
		return statement;
	}
}
