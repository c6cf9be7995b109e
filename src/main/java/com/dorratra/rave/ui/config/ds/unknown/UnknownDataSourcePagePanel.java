/*
 * A read-only page that shows the unknown data source's element XML, with only Back available, and
 * Back leads to the list page. initUI creates the text area that initState fills, so the page must
 * be shown with init true first.
 */
package com.dorratra.rave.ui.config.ds.unknown;

import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.DataSourceListPagePanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Read-only view of a data source whose type no registered handler knows.
 */
public class UnknownDataSourcePagePanel extends APagePanel {

	private static final long serialVersionUID = 1L;

	private JTextArea textArea;

	public UnknownDataSourcePagePanel(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel, HashMap configData,
			IPageContainer pageContainer) {
		super(titlePanel, buttonBarPanel, configData, pageContainer);
	}

	public void initUI() {
		setLayout(new BorderLayout());
		textArea = new JTextArea();
		textArea.setEditable(false);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	public void initTooltips() {
	}

	public void initState() {
		// Only Back is shown, so Next and Done cannot be pressed on this page.
		buttonBarPanel.setVisibleButtons(ButtonBarPanel.BACK);
		buttonBarPanel.setFocusedButton(ButtonBarPanel.BACK);
		// The current data source's type is passed as the message's argument.
		titlePanel.setInformationLabelText(Messages.getString("UnknownDataSourcePagePanel.UnknownType", //$NON-NLS-1$
				ConfigDataHelper.getTypeForCurrentDataSource(configData)));
		// The current data source map must already hold the ELEMENT_XML entry, or the text area is
		// given null.
		textArea.setText((String) ConfigDataHelper.getDataForCurrentDataSource(configData).get(UnknownDataSourceConfig.ELEMENT_XML));
	}

	public void backPressed() {
		// Back goes straight to the list page, not through DataSourceStartingPageException to the
		// name page.
		pageContainer.setCurrentPage(new DataSourceListPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
	}
}
