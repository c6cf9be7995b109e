/*
 * A mutable holder of one statement's text, with no equals override; clone gives a new object with
 * the same text, and toString gives the text itself.
 */
package com.dorratra.rave.ui.config.ds.db;

/**
 * One SQL statement of a database data source. Equality is by identity: the list page, delete
 * and duplicate tell equal texts apart.
 */
public class SQLStatement implements Cloneable {

	private String statement;

	public SQLStatement(String statement) {
		this.statement = statement;
	}

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	public Object clone() {
		// The copy is a separate object, so it is never equal to the original even though the
		// texts match.
		return new SQLStatement(statement);
	}

	public String toString() {
		return statement;
	}
}
