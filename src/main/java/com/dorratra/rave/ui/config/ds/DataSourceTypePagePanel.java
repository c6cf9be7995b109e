/*
 * Wizard page that offers one radio button per registered data source handler, except the
 * unknown-type handler, so the user picks the type of the data source being added. initUI builds
 * the buttons and the map from each button's model to its handler, and initState, which relies on
 * that map, reselects the current data source's type. nextPressed resolves the selected model to
 * its handler, starts fresh data for the current data source when the chosen type differs from the
 * stored one, and opens the name page; backPressed always opens the list page.
 */
package com.dorratra.rave.ui.config.ds;

import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.unknown.UnknownDataSourceConfigHandler;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.ui.swing.WilyButtonGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class DataSourceTypePagePanel extends APagePanel
{
	private static final long serialVersionUID = -5708792986102437567L;
	
	/**
	 * Keyed by ButtonModel because the button group reports its selection as a model, not as the
	 * button itself.
	 */
	private HashMap buttonModelToHandlerMapping = new HashMap();
	private WilyButtonGroup buttonGroup;
	
	public DataSourceTypePagePanel(TitlePanel titlePanel, ButtonBarPanel buttonBarPanel, HashMap configData, IPageContainer pageContainer)
	{
		super(titlePanel, buttonBarPanel, configData, pageContainer);
	}

	@Override
	public void initUI()
	{
		BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);
		this.setLayout(layout);
		
		buttonGroup = new WilyButtonGroup();
		
		ArrayList handlers = ConfigDataHelper.getRegisteredDataSourceConfigHandlers(configData);
		if (handlers != null && handlers.size() != 0)
		{
			// find the existing datasource types
			HashSet existingDSTypeSet = new HashSet();
			IDataSourceConfig currentDataSourceConfig;
			ArrayList dataSourceList = ConfigDataHelper.getDataSourcesList(configData);
			// The list is used without a null check, so when handlers exist a non-null data source
			// list is a precondition.
			Iterator iterator = dataSourceList.iterator();
			while (iterator.hasNext())
			{
				currentDataSourceConfig = (IDataSourceConfig) iterator.next();
				existingDSTypeSet.add(currentDataSourceConfig.getDataSourceType());
			}
			
			IDataSourceConfigHandler handler;
			iterator = handlers.iterator();
			boolean dataSourceTypeSelected = false;
			while (iterator.hasNext())
			{
				handler = (IDataSourceConfigHandler) iterator.next();				
				// The unknown-type handler is never offered as a choice.
				if (handler instanceof UnknownDataSourceConfigHandler)
				{
					continue;
				}
				JRadioButton radioButton = new JRadioButton(handler.getDataSourceName());
				this.add(radioButton);
				buttonGroup.add(radioButton);
				buttonModelToHandlerMapping.put(radioButton.getModel(), handler);
				radioButton.setToolTipText(Messages.getString("DataSourceTypePagePanel.CommaType", new Object[] {handler.getDataSourceName(), handler.getDataSourceType()})); //$NON-NLS-1$
				if (!handler.supportsMultipleInstances())
				{
					// A handler that allows only one instance gets a disabled button once any data
					// source of its type exists; for example, with one data source of type X
					// already configured, the X button cannot be chosen.
					if (existingDSTypeSet.contains(handler.getDataSourceType()))
					{
						radioButton.setEnabled(false);
					}
				}
				// The first offered button is preselected. initState may move the selection to the
				// current type afterwards. A disabled button is never preselected.
				if (!dataSourceTypeSelected && radioButton.isEnabled())
				{
					radioButton.setSelected(true);
					dataSourceTypeSelected = true;
				}
			}
			buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);
		}
		else
		{
			this.add(new JLabel(Messages.getString("DataSourceTypePagePanel.NoRegisteredHandlers"))); //$NON-NLS-1$
			// With no handlers there is nothing to choose, so Next is disabled. It is the same
			// button the other branch focuses.
			buttonBarPanel.setEnabledButton(ButtonBarPanel.NEXT, false);
		}
	}
	
	@Override
	public void initTooltips()
	{
	}

	@Override
	public void initState()
	{
		titlePanel.setInformationLabelText(Messages.getString("DataSourceTypePagePanel.PleaseSelectDatasourceType")); //$NON-NLS-1$
		buttonBarPanel.setVisibleButtons(12);
		buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);
		
		HashMap currentDataSourceData = ConfigDataHelper.getDataForCurrentDataSource(configData);
		// A type counts as set only when current data exists and holds a non-null type.
		boolean dataSourceTypeSet = false;
		String type = null;
		if (currentDataSourceData != null)
		{
			type = ConfigDataHelper.getTypeForCurrentDataSource(configData);
			if (type != null)
			{
				dataSourceTypeSet = true;
			}
		}
		
		// If the current data source already has a type, its button is reselected. If no enabled
		// handler matches, the preselection stays.
		if (dataSourceTypeSet)
		{
			Set keySet = buttonModelToHandlerMapping.keySet();
			Iterator iterator = keySet.iterator();
			while (iterator.hasNext())
			{
				ButtonModel model = (ButtonModel) iterator.next();
				IDataSourceConfigHandler handler = (IDataSourceConfigHandler) buttonModelToHandlerMapping.get(model);
				if (handler.getDataSourceType().equals(type) && model.isEnabled())
				{
					model.setSelected(true);
					return;
				}
			}
		}
	}

	@Override
	public void nextPressed()
	{
		ButtonModel model = buttonGroup.getSelection();
		// With no enabled button, getSelection is null, the map lookup yields null and Next does
		// nothing.
		IDataSourceConfigHandler handler = (IDataSourceConfigHandler) buttonModelToHandlerMapping.get(model);
		if (handler != null)
		{
			HashMap currentDataSourceData = ConfigDataHelper.getDataForCurrentDataSource(configData); 
			boolean createNewDataSourceData = true;
			if (currentDataSourceData != null)
			{
				String type = ConfigDataHelper.getTypeForCurrentDataSource(configData);
				if (type == null)
				{
					createNewDataSourceData = true;
				}
				else
				{
					// For example, stored type A with A chosen keeps the current data, so values
					// entered earlier remain; choosing B makes createNewDataSourceData true.
					createNewDataSourceData = !type.equals(handler.getDataSourceType());
				}
			}
			if (createNewDataSourceData)
			{
				// A new empty map replaces the current data before the chosen type is stored, so
				// nothing held for the previous type carries over.
				HashMap dataSourceData = new HashMap();
				ConfigDataHelper.setDataForCurrentDataSource(configData, dataSourceData);
				ConfigDataHelper.setTypeForCurrentDataSource(configData, handler.getDataSourceType());
			}
			pageContainer.setCurrentPage(new DataSourceNamePagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
		}
	}

	@Override
	public void backPressed()
	{
		pageContainer.setCurrentPage(new DataSourceListPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
	}
}
