/*
 * Shows the current data source's scan directories in a Swing wizard page and lets the user add,
 * delete, modify or duplicate them. The list stored in the config map under SCAN_DIRECTORY_LIST is
 * the source of truth. initState brings the visible list model in line with it. nextPressed acts
 * on the chosen radio button: it either edits that stored list in place and refreshes, or hands
 * over to ScanDirectoryPagePanel or FileMonitorPropertiesPagePanel. A popup opened by right-click
 * or Ctrl-F11 duplicates an entry in both the model and the stored list at once.
 */
package com.dorratra.rave.ui.config.ds.file;

import com.dorratra.rave.ui.config.AListPagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.DataSourceStartingPageException;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ButtonModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

/**
 * Lists scan directories and allows them to be manipulated.
 */
public class ScanDirectoryListPagePanel extends AListPagePanel {
    private static final long serialVersionUID = 3721827265611491080L;

    // buttons
    private JRadioButton doneWithThisSectionRadioButton;

    public ScanDirectoryListPagePanel(TitlePanel tp,
            ButtonBarPanel bbp, HashMap<String,Object> configData, IPageContainer pageContainer)
    {
        super(tp, bbp, configData, pageContainer);
    }

    /**
     * Fills the inherited label and radio button fields with localized text. The done button is
     * only created here; it joins the panel later, in addRadioButtonsToPanel, and only under a
     * condition.
     */
    @Override
    protected void initButtonsAndLabels()
    {
        // init labels
        elementTypeLabel = new JLabel(Messages.getString("ScanDirectoryListPagePanel.CurrentScanDirectoryElements"));
        elementTypeLabel.setToolTipText(Messages.getString("ScanDirectoryListPagePanel.CurrentScanDirectoryElementsToolTip"));

        // init the radio buttons
        addRadioButton = new JRadioButton(Messages.getString("ScanDirectoryListPagePanel.AddNewScanDirectoryElement"));
        addRadioButton.setToolTipText(Messages.getString("ScanDirectoryListPagePanel.AddNewScanDirectoryElement"));
        deleteRadioButton = new JRadioButton(Messages.getString("ScanDirectoryListPagePanel.RemveScanDirectoryElement"));
        deleteRadioButton.setToolTipText(Messages.getString("ScanDirectoryListPagePanel.RemveScanDirectoryElement"));
        modifyRadioButton = new JRadioButton(Messages.getString("ScanDirectoryListPagePanel.ModifyScanDirectoryElement"));
        modifyRadioButton.setToolTipText(Messages.getString("ScanDirectoryListPagePanel.ModifyScanDirectoryElement"));

        // The done option's text and tooltip reuse message keys from the
        // AExcludeElementsListPagePanel group rather than keys of this page.
        doneWithThisSectionRadioButton = new JRadioButton(Messages.getString("AExcludeElementsListPagePanel.DoneWithThisSection"));
        doneWithThisSectionRadioButton.setToolTipText(Messages.getString("AExcludeElementsListPagePanel.MoveOntoNextSection"));
    }

    @Override
    protected void addRadioButtonsToPanel()
    {
        super.addRadioButtonsToPanel();

        // add done_with_this_section button
        // make sure to check for existence before adding it
        ArrayList<ScanDirectory> scanDirectoryList = (ArrayList<ScanDirectory>) ConfigDataHelper.getDataForCurrentDataSource(configData)
                .get(FileMonitorDataSourceConfig.SCAN_DIRECTORY_LIST);
        // The done option joins the panel and the button group only if the current data source
        // already has at least one scan directory. A missing list counts as empty, and the null
        // check must come first for the size call to be reached safely.
        if ((scanDirectoryList != null) && (scanDirectoryList.size() > 0)) {
            optionsPanel.add(doneWithThisSectionRadioButton);
            buttonGroup.add(doneWithThisSectionRadioButton);
        }

        // make sure add radio button is selected
        addRadioButton.setSelected(true);
    }

    @Override
    public void initUI()
    {
        super.initUI();

        // make sure add button is selected
        addRadioButton.setSelected(true);

        // add popup for duplicate function
        PopupAdapter adapter = new PopupAdapter();
        // One adapter serves as both mouse and key listener, so right-click and Ctrl-F11 lead to
        // the same duplicate popup.
        elementList.addMouseListener(adapter);
        elementList.addKeyListener(adapter);
    }

    @Override
    public void initState()
    {
        buttonBarPanel.setVisibleButtons(12);
        buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);

        // set the title information
        String dataSourceName = ConfigDataHelper.getInternalNameForCurrentDataSource(configData);
        titlePanel.setInformationLabelText(Messages.getString("ScanDirectoryListPagePanel.PleaseConfigureScanDirectoryElements", dataSourceName));

        // The stored list may not exist yet. A null is replaced by an empty local list only, and
        // nothing is written back into the config map.
        ArrayList<ScanDirectory> scanDirectoryList = (ArrayList<ScanDirectory>) ConfigDataHelper.getDataForCurrentDataSource(configData)
                .get(FileMonitorDataSourceConfig.SCAN_DIRECTORY_LIST);
        if (scanDirectoryList == null) {
            scanDirectoryList = new ArrayList<ScanDirectory>();
        }
        // Once the list is emptied, the section can no longer be left through the done option.
        doneWithThisSectionRadioButton.setEnabled(scanDirectoryList.size() > 0);
        // With no stored directories, an already empty model needs no work, so the method returns
        // early and also skips the reselection step below. Otherwise the model is cleared, which
        // leaves the diff below with nothing to do.
        if (scanDirectoryList.size() == 0) {
            if (listModel.getSize() == 0) {
                return;
            } else {
                // this is the case where the list has elements in it
                // and it needs to be cleared
                listModel.removeAll();
            }
        }

        // Syncs by difference instead of rebuilding. toAdd holds stored entries not yet shown, and
        // toRemove holds shown entries no longer stored; both rely on ScanDirectory.equals.
        // Example: shown [A,B] and stored [B,C] removes A and appends C, giving [B,C]. Rows
        // already shown keep their position, and new ones go to the end.
        ArrayList<ScanDirectory> existing = new ArrayList<ScanDirectory>((Collection) Arrays.asList(listModel.getAll()));
        ArrayList<ScanDirectory> toAdd = new ArrayList<ScanDirectory>(scanDirectoryList);
        ArrayList<ScanDirectory> toRemove = new ArrayList<ScanDirectory>(existing);
        toAdd.removeAll(existing);
        toRemove.removeAll(scanDirectoryList);

        for (Iterator iterator = toRemove.iterator(); iterator.hasNext();) {
            Object element = iterator.next();
            listModel.removeElement(element);
        }

        for (Iterator iterator = toAdd.iterator(); iterator.hasNext();) {
            Object element = iterator.next();
            listModel.addElement(element);
        }
        // Takes a fresh snapshot so the selection search sees the model after the removals and
        // additions.
        existing = new ArrayList<ScanDirectory>((Collection) Arrays.asList(listModel.getAll()));

        // check to see if we have modified an existing object, if so select that one
        ScanDirectory existingScanDirectory = (ScanDirectory) ConfigDataHelper.getDataForCurrentDataSource(configData)
                .get(ScanDirectoryPagePanel.MODIFYING_SCAN_DIRECTORY);
        // If an edit left a MODIFYING_SCAN_DIRECTORY entry, the matching row is selected and
        // scrolled into view, and Modify is preselected so Next offers that entry again. The loop
        // does not stop at the first match, so with several equal rows the last one ends up
        // selected.
        if (existingScanDirectory != null) {
            for (Iterator iter = existing.iterator(); iter.hasNext();) {
                ScanDirectory scanDirectory = (ScanDirectory) iter.next();
                if (scanDirectory.equals(existingScanDirectory)) {
                    elementList.setSelectedValue(scanDirectory, true);
                    modifyRadioButton.setSelected(true);
                }
            }
        }
    }


    /**
     * Back never changes page here. It always throws DataSourceStartingPageException to the
     * caller.
     */
    @Override
    public void backPressed() throws DataSourceStartingPageException
    {
        throw new DataSourceStartingPageException();
    }

    @Override
    public void nextPressed()
    {
        // Each branch compares the selected model by identity with a radio button's model, except
        // the done branch, which uses equals.
        ButtonModel selectedModel = buttonGroup.getSelection();
        // we add a new scan directory so setup and show new ScanDirectoryPagePanel
        if (selectedModel == addRadioButton.getModel()) {
            // remove any pointers to a ScanDirectory we may be modifying
            ConfigDataHelper.getDataForCurrentDataSource(configData)
                    .remove(ScanDirectoryPagePanel.MODIFYING_SCAN_DIRECTORY);

            // The modify pointer left by an earlier edit has just been cleared, so this panel is
            // opened without one.
            pageContainer.setCurrentPage(new ScanDirectoryPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
            return;
        } else if (selectedModel == deleteRadioButton.getModel()) {
            // remove any pointers to a ScanDirectory we may be modifying
            ConfigDataHelper.getDataForCurrentDataSource(configData)
                    .remove(ScanDirectoryPagePanel.MODIFYING_SCAN_DIRECTORY);

            // remove selected scan directories
            Object[] selectedValues = elementList.getSelectedValues();
            // An empty selection makes Delete do nothing, with no message, unlike Modify.
            if (selectedValues.length == 0) {
                return;
            }
            int value = JOptionPane.showConfirmDialog(this, Messages.getString("ScanDirectoryListPagePanel.AreYouSureYouWantToRemoveScanDirectoryElement"), //$NON-NLS-1$,
                    Messages.getString("DataSourceListPagePanel.Confirm"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
            // Any answer other than Yes cancels the removal, including closing the dialog.
            if (value != JOptionPane.YES_OPTION) {
                return;
            }

            ArrayList scanDirectoryList = (ArrayList) ConfigDataHelper.getDataForCurrentDataSource(configData)
                    .get(FileMonitorDataSourceConfig.SCAN_DIRECTORY_LIST);

            // Removes the selected objects from the stored list by equals. The list model is not
            // touched directly; initState below drops the rows that are no longer stored.
            for (int x = 0; x < selectedValues.length; x++) {
                scanDirectoryList.remove(selectedValues[x]);
            }
            // select the add radio button again
            addRadioButton.setSelected(true);

            // reset screen to represent new state
            initState();
        } else if (selectedModel == modifyRadioButton.getModel()) {
            // Modify needs exactly one selected entry. Zero or several selections show an error
            // dialog and stay on this page.
            Object[] selectedValues = elementList.getSelectedValues();
            if (selectedValues.length == 0) {
                JOptionPane.showMessageDialog(this, Messages.getString("ScanDirectoryListPagePanel.NoScanDirectoryElementsSelected"),
                    Messages.getString("Generic.Error"), //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (selectedValues.length > 1) {
                JOptionPane.showMessageDialog(this, Messages.getString("ScanDirectoryListPagePanel.MultipleScanDirectoryElementsSelected"),
                    Messages.getString("Generic.Error"), //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Stores the selected object itself, so the edit page and the later initState
            // reselection both refer to that same entry.
            ConfigDataHelper.getDataForCurrentDataSource(configData)
                    .put(ScanDirectoryPagePanel.MODIFYING_SCAN_DIRECTORY, selectedValues[0]);

            pageContainer.setCurrentPage(new ScanDirectoryPagePanel(titlePanel, buttonBarPanel,
                    configData, pageContainer));

            return;
        } else if (selectedModel.equals(doneWithThisSectionRadioButton.getModel())) {
            // The done option leaves this section for the file monitor properties page without
            // changing the stored list.
            pageContainer.setCurrentPage(new FileMonitorPropertiesPagePanel(titlePanel, buttonBarPanel,
                    configData, pageContainer));
        }
    }

    /*
     * Inner Classes
     */
    private class PopupAdapter extends MouseAdapter implements KeyListener {

        @Override
        public void mouseClicked(MouseEvent e)
        {
            // Only the right mouse button opens the popup; other clicks fall through to the list's
            // normal handling.
            if (e.getButton() == MouseEvent.BUTTON3) {
                int index = elementList.locationToIndex(e.getPoint());
                if (index != -1) {
                    Rectangle r = elementList.getCellBounds(index, index);
                    // locationToIndex returns the nearest cell even for a click in the empty area
                    // below the last row, so the cell bounds check makes sure the click really hit
                    // that row.
                    if (! r.contains(e.getPoint())) {
                        return;
                    }
                    // select the clicked element before showing the popup
                    elementList.setSelectedIndex(index);
                    showPopoup(index, e.getX(), e.getY());
                }
            }
        }

        public void keyPressed(KeyEvent e)
        {
            // do nothing
        }

        /**
         * Handles CTRL-F11 popup key combo.
         */
        public void keyReleased(KeyEvent e)
        {
            // The popup opens at the centre of the selected cell, e.g.
            // bounds x=0, width=200, y=40, height=20 gives (100, 50).
            if ((e.getKeyCode() == KeyEvent.VK_F11) && (e.isControlDown())) {
                // The keyboard path uses the current selection instead of a point. -1 means
                // nothing is selected, so no popup opens.
                int index = elementList.getSelectedIndex();
                if (index == -1) {
                    return;
                }
                Rectangle r = elementList.getCellBounds(index, index);
                showPopoup(index, r.x + (r.width/2), r.y + (r.height/2));
            }
        }

        public void keyTyped(KeyEvent e)
        {
            // do nothing
        }

        /**
         * Builds a new menu on every call, holding a single Duplicate entry bound to the given row
         * index and shown at the given point in list coordinates.
         */
        private void showPopoup(int index, int x, int y)
        {
            if (index != -1) {
                JPopupMenu popup = new JPopupMenu();
                popup.add(new DuplicateAction(index));
                popup.show(elementList, x, y);
            }

        }
    }

    /**
     * Keeps the row index from the moment the popup was built, not the selection when the item is
     * clicked.
     */
    private class DuplicateAction extends AbstractAction {
        private static final long serialVersionUID = 5200833717974861526L;
        private int selectionIndex;

        public DuplicateAction(int index)
        {
            super(Messages.getString("AExcludeElementsListPagePanel.DuplicateButton"));
        selectionIndex = index;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Clones the entry at that row and inserts the clone just after it, in both the model
            // and the stored list. Example: duplicating index 1 in [A,B,C] gives [A,B,B',C] in
            // both. This relies on the model and the stored list having the same order, and
            // keeping them in step leaves the next initState diff with nothing to change.
            ScanDirectory oldObject = (ScanDirectory) listModel.getElementAt(selectionIndex);
            ScanDirectory newObject = (ScanDirectory) oldObject.clone();
            ArrayList scanDirectoryList = (ArrayList) ConfigDataHelper.getDataForCurrentDataSource(configData)
            .get(FileMonitorDataSourceConfig.SCAN_DIRECTORY_LIST);
            listModel.insertElement(newObject, selectionIndex +1);
            scanDirectoryList.add(selectionIndex+1, newObject);
        }

    }
}
