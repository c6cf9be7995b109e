/*
 * Builds its own title and button bar panels, so the testing window navigates separately from the
 * main wizard, while it shares the same configData map. The starting page comes from the handler
 * registered for the type of the data source under test.
 */
package com.dorratra.rave.ui.config.ds.testing;

import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JPanel;

/**
 * Content of the testing window: its own title and button bars around a testing page container,
 * opening on the testing handler's first page for the data source under test.
 */
public class TestingWizardPanel extends JPanel {
	private static final long serialVersionUID = 1L;


	public TestingWizardPanel(HashMap configData) {
		super(new BorderLayout());
		TitlePanel titlePanel = new TitlePanel();
		ButtonBarPanel buttonBarPanel = new ButtonBarPanel();
		// The title panel is added before the container is built, in the same order
		// ConfigFileWizard uses.
		add(titlePanel, BorderLayout.NORTH);
		TestingPageContainerPanel container = new TestingPageContainerPanel(titlePanel, buttonBarPanel, configData);
		add(container, BorderLayout.CENTER);
		add(buttonBarPanel, BorderLayout.SOUTH);
		// The handler for this type must implement ITestingDataSourceConfigHandler, or the cast
		// throws ClassCastException.
		ITestingDataSourceConfigHandler handler = (ITestingDataSourceConfigHandler) ConfigDataHelper
				.getRegisteredDataSourceConfigHandlerForType(configData,
						ConfigDataHelper.getDataSourceTesting(configData).getDataSourceType());
		// The starting page gets the testing container as its page container, so its navigation
		// stays inside this window.
		container.setCurrentPage(handler.getTestingStartingPageForDataSource(titlePanel, buttonBarPanel, configData, container));
	}
}
