/*
 * The container is itself an APagePanel, and it registers as the button bar's current page, so
 * every button press reaches it first and is handed on to currentPage. Switching pages keeps one
 * step of history in lastPage. The container handles two moves between pages by itself: Back from
 * a data source's first page, which leads to a new name page, and Done, which builds the data
 * source from the shared config data and shows the list page. All pages share the same configData
 * map.
 */
package com.dorratra.rave.ui.config;

import com.dorratra.rave.ui.config.ds.DataSourceListPagePanel;
import com.dorratra.rave.ui.config.ds.DataSourceNamePagePanel;
import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.IDataSourceConfigHandler;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Shows the wizard's current page and receives the button bar's actions, handing each on to the
 * current page.
 */
public class PageContainerPanel extends APagePanel implements IPageContainer {
    private static final long serialVersionUID = 1L;

    protected APagePanel currentPage;
    private APagePanel lastPage;

    public PageContainerPanel(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel, HashMap configData) {
        // A null page container, because the container is the top level and has none above it.
        super(titlePanel, buttonBarPanel, configData, null);
        setLayout(new BorderLayout());
        // From here on the button bar sends its presses to the container and not to a page.
        buttonBarPanel.setCurrentPage(this);
    }

    public void setCurrentPage(APagePanel page) {
        setCurrentPage(page, true);
    }

    public void setCurrentPage(APagePanel page, boolean init) {
        // On the first call lastPage becomes null; showing the same page again makes it its own
        // last page.
        lastPage = currentPage;
        currentPage = page;
        if (init) {
            // a page shown again is built anew
            page.removeAll();
            page.initUI();
            page.initTooltips();
        }
        removeAll();
        add(page, BorderLayout.CENTER);
        // initState runs after the page has been added, on every call, including calls with init
        // false.
        page.initState();
        // The components were replaced, possibly while the window is showing, so a new layout and
        // a repaint are needed.
        revalidate();
        repaint();
    }

    public APagePanel getLastPage() {
        return lastPage;
    }

    /**
     * The container has no UI, state or tooltips of its own; its content is always the current
     * page.
     */
    public void initUI() {
    }

    public void initState() {
    }

    public void initTooltips() {
    }

    public void nextPressed() {
        currentPage.nextPressed();
    }

    public void backPressed() {
        try {
            currentPage.backPressed();
        } catch (DataSourceStartingPageException e) {
            // A new name page is built, so the page that threw becomes lastPage.
            setCurrentPage(new DataSourceNamePagePanel(titlePanel, buttonBarPanel, configData, this));
        }
    }

    /**
     * Finishes the data source being edited: its handler builds it from the current data source
     * map, it is added to the list, or replaces the one being modified, and the list is shown.
     */
    public void donePressed() {
        try {
            currentPage.donePressed();
        } catch (InvalidDoneStateException e) {
            if (e.shouldShowError()) {
                JOptionPane.showMessageDialog(this, e.getMessage(), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }
            // Returning here leaves the data and the shown page as they were, so the user can
            // correct the input and press Done again.
            return;
        }
        HashMap dataSourceData = ConfigDataHelper.getDataForCurrentDataSource(configData);
        // The handler is picked by the current data source's type, and it builds the data source
        // from that data source's map.
        IDataSourceConfigHandler handler = ConfigDataHelper.getRegisteredDataSourceConfigHandlerForType(configData,
                ConfigDataHelper.getTypeForCurrentDataSource(configData));
        IDataSourceConfig dataSource = handler.createDataSource(dataSourceData);
        ArrayList dataSources = ConfigDataHelper.getDataSourcesList(configData);
        // If no data source is being modified, indexOf gives -1 and the new one is appended: for a
        // list [a, b] with b being modified, b is replaced at index 1.
        int index = dataSources.indexOf(ConfigDataHelper.getDataSourceModifying(configData));
        if (index != -1) {
            dataSources.set(index, dataSource);
            // The replacement becomes the data source being modified, so a later Done replaces it
            // again instead of appending a duplicate.
            ConfigDataHelper.setDataSourceModifying(configData, dataSource);
        } else {
            dataSources.add(dataSource);
        }
        ConfigDataHelper.setIsDirty(configData, Boolean.TRUE);
        // The current data source map is cleared only after the handler has built the data source
        // from it.
        ConfigDataHelper.setDataForCurrentDataSource(configData, null);
        setCurrentPage(new DataSourceListPagePanel(titlePanel, buttonBarPanel, configData, this));
    }

    public void savePressed() {
        currentPage.savePressed();
    }

    public void saveAsPressed() {
        currentPage.saveAsPressed();
    }

    public void exitPressed() {
        currentPage.exitPressed();
    }

    public void resetDefaultsPressed() {
        currentPage.resetDefaultsPressed();
    }
}
