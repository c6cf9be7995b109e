/*
 * Lets the user set how many classes are handled per iteration, the delay between iterations and
 * an initial wait time, each time given as a number plus a seconds, minutes or hours unit. initUI
 * builds the controls and the form, and initTooltips labels them. initState fills the controls
 * from the properties map kept under CLASS_MONITOR_PROPERTIES in the current data source's config
 * data. nextPressed writes the controls back into that same map, creating it if it is absent, and
 * then opens an exclude-elements list page chosen by ConfigFileWizard.isDotNet.
 */
package com.dorratra.rave.ui.config.ds.classmonitor;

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

import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Collects the properties required to configure the class monitor data source.
 */
public class ClassMonitorPropertiesPagePanel extends APagePanel {

	private static final long serialVersionUID = -3177679929998959064L;

	/**
	 * The controls are created in initUI, so initTooltips, initState, resetDefaultsPressed and
	 * nextPressed all need initUI to have run first.
	 */
	private JLabel classesPerIterationLabel;
	private JSpinner classesPerIterationSpinner;

	private JLabel delayBetweenIterationsLabel;
	private JSpinner delayBetweenIterationsValueSpinner;
	private JComboBox delayBetweenIterationsUnitComboBox;

	private JLabel initialWaitTimeLabel;
	private JSpinner initialWaitTimeValueSpinner;
	private JComboBox initialWaitTimeUnitComboBox;

	public ClassMonitorPropertiesPagePanel(TitlePanel titlePanel,
			ButtonBarPanel buttonBarPanel, HashMap configData,
			IPageContainer pageContainer) {
		super(titlePanel, buttonBarPanel, configData, pageContainer);
	}

	/* (non-Javadoc)
	 * @see com.dorratra.rave.ui.config.APagePanel#initUI()
	 */
	public void initUI() {
		// Both the column and row specifications come from the Messages bundle, so the cell
		// positions used below must exist in those strings.
		FormLayout layout = new FormLayout(Messages
				.getString("ClassMonitorPropertiesPagePanel.FormLayoutH"), Messages
				.getString("ClassMonitorPropertiesPagePanel.FormLayoutV"));
		this.setLayout(layout);

		// Controls
		classesPerIterationLabel = new JLabel(Messages
				.getString("ClassMonitorPropertiesPagePanel.ClassesPerIteration"));
		// The default of 100 must match the value restored by resetDefaultsPressed. The range is 1
		// to Integer.MAX_VALUE in steps of 1.
		classesPerIterationSpinner = new JSpinner(new SpinnerNumberModel(100,
				1, Integer.MAX_VALUE, 1));

		delayBetweenIterationsLabel = new JLabel(Messages
				.getString("Generic.DelayBetweenIterations"));
		// The delay and the initial wait default to 2 with a minimum of 1. With the combo's first
		// entry, seconds, that means a 2 second delay until the user picks another unit.
		delayBetweenIterationsValueSpinner = new JSpinner(new SpinnerNumberModel(
				2, 1, Integer.MAX_VALUE, 1));
		delayBetweenIterationsUnitComboBox = new JComboBox(new String[] {
				Messages.getString("Generic.Seconds"),
				Messages.getString("Generic.Minutes"),
				Messages.getString("Generic.Hours") });

		initialWaitTimeLabel = new JLabel(Messages
				.getString("ClassMonitorPropertiesPagePanel.InitialWaitTime"));
		initialWaitTimeValueSpinner = new JSpinner(new SpinnerNumberModel(
				2, 1, Integer.MAX_VALUE, 1));
		initialWaitTimeUnitComboBox = new JComboBox(new String[] {
				Messages.getString("Generic.Seconds"),
				Messages.getString("Generic.Minutes"),
				Messages.getString("Generic.Hours") });

		// CellConstraints used to add controls to this form
		CellConstraints cc = new CellConstraints();

		// Labels sit in column 2, values in column 4 and units in column 6, one setting per row on
		// rows 2, 4 and 6.
		this.add(classesPerIterationLabel, cc.xy(2, 2));
		this.add(classesPerIterationSpinner, cc.xy(4, 2));

		this.add(delayBetweenIterationsLabel, cc.xy(2, 4));
		this.add(delayBetweenIterationsValueSpinner, cc.xy(4, 4));
		this.add(delayBetweenIterationsUnitComboBox, cc.xy(6, 4));
		
		// When isDotNet is false these three controls are created but never added to the form, yet
		// initState still fills them and nextPressed still stores their values.
		if(ConfigFileWizard.isDotNet){
			this.add(initialWaitTimeLabel, cc.xy(2, 6));
			this.add(initialWaitTimeValueSpinner, cc.xy(4, 6));
			this.add(initialWaitTimeUnitComboBox, cc.xy(6, 6));
		}
	}

	/* (non-Javadoc)
	 * @see com.dorratra.rave.ui.config.APagePanel#initTooltips()
	 */
	public void initTooltips() {
		// Each label shares its control's tooltip text, so hovering over either gives the same
		// hint; the delay unit combo uses that same tip as well.
		classesPerIterationSpinner
				.setToolTipText(Messages
						.getString("ClassMonitorPropertiesPagePanel.ClassesPerIterationSpinner"));
		classesPerIterationLabel
				.setToolTipText(Messages
						.getString("ClassMonitorPropertiesPagePanel.ClassesPerIterationSpinner"));

		delayBetweenIterationsLabel
				.setToolTipText(Messages
						.getString("ClassMonitorPropertiesPagePanel.DelayBetweenInterationsTip"));
		delayBetweenIterationsValueSpinner
				.setToolTipText(Messages
						.getString("ClassMonitorPropertiesPagePanel.DelayBetweenInterationsTip"));
		delayBetweenIterationsUnitComboBox
				.setToolTipText(Messages
						.getString("ClassMonitorPropertiesPagePanel.DelayBetweenInterationsTip"));
		
		// The initial wait tooltips reuse the label's own message key rather than a separate tip
		// key.
		initialWaitTimeLabel
		.setToolTipText(Messages
				.getString("ClassMonitorPropertiesPagePanel.InitialWaitTime"));
		initialWaitTimeValueSpinner
		.setToolTipText(Messages
				.getString("ClassMonitorPropertiesPagePanel.InitialWaitTime"));
		initialWaitTimeUnitComboBox
		.setToolTipText(Messages
				.getString("ClassMonitorPropertiesPagePanel.InitialWaitTime"));
	}

	/* (non-Javadoc)
	 * @see com.dorratra.rave.ui.config.APagePanel#initState()
	 */
	public void initState() {
		buttonBarPanel.setVisibleButtons(28);

		buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);

		// The current data source's internal name fills the placeholder in the
		// Generic.PleaseConfigure message.
		String dataSourceName = ConfigDataHelper.getInternalNameForCurrentDataSource(configData);
		titlePanel.setInformationLabelText(Messages.getString(
				"Generic.PleaseConfigure", dataSourceName));

		// Now init the components
		HashMap setPropertiesMap = (HashMap) ConfigDataHelper
				.getDataForCurrentDataSource(configData).get(
						ClassMonitorDataSourceConfig.CLASS_MONITOR_PROPERTIES);
		// No map means nothing has been stored for this data source yet, so the controls keep the
		// defaults set in initUI.
		if (setPropertiesMap != null) {
			Object obj = null;
			obj = setPropertiesMap.get(ClassMonitorDataSourceConfig.CLASSES_PER_ITERATION);
			// Each key is applied only if present, so a map missing some keys leaves those
			// controls at their defaults; the values are the spinner objects that nextPressed
			// saved.
			if (obj != null) {
				classesPerIterationSpinner.setValue(obj);
			}

			obj = setPropertiesMap.get(ClassMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_VALUE);
			if (obj != null) {
				delayBetweenIterationsValueSpinner.setValue(obj);
			}

			obj = setPropertiesMap.get(ClassMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_UNIT);
			if (obj != null) {
				// Units are stored as the combo index, with 0 for seconds, 1 for minutes and 2 for
				// hours, so a stored Integer 1 selects minutes; values that are not Integers are
				// ignored.
				if (obj instanceof Integer){
					delayBetweenIterationsUnitComboBox.setSelectedIndex(((Integer)obj).intValue());
				}
			}
			
			obj = setPropertiesMap.get(ClassMonitorDataSourceConfig.INITIAL_WAIT_TIME_VALUE);
			if (obj != null) {
				initialWaitTimeValueSpinner.setValue(obj);
			}

			obj = setPropertiesMap.get(ClassMonitorDataSourceConfig.INITIAL_WAIT_TIME_UNIT);
			if (obj != null) {
				if (obj instanceof Integer){
					initialWaitTimeUnitComboBox.setSelectedIndex(((Integer)obj).intValue());
				}
			}
			
		}
	}

	/* (non-Javadoc)
	 * @see com.dorratra.rave.ui.config.APagePanel#resetDefaultsPressed()
	 */
	public void resetDefaultsPressed() {
		// Restores the constructor defaults: 100 classes per iteration, a delay and an initial wait
		// of 2, and the first unit, seconds.
		classesPerIterationSpinner.setValue(new Integer(100));
		delayBetweenIterationsValueSpinner.setValue(new Integer(2));
		delayBetweenIterationsUnitComboBox.setSelectedIndex(0);
		initialWaitTimeValueSpinner.setValue(new Integer(2));
		initialWaitTimeUnitComboBox.setSelectedIndex(0);
	}

	/* (non-Javadoc)
	 * @see com.dorratra.rave.ui.config.APagePanel#backPressed()
	 */
	public void backPressed() throws DataSourceStartingPageException {
		// Rather than choosing a previous page through pageContainer, backing out is reported to
		// the caller by throwing DataSourceStartingPageException.
		throw new DataSourceStartingPageException();
	}

	/* (non-Javadoc)
	 * @see com.dorratra.rave.ui.config.APagePanel#nextPressed()
	 */
	public void nextPressed() {
		HashMap propertiesMap = (HashMap) ConfigDataHelper
				.getDataForCurrentDataSource(configData).get(
						ClassMonitorDataSourceConfig.CLASS_MONITOR_PROPERTIES);
		// The new map is stored before it is filled, so initState finds these values when this
		// page is shown again.
		if (propertiesMap == null){
			propertiesMap = new HashMap();						
			ConfigDataHelper.getDataForCurrentDataSource(configData).put(ClassMonitorDataSourceConfig.CLASS_MONITOR_PROPERTIES, 
					propertiesMap);
		}
		
		// Spinner values are stored as they are returned, and unit combos as Integer indices,
		// which are the same forms that initState reads back.
		propertiesMap.put(ClassMonitorDataSourceConfig.CLASSES_PER_ITERATION,classesPerIterationSpinner.getValue());
		propertiesMap.put(ClassMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_VALUE,delayBetweenIterationsValueSpinner.getValue());		
		propertiesMap.put(ClassMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_UNIT,new Integer(delayBetweenIterationsUnitComboBox.getSelectedIndex()));		
		propertiesMap.put(ClassMonitorDataSourceConfig.INITIAL_WAIT_TIME_VALUE,initialWaitTimeValueSpinner.getValue());		
		propertiesMap.put(ClassMonitorDataSourceConfig.INITIAL_WAIT_TIME_UNIT,new Integer(initialWaitTimeUnitComboBox.getSelectedIndex()));		
		
		// isDotNet selects the assembly exclude list page; otherwise the class exclude list page
		// is opened.
		if(ConfigFileWizard.isDotNet){
			pageContainer.setCurrentPage(new AssemblyMonitorExcludeElementsListPagePanel(titlePanel,
					buttonBarPanel, configData, pageContainer));			
		}else{
			pageContainer.setCurrentPage(new ClassMonitorExcludeElementsListPagePanel(titlePanel,
					buttonBarPanel, configData, pageContainer));						
		}
	}
}
