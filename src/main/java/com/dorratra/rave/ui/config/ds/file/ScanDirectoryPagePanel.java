/*
 * Builds the wizard page that adds or edits one scan directory entry for the current data source.
 * The entry holds a directory name, a recursive flag, a fileset picked from the data source's
 * fileset list, an enabled flag and a growable list of exclude text fields. initUI builds the
 * fixed form rows and records where they end, and initState then fills those components from the
 * ScanDirectory stored under MODIFYING_SCAN_DIRECTORY, if there is one. nextPressed validates the
 * fields, then either appends a new ScanDirectory to the scan directory list or copies the values
 * into the edited one, and returns to the list page. AddNewAction and RemoveAction add and remove
 * exclude rows, and both depend on excludeTextComponentsList keeping the same order as the layout
 * rows.
 */
package com.dorratra.rave.ui.config.ds.file;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.rave.ui.config.util.StringValidationUtils;
import com.dorratra.ui.vpat.AccessibilityUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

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
import javax.swing.SwingConstants;

public class ScanDirectoryPagePanel extends APagePanel {

	private static final long serialVersionUID = 6208754290652168514L;

	/**
	 * Key in the current data source's map. A non-null value under it switches the page into
	 * modify mode, and nextPressed updates that object.
	 */
	public static final String MODIFYING_SCAN_DIRECTORY = Messages.getString("ScanDirectoryPagePanel.MODIFYING_SCAN_DIRECTORY"); //$NON-NLS-1$
	
	private JPanel viewport;
	/**
	 * Exclude text fields in the order their rows were added. The field at index i owns layout
	 * rows rowOffset+2i+1 and rowOffset+2i+2, which RemoveAction relies on.
	 */
	private ArrayList excludeTextComponentsList;
	/**
	 * Number of layout rows after the fixed form rows and before any exclude rows are appended.
	 */
	private int rowOffset;
	
	private FormLayout formLayout;
	private JLabel nameLabel;
	private JLabel nameEgLabel;
	private JTextField nameTextField;
	private JLabel recursiveLabel;
	private JComboBox recursiveComboBox;
	private JLabel filesetLabel;
	private JComboBox filesetComboBox;
	private JLabel enabledLabel;
	private JComboBox enabledComboBox;
	private JSeparator separator;
	private JLabel excludeLabel;
	private JButton addExcludeButton;
	/**
	 * Set by initState. It makes nextPressed update the existing entry instead of appending a new
	 * one.
	 */
	private boolean isModifying;
	/**
	 * The list page this page was opened from, if any. Back and next return to this same instance
	 * instead of building a new one.
	 */
	private ScanDirectoryListPagePanel cachedListPanel;

	public ScanDirectoryPagePanel(TitlePanel t, ButtonBarPanel bb, HashMap cd, IPageContainer cp) {
		super(t, bb, cd, cp);
	}

	@Override
	public void initUI() {
		// If the page was reached from the list page, keep that page so back and next can go back
		// to it.
		APagePanel lastPanel = pageContainer.getLastPage(); // may be directly from the List page
		if (lastPanel instanceof ScanDirectoryListPagePanel) {
			cachedListPanel = (ScanDirectoryListPagePanel) lastPanel;
		}
		
		setLayout(new BorderLayout());

		viewport = new JPanel();
		JScrollPane scrollPane = new JScrollPane(viewport);
		this.add(scrollPane, BorderLayout.CENTER);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		excludeTextComponentsList = new ArrayList();
		
		// Column and row specs come from message resources. The constraints below reach column 8
		// and row 12, so the specs must provide at least that many.
		formLayout = new FormLayout(
				Messages.getString("ScanDirectoryPagePanel.FormLayoutH"), //$NON-NLS-1$
						Messages.getString("ScanDirectoryPagePanel.FormLayoutV") //$NON-NLS-1$
		);
		viewport.setLayout(formLayout);
		
		CellConstraints cc = new CellConstraints();
		
		this.nameLabel = new JLabel(Messages.getString("ScanDirectoryPagePanel.DirectoryName")); //$NON-NLS-1$
		this.nameTextField = new JTextField();

		// The example label shows a Windows-style or Unix-style path, depending on the running OS.
		boolean isOsWindows = isOperatingSystemWindows();
		String egMsgKey;
		if (isOsWindows) {
			egMsgKey = "ScanDirectoryPagePanel.ExamplePathWindows"; //$NON-NLS-1$
		} else {
			egMsgKey = "ScanDirectoryPagePanel.ExamplePathUnix"; //$NON-NLS-1$
		}
		this.nameEgLabel = new JLabel(Messages.getString(egMsgKey));
		
		viewport.add(nameLabel, cc.xy(2, 2));
		viewport.add(nameTextField, cc.xyw(4, 2, 2));
		viewport.add(nameEgLabel, cc.xy(7, 2));
		
		this.recursiveLabel = new JLabel(Messages.getString("FileMonitorTestingStartingPagePanel.Recursive")); //$NON-NLS-1$
		this.recursiveComboBox = new JComboBox(new String[] { 
				Messages.getString("ScanDirectoryPagePanel.true"), //$NON-NLS-1$
				Messages.getString("ScanDirectoryPagePanel.false") } //$NON-NLS-1$
		);
		
		viewport.add(recursiveLabel, cc.xy(2, 4));
		viewport.add(recursiveComboBox, cc.xy(4, 4));
			
		// A missing fileset list gives an empty combo box. getSelectedItem then returns null, and
		// validateInput reports that no fileset is specified.
		ArrayList filesetList = (ArrayList) ConfigDataHelper.getDataForCurrentDataSource(configData).get(FileMonitorDataSourceConfig.FILESET_LIST);
		int fileSetLen = filesetList == null ? 0 : filesetList.size();
		String[] filesetStrings = new String[fileSetLen];
		for (int x =0; x < filesetStrings.length; x++) {
			Fileset fileset = (Fileset) filesetList.get(x);
			filesetStrings[x] = fileset.getName();
		}
		
		this.filesetLabel = new JLabel(Messages.getString("Generic.FilesetColon")); //$NON-NLS-1$
		this.filesetComboBox = new JComboBox(filesetStrings);
		viewport.add(filesetLabel, cc.xy(2, 6));
		viewport.add(filesetComboBox, cc.xy(4, 6));
		// Leaves this page for the fileset list page so filesets can be created or changed.
		viewport.add(new JButton(new NewFilesetAction()), cc.xy(7, 6));
		
		this.enabledLabel = new JLabel(Messages.getString("ScanDirectoryPagePanel.Enabled")); //$NON-NLS-1$
		this.enabledComboBox = new JComboBox(new String[] { 
				Messages.getString("ScanDirectoryPagePanel.true"), //$NON-NLS-1$
				Messages.getString("ScanDirectoryPagePanel.false") } //$NON-NLS-1$
		);
		
		viewport.add(enabledLabel, cc.xy(2, 8));
		viewport.add(enabledComboBox, cc.xy(4, 8));
		
		this.separator = new JSeparator(SwingConstants.HORIZONTAL);
		viewport.add(separator, cc.xyw(2, 10, 7));
		
		this.excludeLabel = new JLabel(Messages.getString("ScanDirectoryPagePanel.ExcludeSubDierectories")); //$NON-NLS-1$
		this.addExcludeButton = new JButton(new AddNewAction());
		
		viewport.add(excludeLabel, cc.xy(2, 12));
		viewport.add(addExcludeButton, cc.xy(4, 12));
		
		// Example: with 12 fixed rows, the first exclude row pair is appended as rows 13 and 14.
		// RemoveAction computes 12 + 0*2 + 1 = 13 for it.
		this.rowOffset = formLayout.getRowCount();
		
	}

	/**
	 * Lower-cases os.name with a fixed locale, so a name such as "Windows" matches "windows"
	 * whatever the default locale's case rules are.
	 */
	private static final boolean isOperatingSystemWindows() {
        final String osName = System.getProperty("os.name").toLowerCase(Locale.US); //$NON-NLS-1$

        final boolean isOsWindows;
        if (osName.contains("windows")) //$NON-NLS-1$
        {
            isOsWindows = true;
        } else {
            isOsWindows = false;
        }
        return isOsWindows;
    }

	@Override
	public void initTooltips() {
		this.enabledLabel.setToolTipText(Messages.getString("ScanDirectoryPagePanel.ScanDirEnabledToolTip")); //$NON-NLS-1$
		this.enabledComboBox.setToolTipText(Messages.getString("ScanDirectoryPagePanel.ScanDirEnabledToolTip")); //$NON-NLS-1$
		// The name tooltip ends with the same OS-specific example path shown beside the field.
		this.nameLabel.setToolTipText(Messages.getString("ScanDirectoryPagePanel.ScanDirNameToolTip") + " , " + this.nameEgLabel.getText()); //$NON-NLS-1$ //$NON-NLS-2$
		this.nameTextField.setToolTipText(Messages.getString("ScanDirectoryPagePanel.ScanDirNameToolTip") + " , " + this.nameEgLabel.getText()); //$NON-NLS-1$ //$NON-NLS-2$
		this.recursiveLabel.setToolTipText(Messages.getString("ScanDirectoryPagePanel.ScanDirRecursiveToolTip")); //$NON-NLS-1$
		this.recursiveComboBox.setToolTipText(Messages.getString("ScanDirectoryPagePanel.ScanDirRecursiveToolTip")); //$NON-NLS-1$
		this.excludeLabel.setToolTipText(Messages.getString("ScanDirectoryPagePanel.ScanDireExcludeToolTip")); //$NON-NLS-1$
		this.addExcludeButton.setToolTipText(Messages.getString("ScanDirectoryPagePanel.ScanDirExcludeButtonToolTip")); //$NON-NLS-1$
		this.filesetLabel.setToolTipText(Messages.getString("ScanDirectoryPagePanel.ScanDirFilesetToolTip")); //$NON-NLS-1$
		this.filesetComboBox.setToolTipText(Messages.getString("ScanDirectoryPagePanel.ScanDirFilesetToolTip")); //$NON-NLS-1$
	}

	@Override
	public void initState() {
		buttonBarPanel.setVisibleButtons(12);
		buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);
		
		// The entry being edited, placed in the map before this page opens. Null means a new entry
		// is being added.
		ScanDirectory aScanDir = (ScanDirectory) ConfigDataHelper.getDataForCurrentDataSource(configData).get(MODIFYING_SCAN_DIRECTORY);
		if (aScanDir != null) {
			this.isModifying = true;
			this.nameTextField.setText(aScanDir.getDirectoryName());
			// Index 0 is the "true" item and index 1 is "false", matching the item order in initUI
			// and the index test in validateInput.
			this.recursiveComboBox.setSelectedIndex(aScanDir.isRecursive() ? 0 : 1);
			this.enabledComboBox.setSelectedIndex(aScanDir.isEnabled() ? 0 : 1);
			String fileset = aScanDir.getFileset();
			int items = this.filesetComboBox.getItemCount();
			// Selects the item whose name equals the stored fileset. If no name matches, the combo
			// box keeps its current selection.
			for (int x = 0; x < items; x++) {
				String item = (String) filesetComboBox.getItemAt(x);
				if (item.equals(fileset)) {
					this.filesetComboBox.setSelectedIndex(x);
					break;
				}
			}
			
			String[] excludeLiterals = aScanDir.getExcludeLiterals();
			if (excludeLiterals != null && excludeLiterals.length > 0) {
				// Reuses AddNewAction with a null event to create one row per stored literal. This
				// relies on the list being empty beforehand, so that get(x) returns the field just
				// added.
				AddNewAction action = new AddNewAction();
				for (int x = 0; x < excludeLiterals.length; x++) {
					action.actionPerformed(null);
					JTextField textField = (JTextField) excludeTextComponentsList.get(x);
					textField.setText(excludeLiterals[x]);
				}
			}
		} else {
			this.isModifying = false;
		}
	}
	
	/**
	 * Returns null if the user cancels an escape prompt, a message String if any check fails, or
	 * else a new ScanDirectory. Errors are gathered into one message, joined by the
	 * Generic.backslashN separator, rather than stopping at the first one.
	 */
	private Object validateInput() {
		StringBuffer errorMessage = new StringBuffer();

		String name = nameTextField.getText();
		String fileset = (String) filesetComboBox.getSelectedItem();
		
		if (name == null || name.length() == 0) {
		    errorMessage.append(Messages.getString("ScanDirectoryPagePanel.DirectoryNameIsBlank")); //$NON-NLS-1$
		} else	// check for invalid escape character
			if (StringValidationUtils.checkForEscapeCharacter(name)) {
			
				// Yes escapes the name and writes it back into the field. Cancel aborts the whole
				// validation. No, or closing the dialog, keeps the name as typed.
				int option = JOptionPane.showConfirmDialog(this, Messages.getString("ScanDirectoryPagePanel.DirectoryNameContainsUnescapedCharacter")); //$NON-NLS-1$
				if (option == JOptionPane.YES_OPTION) {
					name = StringValidationUtils.escapeEscapeCharacters(name);
					nameTextField.setText(name);
				} else if (option == JOptionPane.CANCEL_OPTION) {
					return null;
				}
			}
		
		if (fileset == null || fileset.length() == 0) {
			// The separator goes in only when an earlier error is already in the message.
			if (errorMessage.length() > 0) {
                errorMessage.append(Messages.getString("Generic.backslashN"));
            }
		    errorMessage.append(Messages.getString("ScanDirectoryPagePanel.NoFileSetIsSpecified")); //$NON-NLS-1$
		}
		
		Iterator iterator = excludeTextComponentsList.iterator();
		boolean foundBlankPattern = false;
		
		ArrayList excludes = new ArrayList();
		
		// The loop stops at the first blank exclude field, so only one blank-value message is
		// added. Fields after it are neither checked nor prompted for.
		while (iterator.hasNext() && !foundBlankPattern) {
			JTextField textField = (JTextField) iterator.next();
			String excludeField = textField.getText();
			if (excludeField == null || excludeField.length() == 0) {
				if (foundBlankPattern == false) {
					if (errorMessage.length() > 0) {
                        errorMessage.append(Messages.getString("Generic.backslashN"));
                    }
				}
				
				foundBlankPattern = true;
				errorMessage.append(Messages.getString("ScanDirectoryPagePanel.ExcludeValueIsBlank")); //$NON-NLS-1$
			} else {
				
				// check for invalid escape character
				if (StringValidationUtils.checkForEscapeCharacter(excludeField)) {
				
					// Same Yes, No and Cancel handling as for the directory name, applied to this
					// one exclude value.
					int option = JOptionPane.showConfirmDialog(this, Messages.getString("ScanDirectoryPagePanel.ExcludeValueHasUnescapedCharacter")); //$NON-NLS-1$
					if (option == JOptionPane.YES_OPTION) {
						excludeField = StringValidationUtils.escapeEscapeCharacters(excludeField);
						textField.setText(excludeField);
					} else if (option == JOptionPane.CANCEL_OPTION) {
						return null;
					}
				}
				
				// Collected values are used only if no error was found; otherwise the String
				// message is returned instead.
				excludes.add(excludeField);
			}
		}
		
		if (errorMessage.length() > 0) {
			return errorMessage.toString();
		}
		
		// Selected index 0 means true, as set up in initUI and initState.
		boolean recursive = recursiveComboBox.getSelectedIndex() == 0;
		boolean enabled = enabledComboBox.getSelectedIndex() == 0;
		
		String[] excludeStrings = (String[]) excludes.toArray(new String[excludes.size()]);
		
		return new ScanDirectory(name, recursive, fileset, enabled, excludeStrings);
	}

	@Override
	public void backPressed() {
	
		// A cached list page is shown again with the extra false argument; otherwise a fresh list
		// page is built from the same shared config data.
		if (cachedListPanel != null) {
			pageContainer.setCurrentPage(this.cachedListPanel, false);
		} else {
			pageContainer.setCurrentPage(new ScanDirectoryListPagePanel(titlePanel,buttonBarPanel,configData,pageContainer));
		}
	}

	@Override
	public void nextPressed() {
		
		Object validation = validateInput();
		
		// Null means the user cancelled a prompt, so the page stays open with no message.
		if (validation == null) {
			return; // canceled
		} else if (validation instanceof String) {
			JOptionPane.showMessageDialog(this, validation, Messages.getString("GenericError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			return;
		}

		// If the list is missing, it is created and stored back in the map on the first addition,
		// so later readers of the map see it.
		ArrayList scanDirectoryList = (ArrayList) ConfigDataHelper.getDataForCurrentDataSource(configData).get(FileMonitorDataSourceConfig.SCAN_DIRECTORY_LIST);
		if (!this.isModifying) {
			if (scanDirectoryList == null) {
				scanDirectoryList = new ArrayList();
				ConfigDataHelper.getDataForCurrentDataSource(configData).put(FileMonitorDataSourceConfig.SCAN_DIRECTORY_LIST, scanDirectoryList);
			}
			
			scanDirectoryList.add(validation);
		} else {
			// The object stored under MODIFYING_SCAN_DIRECTORY is updated field by field rather
			// than replaced. Any list holding that same reference sees the new values.
			ScanDirectory existingElement = (ScanDirectory) ConfigDataHelper.getDataForCurrentDataSource(configData).get(MODIFYING_SCAN_DIRECTORY);
			ScanDirectory modifiedElement = (ScanDirectory) validation;
			existingElement.setDirectoryName(modifiedElement.getDirectoryName());
			existingElement.setRecursive(modifiedElement.isRecursive());
			existingElement.setFileset(modifiedElement.getFileset());
			existingElement.setEnabled(modifiedElement.isEnabled());
			existingElement.setExcludeLiterals(modifiedElement.getExcludeLiterals());
		}

		// Same navigation as backPressed, now after the list or the entry has been changed.
		if (cachedListPanel != null) {
			pageContainer.setCurrentPage(this.cachedListPanel, false);
		} else {
			pageContainer.setCurrentPage(new ScanDirectoryListPagePanel(titlePanel,buttonBarPanel,configData,pageContainer));
		}
	}
	
	private class NewFilesetAction extends AbstractAction {
		
		public NewFilesetAction() {
			super(Messages.getString("ScanDirectoryPagePanel.CreateOrModivyFilesetsButton")); //$NON-NLS-1$
		}
		
		public void actionPerformed(ActionEvent e) {
			pageContainer.setCurrentPage(new FilesetListPagePanel(titlePanel,buttonBarPanel,configData,pageContainer));
		}

	}
	
	private class AddNewAction extends AbstractAction {

		private static final long serialVersionUID = 142022001456756517L;

		public AddNewAction() {
			super(Messages.getString("ExcludeElementPagePanel.AddNewButton")); //$NON-NLS-1$
		}
		
		public void actionPerformed(ActionEvent e) {
			// Each exclude entry takes two appended rows, whose specs come from resources. The
			// field and its remove button go into the second, last row.
			formLayout.appendRow(new RowSpec(Messages.getString("ScanDirectoryPagePanel.FormLayoutAppendRow1"))); //$NON-NLS-1$
			formLayout.appendRow(new RowSpec(Messages.getString("ScanDirectoryPagePanel.FormLayoutAppendRow2"))); //$NON-NLS-1$
			int row = formLayout.getRowCount();
			
			JTextField patternTextField = new JTextField();

			JButton removeButton = new JButton();
			// The remove action keeps references to both components, so it can find this entry's
			// rows later.
			removeButton.setAction(new RemoveAction(removeButton, patternTextField));
			AccessibilityUtils.setAccessibleName(removeButton, com.dorratra.ui.vpat.Messages.getString("CDConfigWiz.RemoveButton"));
			excludeTextComponentsList.add(patternTextField);
			
			patternTextField.setToolTipText(Messages.getString("ScanDirectoryPagePanel.ScanDirPatternToolTip")); //$NON-NLS-1$
			removeButton.setToolTipText(Messages.getString("ScanDirectoryPagePanel.ScanDirRemoveButtonToolTip")); //$NON-NLS-1$
			
			CellConstraints cc = new CellConstraints();
			viewport.add(patternTextField, cc.xyw(4, row, 2));
			viewport.add(removeButton, cc.xy(7, row));
			// Revalidates so the layout and the scroll pane take in the new row pair.
			ScanDirectoryPagePanel.this.revalidate();
		}
	}
	
	private class RemoveAction extends AbstractAction {
		
		private static final long serialVersionUID = -3220734141707558374L;
		private JTextField textField;
		private JButton button;
		
		public RemoveAction(JButton b, JTextField t) {
			super(Messages.getString("ExcludeElementPagePanel.RemoveButton")); //$NON-NLS-1$
			this.textField = t;
			this.button = b;
		}
		
		public void actionPerformed(ActionEvent e) {
			
			// The field's position in the list gives its row pair. Example: with rowOffset 12, the
			// second field (index 1) gives 12 + 3 = 15, so rows 15 and 16 are removed.
			int rowIndex = excludeTextComponentsList.indexOf(textField);
			int row = rowOffset + ((rowIndex * 2) + 1);
			
			textField.setVisible(false);
			button.setVisible(false);
			// Components are taken out of the viewport first, because FormLayout does not remove a
			// row that still holds components.
			viewport.remove(textField);
			viewport.remove(button);
			// The first call removes the spacing row. The second call hits the same index because
			// the component row has shifted up into it.
			formLayout.removeRow(row);
			formLayout.removeRow(row);
			ScanDirectoryPagePanel.this.revalidate();
			// Removing the field from the list last shifts each later field's index down by one,
			// in step with its rows moving up by two.
			excludeTextComponentsList.remove(textField);
		}
	}

}
