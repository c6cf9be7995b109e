/*
 * A wizard page for the exclude-pattern list stored under ASSEMBLY_EXCLUDE_ELEMENTS. It sits
 * between two other pages in a fixed order: Back returns to ClassMonitorPropertiesPagePanel, and
 * Next goes on to ClassMonitorExcludeElementsListPagePanel. All three pages share the same
 * configData map and page container.
 */
package com.dorratra.rave.ui.config.ds.classmonitor;

import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.common.AExcludeElementsListPagePanel;
import com.dorratra.rave.ui.config.properties.Messages;

import java.util.HashMap;

public class AssemblyMonitorExcludeElementsListPagePanel extends AExcludeElementsListPagePanel {
    private static final long serialVersionUID = 4155213320664256474L;
    
    public AssemblyMonitorExcludeElementsListPagePanel(TitlePanel titlePanel,
            ButtonBarPanel buttonBarPanel, HashMap configData,
            IPageContainer pageContainer) {
        // The key tells the base class which configData entry holds this page's list.
        // ClassMonitorDataSourceConfig.clone copies the list under the same key.
        super(titlePanel, buttonBarPanel, configData, pageContainer, ClassMonitorDataSourceConfig.ASSEMBLY_EXCLUDE_ELEMENTS);
    }

    protected String getSpecificBlurb() {
        return Messages.getString("AssemblyMonitorExcludeElementsListPagePanel.UseExcludePatterns"); //$NON-NLS-1$
    }

    /**
     * Returns false because the class exclude page still follows, as setNextPage shows.
     */
    protected boolean isLastPageOfDataSource() {
        return false;
    }

    protected String getElementName() {
        return Messages.getString("AssemblyMonitorExcludeElementsListPagePanel.DotNetAssemblySpace"); //$NON-NLS-1$
    }

    protected void setNextPage() {
        // Each step builds a new page around the same configData map, so edits made here carry
        // forward.
        pageContainer.setCurrentPage(new ClassMonitorExcludeElementsListPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
    }

    public void backPressed() {
        pageContainer.setCurrentPage(new ClassMonitorPropertiesPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
    }

}
