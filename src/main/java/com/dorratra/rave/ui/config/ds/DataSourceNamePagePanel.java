/*
 * Wizard page where the user names the data source currently being added or modified, with the
 * shared configData map carrying state between pages. initUI looks up the registered handler for
 * the current type to show its name and lays out the name fields, and initState then fills them
 * from names already stored. nextPressed requires a non-empty internal name, rejects one that
 * another data source already uses, stores both names and hands control to the type handler's own
 * starting page. backPressed returns to the type page or the list page, depending on whether the
 * user chose to add or modify.
 */
package com.dorratra.rave.ui.config.ds;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.ui.vpat.AccessibilityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DataSourceNamePagePanel extends APagePanel
{
	private static final long serialVersionUID = -7671049437579545667L;
	
	private JLabel dataSourceTypeLabel;
	private JLabel specifiedDataSoureTypeLabel;
	private JLabel dataSourceInternalNameLabel;
	private JTextField dataSourceInternalNameTextField;
	private JLabel dataSourceDisplayNameLabel;
	private JTextField dataSourceDisplayNameTextField;	
	
	public DataSourceNamePagePanel(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel, HashMap configData, IPageContainer pageContainer)
	{
		super(titlePanel, buttonBarPanel, configData, pageContainer);
	}

	@Override
	public void initUI()
	{
		// The column and row specs come from message resources; components are placed in columns 2
		// and 4 of rows 2, 4 and 6, so the specs must define at least four columns and six rows.
		FormLayout layout = new FormLayout(Messages.getString("DataSourceNamePagePanel.FormLayoutH"), //$NON-NLS-1$
					Messages.getString("DataSourceNamePagePanel.FormLayoutV")); //$NON-NLS-1$
		setLayout(layout);
		String type = ConfigDataHelper.getTypeForCurrentDataSource(configData);
		String dataSourceType = null;
		// When no handler is registered for the type, the label shows a fallback message instead
		// of a handler name.
		IDataSourceConfigHandler handler = ConfigDataHelper.getRegisteredDataSourceConfigHandlerForType(configData, type);
		if (handler != null)
		{
			dataSourceType = handler.getDataSourceName();
		}
		else
		{
			dataSourceType = Messages.getString("DataSourceNamePagePanel.0"); //$NON-NLS-1$
		}
		
		dataSourceTypeLabel = new JLabel(Messages.getString("DataSourceNamePagePanel.DatasourceType")); //$NON-NLS-1$
		specifiedDataSoureTypeLabel = new JLabel(dataSourceType);
		AccessibilityUtils.setWilyOnFocusBorder(dataSourceTypeLabel);
		AccessibilityUtils.setWilyOnFocusBorder(specifiedDataSoureTypeLabel);
		dataSourceInternalNameLabel = new JLabel(Messages.getString("DataSourceNamePagePanel.DatasourceName")); //$NON-NLS-1$
		dataSourceInternalNameTextField = new JTextField();
		dataSourceDisplayNameLabel = new JLabel(Messages.getString("DataSourceNamePagePanel.DatasourceDisplayName")); //$NON-NLS-1$
		dataSourceDisplayNameTextField = new JTextField();
		
		CellConstraints cc = new CellConstraints();
		this.add(dataSourceTypeLabel, cc.xy(2,2));
		this.add(specifiedDataSoureTypeLabel, cc.xy(4,2));
		this.add(dataSourceInternalNameLabel, cc.xy(2,4));
		this.add(dataSourceInternalNameTextField, cc.xy(4,4));
		this.add(dataSourceDisplayNameLabel, cc.xy(2,6));
		this.add(dataSourceDisplayNameTextField, cc.xy(4,6));
		
		// The display-name row is laid out but hidden. Its field still feeds nextPressed, where
		// blank text makes the display name equal the internal name.
		dataSourceDisplayNameLabel.setVisible(false);
		dataSourceDisplayNameTextField.setVisible(false);
	}
	
	@Override
	public void initTooltips()
	{
		dataSourceInternalNameLabel.setToolTipText(Messages.getString("DataSourceNamePagePanel.DataSourceNameTip")); //$NON-NLS-1$
		dataSourceInternalNameTextField.setToolTipText(Messages.getString("DataSourceNamePagePanel.DataSourceNameTip")); //$NON-NLS-1$
		dataSourceDisplayNameLabel.setToolTipText(Messages.getString("DataSourceNamePagePanel.DataSourceDisplayNameTip")); //$NON-NLS-1$
		dataSourceDisplayNameTextField.setToolTipText(Messages.getString("DataSourceNamePagePanel.DataSourceDisplayNameTip")); //$NON-NLS-1$
	}

	@Override
	public void initState()
	{
		titlePanel.setInformationLabelText(Messages.getString("DataSourceNamePagePanel.EnterDatasourceName")); //$NON-NLS-1$
		buttonBarPanel.setVisibleButtons(12);
		buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);
		String existingDataSourceInternalName = ConfigDataHelper.getInternalNameForCurrentDataSource(configData);
		// A null name, as for a data source not yet named, leaves the field empty.
		if (existingDataSourceInternalName != null)
		{
			dataSourceInternalNameTextField.setText(existingDataSourceInternalName);
		}
		String existingDataSourceDisplayName = ConfigDataHelper.getDisplayNameForCurrentDataSource(configData);
		// A display name equal to the name is left out, so it follows a renamed data source.
		if (existingDataSourceDisplayName != null && !existingDataSourceDisplayName.equals(existingDataSourceInternalName))
		{
			dataSourceDisplayNameTextField.setText(existingDataSourceDisplayName);
		}		
	}

	@Override
	public void backPressed()
	{
		// If the stored option is null or neither ADD nor MODIFY, Back does nothing and the page
		// stays.
		String val = (String) configData.get(ConfigDataHelper.LAST_SELECTED_DATASOURCE_OPTION_VALUE);
		if (val != null)
		{
			if (val.equals(ConfigDataHelper.ADD))
			{
				pageContainer.setCurrentPage(new DataSourceTypePagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
			}
			else if (val.equals(ConfigDataHelper.MODIFY))
			{
				pageContainer.setCurrentPage(new DataSourceListPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));				
			}
		}
	}

	@Override
	public void nextPressed()
	{
		String internalNameText = dataSourceInternalNameTextField.getText();
		// Only the length is checked, so the text is stored as typed, without trimming.
		if (internalNameText != null && internalNameText.length() != 0)
		{
			String displayNameText = dataSourceDisplayNameTextField.getText();
			if (displayNameText == null || displayNameText.length() == 0)
			{
				// For example, internal name sales with a blank display field stores sales as both
				// names.
				displayNameText = internalNameText;
			}
			boolean isModifying = false;
			String val = (String) configData.get(ConfigDataHelper.LAST_SELECTED_DATASOURCE_OPTION_VALUE);
			if (val != null)
			{
				if (val.equals(ConfigDataHelper.MODIFY))
				{
					isModifying = true;
				}
			}
			
			// check for collisions
			ArrayList dataSources = ConfigDataHelper.getDataSourcesList(configData);
			// Each stored data source is compared by exact internal name. When adding, any match
			// is an error. When modifying, a match counts only if the typed name differs from the
			// current data source's name: keeping orders unchanged matches its own entry and
			// passes, while renaming orders to an existing sales fails.
			if (dataSources != null && dataSources.size() > 0)
			{
				Iterator iterator = dataSources.iterator();
				IDataSourceConfig dataSourceConfig;
				while (iterator.hasNext())
				{
					dataSourceConfig = (IDataSourceConfig) iterator.next();
					String name = dataSourceConfig.getDataSourceInternalName();
					if (name.equals(internalNameText))
					{
						boolean isCollision = true;
						if (isModifying)
						{
							// This still reads the old name, because the new names are stored only
							// after the loop.
							String currentName = ConfigDataHelper.getInternalNameForCurrentDataSource(configData);
							isCollision = !currentName.equals(internalNameText);
						}
						if (isCollision)
						{
							JOptionPane.showMessageDialog(this, Messages.getString("DataSourceNamePagePanel.DatasourceAlreadyExists"), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
							return;
						}
					}
				}
			}
			
			// The names are stored only after the collision check has passed.
			ConfigDataHelper.setInternalNameForCurrentDataSource(configData, internalNameText);
			ConfigDataHelper.setDisplayNameForCurrentDataSource(configData, displayNameText);
			
			String type = ConfigDataHelper.getTypeForCurrentDataSource(configData);
			IDataSourceConfigHandler handler = ConfigDataHelper.getRegisteredDataSourceConfigHandlerForType(configData, type);
			// Reaching here, the names are already stored in configData even if no handler exists
			// and the page does not advance.
			if (handler == null)
			{
				JOptionPane.showMessageDialog(this, Messages.getString("DataSourceNamePagePanel.NoHandlerForType", type), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			// From here the handler's own pages take over the wizard.
			pageContainer.setCurrentPage(handler.getStartingPageForDataSource(titlePanel, buttonBarPanel, configData, pageContainer));
		}
		else
		{
			JOptionPane.showMessageDialog(this, Messages.getString("DataSourceNamePagePanel.DatasourceNameBlank"), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
