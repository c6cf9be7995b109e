/*
 * Lets the user type a new SQL statement or edit an existing one for the current data source, then
 * returns to the statement list page. initUI remembers the previous page if it was a
 * SQLStatementListPagePanel and builds a scrolling text pane. initState chooses between edit and
 * add by looking for an SQLStatement stored under MODIFYING_SQL_STATEMENT in the current data
 * source's map. nextPressed rejects empty text, then either appends a new SQLStatement to
 * SQL_STATEMENT_LIST, creating the list if it is absent, or rewrites the stored statement in
 * place.
 */
package com.dorratra.rave.ui.config.ds.db;

import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class SQLEditorPagePanel extends APagePanel {

	private static final long serialVersionUID = -4377704718696205842L;

	/**
	 * Map key for the statement being edited; its text comes from the message resources, so any
	 * code that stores that statement must use this same constant.
	 */
	public static final String MODIFYING_SQL_STATEMENT = Messages.getString("SQLEditorPagePanel.MODIFYING_SQL_STATEMENT");

	private JTextPane textPane;

	private JScrollPane scrollPane;

	private boolean isModifying;

	/**
	 * The previous list page, reused by Back and Next instead of building a fresh one; it stays
	 * null when the last page was anything else.
	 */
	private SQLStatementListPagePanel cachedListPanel;

	/**
	 * Constructor
	 */
	public SQLEditorPagePanel(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel, HashMap configData,
			IPageContainer pageContainer) {
		super(titlePanel, buttonBarPanel, configData, pageContainer);
	}

	public void initUI() {
		// check to see if the last panel that was visited was the
		// SQLStatementListPagePanel and if so, cache it
		APagePanel lastPanel = pageContainer.getLastPage();
		if (lastPanel instanceof SQLStatementListPagePanel) {
			cachedListPanel = (SQLStatementListPagePanel) lastPanel;
		}

		// initialize the layout
		setLayout(new BorderLayout());
		textPane = new JTextPane();
		scrollPane = new JScrollPane(textPane);
		add(scrollPane, BorderLayout.CENTER);
	}

	public void initTooltips() {
	}

	public void initState() {
		// show and manage the buttons
		buttonBarPanel.setVisibleButtons(12);
		buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);

		// show the title message
		titlePanel.setInformationLabelText(Messages.getString("SQLEditorPagePanel.PleaseEnterYourSqlStatement"));

		// check for a sql statement
		SQLStatement existingStatement = (SQLStatement) ConfigDataHelper.getDataForCurrentDataSource(configData).get(
				MODIFYING_SQL_STATEMENT);
		if (existingStatement != null) {
			// isModifying decides which branch nextPressed takes; the statement itself is fetched
			// again there rather than kept in a field.
			isModifying = true;
			textPane.setText(existingStatement.getStatement());
		} else {
			isModifying = false;
		}

	}

	/**
	 * Override to handle the back button being pressed.
	 */
	public void backPressed() {
		if (cachedListPanel != null) {
			pageContainer.setCurrentPage(cachedListPanel, false);
		} else {
			pageContainer.setCurrentPage(new SQLStatementListPagePanel(titlePanel, buttonBarPanel, configData,
					pageContainer));
		}
	}

	/**
	 * Override to handle the next button being pressed.
	 */
	public void nextPressed() {
		// check for a blank statement
		String text = textPane.getText();
		// Only zero-length text is rejected; text made only of spaces passes this check.
		if ((text == null) || (text.length() == 0)) {
			JOptionPane.showMessageDialog(this, Messages.getString("SQLEditorPagePanel.SQLStatementIsBlank"), Messages
					.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE);
			return;
		} else {
			if (!isModifying) {
				ArrayList sqlStatementList = (ArrayList) ConfigDataHelper.getDataForCurrentDataSource(configData).get(
						DatabaseDataSourceConfig.SQL_STATEMENT_LIST);
				// The list is created and stored in the data source map on the first add, so later
				// lookups find the same list.
				if (sqlStatementList == null) {
					sqlStatementList = new ArrayList();
					ConfigDataHelper.getDataForCurrentDataSource(configData).put(
							DatabaseDataSourceConfig.SQL_STATEMENT_LIST, sqlStatementList);
				}
				// add a new sql statement to the list
				sqlStatementList.add(new SQLStatement(text));
			} else {
				// get the statement being updated
				SQLStatement existingStatement = (SQLStatement) ConfigDataHelper.getDataForCurrentDataSource(configData)
						.get(MODIFYING_SQL_STATEMENT);
				// Updating the object in place changes the entry already held in the statement
				// list, so nothing needs to be added again.
				existingStatement.setStatement(text);
			}
			// As in backPressed, the cached list page is shown with the false flag when there is
			// one; otherwise a new list page is built.
			if (cachedListPanel != null) {
				pageContainer.setCurrentPage(cachedListPanel, false);
			} else {
				pageContainer.setCurrentPage(new SQLStatementListPagePanel(titlePanel, buttonBarPanel, configData,
						pageContainer));
			}
		}
	}
}
