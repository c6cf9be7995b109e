/*
 * First wizard page for a system-property data source. It reuses the shared exclude-list editor
 * with the EXCLUDE_ELEMENTS key, so it edits the same list that the config and handler read and
 * write.
 */
package com.dorratra.rave.ui.config.ds.sysprop;

import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.DataSourceStartingPageException;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.common.AExcludeElementsListPagePanel;
import com.dorratra.rave.ui.config.properties.Messages;

import java.util.HashMap;

public class SystemPropertyExcludeElementsListPagePanel extends
		AExcludeElementsListPagePanel {

	private static final long serialVersionUID = -817217462297975301L;

	public SystemPropertyExcludeElementsListPagePanel(TitlePanel tp, ButtonBarPanel bp, HashMap currentDataSourceConfig, IPageContainer ippc) {
		super (tp, bp, currentDataSourceConfig, ippc, SystemPropertyDataSourceConfig.EXCLUDE_ELEMENTS);
	}

	protected String getSpecificBlurb() {
		return Messages.getString ("SystemPropertyExcludeElementsListPagePanel.SystemPropertyExcludeElementsBlurb");
	}
	
	/**
	 * This is the page the handler returns as the starting page, so Back always throws
	 * DataSourceStartingPageException instead of moving to an earlier page within this data
	 * source.
	 */
	public void backPressed() throws DataSourceStartingPageException {
		throw new DataSourceStartingPageException();
	}

}
