/*
 * Extends the data source configuration handler contract with a factory for the first page of the
 * testing flow, built from the title panel, button bar, shared config map and page container.
 */
package com.dorratra.rave.ui.config.ds.testing;

import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.IDataSourceConfigHandler;

import java.util.HashMap;

public interface ITestingDataSourceConfigHandler extends	IDataSourceConfigHandler {

	public APagePanel getTestingStartingPageForDataSource(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel, HashMap configData, IPageContainer pageContainer);


}
