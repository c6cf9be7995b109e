/*
 * Lists the filesets of the current data source, which are held as an ArrayList under FILESET_LIST
 * in the per-data-source config map. The panel keeps its Swing list model in step with that list.
 * On Next it acts on the selected option: finish the section, add, modify or delete. Finishing,
 * adding and modifying set or clear the working keys MODIFYING_FILESET, FILESET_IN_PROGRESS and
 * EXCLUDE_ELEMENTS before another page opens. A right-click or Ctrl+F11 popup moves or duplicates
 * entries. It edits the list model and FILESET_LIST at the same index, so the two must stay in the
 * same order.
 */
package com.dorratra.rave.ui.config.ds.file;

import com.dorratra.rave.ui.config.AListPagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ButtonModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

/**
 * Lists all of the {@link Fileset} elements for this FileMonitor datasource
 */
public class FilesetListPagePanel extends AListPagePanel {
    private static final long serialVersionUID = 4161083559296596468L;

    /**
     * Extra option that leaves the fileset section; it is added to the shared button group
     * alongside the inherited add, delete and modify buttons.
     */
    private JRadioButton doneWithThisSectionRadioButton;
    public FilesetListPagePanel(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel, HashMap configData, IPageContainer pageContainer) {
        super(titlePanel, buttonBarPanel, configData, pageContainer);
    }
    protected void initButtonsAndLabels() {
        // This override does not call the superclass version; it assigns the inherited label and
        // the add, delete and modify button fields itself, with fileset-specific text.
        this.elementTypeLabel = new JLabel(Messages.getString("FilesetExcludeElementsListPagePanel.CurrentFilesets"));
        this.elementTypeLabel.setToolTipText(Messages.getString("FilesetExcludeElementsListPagePanel.FileSetElementToolTip"));

        addRadioButton = new JRadioButton(Messages.getString("FilesetExcludeElementsListPagePanel.AddNewFileset"));
        addRadioButton.setToolTipText(Messages.getString("FilesetExcludeElementsListPagePanel.AddNewFileset"));

        deleteRadioButton = new JRadioButton(Messages.getString("FilesetExcludeElementsListPagePanel.RemoveSelectedFileset"));
        deleteRadioButton.setToolTipText(Messages.getString("FilesetExcludeElementsListPagePanel.RemoveSelectedFileset"));

        modifyRadioButton = new JRadioButton(Messages.getString("FilesetExcludeElementsListPagePanel.ModifySelectedFileset"));
        modifyRadioButton.setToolTipText(Messages.getString("FilesetExcludeElementsListPagePanel.ModifySelectedFileset"));


        doneWithThisSectionRadioButton = new JRadioButton(Messages.getString("AExcludeElementsListPagePanel.DoneWithThisSection"));
        doneWithThisSectionRadioButton.setToolTipText(Messages.getString("AExcludeElementsListPagePanel.MoveOntoNextSection"));
    }
    protected void addRadioButtonsToPanel() {
        super.addRadioButtonsToPanel();
        optionsPanel.add(doneWithThisSectionRadioButton);
        buttonGroup.add(doneWithThisSectionRadioButton);
        // Adding "done" to the button group keeps all four options mutually exclusive; Add is the
        // default choice when the page is built.
        addRadioButton.setSelected(true);
    }
    public void initUI() {
        super.initUI();
        // One adapter object serves both as the mouse listener (right-click) and the key listener
        // (Ctrl+F11) for opening the popup.
        PopupAdapter adapter = new PopupAdapter();
        elementList.addMouseListener(adapter);
        elementList.addKeyListener(adapter);
    }
    public void initState() {
        // Unlike the exclude-element page, this initState does not call super.initState; it sets
        // the button bar, title and list contents itself.
        this.buttonBarPanel.setVisibleButtons(12);
        this.buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);

        // Coming back from the scan-directory list preselects "done", so pressing Next again moves
        // forward through the section.
        if(pageContainer.getLastPage() instanceof ScanDirectoryListPagePanel)
            doneWithThisSectionRadioButton.setSelected(true);

        String dataSourceName = ConfigDataHelper.getInternalNameForCurrentDataSource(configData);
        this.titlePanel.setInformationLabelText(Messages.getString("FilesetExcludeElementsListPagePanel.PleaseConfigureFilesetsFor", dataSourceName));

        // The fileset list is shared through configData; this page, the delete logic and the popup
        // actions all read and modify the same ArrayList object.
        ArrayList filesetList = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).get(FileMonitorDataSourceConfig.FILESET_LIST);


        // treat a missing fileset list as an empty one
        if(filesetList==null) {
            filesetList = new ArrayList();
        }
        // If both the stored list and the model are empty, the method returns before the
        // name-based selection below. If only the stored list is empty, the model is cleared; the
        // diff below then finds nothing to add or remove.
        if(filesetList.size()==0) {
            // no filesets, clear the list only if there is data in there.
            if(listModel.getSize()==0)
                return;
            listModel.removeAll();
        }

        // Syncs the model with the stored list by difference rather than rebuilding it, using
        // equals through removeAll. For example, with model [A, B] and stored list [B, C], toAdd
        // becomes [C] and toRemove becomes [A], which leaves the model holding B and C.
        ArrayList existing = new ArrayList(Arrays.asList(listModel.getAll()));
        ArrayList toAdd = new ArrayList(filesetList);
        ArrayList toRemove = new ArrayList(existing);

        // figure out what's been added and removed.
        toAdd.removeAll(existing);
        toRemove.removeAll(filesetList);

        // remove the ones that need removed.
        Iterator iterator = toRemove.iterator();
        while(iterator.hasNext())
            listModel.removeElement(iterator.next());

        // add the ones that need added
        iterator = toAdd.iterator();
        while(iterator.hasNext())
            listModel.addElement(iterator.next());

        // now use this to check to make sure we select the right one later on.
        existing = new ArrayList(Arrays.asList(listModel.getAll()));
        
        //Auto-select the Modify radio button if we came here from modifying a fileset.
        Fileset existingFileset = (Fileset)ConfigDataHelper.getDataForCurrentDataSource(configData).get(FilesetPagePanel.MODIFYING_FILESET);
        // Matching is by name, not by object identity. A fileset edited on FilesetPagePanel may be
        // a different object from the one in the list and still gets reselected.
        if(existingFileset != null)
        {
            iterator = existing.iterator();
            while(iterator.hasNext())
            {
                Fileset fileset = (Fileset)iterator.next();
                if(fileset.getName().equals(existingFileset.getName()))
                {
                    elementList.setSelectedValue(fileset, true);
                    modifyRadioButton.setSelected(true);
                }
            }
        }
    }
    public void backPressed() {
        // Back leaves the fileset section for the data source's properties page.
        pageContainer.setCurrentPage(new FileMonitorPropertiesPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
    }
    public void nextPressed() {
        // find out which radio button was pressed
        ButtonModel selectedModel = buttonGroup.getSelection();
        // With no option selected, Next does nothing.
        if(selectedModel==null)
            return;
        if(selectedModel.equals(doneWithThisSectionRadioButton.getModel())) {
            ArrayList filesetList = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).get(FileMonitorDataSourceConfig.FILESET_LIST);
            // The section cannot be finished with an empty or missing fileset list; an error
            // dialog is shown and the page stays open.
            if(filesetList==null || filesetList.size()==0) {
                JOptionPane.showMessageDialog(this,
                        Messages.getString("FilesetExcludeElementsListPagePanel.YouMustIncludeAtLeastOneFileset"),
                        Messages.getString("Generic.Error"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Clears the working keys used while editing a single fileset before moving on to the
            // scan-directory page.
            ConfigDataHelper.getDataForCurrentDataSource(configData).remove(FilesetPagePanel.MODIFYING_FILESET);
            ConfigDataHelper.getDataForCurrentDataSource(configData).remove(FilesetPagePanel.FILESET_IN_PROGRESS);
            pageContainer.setCurrentPage(new ScanDirectoryPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
        } else if(selectedModel.equals(addRadioButton.getModel())) {
            // Adding also clears EXCLUDE_ELEMENTS, so FilesetPagePanel and its exclude-element
            // page start with no leftovers from an earlier edit.
            ConfigDataHelper.getDataForCurrentDataSource(configData).remove(FilesetPagePanel.MODIFYING_FILESET);
            ConfigDataHelper.getDataForCurrentDataSource(configData).remove(FilesetPagePanel.FILESET_IN_PROGRESS);
            ConfigDataHelper.getDataForCurrentDataSource(configData).remove(Fileset.EXCLUDE_ELEMENTS);
            pageContainer.setCurrentPage(new FilesetPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
        } else if(selectedModel.equals(modifyRadioButton.getModel())) {
            // Modify needs exactly one selected fileset; zero or several selections give separate
            // error dialogs.
            Object selectedValues[] = elementList.getSelectedValues();
            if(selectedValues.length==0) {
                JOptionPane.showMessageDialog(this,
                        Messages.getString("FilesetExcludeElementsListPagePanel.NoFilesetsSelected"),
                        Messages.getString("Generic.Error"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            if(selectedValues.length>1) {
                JOptionPane.showMessageDialog(this,
                        Messages.getString("FilesetExcludeElementsListPagePanel.MultipleFilesetsSelected"),
                        Messages.getString("Generic.Error"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // show the filesetPagePanel
            ConfigDataHelper.getDataForCurrentDataSource(configData).put(FilesetPagePanel.MODIFYING_FILESET, selectedValues[0]);
            ConfigDataHelper.getDataForCurrentDataSource(configData).remove(FilesetPagePanel.FILESET_IN_PROGRESS);
            ConfigDataHelper.getDataForCurrentDataSource(configData).remove(Fileset.EXCLUDE_ELEMENTS);
            pageContainer.setCurrentPage(new FilesetPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
        } else if(selectedModel.equals(deleteRadioButton.getModel())) {
            // MODIFYING_FILESET is cleared as soon as Delete is chosen, even if the deletion is
            // then refused or cancelled.
            ConfigDataHelper.getDataForCurrentDataSource(configData).remove(FilesetPagePanel.MODIFYING_FILESET);
            Object selectedValues[] = elementList.getSelectedValues();
            if(selectedValues.length==0) {
                JOptionPane.showMessageDialog(this,
                        Messages.getString("FilesetExcludeElementsListPagePanel.NoFilesetsSelected"),
                        Messages.getString("Generic.Error"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // confirm the deletion of the selected values.
            int selected = JOptionPane.showConfirmDialog(this,
                    Messages.getString("FilesetExcludeElementsListPagePanel.AreYouSureYouWantToRemoveFilesets"),
                    Messages.getString("DataSourceListPagePanel.Confirm"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            if(selected==JOptionPane.YES_OPTION) {
                // A copy of the selection as a list; the dependency check uses it to skip
                // dependents that are being deleted in the same operation.
                ArrayList selectedValuesList = new ArrayList();
                for(int x=0; x<selectedValues.length; x++)
                    selectedValuesList.add(selectedValues[x]);
                ArrayList filesetList = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).get(FileMonitorDataSourceConfig.FILESET_LIST);
                Fileset currentFileset;

                // first we have to go through to check that the values are not in use by other filesets
                // elsewhere.
                StringBuffer errorMessage = new StringBuffer();
                // For each selected fileset, every other fileset that depends on it and is not
                // also selected is reported. For example, deleting A when B depends on A gives a
                // CouldNotDeleteFileset line for A followed by "    -B"; selecting both A and B
                // reports nothing. The flag writes the header only once per selected fileset.
                for(int x=0; x<selectedValues.length; x++) {
                    Iterator iterator;
                    boolean foundDependency = false;
                    iterator = filesetList.iterator();
                    while(iterator.hasNext()) {
                        currentFileset = (Fileset)iterator.next();
                        // Compared by reference, so a fileset is never checked against itself.
                        if(currentFileset!=selectedValues[x]) {
                            if(currentFileset.dependsOnFileset((Fileset)selectedValues[x])) {
                                if(!selectedValuesList.contains(currentFileset)) {
                                    if(!foundDependency) {
                                        if(errorMessage.length()!=0)
                                            errorMessage.append("\n");
                                        errorMessage.append(Messages.getString("FilesetExcludeElementsListPagePanel.CouldNotDeleteFileset", ((Fileset)selectedValues[x]).getName()));
                                        foundDependency = true;
                                    }
                                    errorMessage.append("\n    -");
                                    errorMessage.append(currentFileset.getName());
                                }
                            }
                        }
                    }

                }
                // Scan directories are checked the same way, but with no exemption for the
                // selection because this page never deletes them; a missing scan-directory list
                // skips the check.
                ArrayList scanDirectoryList = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).get(FileMonitorDataSourceConfig.SCAN_DIRECTORY_LIST);
                if(scanDirectoryList!=null) {
                    for(int x=0; x<selectedValues.length; x++) {
                        Iterator iterator;
                        boolean foundDependency = false;
                        iterator = scanDirectoryList.iterator();
                        while(iterator.hasNext()) {
                            ScanDirectory currentScanDirectory = (ScanDirectory)iterator.next();
                            if(currentScanDirectory.dependsOnFileset((Fileset)selectedValues[x])) {
                                if(!foundDependency) {
                                    if(errorMessage.length()!=0)
                                        errorMessage.append("\n");
                                    errorMessage.append(Messages.getString("FilesetExcludeElementsListPagePanel.CouldNotDeleteFileset2", ((Fileset)selectedValues[x]).getName()));
                                    foundDependency = true;
                                }
                                errorMessage.append("\n    -");
                                errorMessage.append(currentScanDirectory.getDirectoryName());
                            }

                        }
                    }
                }
                // If any dependency was found, the combined message is shown and nothing is
                // removed, including selected filesets that had no dependents.
                if(errorMessage.length()>0) {
                    JOptionPane.showMessageDialog(this,
                            errorMessage.toString(),
                            Messages.getString("Generic.Error"),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // if we get here, then the filesets can be safely removed
                for(int x=0; x<selectedValues.length; x++)
                    filesetList.remove(selectedValues[x]);
                addRadioButton.setSelected(true);
                initState(); // refresh the list.
                return;
            }
        }
    }

    /**
     * Handles displaying popup menu for acting on elements in the list.
     */
    private class PopupAdapter extends MouseAdapter implements KeyListener {
        public void mouseClicked(MouseEvent e) {
            // Only a BUTTON3 click opens the popup.
            if(e.getButton()==MouseEvent.BUTTON3) {
                // find out what element the user is over.
                int index = elementList.locationToIndex(e.getPoint());
                // locationToIndex can return the nearest cell even when the point is below the
                // last entry, so the cell bounds check makes sure the click was actually on a cell
                // before that cell is selected.
                if(index!=-1) {
                    Rectangle cellBounds = elementList.getCellBounds(index, index);
                    if(!cellBounds.contains(e.getPoint()))
                        return;
                    elementList.setSelectedIndex(index);
                    showPopup(index, e.getX(), e.getY());
                }
            }
        }

        public void keyPressed(KeyEvent e) {
        }
        public void keyReleased(KeyEvent e) {
            // Ctrl+F11 opens the same popup for the current selection, centred on that cell, when
            // the key is released.
            if(e.getKeyCode()==KeyEvent.VK_F11 && e.isControlDown()) {
                int index = elementList.getSelectedIndex();
                Rectangle rect = elementList.getCellBounds(index, index);
                // no bounds when nothing is selected
                if(rect==null)
                    return;
                // The popup is placed at the centre of the cell: for example, bounds x=0, y=40,
                // width=200, height=20 give the point (100, 50).
                showPopup(index, rect.x + (rect.width/2), rect.y + (rect.height/2));
            }
        }

        public void keyTyped(KeyEvent e) {
        }                                          

        /**
         * Shows popup menu at location specifed.
         * @param index The index of the element the popup was activated on.
         * @param x the x coordinate to place the popup.
         * @param y the y coordinate to place the popup.
         */
        private void showPopup(int index, int x, int y) {
            // Move Up is left out for index 0 and Move Down for the last index; Duplicate is
            // always offered. Each action keeps the index it was created with.
            if(index!=-1) {
                JPopupMenu popup = new JPopupMenu();
                if(index>0) // only allow move up if this isn't the top element in the list.
                    popup.add(new MoveUpAction(index));
                if(index!=elementList.getModel().getSize()-1) //only move down if this is not the last element in the list.
                    popup.add(new MoveDownAction(index));
                popup.add(new DuplicateAction(index));
                popup.show(elementList, x, y);
            }
        }
    }
    /**
     * Copies the fileset at the stored index, gives it a name no other list entry has, and inserts
     * it right after the original.
     */
    private class DuplicateAction extends AbstractAction {
        private static final long serialVersionUID = 5200833717974861526L;

        private int selectionIndex;
        public DuplicateAction(int index) {
            super(Messages.getString("AExcludeElementsListPagePanel.DuplicateButton"));
            selectionIndex = index;
        }
        public void actionPerformed(ActionEvent e) {
        	Fileset oldObject = ((Fileset)listModel.getElementAt(selectionIndex));
        	
        	String newName = null;
        	
        	// Tries name patterns until one is free. The first try uses the CopyOf message with
        	// the old name; each later try uses CopyOf2 with the counter 2, 3 and so on. The loop
        	// ends because the list holds a limited number of names.
        	int x = 1;
        	while(true)
        	{
        		String testName = null;
        		if(x == 1)
        			testName = Messages.getString("FilesetListPagePanel.CopyOf", oldObject.getName());
        		else
        			testName = Messages.getString("FilesetListPagePanel.CopyOf2", new Object[]{Integer.valueOf(x), oldObject.getName()});

        		boolean passed = true;
        		for(int y = 0; passed && y < listModel.getSize(); y++)
        		{
        			Fileset fileset = ((Fileset)listModel.getElementAt(y));
        			if(fileset.getName().equals(testName))
        				passed = false;
        		}
        		if(passed)
        		{
        			newName = testName;
        			break;
        		}
        		x++;
        	}
        	
    		// The copy comes from the fileset's own clone method; only its name is changed here.
    		Fileset newObject = (Fileset)oldObject.clone();
    		newObject.setName(newName);
        	
        	// Inserting at the same index in both the model and FILESET_LIST keeps the two in the
        	// same order, which the move actions rely on.
        	listModel.insertElement(newObject, selectionIndex + 1);
        	ArrayList filesetList = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).get(FileMonitorDataSourceConfig.FILESET_LIST);
        	filesetList.add(selectionIndex + 1, newObject);
        }
    }
    /**
     * Swaps the fileset at the stored index with the one above it. This is refused when the
     * selected fileset depends on the one above, so a fileset cannot end up above a fileset it
     * depends on.
     */
    private class MoveUpAction extends AbstractAction {
        private static final long serialVersionUID = 5200833717974861526L;

        private int selectionIndex;
        public MoveUpAction(int index) {
            super(Messages.getString("AExcludeElementsListPagePanel.MoveUpButton"));
            selectionIndex = index;
        }
        public void actionPerformed(ActionEvent e) {
            Fileset selectedFileset = (Fileset)listModel.getElementAt(selectionIndex);
            Fileset aboveFileset = (Fileset)listModel.getElementAt(selectionIndex-1);

            // a fileset may not be moved above a fileset it depends on.
            if(selectedFileset.dependsOnFileset(aboveFileset)) {
                StringBuffer errorBuffer = new StringBuffer();
                errorBuffer.append(Messages.getString("FilesetExcludeElementsListPagePanel.ErrorMoving", new Object[]{selectedFileset.getName(), aboveFileset.getName()}));
                JOptionPane.showMessageDialog(FilesetListPagePanel.this, 
                        errorBuffer.toString(), 
                        Messages.getString("Generic.Error"), 
                        JOptionPane.ERROR_MESSAGE);
            } else {
                listModel.moveElement(selectionIndex, selectionIndex-1);
                // The swap in FILESET_LIST uses the model's indexes, which assumes both lists hold
                // the filesets in the same order.
                Collections.swap((ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).get(FileMonitorDataSourceConfig.FILESET_LIST), selectionIndex, selectionIndex-1);
            }
        }
    }
    /**
     * Swaps the fileset at the stored index with the one below it. This is refused when the one
     * below depends on the selected fileset, which mirrors the rule in MoveUpAction.
     */
    private class MoveDownAction extends AbstractAction {
        private static final long serialVersionUID = 6463606288809890235L;

        private int selectionIndex;
        public MoveDownAction(int index) {
            super(Messages.getString("AExcludeElementsListPagePanel.MoveDownButton"));
            selectionIndex = index;
        }
        public void actionPerformed(ActionEvent e) {
            Fileset selectedFileset = (Fileset)listModel.getElementAt(selectionIndex);
            Fileset belowFileset = (Fileset)listModel.getElementAt(selectionIndex+1);

            // a fileset may not be moved below a fileset that depends on it.
            if(belowFileset.dependsOnFileset(selectedFileset)) {
                StringBuffer errorBuffer = new StringBuffer();
                errorBuffer.append(Messages.getString("FilesetExcludeElementsListPagePanel.ErrorMoving", new Object[]{selectedFileset.getName(), belowFileset.getName()}));
                JOptionPane.showMessageDialog(FilesetListPagePanel.this, 
                        errorBuffer.toString(), 
                        Messages.getString("Generic.Error"), 
                        JOptionPane.ERROR_MESSAGE);
            } else {
                listModel.moveElement(selectionIndex, selectionIndex+1);
                // As with Move Up, the stored list is swapped at the same indexes as the model so
                // their orders stay matched.
                Collections.swap((ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).get(FileMonitorDataSourceConfig.FILESET_LIST), selectionIndex, selectionIndex+1);
            }
        }
    }

}
