/*
 * Shows the exclude-element list for the fileset being built, and adds a "done" option to the
 * options the base list page offers. On Next the base class handles its own options first. If
 * "done" is selected, the list stored under Fileset.EXCLUDE_ELEMENTS for the current data source
 * is copied into the FILESET_IN_PROGRESS fileset and the ordering page opens. Back returns to the
 * fileset page.
 */
package com.dorratra.rave.ui.config.ds.file;

import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.common.AExcludeElementsListPagePanel;
import com.dorratra.rave.ui.config.ds.common.ExcludeElement;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ButtonModel;
import javax.swing.JRadioButton;

/**
 * Manages the screen where the user can include or exclude
 * {@link ExcludeElement} objects for the fileset in progress.
 */
public class FilesetExcludeElementsListPagePanel extends AExcludeElementsListPagePanel {
    private static final long serialVersionUID = 7353091616106390998L;

    private JRadioButton doneWithThisSectionRadioButton;

    public FilesetExcludeElementsListPagePanel(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel, HashMap configData, IPageContainer pageContainer) {
        // Defaults the sub-key to Fileset.EXCLUDE_ELEMENTS, which is the same key nextPressed
        // reads the finished list from.
        this(titlePanel, buttonBarPanel, configData, pageContainer, Fileset.EXCLUDE_ELEMENTS);
    }

    public FilesetExcludeElementsListPagePanel(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel, HashMap configData, IPageContainer pageContainer, String subKey) {
        super(titlePanel, buttonBarPanel, configData, pageContainer, subKey);
    }

    protected String getSpecificBlurb() {
        return Messages.getString("FilesetExcludeElementsListPagePanel.FileSetExcludeBlurb");
    }
    protected void initButtonsAndLabels() {
        super.initButtonsAndLabels();

        doneWithThisSectionRadioButton = new JRadioButton(Messages.getString("AExcludeElementsListPagePanel.DoneWithThisSection"));
        doneWithThisSectionRadioButton.setToolTipText(Messages.getString("AExcludeElementsListPagePanel.MoveOntoNextSection"));
    }
    protected void addRadioButtonsToPanel() {
        super.addRadioButtonsToPanel();
        // Joining the shared button group makes "done" mutually exclusive with the base options,
        // and Add is then preselected as the default.
        optionsPanel.add(doneWithThisSectionRadioButton);
        buttonGroup.add(doneWithThisSectionRadioButton);
        addRadioButton.setSelected(true);
    }

    public void initState() {
        super.initState();
        // These button-bar settings come after the base state setup, so they are applied last.
        this.buttonBarPanel.setVisibleButtons(12);
        this.buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);
    }
    public void backPressed() {
        pageContainer.setCurrentPage(new FilesetPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
    }
    public void nextPressed() {
        // The base class acts on its own options first; the lines below do something only when
        // "done" is the selected option.
        super.nextPressed();
        ButtonModel selectedModel = buttonGroup.getSelection();
        if (selectedModel.equals(doneWithThisSectionRadioButton.getModel())) {
        	Fileset filesetInProgress = (Fileset)ConfigDataHelper.getDataForCurrentDataSource(configData).get(FilesetPagePanel.FILESET_IN_PROGRESS);
        	ArrayList excludeElements = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).get(Fileset.EXCLUDE_ELEMENTS);
        	// With no stored list the fileset gets a zero-length array rather than null; otherwise
        	// the list is copied into a new ExcludeElement array of the same size.
        	if(excludeElements!=null)
        		filesetInProgress.setExcludeElements((ExcludeElement[])excludeElements.toArray(new ExcludeElement[excludeElements.size()]));
        	else
        		filesetInProgress.setExcludeElements(new ExcludeElement[0]);
            pageContainer.setCurrentPage(new FilesetOrderingPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
        }
    }
}
