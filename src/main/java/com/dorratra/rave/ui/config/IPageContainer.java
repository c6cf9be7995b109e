package com.dorratra.rave.ui.config;

/**
 * What shows the wizard's pages: the pages navigate through it.
 */
public interface IPageContainer {
    /** Shows a new page: its initUI, initTooltips and initState run. */
    public void setCurrentPage(APagePanel page);

    /**
     * Shows a page; with init false an already built page is shown again, and only its
     * initState runs.
     */
    public void setCurrentPage(APagePanel page, boolean init);

    /** The page shown before the current one. */
    public APagePanel getLastPage();

    /** Acts as the Next button. */
    public void nextPressed();

    /** Acts as the Done button. */
    public void donePressed();
}
