package com.dorratra.rave.ui.config.ds.db;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.ConfigFileWizard;
import com.dorratra.rave.ui.config.DataSourceStartingPageException;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.rave.ui.config.util.StringValidationUtils;
import com.dorratra.rave.ui.config.util.ZipFileFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The page panel that is to be used for collecting database properties from the user 
 */
public class DatabasePropertiesPagePanel extends APagePanel {

	private static final long serialVersionUID = -8107766812618233310L;
	
    private FormLayout formLayout;
    
	private JLabel driverLabel;
	private JTextField driverTextField;
	
	private JLabel driverJarLabel;
	private JTextField driverJarTextField;
	private JButton driverJarBrowseButton;
	
	private JLabel urlLabel;
	private JTextField urlTextField;
	
	private JLabel usernameLabel;
	private JTextField usernameTextField;
	
	private JLabel passwordLabel;
	private JPasswordField passwordTextField;
	
	private JLabel confirmPasswordLabel;
	private JPasswordField confirmPasswordTextField;
	
	private JLabel scheduleTypeLabel;
	private JComboBox scheduleTypeComboBox;
	
	private JLabel scheduleIntervalLabel;
	private JSpinner scheduleIntervalSpinner;
	private JComboBox scheduleIntervalUnitComboBox;
	
	public DatabasePropertiesPagePanel(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel, HashMap configData, IPageContainer pageContainer) {
		super(titlePanel, buttonBarPanel, configData, pageContainer);
	}

	@Override
	public void initUI() {
		formLayout = new FormLayout(Messages.getString("DatabasePropertiesPagePanel.FormLayoutH"),  //$NON-NLS-1$
			Messages.getString("DatabasePropertiesPagePanel.FormLayoutV")); //$NON-NLS-1$
		
		setLayout(formLayout);
		CellConstraints cc = new CellConstraints();
		
		// Each field row advances the row by two, so the first field lands in row 2. Outside .NET
		// the URL sits in row 6 after the two driver rows. In .NET mode the driver rows are
		// skipped and the URL takes row 2. Labels go in column 2, inputs in column 4, and the
		// extra control in column 6.
		int formRow = 0; // Describes the row number in the form
		
		// In .NET mode the driver fields are never created and stay null. Every later use must
		// check ConfigFileWizard.isDotNet first.
		if (!ConfigFileWizard.isDotNet) {
		  // Add the driver input fields
		  driverLabel = new JLabel(Messages.getString("Generic.JDBCDriver")); //$NON-NLS-1$
		  driverTextField = new JTextField();
		  
		  formRow+=2;
		  add(driverLabel, cc.xy(2, formRow));
		  add(driverTextField, cc.xy(4, formRow));
		}
		  
		if (!ConfigFileWizard.isDotNet) {
	      // Add the driver jar file input fields
		  driverJarLabel = new JLabel(Messages.getString("Generic.JDBCDriverClassPath"));
		  driverJarTextField = new JTextField();
		  driverJarBrowseButton = new JButton(new BrowseAction());
  
		  formRow+=2;
		  add(driverJarLabel, cc.xy(2, formRow));
		  add(driverJarTextField, cc.xy(4, formRow));
		  add(driverJarBrowseButton, cc.xy(6, formRow));
		} 
		  
		// Add the url input fields
		urlLabel = new JLabel(ConfigFileWizard.isDotNet ? 
           Messages.getString("DatabasePropertiesPagePanel.URL")     //$NON-NLS-1$
            : 
           Messages.getString("DatabasePropertiesPagePanel.JDBCURL")); //$NON-NLS-1$
		urlTextField = new JTextField();
		
		formRow+=2;
		add(urlLabel, cc.xy(2, formRow));
		add(urlTextField, cc.xy(4, formRow));
		
		// Add the username input fields
		usernameLabel = new JLabel(Messages.getString("Generic.UserName")); //$NON-NLS-1$
		usernameTextField = new JTextField();
		
		formRow+=2;
		add(usernameLabel, cc.xy(2, formRow));
		add(usernameTextField, cc.xy(4, formRow));

		// Add the password input fields
		passwordLabel = new JLabel(Messages.getString("Generic.Password")); //$NON-NLS-1$
		passwordTextField = new JPasswordField();
		
		formRow+=2;
		add(passwordLabel, cc.xy(2, formRow));
		add(passwordTextField, cc.xy(4, formRow));
		
		// Add the confirm password input fields
		confirmPasswordLabel = new JLabel(Messages.getString("DatabasePropertiesPagePanel.ConfirmPassword")); //$NON-NLS-1$
		confirmPasswordTextField = new JPasswordField();
		
		formRow+=2;
		add(confirmPasswordLabel, cc.xy(2, formRow));
		add(confirmPasswordTextField, cc.xy(4, formRow));
		
		// add the schedule type input fields
		scheduleTypeLabel = new JLabel(Messages.getString("DatabasePropertiesPagePanel.ScheduleType")); //$NON-NLS-1$
		
		scheduleTypeComboBox = new JComboBox(new String[] {
				Messages.getString("DatabasePropertiesPagePanel.Repetitive"), //$NON-NLS-1$
				Messages.getString("DatabasePropertiesPagePanel.PostStartup")}); //$NON-NLS-1$
		
		// Registered before any selection is restored in initState, so restoring a saved type also
		// sets the interval row's visibility.
		scheduleTypeComboBox.addItemListener(new ScheduleIntervalItemListener());
		
		formRow+=2;
		add(scheduleTypeLabel, cc.xy(2, formRow));
		add(scheduleTypeComboBox, cc.xy(4, formRow));
		
		// add the schedule interval input fields
		scheduleIntervalLabel = new JLabel(Messages.getString("DatabasePropertiesPagePanel.RepetitionInterval")); //$NON-NLS-1$
		
		// Default 10, minimum 1, no practical maximum, step 1. resetDefaultsPressed restores the
		// same 10, so keep the two in step.
		scheduleIntervalSpinner = new JSpinner(new SpinnerNumberModel(
			10, 1, Integer.MAX_VALUE, 1));
		
		scheduleIntervalUnitComboBox = new JComboBox(new String[] {
				Messages.getString("Generic.Seconds"), //$NON-NLS-1$
				Messages.getString("Generic.Minutes"), //$NON-NLS-1$
		        Messages.getString("Generic.Hours")}); //$NON-NLS-1$
		// Index 1 selects minutes as the default unit, matching resetDefaultsPressed.
		scheduleIntervalUnitComboBox.setSelectedIndex(1);
		
		formRow+=2;
		add(scheduleIntervalLabel, cc.xy(2, formRow));
		add(scheduleIntervalSpinner, cc.xy(4, formRow));
		add(scheduleIntervalUnitComboBox, cc.xy(6, formRow));
	}

	@Override
	public void initTooltips() {
	  // The driver fields exist only outside .NET mode (see initUI), so they must be guarded the
	  // same way here.
	  if (!ConfigFileWizard.isDotNet) {
		driverLabel.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.DriverClassToolTip")); //$NON-NLS-1$
		driverTextField.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.DriverClassToolTip")); //$NON-NLS-1$
		driverJarLabel.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.DriverJarFieldToolTip")); //$NON-NLS-1$
		driverJarTextField.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.DriverJarFieldToolTip")); //$NON-NLS-1$
		driverJarBrowseButton.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.DriverJarBrowseToolTip")); //$NON-NLS-1$
	  }
	  urlLabel.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.UrlToolTip")); //$NON-NLS-1$
	  urlTextField.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.UrlToolTip")); //$NON-NLS-1$
	  usernameLabel.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.UserNameToolTip")); //$NON-NLS-1$
	  usernameTextField.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.UserNameToolTip")); //$NON-NLS-1$
	  passwordLabel.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.PasswordToolTip")); //$NON-NLS-1$
	  passwordTextField.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.PasswordToolTip")); //$NON-NLS-1$
	  confirmPasswordLabel.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.ConfirmPasswordToolTip")); //$NON-NLS-1$
	  confirmPasswordTextField.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.ConfirmPasswordToolTip")); //$NON-NLS-1$
	  scheduleTypeLabel.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.ScheduleTypeToolTip")); //$NON-NLS-1$
	  scheduleTypeComboBox.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.ScheduleTypeToolTip")); //$NON-NLS-1$
	  scheduleIntervalLabel.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.ScheduleIntervalToolTip")); //$NON-NLS-1$
	  scheduleIntervalSpinner.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.ScheduleIntervalToolTip")); //$NON-NLS-1$
	  scheduleIntervalUnitComboBox.setToolTipText(Messages.getString("DatabasePropertiesPagePanel.ScheduleIntervalToolTip")); //$NON-NLS-1$
	  
	}

	@Override
	public void initState() {
		// Set the visible buttons and the focused one
		buttonBarPanel.setVisibleButtons(28);
		buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);
		
		// Set the title
		String dataSourceName = ConfigDataHelper.getInternalNameForCurrentDataSource(configData);
		titlePanel.setInformationLabelText(Messages.getString("Generic.PleaseConfigure", dataSourceName)); //$NON-NLS-1$

		HashMap setPropertiesMap = (HashMap) ConfigDataHelper.getDataForCurrentDataSource(configData).get(DatabaseDataSourceConfig.DATABASE_MONITOR_PROPERTIES);
		  
		// With no saved properties, every field keeps the defaults set in initUI.
		if (setPropertiesMap == null) {
			return;
		}
		
		// Set the driver
		String driver = (String)setPropertiesMap.get(DatabaseDataSourceConfig.DRIVER);
		if (driver != null) {
			driverTextField.setText(driver);
		}
		
		// Set the driver jar file
		String driverJar = (String)setPropertiesMap.get(DatabaseDataSourceConfig.DRIVER_CLASSPATH);
		if (driverJar != null) {
			driverJarTextField.setText(driverJar);
		}
		
		// Set the url
		String jdbcURL = (String)setPropertiesMap.get(DatabaseDataSourceConfig.JDBC_URL);
		if (jdbcURL != null) {
			urlTextField.setText(jdbcURL);
		}
		
		// Set the username
		String username = (String)setPropertiesMap.get(DatabaseDataSourceConfig.USERNAME);
		if (username != null) {
			usernameTextField.setText(username);
		}
		
		// Set the password
		String password = (String)setPropertiesMap.get(DatabaseDataSourceConfig.PASSWORD);
		if (password != null) {
			passwordTextField.setText(password);
			confirmPasswordTextField.setText(password);
		}
		
		// Set the schedule type
		Integer scheduleType = (Integer)setPropertiesMap.get(DatabaseDataSourceConfig.SCHEDULE_TYPE);
		if (scheduleType != null) {
			// If this changes the selection, the item listener also runs and shows or hides the
			// whole interval row, label included.
			scheduleTypeComboBox.setSelectedIndex(scheduleType.intValue());
			// If we need to show the repetition interval, set the same
			if (scheduleType.intValue() == 0) {
				Object repetitionInterval = setPropertiesMap.get(DatabaseDataSourceConfig.SCHEDULE_INTERVAL_VALUE);
				if (repetitionInterval != null) {
					scheduleIntervalSpinner.setValue(repetitionInterval);
				}
				
				Integer repetitionIntervalUnit = (Integer) setPropertiesMap.get(DatabaseDataSourceConfig.SCHEDULE_INTERVAL_UNIT);
				if (repetitionIntervalUnit != null) {
					scheduleIntervalUnitComboBox.setSelectedIndex(repetitionIntervalUnit.intValue());
				}
				
			} else {
				// Hides the spinner and unit combo directly, in addition to whatever the listener
				// already did.
				scheduleIntervalSpinner.setVisible(false);
				scheduleIntervalUnitComboBox.setVisible(false);
			}
		}
		
	}
	
	/**
	 * This method validates the input provided by the user. If the inputs are blank, 
	 * or invalid, it returns a String describing the error in the input. If the input
	 * is good, it returns a Map containing all the config data
	 * 
	 * @return error message, a Map with modified config data or null if the selected operation was cancelled
	 */
	private Object validateInput() {
		StringBuffer errorMessage = new StringBuffer();
		
		String jdbcURL = urlTextField.getText();
		String username = usernameTextField.getText();
		
		String password = new String(passwordTextField.getPassword());
		String confirmPassword = new String(confirmPasswordTextField.getPassword());
	
		// The stored schedule type is the combo index: 0 means repetitive and 1 means
		// post-startup. Reordering the combo items changes how saved values are read back in
		// initState.
		Integer scheduleType = new Integer(scheduleTypeComboBox.getSelectedIndex());
		Object repetitionInterval = scheduleIntervalSpinner.getValue();
		// The stored unit is also an index: 0 seconds, 1 minutes, 2 hours, in the order of the
		// unit combo items.
		Integer repetitionIntervalUnit = new Integer(scheduleIntervalUnitComboBox.getSelectedIndex());

		String driver = null;
		String driverJar = null;
		
		// Validate the driver class name - check if its blank 
		if (!ConfigFileWizard.isDotNet) {
		  driver = driverTextField.getText();
		  driverJar = driverJarTextField.getText();
		  
		  if (driver == null || driver.length() == 0) {
			errorMessage.append(Messages.getString("DatabasePropertiesPagePanel.JDBCDriverIsBlank")); //$NON-NLS-1$
		  }
		  
		  // Validate the driver jar file - check if its blank
		  if (driverJar == null || driverJar.length() == 0) {
			// A separator is added only when an error is already present. This keeps the message
			// from starting with a blank line.
			if (errorMessage.length() > 0) {
				errorMessage.append(Messages.getString("DatabasePropertiesPagePanel.backslashN")); //$NON-NLS-1$
			}
			errorMessage.append(Messages.getString("DatabasePropertiesPagePanel.JDBCDriverJarIsBlank")); //$NON-NLS-1$
		  } else {
			// Verify if there are any unescaped characters. If there are, ask the user to 
			// escape the same.
			if (StringValidationUtils.checkForEscapeCharacter(driverJar)) {
				// Choosing No, or closing the dialog, keeps the class path as typed and goes on
				// validating. Only Cancel aborts.
				int option = JOptionPane.showConfirmDialog(this, 
					Messages.getString("DatabasePropertiesPagePanel.JDBCDriverContainsUnescapedChar")); //$NON-NLS-1$
				if (option == JOptionPane.YES_OPTION) {
					driverJar = StringValidationUtils.escapeEscapeCharacters(driverJar);
					// The field is rewritten right away, so the escaped text stays even if a later
					// check fails.
					driverJarTextField.setText(driverJar);
				} else if (option == JOptionPane.CANCEL_OPTION) {
					// The operation was cancelled
					return null;
				}
			}
		  }
		}
		
		// Validate the jdbc url - check if its blank 
		if (jdbcURL == null || jdbcURL.length() == 0) {
			if (errorMessage.length() > 0) {
				errorMessage.append(Messages.getString("DatabasePropertiesPagePanel.backslashN")); //$NON-NLS-1$
			}
			errorMessage.append(ConfigFileWizard.isDotNet ? 
               Messages.getString("DatabasePropertiesPagePanel.UrlIsBlank") :           //$NON-NLS-1$
               Messages.getString("DatabasePropertiesPagePanel.JDBCUrlIsBlank")); //$NON-NLS-1$
		}

		// Validate the password
		if (( password == null && confirmPassword != null)
			|| (password != null && confirmPassword == null)
			|| (password != null && confirmPassword != null && !password.equals(confirmPassword))) {
			if (errorMessage.length() > 0) {
				errorMessage.append(Messages.getString("DatabasePropertiesPagePanel.backslashN")); //$NON-NLS-1$
			}
			errorMessage.append(Messages.getString("DatabasePropertiesPagePanel.PasswordsDoNotMatch")); //$NON-NLS-1$
		}
		
		if (errorMessage.length() > 0) {
			return errorMessage.toString();
		}
		
		// If the input is valid, create a HashMap containing the config data
		HashMap properties = new HashMap();
		if (!ConfigFileWizard.isDotNet) {
		  properties.put(DatabaseDataSourceConfig.DRIVER, driver);
		  properties.put(DatabaseDataSourceConfig.DRIVER_CLASSPATH, driverJar);
		}
		
		properties.put(DatabaseDataSourceConfig.JDBC_URL, jdbcURL);
		properties.put(DatabaseDataSourceConfig.USERNAME, username == null ? Messages.getString("Generic.emptyString") : username);  //$NON-NLS-1$
		properties.put(DatabaseDataSourceConfig.PASSWORD, password == null ? Messages.getString("Generic.emptyString") : password); //$NON-NLS-1$
		properties.put(DatabaseDataSourceConfig.SCHEDULE_TYPE, scheduleType);
		
		// Interval value and unit are stored only for the repetitive schedule (index 0).
		if (scheduleType.intValue() == 0) {
			properties.put(DatabaseDataSourceConfig.SCHEDULE_INTERVAL_VALUE, repetitionInterval);
			properties.put(DatabaseDataSourceConfig.SCHEDULE_INTERVAL_UNIT, repetitionIntervalUnit);
		} else {
			properties.remove(DatabaseDataSourceConfig.SCHEDULE_INTERVAL_VALUE);
			properties.remove(DatabaseDataSourceConfig.SCHEDULE_INTERVAL_UNIT);
		}
		
		return properties;
	}
	
	/**
	 * As the next button is pressed, the page validates the user input and if input is valid
	 * proceeds to the next page. If the input is not valid, it displays an error message
	 * to the user
	 */
	@Override
	public void nextPressed() {
		Object validation = validateInput();
		
		// A null result means the user cancelled the escape prompt, so nothing is shown and the
		// page does not change.
		if (validation == null) {
			return;
		}
		
		// A String result means validation failed. Its lines are shown in one error dialog, and
		// the page stays where it is.
		if (validation instanceof String) {
			// Error in user input
			JOptionPane.showMessageDialog(this, validation, 
			                              Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			return;
		}

		// Replace any old data
		ConfigDataHelper.getDataForCurrentDataSource(configData).put(DatabaseDataSourceConfig.DATABASE_MONITOR_PROPERTIES, validation);
		pageContainer.setCurrentPage(new SQLStatementListPagePanel(
			titlePanel, buttonBarPanel, configData, pageContainer));
    }
	
	/**
	 * This method is called when the resetDefaults button is pressed - it causes the schedule
	 * type, schedule interval and schedule unit to be reset to their defaults
	 */
	@Override
	public void resetDefaultsPressed() {
		scheduleTypeComboBox.setSelectedIndex(0);
		// Keep these values in step with the spinner and unit defaults in initUI.
		scheduleIntervalSpinner.setValue(new Integer(10));
		scheduleIntervalUnitComboBox.setSelectedIndex(1);
	}
	
	@Override
	public void backPressed() throws DataSourceStartingPageException {
		// throw an exception back to an upper layer which will cause the UI to switch to
		// the starting page of the data source being configured
		throw new DataSourceStartingPageException();
	}
    
    /**
     * The browse action that is invoked when the JDBC driver jar file is to be located
     */
    private class BrowseAction extends AbstractAction {
		private static final long serialVersionUID = -7559938112864463492L;

		public BrowseAction() {
			super(Messages.getString("DatabasePropertiesPagePanel.BrowseButton")); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent e) {
        	File startingFile = null;
        	String driverJarText = driverJarTextField.getText();
        	boolean replaceText = true;
        	
        	// If there is an existing value, find if we can use the same to determine the starting directory
        	if (driverJarText != null && driverJarText.length() > 0) {
        		String [] options = new String[] {
        			Messages.getString("DatabasePropertiesPagePanel.Replace"), //$NON-NLS-1$
        			Messages.getString("DatabasePropertiesPagePanel.Append"), //$NON-NLS-1$
        			Messages.getString("Generic.Cancel") //$NON-NLS-1$
        		};
        		
        		// Find out in what manner do we need to use the selected filenames
        		int value = JOptionPane.showOptionDialog(
        			DatabasePropertiesPagePanel.this, 
        			Messages.getString("DatabasePropertiesPagePanel.ExistingValueInClasspath"), //$NON-NLS-1$
        			Messages.getString("DatabasePropertiesPagePanel.PleaseSelectAnOption"), //$NON-NLS-1$
        			JOptionPane.YES_NO_CANCEL_OPTION, 
        			JOptionPane.QUESTION_MESSAGE, 
        			null, options, options[1]);
				
				//	Find out if the operation was cancelled
				if (value == 2 || value == JOptionPane.CLOSED_OPTION) {
					return;
				} else 	if (value == 1) {
		  			// Append
		  			replaceText = false;
				} else if (value == 0) {
					// Replace
					replaceText = true;
				}
        		
        		// The value looks like some filepath - find out if it exists
        		// First replace the backslashes with forward slashes
        		driverJarText = driverJarText.replaceAll(Messages.getString("Generic.4backslashes"), Messages.getString("DatabasePropertiesPagePanel.forwardSlash")); //$NON-NLS-1$ //$NON-NLS-2$
        		
        		startingFile = new File(driverJarText);
        		// If the path does not exist, its parent directory is tried, so a stale jar name
        		// still opens near the right folder. If the parent does not exist either,
        		// startingFile is left null.
        		if (!startingFile.exists()) {
        			// Get the parent dir
        			File parentFile = startingFile.getParentFile();
        			startingFile = null;
        			if (parentFile != null && parentFile.exists()) {
        				startingFile = parentFile;
        			}
        		}
        	}
        	
        	if (startingFile == null) {
        		// we haven't been able to guess the starting location from the driverJarTextField
        		// lets use the config file
            	startingFile = ConfigDataHelper.getConfigFile(configData);
            }
        	
        	JFileChooser chooser = null;
        	if (startingFile != null) {
        		chooser = new JFileChooser(startingFile);
        	} else {
        		chooser = new JFileChooser();
        	}
        	
        	ZipFileFilter zipFilter = new ZipFileFilter();
        	chooser.addChoosableFileFilter(zipFilter);
        	chooser.setFileFilter(zipFilter);
        	// Several jars can be picked at once. They are joined into one class path string
        	// below.
        	chooser.setMultiSelectionEnabled(true);
        	chooser.setDialogTitle(Messages.getString("DatabasePropertiesPagePanel.ChooseJdbcDriverJar")); //$NON-NLS-1$
        	
            // Pops up the open dialog box
            int approval = chooser.showOpenDialog(DatabasePropertiesPagePanel.this);
            if (approval == JFileChooser.APPROVE_OPTION) {
            	// Set the filename to the driverJarTextField
              
            	// Get the path separator for the running platform
            	String classpathSeparator = System.getProperty(Messages.getString("DatabasePropertiesPagePanel.javaSystemPropPathSeparator")); //$NON-NLS-1$
            	
            	File[] selectedFiles = chooser.getSelectedFiles();
            	
            	// Concatenate all the files with the path separators
            	String filesString = null;
            	
            	// The first file starts the string and each later one is preceded by the
            	// separator. For example, a.jar and b.jar become "a.jar" + separator + "b.jar",
            	// with no leading separator.
            	for (int x = 0; x < selectedFiles.length; x++) {
            		String fileName = selectedFiles[x].getAbsolutePath();
            		
            		// Double the backslashes in the file name
            		fileName = fileName.replaceAll(Messages.getString("Generic.4backslashes"), Messages.getString("Generic.8backslashes")); //$NON-NLS-1$ //$NON-NLS-2$
            		
            		if (filesString == null) {
            			filesString = fileName;
            		} else {
            			filesString = filesString + classpathSeparator + fileName;
            		}
            	}
            	
            	// Should we overwrite the original text or should we append the new text? 
            	if (replaceText == false) {
            		// Append the filename to the existing list
            		filesString = driverJarTextField.getText() + classpathSeparator + filesString;
            	}
				
            	driverJarTextField.setText(filesString);
            } 
        }
    }
    
    private class ScheduleIntervalItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// A selection change also fires DESELECTED for the old item. Acting only on SELECTED
			// updates the row once per change.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				boolean isVisible = true; 
				// Only the post-startup type (index 1) hides the interval row. Any other index
				// shows it.
				if (scheduleTypeComboBox.getSelectedIndex() == 1) {
					isVisible = false;
				}
				
				scheduleIntervalLabel.setVisible(isVisible);
				scheduleIntervalSpinner.setVisible(isVisible);
				scheduleIntervalUnitComboBox.setVisible(isVisible);
			}
		}
	}
    
}
