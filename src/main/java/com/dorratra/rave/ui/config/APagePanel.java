/*
 * Holds the parts shared by every wizard page: the title panel, the button bar, the shared map of
 * configuration data, and the container that switches pages. The button-bar handlers do nothing by
 * default, so a page overrides only those it needs. Done and Back may throw checked exceptions
 * that the button bar catches.
 */
package com.dorratra.rave.ui.config;

import java.util.HashMap;

import javax.swing.JPanel;

/**
 * The base class for each page panel/card.
 */
public abstract class APagePanel extends JPanel {

	protected TitlePanel titlePanel;
	protected ButtonBarPanel buttonBarPanel;
	/**The HashMap that collects the config data.*/
	protected HashMap configData;
	protected IPageContainer pageContainer;
	
	public APagePanel(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel,
            HashMap configData, IPageContainer pageContainer) {
        super();
        this.titlePanel = titlePanel;
        this.buttonBarPanel = buttonBarPanel;
        this.configData = configData;
        this.pageContainer = pageContainer;
    }

	/**
	 * Implementations build their components here, for example AListPagePanel.
	 */
	public abstract void initUI();
	public abstract void initState();
	public abstract void initTooltips();
	
	public TitlePanel getTitlePanel() {
		return titlePanel;
	}
	
	public ButtonBarPanel getButtonBarPanel() {
		return buttonBarPanel;
	}
	
	public IPageContainer getPageContainer(){
		return pageContainer;
	}
	
	/**
	 * These are called by ButtonBarPanel's actions when this page is the current page.
	 */
	public void savePressed(){}
	public void saveAsPressed(){}
	public void exitPressed(){}
	public void donePressed() throws InvalidDoneStateException{}
	public void nextPressed(){}
	public void backPressed() throws DataSourceStartingPageException{}
	public void resetDefaultsPressed(){}
}
