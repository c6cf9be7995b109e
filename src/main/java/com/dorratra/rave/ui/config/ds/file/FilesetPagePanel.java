/*
 * Builds a wizard page that edits a fileset's name and the filesets it includes, reading and
 * writing the configData map of the current data source. initUI lays out the form and records
 * which page came before. initState then fills in the fileset stored under MODIFYING_FILESET, if
 * there is one, by replaying the add action once per include. Each add inserts two form rows
 * holding a combo box and a remove button, and includeFilesetComboBoxList keeps the boxes in row
 * order so that row positions can be computed from list indices. nextPressed validates the input,
 * stores the result and moves forward. backPressed returns to the fileset list page.
 */
package com.dorratra.rave.ui.config.ds.file;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.common.ExcludeElement;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**Allows the user to modify the name of a fileset, and change which filesets are included as
 * part of this fileset. The button for adding include filesets is disabled if
 * {@link FileMonitorDataSourceConfig#FILESET_LIST} is missing or empty, or if the fileset being
 * modified is the first one in that list.<br/>
 * <br/>
 * On next, the new fileset is stored under {@link #FILESET_IN_PROGRESS}.
 */
public class FilesetPagePanel extends APagePanel {
	private static final long serialVersionUID = -462622565600379531L;
	
	/**
	 * Key into the current data source's map for the fileset being edited; a null value there
	 * means a new fileset is being created.
	 */
	public static final String MODIFYING_FILESET = Messages.getString("FilesetPagePanel.MODIFYING_FILESET"); //$NON-NLS-1$
	/**
	 * Key under which nextPressed stores the validated Fileset for the pages that follow.
	 */
	public static final String FILESET_IN_PROGRESS = Messages.getString("FilesetPagePanel.FILESET_IN_PROGRESS"); //$NON-NLS-1$
	
	private JPanel viewport;
	/**
	 * Include combo boxes in the order they were added, which is also their row order: the box at
	 * index i sits on form row 8 + 2i.
	 */
	private ArrayList includeFilesetComboBoxList;
	private FormLayout formLayout;
	private JLabel filesetNameLabel;
	private JTextField filesetNameTextField;
	private JSeparator firstSeparator;
	private JLabel includeFilesetLabel;
	private JButton addIncludeFilesetButton;

	//Caches
	private FilesetListPagePanel cachedFilesetListPanel;
	private FilesetExcludeElementsListPagePanel cachedFilesetExcludeElementsListPagePanel;
	
	public FilesetPagePanel(TitlePanel titlePanel,
					  		ButtonBarPanel buttonBarPanel, 
					  		HashMap configData, 
					  		IPageContainer pageContainer) {
		super(titlePanel, buttonBarPanel, configData, pageContainer);
	}

	public void initUI() {
		// If the previous page is of neither type, both caches keep whatever values they already
		// held.
		APagePanel lastPanel = pageContainer.getLastPage();
		if( lastPanel instanceof FilesetListPagePanel ) {
			cachedFilesetListPanel = (FilesetListPagePanel)lastPanel;
			cachedFilesetExcludeElementsListPagePanel = null;
		} else if( lastPanel instanceof FilesetExcludeElementsListPagePanel ) {
			cachedFilesetExcludeElementsListPagePanel = (FilesetExcludeElementsListPagePanel)lastPanel;
			cachedFilesetListPanel = null;
		}

		// Read here only to decide below whether the add button starts disabled.
		ArrayList filesetList = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).
									get(FileMonitorDataSourceConfig.FILESET_LIST);
		
		setLayout(new BorderLayout());
		viewport = new JPanel();
		JScrollPane scrollPane = new JScrollPane(viewport);
		add(scrollPane, BorderLayout.CENTER);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		includeFilesetComboBoxList = new ArrayList();
		formLayout = new FormLayout(Messages.getString("FilesetPagePanel.FormLayoutH"), //$NON-NLS-1$
									Messages.getString("FilesetPagePanel.FormLayoutV")); //$NON-NLS-1$
		viewport.setLayout(formLayout);
		
		// The name sits on row 2, the separator on row 4 and the include header on row 6; both
		// action classes rebuild these same offsets to find their rows.
		int row = 2;
		CellConstraints cc = new CellConstraints();
		
		filesetNameLabel = new JLabel(Messages.getString("FilesetPagePanel.FilesetName")); //$NON-NLS-1$
		filesetNameTextField = new JTextField();
		firstSeparator = new JSeparator();
		
		viewport.add(filesetNameLabel, cc.xy(2, row));
		viewport.add(filesetNameTextField, cc.xyw(4, row, 2));
		viewport.add(firstSeparator, cc.xyw(2, row + 2, 7));
		
		row += 4;
		
		includeFilesetLabel = new JLabel(Messages.getString("FilesetPagePanel.IncludeFilesets")); //$NON-NLS-1$
		addIncludeFilesetButton = new JButton(new AddNewIncludeFilesetAction());
		
		viewport.add(includeFilesetLabel, cc.xy(2, row));
		viewport.add(addIncludeFilesetButton, cc.xy(4, row));
		
		// With no filesets defined, a new include combo box would have no names to offer.
		if( filesetList == null || filesetList.size() == 0 ) {
			addIncludeFilesetButton.setEnabled(false);
		}
	}
	
	public void initTooltips() {
		addIncludeFilesetButton.setToolTipText(Messages.getString("FilesetPagePanel.AddAnotherFilset")); //$NON-NLS-1$
		filesetNameTextField.setToolTipText(Messages.getString("FilesetPagePanel.ThisValueDefinesTheName")); //$NON-NLS-1$
		filesetNameLabel.setToolTipText(Messages.getString("FilesetPagePanel.ThisValueDefinesTheName")); //$NON-NLS-1$
		includeFilesetLabel.setToolTipText(Messages.getString("FilesetPagePanel.IfAFilesetIsIncluded")); //$NON-NLS-1$
	}
	
	public void initState() {
		buttonBarPanel.setVisibleButtons(12);
		buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);
		
		// With nothing under MODIFYING_FILESET the page stays blank for a new fileset.
		Fileset existingFileset = (Fileset)ConfigDataHelper.getDataForCurrentDataSource(configData).
											get(MODIFYING_FILESET);

		if( existingFileset == null ) {
			return;
		}
		
		ArrayList filesetList = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).
										get(FileMonitorDataSourceConfig.FILESET_LIST);
		filesetNameTextField.setText(existingFileset.getName());
		
		// The first fileset in the list has no earlier filesets it could include, so includes are
		// skipped and adding is blocked.
		if( filesetList != null && filesetList.indexOf(existingFileset) == 0 ) {
			addIncludeFilesetButton.setEnabled(false);
			return;
		}
		
		String[] includeFilesets = existingFileset.getIncludeFilesets();
		if( includeFilesets == null || includeFilesets.length <= 0 ) {
			return;
		}
		
		// Each actionPerformed call appends one box, so the box added on pass x is at index x,
		// provided the list was empty before the loop, as initUI leaves it.
		AddNewIncludeFilesetAction action = new AddNewIncludeFilesetAction();
		for( int x=0; x<includeFilesets.length; x++ ) {
			action.actionPerformed(null);
			JComboBox comboBox = (JComboBox)includeFilesetComboBoxList.get(x);
			int items = comboBox.getItemCount();
			// Matching is by exact string; if the saved name is not among the options, the box
			// keeps its default first item.
			for( int y=0; y<items; y++ ) {
				String item = (String)comboBox.getItemAt(y);
				if( item.equals(includeFilesets[x]) ) {
					comboBox.setSelectedIndex(y);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns a String holding error text when the input is rejected, or otherwise a new Fileset;
	 * callers tell the two apart with instanceof.
	 */
	private Object validateInput() {
		StringBuffer errorMessage = new StringBuffer();
		String name = filesetNameTextField.getText();
		Iterator iterator;
		
		if( name == null || name.length() == 0 ) {
			errorMessage.append(Messages.getString("FilesetPagePanel.FilesetNameIsBlank")); //$NON-NLS-1$
		} else {
			//Check to see if the name already exists
			ArrayList filesetList = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).
										get(FileMonitorDataSourceConfig.FILESET_LIST);
			
			Fileset existingFileset = (Fileset)ConfigDataHelper.getDataForCurrentDataSource(configData).
										get(MODIFYING_FILESET);
			
			if( filesetList != null ) {
				iterator = filesetList.iterator();
				while( iterator.hasNext() ) {
					Fileset fileset = (Fileset)iterator.next();
					if( name.equals(fileset.getName()) ) {
						// A match counts as a duplicate unless it is the fileset being edited
						// under its unchanged name. For example, editing "logs" and keeping "logs"
						// passes, while renaming it to an existing "app" fails. The message is
						// appended once for each matching entry.
						if( existingFileset == null || !(existingFileset.getName().equals(name)) ) {
							errorMessage.append(Messages.getString("FilesetPagePanel.DuplicateFilesetName")); //$NON-NLS-1$
						}
					}
				}
			}
		}
		
		// Returns before the include boxes are read, so a bad name is reported on its own.
		if( errorMessage.length() != 0 ) {
			return errorMessage.toString();
		}
		
		// Include names are collected in the order of the combo boxes, top to bottom.
		iterator = includeFilesetComboBoxList.iterator();
		ArrayList includeFilesets = new ArrayList();
		while( iterator.hasNext() ) {
			JComboBox comboBox = (JComboBox)iterator.next();
			includeFilesets.add(comboBox.getSelectedItem());
		}
		
		return new Fileset(name, (String[])includeFilesets.toArray(new String[includeFilesets.size()]), null, null);
	}
	
	/**
	 * A String result means the page stays put and the message is shown in an error dialog.
	 */
	public void nextPressed() {
		Object validation = validateInput();
		if( validation instanceof String ) {
			JOptionPane.showMessageDialog(this, validation, Messages.getString("Generic.Error"), //$NON-NLS-1$
										  JOptionPane.ERROR_MESSAGE);
			return;
		}

		ConfigDataHelper.getDataForCurrentDataSource(configData).put(FILESET_IN_PROGRESS, validation);

		Fileset existingFileset = (Fileset)ConfigDataHelper.getDataForCurrentDataSource(configData).
			get(MODIFYING_FILESET);
		// Exclude elements of the edited fileset are copied into a new list under
		// Fileset.EXCLUDE_ELEMENTS for the next page. If the fileset has none, that key keeps its
		// earlier value.
		if( existingFileset != null ) {
			ArrayList excludeElements = new ArrayList();
			ExcludeElement[] existingExcludeElements = existingFileset.getExcludeElements();
			if( (existingExcludeElements != null) && (existingExcludeElements.length > 0) ) {
				for( int x=0; x<existingExcludeElements.length; x++ ) {
					excludeElements.add(existingExcludeElements[x]);
				}
				ConfigDataHelper.getDataForCurrentDataSource(configData).put(Fileset.EXCLUDE_ELEMENTS, excludeElements );
			}
		}
		
		// Going forward reuses the exclude elements page if that page came before this one;
		// otherwise a new one is built.
		if( cachedFilesetExcludeElementsListPagePanel != null ) {
			pageContainer.setCurrentPage(cachedFilesetExcludeElementsListPagePanel, false);
		} else {
			pageContainer.setCurrentPage(new FilesetExcludeElementsListPagePanel(titlePanel, 
																				 buttonBarPanel, 
																				 configData, 
																				 pageContainer));
		}
	}
	
	/**
	 * Going back reuses the cached list page when there is one; otherwise a new one is built.
	 */
	public void backPressed() {
		if( cachedFilesetListPanel != null ) {
			pageContainer.setCurrentPage(cachedFilesetListPanel, false);
		} else {
			pageContainer.setCurrentPage(new FilesetListPagePanel(titlePanel, 
																  buttonBarPanel, 
																  configData, 
																  pageContainer));
		}
	}

	private class AddNewIncludeFilesetAction extends AbstractAction {
		private static final long serialVersionUID = 142022001456756517L;

		public AddNewIncludeFilesetAction() {
			super(Messages.getString("ExcludeElementPagePanel.AddNewButton")); //$NON-NLS-1$
		}
		
		public void actionPerformed(ActionEvent e) {
			// The number of boxes already added fixes where the new pair of rows goes. For
			// example, with 0 boxes row ends at 6, the rows are inserted at 7 and 8, and the box
			// goes on row 8. With 1 box the rows are inserted at 9 and 10.
			int existingElements = includeFilesetComboBoxList.size();
			
			int row = 1;
			//Add our label, text field, and separator
			row++;
			row+=3;
			//Add the label for this section and the add button
			row++;
			//Add all of the removable items in this section
			row+=(existingElements*2);
			
			// Two rows are inserted per entry. The first spaces the entry from the row above and
			// the second holds the combo box and the remove button.
			formLayout.insertRow(row + 1, new RowSpec(Messages.getString("FilesetPagePanel.FormLayoutInsertRow1"))); //$NON-NLS-1$
			formLayout.insertRow(row + 2, new RowSpec(Messages.getString("FilesetPagePanel.FormLayoutInsertRow2"))); //$NON-NLS-1$
			
			row+=2;

			ArrayList filesetList = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).
										get(FileMonitorDataSourceConfig.FILESET_LIST);

			Fileset existingFileset = (Fileset)ConfigDataHelper.getDataForCurrentDataSource(configData).
										get(MODIFYING_FILESET);
			
			if( filesetList == null ) {
				filesetList = new ArrayList();
			}
			ArrayList filesets = new ArrayList();
			// Only names before the edited fileset are offered. For example, with list [A, B, C],
			// editing B offers [A], while a new fileset offers [A, B, C].
			for( int x=0; x<filesetList.size(); x++ ) {
				String name = ((Fileset)filesetList.get(x)).getName();
				if( existingFileset == null ) {
					filesets.add(name);
				} else if( existingFileset.getName().equals(name) ) {
					break;
				} else {
					filesets.add(name);
				}
			}

			JComboBox filesetComboBox = new JComboBox(filesets.toArray(new String[filesets.size()]));
			JButton removeButton = new JButton();
			// The action keeps both components so that a click removes exactly this pair.
			removeButton.setAction(new RemoveIncludeFilesetAction(removeButton, filesetComboBox));
			includeFilesetComboBoxList.add(filesetComboBox);
			filesetComboBox.setToolTipText(Messages.getString("FilesetPagePanel.IncludeThisFileset")); //$NON-NLS-1$
			removeButton.setToolTipText(Messages.getString("FilesetPagePanel.RemoveThisIncludeFileset")); //$NON-NLS-1$

			CellConstraints cc = new CellConstraints();
			viewport.add(filesetComboBox, cc.xyw(4, row, 2));
			viewport.add(removeButton, cc.xy(7, row));
			revalidate();
		}
	}
	
	private class RemoveIncludeFilesetAction extends AbstractAction {
		private static final long serialVersionUID = -3220734141707558374L;
		private JComboBox comboBox;
		private JButton button;
		
		public RemoveIncludeFilesetAction(JButton button, JComboBox comboBox) {
			super(Messages.getString("ExcludeElementPagePanel.RemoveButton")); //$NON-NLS-1$
			this.comboBox = comboBox;
			this.button = button;
		}
		
		public void actionPerformed(ActionEvent e) {
			// The row is recomputed from the box's current index, since earlier removals shift it.
			// For example, index 0 gives 6 + 0 + 1 = 7, the first of the two rows its add
			// inserted.
			int row = 1;
			//Add our label, text field, and separator
			row++;
			row+=3;
			row++;
			
			// The index must be read before the box leaves the list below.
			int comboBoxIndex = includeFilesetComboBoxList.indexOf(comboBox);
			row += (comboBoxIndex*2);
			row++;
			
			comboBox.setVisible(false);
			button.setVisible(false);
			viewport.remove(comboBox);
			viewport.remove(button);
			// After the first removal the following row moves up into the same index, so removing
			// it again drops the second row of the pair.
			formLayout.removeRow(row);
			formLayout.removeRow(row);
			revalidate();
			// Removing the box from the list shifts later indices down by one, which matches their
			// rows having moved up by two.
			includeFilesetComboBoxList.remove(comboBox);
		}
	}
}
