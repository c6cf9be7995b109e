/*
 * Shows a data source's exclude elements in a list backed by an ArrayList stored in the current
 * data source's config data under storageKey. The user can add, modify or delete entries, or
 * reorder and duplicate them from a popup menu. initState syncs the list model to the stored
 * ArrayList, and nextPressed acts on the selected radio button, either opening
 * ExcludeElementPagePanel with the same storage key or removing entries in place. The popup
 * actions change the list model and the stored list at the same index, so both must keep the same
 * order. Subclasses supply the blurb and may override the element name, the next page and the
 * last-page flag.
 */
package com.dorratra.rave.ui.config.ds.common;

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
 * Page that modifies a list of exclude elements on a single page.  This is used for a number of 
 * data sources.
 * 
 */
public abstract class AExcludeElementsListPagePanel extends AListPagePanel {

	private static final long serialVersionUID = 9005777173765939399L;
	/**
	 * The default key is read from the Messages bundle; the second constructor lets a subclass
	 * keep its list under another key.
	 */
	public static final String DEFAULT_STORAGE_KEY = Messages.getString("AExcludeElementsListPagePanel.EXCLUDE_LIST");
	private String storageKey = DEFAULT_STORAGE_KEY;
	
	public AExcludeElementsListPagePanel(TitlePanel titlePanel,
			ButtonBarPanel buttonBarPanel, HashMap configData,
			IPageContainer pageContainer) {
		super(titlePanel, buttonBarPanel, configData, pageContainer);
	}

	public AExcludeElementsListPagePanel(TitlePanel titlePanel,
			ButtonBarPanel buttonBarPanel, HashMap configData,
			IPageContainer pageContainer,String storageKey) {
		super(titlePanel, buttonBarPanel, configData, pageContainer);
		this.storageKey = storageKey;
	}
	
	/**
	 * This is reached only when the done radio button is selected. The base version only prints a
	 * bundle message and changes no page.
	 */
	protected void setNextPage(){
		System.out.println(Messages.getString("AExcludeElementsListPagePanel.ProgrammerAssertionError"));
	}
	
	/**
	 * Returns the text that fills the placeholder in the AExcludeElementsListPagePanel.Current
	 * label; subclasses override it to name their element type.
	 */
	protected String getElementName(){
		return "";
	}
		
	protected abstract String getSpecificBlurb();

	/**
	 * Returning true hides the done radio button and makes initState pick the other visible-button
	 * value; a subclass with later sections returns false.
	 */
	protected boolean isLastPageOfDataSource(){return true;}
	
	protected void initButtonsAndLabels()
	{
		elementTypeLabel = new JLabel(Messages.getString("AExcludeElementsListPagePanel.Current",getElementName()));
		elementTypeLabel.setToolTipText(Messages.getString("AExcludeElementsListPagePanel.ElementTypeTip"));
		
		addRadioButton = new JRadioButton(Messages.getString("AExcludeElementsListPagePanel.AddNewExcludeElement"));
		addRadioButton.setToolTipText(Messages.getString("AExcludeElementsListPagePanel.AddNewExcludeElement"));
		deleteRadioButton = new JRadioButton(Messages.getString("AExcludeElementsListPagePanel.RemoveSelectedExcludeElement"));
		deleteRadioButton.setToolTipText(Messages.getString("AExcludeElementsListPagePanel.RemoveSelectedExcludeElement"));
		modifyRadioButton = new JRadioButton(Messages.getString("AExcludeElementsListPagePanel.ModifySelectedExcludeElement"));
		modifyRadioButton.setToolTipText(Messages.getString("AExcludeElementsListPagePanel.ModifySelectedExcludeElement"));		

		//Extra Radio button
		doneWithThisSectionRadioButton = new JRadioButton(Messages.getString("AExcludeElementsListPagePanel.DoneWithThisSection"));
		doneWithThisSectionRadioButton.setToolTipText(Messages.getString("AExcludeElementsListPagePanel.MoveOntoNextSection"));
	}

	protected void addRadioButtonsToPanel()
	{
		super.addRadioButtonsToPanel();
		// The done button joins both the panel and the button group only on pages that are not
		// last; otherwise it exists but can never be chosen.
		if(!isLastPageOfDataSource())		{
			optionsPanel.add(doneWithThisSectionRadioButton);
			buttonGroup.add(doneWithThisSectionRadioButton);
		}
		addRadioButton.setSelected(true);
	}
	
	public void initUI()
	{
		super.initUI();
		addRadioButton.setSelected(true);
		// One adapter serves as both the mouse listener and the key listener, so a right click and
		// Ctrl+F11 open the same popup.
		PopupAdapter adapter = new PopupAdapter(); 
		elementList.addMouseListener(adapter);
		elementList.addKeyListener(adapter);
	}
	
	public void initState()
	{
		// Specific for this page
		buttonBarPanel.setVisibleButtons(isLastPageOfDataSource() ? 14 : 12);
		
		buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);
		
		// The data source name and getSpecificBlurb fill the two placeholders of the information
		// text.
		String dataSourceName = ConfigDataHelper.getInternalNameForCurrentDataSource(configData);
		titlePanel.setInformationLabelText(Messages.getString(
				"AExcludeElementsListPagePanel.InformationLabelText", new Object[] {
					dataSourceName, getSpecificBlurb()}));

		//Now init the components
		ArrayList excludeElementList = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).get(storageKey);
		// A missing list is treated as empty for this sync only.
		if (excludeElementList == null)
			excludeElementList = new ArrayList();

		// With nothing stored, the model is emptied; the diff below then has nothing to do because
		// both sides are empty.
		if (excludeElementList.size() == 0)
		{
			if(listModel.getSize() == 0)
				return;
			else
				listModel.removeAll();
		}
		
		// The model is synced by difference instead of being rebuilt. For a model [A, B] and a
		// stored list [B, C], toRemove is [A] and toAdd is [C], giving [B, C]. Kept entries keep
		// their place and new ones are appended; because removeAll drops every equal element, an
		// entry equal to one already shown is not added again.
		ArrayList existing = new ArrayList(Arrays.asList(listModel.getAll()));
		ArrayList toAdd = new ArrayList(excludeElementList);
		ArrayList toRemove = new ArrayList(existing);
		
		toAdd.removeAll(existing);
		toRemove.removeAll(excludeElementList);
		
		Iterator iterator = toRemove.iterator();
		while(iterator.hasNext())
			listModel.removeElement(iterator.next());
		
		iterator = toAdd.iterator();
		while(iterator.hasNext())
			listModel.addElement(iterator.next());
	}
	/**
	 * This method is called by the next button, it moves to the next page based
	 * on what option was selected.
	 */
	public void nextPressed()
	{		
		// Exactly one branch runs, picked by which radio button's model the group has selected.
		ButtonModel	selectedModel = buttonGroup.getSelection();
			
		if(addRadioButton.getModel() == selectedModel)
		{
			// Clearing the key that the modify branch sets keeps an element chosen in an earlier
			// modify from being carried into this add.
			ConfigDataHelper.getDataForCurrentDataSource(configData).remove(ExcludeElementPagePanel.MODIFYING_EXCLUDE_ELEMENT);
			pageContainer.setCurrentPage(new ExcludeElementPagePanel(titlePanel,
					buttonBarPanel, configData, pageContainer,getStorageKey()));
		}
		else if(modifyRadioButton.getModel() == selectedModel)
		{
			// Modify works on exactly one element; if none or several are selected, an error is
			// shown and the page stays.
			Object[] selectedValues = elementList.getSelectedValues();
			if (selectedValues.length == 0)
			{
				JOptionPane.showMessageDialog(this,Messages
						.getString("AExcludeElementsListPagePanel.NoExcludeElementsSelected"), //$NON-NLS-1$    		
						Messages.getString("Generic.Error"), //$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE);          			
				return;
			}
			if (selectedValues.length > 1)
			{
				JOptionPane.showMessageDialog(this,Messages
						.getString("AExcludeElementsListPagePanel.MultipleExcludeElementsSelected"), //$NON-NLS-1$    		
						Messages.getString("Generic.Error"), //$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE);          			
				return;
			}

			// The chosen element itself, not a copy, is handed over through the config data,
			// together with the storage key.
			ConfigDataHelper.getDataForCurrentDataSource(configData).put(ExcludeElementPagePanel.MODIFYING_EXCLUDE_ELEMENT, selectedValues[0]);
			pageContainer.setCurrentPage(new ExcludeElementPagePanel(titlePanel,
					buttonBarPanel, configData, pageContainer,getStorageKey()));
		}
		else if(deleteRadioButton.getModel() == selectedModel)
		{
			Object[] selectedValues = elementList.getSelectedValues();
			if (selectedValues.length > 0)
			{
				// Deletion asks for confirmation first; any answer but Yes leaves both lists
				// unchanged.
				int selected = JOptionPane.showConfirmDialog(
						this,
						Messages
								.getString("AExcludeElementsListPagePanel.AreYouSureRemoveExcludeElements"), //$NON-NLS-1$
						Messages.getString("DataSourceListPagePanel.Confirm"), //$NON-NLS-1$
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

				if (selected != JOptionPane.YES_OPTION)
					return;
			}	
			else
			{
				JOptionPane.showMessageDialog(this,Messages
						.getString("AExcludeElementsListPagePanel.NoExcludeElementsSelected"), //$NON-NLS-1$    		
						Messages.getString("Generic.Error"), //$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE);          			
				return;
			}
						
			ArrayList excludeElementList = (ArrayList) ConfigDataHelper
					.getDataForCurrentDataSource(configData).get(storageKey);			

			// Each value is removed from the stored list and from the model; ArrayList.remove
			// drops only the first element equal to it.
			for (int x = 0; x < selectedValues.length; x++)
			{
				excludeElementList.remove(selectedValues[x]);
				listModel.removeElement(selectedValues[x]);
			}			
			// The selection goes back to add before initState re-syncs the model with the stored
			// list.
			addRadioButton.setSelected(true);
			// The model drops the same first equal element, as initState's diff keeps equal duplicates.
			initState();
		}
		else if (selectedModel.equals(doneWithThisSectionRadioButton.getModel()))
		{
			// Navigation is handed to the subclass through setNextPage.
			setNextPage();
		}
	}
	
	/**
	 * Opens a context menu for one list cell, either from a right click on that cell or from
	 * Ctrl+F11 on the current selection.
	 */
	private class PopupAdapter extends MouseAdapter implements KeyListener {

	    public void mouseClicked(MouseEvent e) {
	    	if (e.getButton() == MouseEvent.BUTTON3) {
	    		// locationToIndex returns the nearest cell even for a point below the last one, so
	    		// the bounds check ignores clicks outside every cell; the clicked cell is then
	    		// selected before the menu opens.
	    		int index = elementList.locationToIndex(e.getPoint());
	    		if (index != -1) {
	    			Rectangle cellBounds = elementList.getCellBounds(index, index);
	    			if (!cellBounds.contains(e.getPoint())) {
	    				return;
	    			}
	    			elementList.setSelectedIndex(index);
	    			showPopup(index, e.getX(), e.getY());
	    		}
	    	}
	    }

	    /**
	     * KeyListener requires all three methods; only keyReleased acts.
	     */
	    public void keyPressed(KeyEvent e) {
	        // no-op
	    }

	    public void keyReleased(KeyEvent e) {
	        if((e.getKeyCode() == KeyEvent.VK_F11) && e.isControlDown())
	        {
	        	int index = elementList.getSelectedIndex();
	        	Rectangle rect = elementList.getCellBounds(index, index);
	        	// no selection gives no cell bounds
	        	if (rect != null) {
	        		// The menu opens at the centre of the selected cell: a cell at x 0, y 32 that
	        		// is 200 wide and 16 high gives the point (100, 40).
	        		showPopup(index, rect.x + rect.width / 2, rect.y + rect.height / 2);
	        	}
	        }
	    }
	    
	    public void keyTyped(KeyEvent e) {
	        // no-op
	    }

	    private void showPopup(int index, int x, int y) {
	    	// Move Up is offered only below the first cell and Move Down only above the last. With
	    	// three entries, index 0 gets Move Down and Duplicate, and index 2 gets Move Up and
	    	// Duplicate.
	    	if (index != -1) {
    			JPopupMenu popup = new JPopupMenu();
    			if (index > 0) {
    				popup.add(new MoveUpAction(index));
    			}
    			if (index != elementList.getModel().getSize() - 1) {
    				popup.add(new MoveDownAction(index));
    			}
    			popup.add(new DuplicateAction(index));
    			popup.show(elementList, x, y);
	    	}
	    }
	}

	/**
	 * The action keeps the index captured when the menu was built and applies the same swap to the
	 * list model and to the stored ArrayList, which keeps the two in the same order.
	 */
	private class MoveUpAction extends AbstractAction {

		private static final long serialVersionUID = 5200833717974861526L;
		
		private int selectionIndex;
		
		public MoveUpAction(int index) {
			super(Messages.getString("AExcludeElementsListPagePanel.MoveUpButton"));
			selectionIndex = index;
		}
		
		public void actionPerformed(ActionEvent e) {
			listModel.moveElement(selectionIndex, selectionIndex - 1);
			Collections.swap((ArrayList) ConfigDataHelper.getDataForCurrentDataSource(configData).get(storageKey), selectionIndex, selectionIndex - 1);
		}
	}

	/**
	 * This mirrors MoveUpAction, swapping the entry with the one after it in both the list model
	 * and the stored list.
	 */
	private class MoveDownAction extends AbstractAction {

		private static final long serialVersionUID = 6463606288809890235L;
		
		private int selectionIndex;
		
		public MoveDownAction(int index) {
			super(Messages.getString("AExcludeElementsListPagePanel.MoveDownButton"));
			selectionIndex = index;
		}
		
		public void actionPerformed(ActionEvent e) {
			listModel.moveElement(selectionIndex, selectionIndex + 1);
			Collections.swap((ArrayList) ConfigDataHelper.getDataForCurrentDataSource(configData).get(storageKey), selectionIndex, selectionIndex + 1);
		}
	}

	private class DuplicateAction extends AbstractAction {

		private static final long serialVersionUID = 5200833717974861526L;
		
		private int selectionIndex;
		
		public DuplicateAction(int index) {
			super(Messages.getString("AExcludeElementsListPagePanel.DuplicateButton"));
			selectionIndex = index;
		}
		
		public void actionPerformed(ActionEvent e) {
			// The clone is inserted right after the original in both the model and the stored
			// list; since it equals the original, a later delete removes whichever equal copy
			// comes first.
			ExcludeElement oldObject = (ExcludeElement) listModel.getElementAt(selectionIndex);
			ExcludeElement newObject = (ExcludeElement) oldObject.clone();
			ArrayList excludeElementList = (ArrayList) ConfigDataHelper.getDataForCurrentDataSource(configData).get(storageKey);
			listModel.insertElement(newObject, selectionIndex + 1);
			excludeElementList.add(selectionIndex + 1, newObject);
		}
	}
	
	/**
	 * Passed to ExcludeElementPagePanel so that the edit page works on the same stored list as
	 * this page.
	 */
	public String getStorageKey() {
		return storageKey;
	}
	
	/**
	 * Created in initButtonsAndLabels and shown only when isLastPageOfDataSource is false.
	 */
	private JRadioButton doneWithThisSectionRadioButton;
}
