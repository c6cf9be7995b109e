/*
 * Shows the configured data sources in a list and lets the user add, remove, modify or test one,
 * or duplicate one from a popup menu. The shared configData map holds the data source list and the
 * page's state, and listModel and elementList mirror that list on screen. initState brings the
 * list model into line with the map and restores the option chosen last time. nextPressed records
 * the chosen option in the map, then replaces the current page in the page container, removes
 * entries, or opens a modal testing frame. A selection listener enables the Test option only when
 * the selected source's registered handler supports testing.
 */
package com.dorratra.rave.ui.config.ds;

import com.dorratra.rave.ui.config.AListPagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.StartingPagePanel;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.testing.ITestingDataSourceConfigHandler;
import com.dorratra.rave.ui.config.ds.testing.TestingWizardPanel;
import com.dorratra.rave.ui.config.ds.unknown.UnknownDataSourceConfig;
import com.dorratra.rave.ui.config.ds.unknown.UnknownDataSourcePagePanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.helpers.ConfigFileHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.rave.ui.config.util.ModalFrameUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DataSourceListPagePanel extends AListPagePanel {
	private static final long serialVersionUID = -881867991444417177L;
	
	/**
	 * Added to the same button group as the inherited options; whether it is enabled is set by
	 * initState and by TestingListSelectionListener.
	 */
	private JRadioButton testRadioButton;

	public DataSourceListPagePanel(TitlePanel tp, ButtonBarPanel bbp, HashMap cd, IPageContainer cp) {
		super(tp, bbp, cd, cp);
	}
	
	/**
	 * The superclass call comes first because it creates elementList, which the listeners below
	 * attach to. One PopupAdapter listens for mouse events and a second one listens for key
	 * events.
	 */
	protected void initListModelAndList() {
		super.initListModelAndList();
		elementList.setCellRenderer(new DataSourceListCellRenderer());
		elementList.addMouseListener(new PopupAdapter());
		elementList.addListSelectionListener(new TestingListSelectionListener());
		elementList.addKeyListener(new PopupAdapter());
	}
	
	/**
	 * Replaces the superclass labels and buttons with data-source wording and also creates
	 * testRadioButton. This must run before addRadioButtonsToPanel, which adds that button to the
	 * panel and group.
	 */
	protected void initButtonsAndLabels() {
		elementTypeLabel	= new JLabel(Messages.getString("DataSourceListPagePanel.CurrentDatasources")); //$NON-NLS-1$
		addRadioButton		= new JRadioButton(Messages.getString("DataSourceListPagePanel.AddDatasource")); //$NON-NLS-1$
		addRadioButton.setToolTipText(Messages.getString("DataSourceListPagePanel.AddDatasource")); //$NON-NLS-1$
		deleteRadioButton	= new JRadioButton(Messages.getString("DataSourceListPagePanel.RemoveDatasource")); //$NON-NLS-1$
		deleteRadioButton.setToolTipText(Messages.getString("DataSourceListPagePanel.RemoveDatasource")); //$NON-NLS-1$
		modifyRadioButton 	= new JRadioButton(Messages.getString("DataSourceListPagePanel.ModifyDatasource")); //$NON-NLS-1$
		modifyRadioButton.setToolTipText(Messages.getString("DataSourceListPagePanel.ModifyDatasource")); //$NON-NLS-1$
		testRadioButton 
					 		= new JRadioButton(Messages.getString("DataSourceListPagePanel.TestDatasource")); //$NON-NLS-1$
		testRadioButton.setToolTipText(Messages.getString("DataSourceListPagePanel.TestDatasource")); //$NON-NLS-1$
	}
	
	protected void addRadioButtonsToPanel() {
		// The button group makes Test mutually exclusive with the inherited Add, Remove and Modify
		// options.
		super.addRadioButtonsToPanel();
		optionsPanel.add(testRadioButton);
		buttonGroup.add(testRadioButton);
	}
	
	public void initState() {
		titlePanel.setInformationLabelText(Messages.getString("Generic.PleaseSelectOption")); //$NON-NLS-1$
		buttonBarPanel.setVisibleButtons(109);
		buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);
		
		// Get the datasource configuration state
		ArrayList dataSourcesList = ConfigDataHelper.getDataSourcesList(configData);
		
		// A missing list is treated as empty, so the page can open before any data source exists.
		if (dataSourcesList == null) {
			dataSourcesList = new ArrayList();
		}
		
		// Clear the list when there are no datasource configurations
		if (dataSourcesList.size() == 0) {
			listModel.removeAll();
		}
		
		// Works out the difference between what the model shows and what configData holds,
		// matching by equals. For example, a model [A, B] and a list [B, C] give newElements [C]
		// and delElements [A]. Removing A and appending C leaves the model as [B, C]: B keeps its
		// place and new entries go at the end.
		ArrayList 	currentElements = new ArrayList(Arrays.asList(listModel.getAll()));
		
		// Insert new datasources.
		ArrayList 	newElements		= new ArrayList(dataSourcesList);
		ArrayList 	delElements		= new ArrayList(currentElements);
		
		newElements.removeAll(currentElements);
		delElements.removeAll(dataSourcesList);
		
		Iterator iterator = delElements.iterator();
		
		while (iterator.hasNext()) {
			listModel.removeElement(iterator.next());
		}
		
		iterator = newElements.iterator();
		
		while (iterator.hasNext()) {
			listModel.addElement(iterator.next());
		}
		
		// Setup the selected radio button.
		String val = (String) configData.get(ConfigDataHelper.LAST_SELECTED_DATASOURCE_OPTION_VALUE);
		
		// Only a previous Modify restores a selection, and only when the data source being
		// modified is still in the model. A null, Add, Delete or unknown value, or a modified
		// source that has gone, selects Add.
		if (val != null && (!val.equals(ConfigDataHelper.ADD) && !val.equals(ConfigDataHelper.DELETE))) {
			if (val.equals(ConfigDataHelper.MODIFY)) {
				IDataSourceConfig modifyingConfig = ConfigDataHelper.getDataSourceModifying(configData);
				
				
				if (modifyingConfig != null) {
					int modifyingIndex = listModel.indexOf(modifyingConfig);
					
					if (modifyingIndex != -1) {
						elementList.setSelectedIndex(modifyingIndex);
						modifyRadioButton.setSelected(true);
					} else {
						addRadioButton.setSelected(true);
					}	
				} else {
					addRadioButton.setSelected(true);
				}
			} else {
				addRadioButton.setSelected(true);
			}
		} else {
			addRadioButton.setSelected(true);
		}
		
		// Make sure we manually check if we have a selected datasource.
		// If we haven't, disable the test button.
		int selectedIndex = elementList.getSelectedIndex();
		
		// This only ever disables Test. When there is a selection, TestingListSelectionListener
		// has already set the button's state.
		if (selectedIndex == -1) {
			testRadioButton.setEnabled(false);
		}
	}
	
	/**
	 * With unsaved changes, Yes exits only if the save succeeds, No exits without saving, and
	 * Cancel or closing the dialog stays on the page.
	 */
	public void exitPressed() {
		if (ConfigDataHelper.isDirty(configData)) {
			int option = JOptionPane.showConfirmDialog(this, Messages.getString("Generic.UnsavedChanges"), Messages.getString("Generic.ConfirmExit"), javax.swing.JOptionPane.YES_NO_CANCEL_OPTION);   //$NON-NLS-1$ //$NON-NLS-2$
			
			// A failed save returns before the exit check below, so the user stays on the page
			// with the changes kept.
			if (option == JOptionPane.YES_OPTION && !ConfigFileHelper.saveConfigFile(configData, this)) {
				return;
			}
			
			// CANCEL_OPTION and CLOSED_OPTION fall through here without exiting.
			if (option == JOptionPane.YES_OPTION || option == JOptionPane.NO_OPTION) {
				System.exit(0);
			}
		} else {
			System.exit(0);
		}
	}

	public void nextPressed() {
		if (addRadioButton.isSelected()) {
			// Each branch stores its option first, so initState can restore it the next time this
			// page is shown.
			configData.put(ConfigDataHelper.LAST_SELECTED_DATASOURCE_OPTION_VALUE, ConfigDataHelper.ADD);
			// Clears any data source left marked as modifying by an earlier Modify, and its data.
			ConfigDataHelper.setDataSourceModifying(configData, null);
			ConfigDataHelper.setDataForCurrentDataSource(configData, null);
			getPageContainer().setCurrentPage(new DataSourceTypePagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
		} else if (deleteRadioButton.isSelected()) {
			configData.put(ConfigDataHelper.LAST_SELECTED_DATASOURCE_OPTION_VALUE, ConfigDataHelper.DELETE);
			Object[] selectedValues = elementList.getSelectedValues();
			
			// A Remove with nothing selected does nothing and shows no message.
			if (selectedValues.length == 0) {
				return;
			}
			
			int value = JOptionPane.showConfirmDialog(this, Messages.getString("DataSourceListPagePanel.AreYouSureRemove"), Messages.getString("DataSourceListPagePanel.Confirm"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			
			if (value == JOptionPane.YES_OPTION) {
				ArrayList datasourceList = ConfigDataHelper.getDataSourcesList(configData);
				
				for (int x = 0; x < selectedValues.length; x++) {
					// Entries are removed from configData's list by equals. initState then removes
					// them from the model through its delElements difference.
					datasourceList.remove(selectedValues[x]);
				}
				
				ConfigDataHelper.setIsDirty(configData, Boolean.TRUE);
				initState();
			}
		} else if (modifyRadioButton.isSelected()) {
			configData.put(ConfigDataHelper.LAST_SELECTED_DATASOURCE_OPTION_VALUE, ConfigDataHelper.MODIFY);
			// Modify needs exactly one selected entry. Zero or several entries show an error and
			// leave the page unchanged.
			Object[] selectedValues = elementList.getSelectedValues();
			
			if (selectedValues.length == 0) {
				JOptionPane.showMessageDialog(this, Messages.getString("DataSourceListPagePanel.NoDatasourcesSelected"), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			} else if (selectedValues.length > 1) {
				JOptionPane.showMessageDialog(this, Messages.getString("DataSourceListPagePanel.MultipleDatasourcesSelected"), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			
			if (!(selectedValues[0] instanceof IDataSourceConfig)) {
				JOptionPane.showMessageDialog(this, Messages.getString("DataSourceListPagePanel.InvalidTypeForElement", selectedValues[0].getClass().toString()), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			
			IDataSourceConfig dataSource = (IDataSourceConfig) selectedValues[0];
			
			try {
				// The clone is made before anything is stored, so a CloneNotSupportedException
				// leaves the modifying entry and the current data unchanged. The original is
				// recorded as the source being modified, while the next page gets the clone's
				// config data map.
				IDataSourceConfig clonedDataSource = (IDataSourceConfig) dataSource.clone();
				ConfigDataHelper.setDataSourceModifying(configData, dataSource);
				ConfigDataHelper.setDataForCurrentDataSource(configData, clonedDataSource.getDataSourceConfigData());
				
				// An UnknownDataSourceConfig skips the name page and goes to its own page.
				if (dataSource instanceof UnknownDataSourceConfig) {
					getPageContainer().setCurrentPage(new UnknownDataSourcePagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
				} else {
					getPageContainer().setCurrentPage(new DataSourceNamePagePanel(titlePanel, buttonBarPanel, configData, pageContainer));	
				}
			} catch (CloneNotSupportedException e) {
				JOptionPane.showMessageDialog(this, Messages.getString("DataSourceListPagePanel.CannotCloneElement", selectedValues[0].getClass().toString()), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
		} else if (testRadioButton.isSelected()) {
			// The testing frame is shown as modal to a JFrame owner, so a page that is not inside
			// a JFrame only shows an error.
			Container ancestor = getTopLevelAncestor();
			
			if (ancestor instanceof JFrame) {
				try {
					IDataSourceConfig dsConfig 
											 = (IDataSourceConfig) ((IDataSourceConfig) elementList.getSelectedValue()).clone();
					JFrame testingFrame 
											 = new JFrame();
					testingFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
					testingFrame.setSize(580, 640);
					Point ancestorLocation 	 = ancestor.getLocation();
					// Places the frame 20 pixels right of and below the owner's top-left corner.
					testingFrame.setLocation(ancestorLocation.x + 20, ancestorLocation.y + 20);
					// THIS IS NECESSARY FOR THE TESTING!
					ConfigDataHelper.setDataSourceTesting(configData, dsConfig);
					testingFrame.setContentPane(new TestingWizardPanel(configData));
					testingFrame.setTitle(Messages.getString("DataSourceListPagePanel.Testing") + dsConfig.getDataSourceDisplayName()); //$NON-NLS-1$
					ConfigDataHelper.setCurrentPropertiesMap(configData, null);
					ModalFrameUtil.showAsModal(testingFrame, (JFrame) ancestor);
				} catch (CloneNotSupportedException e) {
					JOptionPane.showMessageDialog(this, Messages.getString("DataSourceListPagePanel.CannotCloneElement"), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				JOptionPane.showMessageDialog(this, Messages.getString("DataSourceListPagePanel.CannotCreateDialogJFrame"), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	public void backPressed() {
		pageContainer.setCurrentPage(new StartingPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));		
	}

	public void savePressed() {
		ConfigFileHelper.saveConfigFile(configData, this);
	}

	public void saveAsPressed() {
		ConfigFileHelper.saveAsConfigFile(configData, this);
	}
	
	protected class TestingListSelectionListener implements ListSelectionListener 
	{
		/**
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent e) {
			// Events fired while a selection is still changing are ignored, and only the final
			// state is acted on.
			if (!e.getValueIsAdjusting()) {
				boolean enabled = true;

				if (e.getFirstIndex() == -1) {
					enabled = false;
				} else {
					int selectionIndex = ((JList) e.getSource()).getSelectedIndex();
					
					if (selectionIndex == -1) {
						enabled = false;
					} else {
						// Assumes every element in the model is an IDataSourceConfig. The handler
						// is looked up by the source's type in configData's registry.
						IDataSourceConfig selectedConfig 
															 = (IDataSourceConfig) listModel.getElementAt(selectionIndex);
						IDataSourceConfigHandler handler
                                                 			 = ConfigDataHelper.getRegisteredDataSourceConfigHandlerForType(configData, selectedConfig.getDataSourceType()); 

						if (!(handler instanceof ITestingDataSourceConfigHandler)) {
							enabled = false;
						}
					}
				}
				
				testRadioButton.setEnabled(enabled);
				
				// When Test becomes disabled while it is chosen, the choice moves to Add, so Next
				// never starts a test without a usable selection.
				if (!enabled && testRadioButton.isSelected()) {
					addRadioButton.setSelected(true);
				}
			}
		}
	}	
	
	/**
	 * The list uses one renderer for all its cells, so tooltipText holds the text for the
	 * IDataSourceConfig cell rendered most recently. A value of any other type keeps the text from
	 * before.
	 */
	private class DataSourceListCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;
		private String tooltipText;
		
		/**
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component rendererComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			if (value instanceof IDataSourceConfig) {				
				String name = ((IDataSourceConfig) value).getDataSourceInternalName();
				String type = ((IDataSourceConfig) value).getDataSourceType();
				IDataSourceConfigHandler dsConfigHandler 
								= ConfigDataHelper.getRegisteredDataSourceConfigHandlerForType(configData, type);				
				dsConfigHandler.getDataSourceName();				
				// The tooltip is built from the source's internal name and its type.
				tooltipText = Messages.getString("DataSourceListPagePanel.DatasourceTip", new Object[]{name, type}); //$NON-NLS-1$
			}
			
			return rendererComponent;
		}
		
		/**
		 * @see javax.swing.JComponent#getToolTipText()
		 */
		public String getToolTipText() {
			return tooltipText;
		}
	}
	
	/**
	 * A right-click or Ctrl+F11 on a list entry opens a popup menu with a Duplicate action for
	 * that entry.
	 */
	private class PopupAdapter extends MouseAdapter implements KeyListener  {
		/**
		 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
		 */
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				// locationToIndex returns the nearest cell even for a click below the last row.
				// The bounds check below ignores clicks that are not on a cell.
				int index = elementList.locationToIndex(e.getPoint());
				
				if (index != -1) {
					Rectangle cellBounds = elementList.getCellBounds(index, index);
					
					if (!cellBounds.contains(e.getPoint())) {
						return;
					}
					
					// The clicked row is selected before the popup opens, so the row the menu acts
					// on is the highlighted one.
					elementList.setSelectedIndex(index);
					showPopup(index, e.getX(), e.getY());
				}
			}
		}
		
		/**
		 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
		 */
		public void keyPressed(KeyEvent e) {
		}

		/**
		 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
		 */
		public void keyReleased(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_F11 && e.isControlDown()) {
				int index = elementList.getSelectedIndex();
				
				if (index == -1) {
					return;
				}
				
				Rectangle rect = elementList.getCellBounds(index, index);
				// For the keyboard shortcut the popup opens at the centre of the selected cell.
				showPopup(index, rect.x + rect.width / 2, rect.y + rect.height / 2);
			}
		}

		/**
		 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
		 */
		public void keyTyped(KeyEvent e) {
		}		
		
		private void showPopup(int index, int x, int y) {
			if (index != -1) {
				JPopupMenu popup = new JPopupMenu();
				popup.add(new DuplicateAction(index));
				popup.show(elementList, x, y);
			}
		}
		
	}

	/**
	 * Keeps the index of the entry the popup was opened for, and on activation inserts a renamed
	 * clone directly after that entry.
	 */
	private class DuplicateAction extends AbstractAction {
		private static final long serialVersionUID = 5200833717974861526L;
		private int selectionIndex;
		
		public DuplicateAction(int index) {
			super(Messages.getString("AExcludeElementsListPagePanel.DuplicateButton")); //$NON-NLS-1$
			selectionIndex = index;
		}
		
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			IDataSourceConfig dsConfig 
					= (IDataSourceConfig) listModel.getElementAt(selectionIndex);
			IDataSourceConfigHandler handler
					= ConfigDataHelper.getRegisteredDataSourceConfigHandlerForType(configData, dsConfig.getDataSourceType());
			
			// Handlers that do not allow several instances of their type refuse the duplicate and
			// show an error.
			if (!handler.supportsMultipleInstances()) {
				JOptionPane.showMessageDialog(DataSourceListPagePanel.this, Messages.getString("DataSourceListPagePanel.NoMultipleInstances"), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			
			String testInternalName = null;
			String testDisplayName  = null;
			String internalName 	= null;
			String displayName		= null;
			boolean passed 			= false;
			int x 					= 1;
			
			// Tries candidate name pairs in turn. With x equal to 1 it uses the CopyOf message,
			// and from 2 on the CopyXOf message with x. For example, if the x equal to 1 names
			// clash with an existing entry, x becomes 2 and the next pair is tried. A pair is
			// accepted only when neither its internal name nor its display name matches any entry
			// in the model.
			while (!passed) {
				testInternalName = null;
				testDisplayName  = null;
				
				if (x == 1) {
					testInternalName = (Messages.getString("DataSourceListPagePanel.CopyOf", dsConfig.getDataSourceInternalName())); //$NON-NLS-1$
					testDisplayName  = (Messages.getString("DataSourceListPagePanel.CopyOf", dsConfig.getDataSourceDisplayName())); //$NON-NLS-1$
				} else {
					testInternalName = (Messages.getString("DataSourceListPagePanel.CopyXOf", new Object[] { new Integer(x), dsConfig.getDataSourceInternalName() })); //$NON-NLS-1$
					testDisplayName  = (Messages.getString("DataSourceListPagePanel.CopyXOf", new Object[] { new Integer(x), dsConfig.getDataSourceDisplayName() })); //$NON-NLS-1$
				}
				
				passed = true;

				// The loop condition stops at the first clash, and the display name is compared
				// only when the internal name did not clash.
				for (int y = 0; passed && y < listModel.getSize(); y++) {
					IDataSourceConfig config = (IDataSourceConfig) listModel.getElementAt(y);
					
					if (config.getDataSourceInternalName().equals(testInternalName)) {
						passed = false;
					}
					
					if (passed) {
						if (config.getDataSourceDisplayName().equals(testDisplayName)) {
							passed = false;
						}
					}
				}
				
				if (passed) {
					internalName = testInternalName;
					displayName  = testDisplayName;
					
					// Duplicate the datasource.
					try {
						IDataSourceConfig newDsConfig 
												   = (IDataSourceConfig) dsConfig.clone();
						HashMap 		  newDsConfigMap 
												   = newDsConfig.getDataSourceConfigData();
						// The new names are written into the clone's own config data map, leaving
						// the original's names unchanged.
						newDsConfigMap.put(ConfigDataHelper.CURRENT_DATASOURCE_INTERNAL_NAME, internalName);
						newDsConfigMap.put(ConfigDataHelper.CURRENT_DATASOURCE_DISPLAY_NAME,  displayName);
						// The clone goes in at the same index in both the list model and
						// configData's list, directly after the source, and the configuration is
						// marked dirty.
						listModel.insertElement(newDsConfig, selectionIndex + 1);
						ConfigDataHelper.getDataSourcesList(configData)
													   	   .add(selectionIndex + 1, newDsConfig);
						ConfigDataHelper.setIsDirty(configData, Boolean.TRUE);
					} catch (CloneNotSupportedException ex) {
						// passed is already true, so after this message the search loop ends
						// without adding anything.
						JOptionPane.showMessageDialog(DataSourceListPagePanel.this, Messages.getString("DataSourceListPagePanel.CannotCloneElement"), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} else {
					x++;
				}
			}
		}
	}
	
}
