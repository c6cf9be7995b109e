/*
 * Shows a read-only summary of the data source being tested (JDBC driver, driver classpath, URL,
 * user name, masked password and SQL statements), then starts the test when Next is pressed.
 * initUI builds the label and text-area widgets, so it must run before initState, which fills them
 * from the testing data source's config data. initState also scans the driver, classpath and URL
 * for property references and records them in propertiesSet and stringListToPropertyMap. If any
 * were found, nextPressed first opens a dialog asking for their values, and it moves to the
 * in-progress page only if that dialog was accepted.
 */
package com.dorratra.rave.ui.config.ds.db;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.testing.PropertiesDialogPanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.rave.ui.config.util.ModalFrameUtil;
import com.dorratra.rave.ui.config.util.PropertyParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Widgets are kept as fields so that initState and initTooltips can fill the components that
 * initUI created.
 */
public class DatabaseTestingStartingPagePanel extends APagePanel {

	private static final long serialVersionUID = -8952161666915500777L;

	private FormLayout formLayout;

	private JLabel driverLabel;

	private JTextArea driverValueTextArea;

	private JLabel driverJarLabel;

	private JTextArea driverJarValueTextArea;

	private JLabel urlLabel;

	private JTextArea urlValueTextArea;

	private JLabel usernameLabel;

	private JLabel usernameValueLabel;

	private JLabel passwordLabel;

	private JLabel passwordValueLabel;

	private JLabel sqlStatementsLabel;

	private JTextArea sqlStatementsValueTextArea;

	/**
	 * Set by initState only when at least one property reference was found in the driver,
	 * classpath or URL; nextPressed opens the values dialog only when it is true.
	 */
	private boolean needsSubstitution;

	/**
	 * Sorted, duplicate-free union of every property name found across the three scanned fields;
	 * it is handed to the properties dialog as the names that need values.
	 */
	private TreeSet propertiesSet;

	/**
	 * Maps each property name to the labels of the fields it appears in, so a name found in both
	 * the classpath and the URL maps to ["JDBC Driver Classpath", "JDBC URL"].
	 */
	private HashMap stringListToPropertyMap;

	/**
	 * Values offered to the dialog, chosen in nextPressed from the current UI values, then the
	 * saved values, then a copy of the Java system properties.
	 */
	private HashMap propertiesMap;

	/**
	 * Constructor
	 */
	public DatabaseTestingStartingPagePanel(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel, HashMap configData,
			IPageContainer pageContainer) {
		super(titlePanel, buttonBarPanel, configData, pageContainer);
	}

	public void initUI() {
		// initialize the layout
		formLayout = new FormLayout(Messages.getString("DatabaseTestingStartingPagePanel.FormLayoutH"),
				Messages.getString("DatabaseTestingStartingPagePanel.FormLayoutV"));
		setLayout(formLayout);
		// Each label goes in column 2 and its value in column 4, on even rows 2 through 12, so the
		// column and row specs read from the message resources must define at least those cells.
		CellConstraints cc = new CellConstraints();

		// initialize the driver information
		driverLabel = new JLabel(Messages.getString("Generic.JDBCDriver"));
		driverValueTextArea = new JTextArea("");
		// Font and background are taken from the first label so that the read-only text areas
		// below look like plain labels while still wrapping long values.
		Font labelFont = driverLabel.getFont();
		Color backgroundColor = driverLabel.getBackground();
		driverValueTextArea.setLineWrap(true);
		driverValueTextArea.setEditable(false);
		driverValueTextArea.setBackground(backgroundColor);
		if (labelFont != null) {
			driverValueTextArea.setFont(labelFont);
		}
		add(driverLabel, cc.xy(2, 2));
		add(driverValueTextArea, cc.xy(4, 2));

		// initialize the driver jar location information
		driverJarLabel = new JLabel(Messages.getString("Generic.JDBCDriverClassPath"));
		driverJarValueTextArea = new JTextArea("");
		driverJarValueTextArea.setLineWrap(true);
		driverJarValueTextArea.setEditable(false);
		driverJarValueTextArea.setBackground(backgroundColor);
		if (labelFont != null) {
			driverJarValueTextArea.setFont(labelFont);
		}
		add(driverJarLabel, cc.xy(2, 4));
		add(driverJarValueTextArea, cc.xy(4, 4));

		// initialize the jdbc url information
		urlLabel = new JLabel(Messages.getString("DatabaseTestingStartingPagePanel.JdbcUrl"));
		urlValueTextArea = new JTextArea("");
		urlValueTextArea.setLineWrap(true);
		urlValueTextArea.setEditable(false);
		urlValueTextArea.setBackground(backgroundColor);
		if (labelFont != null) {
			urlValueTextArea.setFont(labelFont);
		}
		add(urlLabel, cc.xy(2, 6));
		add(urlValueTextArea, cc.xy(4, 6));

		// initialize the username information
		usernameLabel = new JLabel(Messages.getString("Generic.UserName"));
		// User name and password are shown in plain labels rather than wrapping text areas.
		usernameValueLabel = new JLabel("");
		add(usernameLabel, cc.xy(2, 8));
		add(usernameValueLabel, cc.xy(4, 8));

		// initialize the password information
		passwordLabel = new JLabel(Messages.getString("Generic.Password"));
		passwordValueLabel = new JLabel("");
		add(passwordLabel, cc.xy(2, 10));
		add(passwordValueLabel, cc.xy(4, 10));

		// initialize the sql statement list
		sqlStatementsLabel = new JLabel(Messages.getString("DatabaseTestingResultsPagePanel.SQLStatements"));
		sqlStatementsValueTextArea = new JTextArea("");
		sqlStatementsValueTextArea.setLineWrap(true);
		sqlStatementsValueTextArea.setEditable(false);
		sqlStatementsValueTextArea.setBackground(backgroundColor);
		if (labelFont != null) {
			sqlStatementsValueTextArea.setFont(labelFont);
		}
		add(sqlStatementsLabel, cc.xy(2, 12));
		add(sqlStatementsValueTextArea, cc.xy(4, 12));
	}

	public void initState() {
		// show and manage the buttons
		buttonBarPanel.setVisibleButtons(12);
		buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);

		// build the information label text
		IDataSourceConfig dsConfig = ConfigDataHelper.getDataSourceTesting(configData);
		titlePanel.setInformationLabelText(Messages.getString("Generic.PleaseClickNextToTest", dsConfig
				.getDataSourceDisplayName()));

		needsSubstitution = false;
		HashMap dataSourceConfigData = dsConfig.getDataSourceConfigData();
		// Connection settings sit in a nested map under DATABASE_MONITOR_PROPERTIES, while the SQL
		// statement list is read further down from the top-level data source map.
		HashMap properties = (HashMap) dataSourceConfigData.get(DatabaseDataSourceConfig.DATABASE_MONITOR_PROPERTIES);
		String driverValue = (String) properties.get(DatabaseDataSourceConfig.DRIVER);
		driverValueTextArea.setText(driverValue);
		String driverJarValue = (String) properties.get(DatabaseDataSourceConfig.DRIVER_CLASSPATH);
		// On a platform whose file separator is a backslash, each doubled backslash becomes a
		// single one, so C:\\lib\\d.jar is shown as C:\lib\d.jar; the pattern and replacement are
		// escaped once for Java and again for the regex engine.
		if (System.getProperty("file.separator").equals("\\")) {
			// collapse double backslashes into single ones
			driverJarValue = driverJarValue.replaceAll("\\\\\\\\", "\\\\");
		}
		driverJarValueTextArea.setText(driverJarValue);
		String urlValue = (String) properties.get(DatabaseDataSourceConfig.JDBC_URL);
		urlValueTextArea.setText(urlValue);
		usernameValueLabel.setText((String) properties.get(DatabaseDataSourceConfig.USERNAME));
		String password = (String) properties.get(DatabaseDataSourceConfig.PASSWORD);
		// The password text itself is never displayed: one asterisk is shown per character, so a
		// five-character password appears as *****.
		StringBuffer asteriksBuffer = new StringBuffer();
		for (int x = 0; x < password.length(); x++) {
			asteriksBuffer.append('*');
		}
		passwordValueLabel.setText(asteriksBuffer.toString());
		ArrayList sqlStatementList = (ArrayList) dataSourceConfigData.get(DatabaseDataSourceConfig.SQL_STATEMENT_LIST);
		// Without a statement list, the text area keeps its current text.
		if (sqlStatementList != null) {
			// separate each statement with a blank line for readability
			Iterator iterator = sqlStatementList.iterator();
			StringBuffer sqlStatementBuffer = new StringBuffer();
			while (iterator.hasNext()) {
				// Each statement is trimmed, and only statements that have a successor get the
				// blank-line separator, so "select 1 " and " select 2" become "select 1\n\nselect
				// 2".
				SQLStatement sqlStatement = (SQLStatement) iterator.next();
				sqlStatementBuffer.append(sqlStatement.getStatement().trim());
				if (iterator.hasNext()) {
					sqlStatementBuffer.append("\n\n");
				}
			}
			sqlStatementsValueTextArea.setText(sqlStatementBuffer.toString());
		}

		// setup the properties mappings that get used by the substitutions
		// panel for value associated to the mapped properties
		propertiesSet = new TreeSet();
		stringListToPropertyMap = new HashMap();

		// check for property references in the driver
		TreeSet set = PropertyParser.findProperties(driverValue);
		addStringListToPropertyMappings(set, "JDBC Driver");
		propertiesSet.addAll(set);

		// check for property references in the driver classpath
		set = PropertyParser.findProperties(driverJarValue);
		addStringListToPropertyMappings(set, "JDBC Driver Classpath");
		propertiesSet.addAll(set);

		// check for property references in the url
		set = PropertyParser.findProperties(urlValue);
		addStringListToPropertyMappings(set, "JDBC URL");
		propertiesSet.addAll(set);

		if (!propertiesSet.isEmpty()) {
			needsSubstitution = true;
		}
	}

	/**
	 * Appends mappingName to the label list of every property name in set, creating the list the
	 * first time a name is seen; because set is a TreeSet, one call adds a label at most once per
	 * name.
	 */
	private void addStringListToPropertyMappings(TreeSet set, String mappingName) {
		// Creates the map on demand so that this method does not depend on initState having reset
		// it first.
		if (stringListToPropertyMap == null) {
			stringListToPropertyMap = new HashMap();
		}
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			Object propertyName = iterator.next();
			ArrayList list = (ArrayList) stringListToPropertyMap.get(propertyName);
			if (list == null) {
				list = new ArrayList();
				stringListToPropertyMap.put(propertyName, list);
			}
			list.add(mappingName);
		}
	}

	/**
	 * Tooltips repeat the raw configured values for the driver, classpath, URL and user name; the
	 * classpath tooltip is not backslash-collapsed, and the password gets no tooltip.
	 */
	public void initTooltips() {
		IDataSourceConfig dsConfig = ConfigDataHelper.getDataSourceTesting(configData);
		HashMap dataSourceConfigData = dsConfig.getDataSourceConfigData();
		HashMap properties = (HashMap) dataSourceConfigData.get(DatabaseDataSourceConfig.DATABASE_MONITOR_PROPERTIES);
		driverValueTextArea.setToolTipText((String) properties.get(DatabaseDataSourceConfig.DRIVER));
		driverJarValueTextArea.setToolTipText((String) properties.get(DatabaseDataSourceConfig.DRIVER_CLASSPATH));
		urlValueTextArea.setToolTipText((String) properties.get(DatabaseDataSourceConfig.JDBC_URL));
		usernameValueLabel.setToolTipText((String) properties.get(DatabaseDataSourceConfig.USERNAME));
	}

	/**
	 * Override to handle the back button being pressed.
	 */
	public void backPressed() {
		// simply call the donePressed() method
		pageContainer.donePressed();
	}

	/**
	 * Override to handle the next button being pressed.
	 */
	public void nextPressed() {
		// Stays true when no substitution is needed, so the test starts straight away.
		boolean accepted = true;
		if (needsSubstitution) {
			// use the current properties from the Ui if there are any,
			// otherwise the previously saved ones, otherwise the Java
			// system properties
			if (stringListToPropertyMap == null) {
				stringListToPropertyMap = new HashMap();
			}

			// check first for a list from the Ui
			propertiesMap = ConfigDataHelper.getCurrentPropertiesMap(configData);
			if (propertiesMap == null) {
				// no Ui values, check for a previous list
				propertiesMap = ConfigDataHelper.getSavedPropertiesMap(configData);
				if (propertiesMap == null) {
					// create a new list of properties from the Java properties
					propertiesMap = new HashMap();
					// System properties are copied into a new map rather than passed on directly.
					propertiesMap.putAll(System.getProperties());
				}
			}

			// The page's top-level window serves as the owner and position reference for the
			// values dialog.
			JFrame ancestor = (JFrame) this.getTopLevelAncestor();
			JFrame dialog = new JFrame();
			dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			PropertiesDialogPanel contentPane = new PropertiesDialogPanel(propertiesSet, configData, propertiesMap,
					stringListToPropertyMap);
			dialog.setContentPane(contentPane);
			dialog.setTitle(Messages.getString("DatabaseTestingResultsPagePanel.PleaseSupplyValues"));
			dialog.setSize(600, 480);
			Point ancestorLocation = ancestor.getLocation();
			// The dialog opens 20 pixels to the right of and below the window's top-left corner.
			dialog.setLocation(ancestorLocation.x + 20, ancestorLocation.y + 20);
			dialog.setVisible(true);
			// wasAccepted is read after showAsModal returns; when it is false, the page stays
			// where it is and the test is not started.
			ModalFrameUtil.showAsModal(dialog, ancestor);
			accepted = contentPane.wasAccepted();
		}
		if (accepted) {
			// start running the test queries
			pageContainer.setCurrentPage(new DatabaseTestingInProgressPagePanel(titlePanel, buttonBarPanel, configData,
					pageContainer));
		}
	}
}
