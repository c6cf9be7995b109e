/*
 * Builds and runs the wizard page that edits the file monitor's polling settings: files and
 * archive files per pass, the delays between passes, the maximum upload size, digest use and
 * archive explosion. initUI must run first because it creates every component. initTooltips,
 * initState, resetDefaultsPressed and donePressed all dereference those fields. initState reads
 * the FILE_MONITOR_PROPERTIES map of the current data source into the widgets, and donePressed
 * writes the widget values back into that same map, so the two use one encoding: spinner values as
 * read, unit and digest choices as combo indexes, and explosion as a Boolean. The two static
 * helpers turn a stored unit index back into a message string.
 */
package com.dorratra.rave.ui.config.ds.file;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.ConfigFileWizard;
import com.dorratra.rave.ui.config.DataSourceStartingPageException;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.DataSourceListPagePanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * This is the page panel in configuring File Monitor data source
 * that edits file monitor properties, like delay between iterations, archive explosion, etc.
 *
 */
public class FileMonitorPropertiesPagePanel extends APagePanel
{

	private static final long serialVersionUID = 3741865957041899393L;

	/**
	 * Each setting is a label paired with an editor. Time and size settings also have a unit combo
	 * whose selected index is what gets stored.
	 */
	private JLabel filesPerIterationLabel;
	private JSpinner filesPerIterationSpinner;
	private JLabel delayBetweenFileIterationsLabel;
	private JSpinner delayBetweenFileIterationsValueSpinner;
	/**
	 * Item order is seconds, minutes, hours, so stored indexes 0, 1 and 2 match
	 * getTimeUnitStringForIndex.
	 */
	private JComboBox delayBetweenFileIterationsUnitComboBox;
	private JLabel maxFileSizeToUploadLabel;
	private JSpinner maxFileSizeToUploadSpinner;
	private JComboBox maxFileSizeToUploadUnitComboBox;
	private JLabel useDigestLabel;
	private JComboBox useDigestComboBox;
	private JLabel explodeArchivesLabel;
	/**
	 * Index 0 means true and index 1 means false. initState, donePressed and
	 * ExplodeArchivesItemListener all rely on this order.
	 */
	private JComboBox explodeArchivesComboBox;
	private JLabel archiveFilesPerIterationLabel;
	private JSpinner archiveFilesPerIterationSpinner;
	private JLabel delayBetweenArchiveFileIterationsLabel;
	private JSpinner delayBetweenArchiveFileIterationsValueSpinner;
	private JComboBox delayBetweenArchiveFileIterationsUnitComboBox;

	/**
	 * No components are made here. Until initUI runs, every widget field is null.
	 */
	public FileMonitorPropertiesPagePanel( TitlePanel titlePanel,
			                               ButtonBarPanel buttonBarPanel,
			                               HashMap configData,
			                               IPageContainer pageContainer )
	{
		super( titlePanel, buttonBarPanel, configData, pageContainer );

	}


	public void initUI()
	{
		// Both column and row specs come from message strings. They must define at least columns
		// 2, 4 and 6 and even rows up to 14, because the add calls below place components there.
		FormLayout layout = new FormLayout(Messages.getString("FileMonitorPropertiesPagePanel.FormLayoutH"),
										   Messages.getString("FileMonitorPropertiesPagePanel.FormLayoutV"));
		setLayout( layout );

		this.filesPerIterationLabel = new JLabel(Messages.getString("FileMonitorPropertiesPagePanel.FilesPerIteration"));
		// The spinner starts at 5 with a minimum of 1 and a step of 1, so the user can never enter
		// zero or a negative count. resetDefaultsPressed must restore the same initial values used
		// in these models: 5, 3, 50, 1 and 1.
		this.filesPerIterationSpinner = new JSpinner( new SpinnerNumberModel( 5, 1, Integer.MAX_VALUE, 1 ) );
		this.filesPerIterationSpinner.requestFocus();

		this.delayBetweenFileIterationsLabel = new JLabel(Messages.getString("FileMonitorPropertiesPagePanel.DelayBetweenFileIterations"));
		this.delayBetweenFileIterationsValueSpinner = new JSpinner( new SpinnerNumberModel( 3, 1, Integer.MAX_VALUE, 1 ) );
		// A JComboBox built from an array selects its first item, so the delay unit starts as
		// seconds.
		this.delayBetweenFileIterationsUnitComboBox = new JComboBox( new String[] {
												                                     Messages.getString("Generic.Seconds"),
												                                     Messages.getString("Generic.Minutes"),
												                                     Messages.getString("Generic.Hours")
										                                     });

		this.maxFileSizeToUploadLabel = new JLabel( Messages.getString("FileMonitorPropertiesPagePanel.MaxFileSize") );
		this.maxFileSizeToUploadSpinner = new JSpinner( new SpinnerNumberModel( 50, 1, Integer.MAX_VALUE, 1 ) );
		// Units are bytes, kilobytes and megabytes at indexes 0 to 2. getSizeUnitStringForIndex
		// also accepts 3, but this combo never yields it.
		this.maxFileSizeToUploadUnitComboBox = new JComboBox( new String[] {
												                            Messages.getString("FileMonitorPropertiesPagePanel.Bytes"),
												                            Messages.getString("FileMonitorPropertiesPagePanel.Kilobytes"),
												                            Messages.getString("FileMonitorPropertiesPagePanel.Megabytes")
										                            } );

		this.useDigestLabel = new JLabel(Messages.getString("Generic.UseDigest"));
		this.useDigestComboBox = new JComboBox(new String[] {
															 Messages.getString("FileMonitorPropertiesPagePanel.Never"),
															 Messages.getString("FileMonitorPropertiesPagePanel.Always"),
														     Messages.getString("FileMonitorPropertiesPagePanel.Needed")
														  } );
		this.useDigestComboBox.setSelectedIndex( 2 );// default to 'needed'

		this.explodeArchivesLabel = new JLabel(Messages.getString("FileMonitorPropertiesPagePanel.ExplodeArchives"));
		this.explodeArchivesComboBox = new JComboBox( new String[] {
														            Messages.getString("FileMonitorPropertiesPagePanel.True"),
														            Messages.getString("FileMonitorPropertiesPagePanel.False")
													              }  );
		this.explodeArchivesComboBox.addItemListener( new ExplodeArchivesItemListener() );

		this.archiveFilesPerIterationLabel = new JLabel(Messages.getString("FileMonitorPropertiesPagePanel.ArchivesPerIteration"));
		this.archiveFilesPerIterationSpinner = new JSpinner( new SpinnerNumberModel( 1, 1, Integer.MAX_VALUE, 1 ) ) ;

		this.delayBetweenArchiveFileIterationsLabel = new JLabel(Messages.getString("FileMonitorPropertiesPagePanel.DelayBetweenArchiveIterations"));
		this.delayBetweenArchiveFileIterationsValueSpinner = new JSpinner( new SpinnerNumberModel( 1, 1, Integer.MAX_VALUE, 1 ) );
		this.delayBetweenArchiveFileIterationsUnitComboBox = new JComboBox( new String[] {
												                                            Messages.getString("Generic.Seconds"),
												                                            Messages.getString("Generic.Minutes"),
												                                            Messages.getString("Generic.Hours")
										                                } );

		// The combo starts on index 0, so moving to index 1 fires a SELECTED event and the
		// listener hides the three archive rows. This must stay after the archive components are
		// created, or the listener would call setVisible on null fields.
		this.explodeArchivesComboBox.setSelectedIndex( 1 );// default to 'false'

		CellConstraints cc = new CellConstraints();

		// Rows advance by 2 from 2, giving 2, 4, 6 and 8 for the first four settings. The archive
		// settings then use 10, 12 and 14.
		int row = 2;
		this.add( this.filesPerIterationLabel, cc.xy( 2, row ) );
		this.add( this.filesPerIterationSpinner, cc.xy( 4, row ) );
		row += 2;
		this.add( this.delayBetweenFileIterationsLabel, cc.xy( 2, row ) );
		this.add( this.delayBetweenFileIterationsValueSpinner, cc.xy( 4, row ) );
		this.add( this.delayBetweenFileIterationsUnitComboBox, cc.xy( 6, row ) );
		row += 2;
		this.add( this.maxFileSizeToUploadLabel, cc.xy( 2, row ) );
		this.add( this.maxFileSizeToUploadSpinner, cc.xy( 4, row ) );
		this.add( this.maxFileSizeToUploadUnitComboBox, cc.xy( 6, row ) );
		row += 2;
		this.add( this.useDigestLabel, cc.xy( 2, row ) );
		this.add( this.useDigestComboBox, cc.xy( 4, row ) );


		row += 2;
		// In .NET mode the three archive rows are never added to the panel. Their fields are still
		// created, and donePressed still stores their current values.
		if( !ConfigFileWizard.isDotNet )
		{
			this.add( this.explodeArchivesLabel, cc.xy( 2, row ) );
			this.add( this.explodeArchivesComboBox, cc.xy( 4, row ) );
			row += 2;
			this.add( this.archiveFilesPerIterationLabel, cc.xy( 2, row ) );
			this.add( this.archiveFilesPerIterationSpinner, cc.xy( 4, row ) );
			row += 2;
			this.add( this.delayBetweenArchiveFileIterationsLabel, cc.xy( 2, row ) );
			this.add( this.delayBetweenArchiveFileIterationsValueSpinner, cc.xy( 4, row ) );
			this.add( this.delayBetweenArchiveFileIterationsUnitComboBox, cc.xy( 6, row ) );
		}

	}// end initUI


	/**
	 * Each label and its editor share one tooltip key, so hovering either shows the same text. The
	 * unit combo for the maximum file size gets no tooltip.
	 */
	public void initTooltips()
	{
		this.filesPerIterationSpinner.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.FilesPerIterationToolTip"));
		this.filesPerIterationLabel.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.FilesPerIterationToolTip"));
		this.delayBetweenFileIterationsLabel.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.DelayBetweenFileToolTip"));
		this.delayBetweenFileIterationsValueSpinner.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.DelayBetweenFileToolTip"));
		this.delayBetweenFileIterationsUnitComboBox.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.DelayBetweenFileToolTip"));

		this.archiveFilesPerIterationSpinner.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.ArchiveFilesPerIterationToolTip"));
		this.archiveFilesPerIterationLabel.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.ArchiveFilesPerIterationToolTip"));
		this.delayBetweenArchiveFileIterationsLabel.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.DelayBetweenArchiveFileToolTip"));
		this.delayBetweenArchiveFileIterationsValueSpinner.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.DelayBetweenArchiveFileToolTip"));
		this.delayBetweenArchiveFileIterationsUnitComboBox.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.DelayBetweenArchiveFileToolTip"));

		this.explodeArchivesComboBox.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.ExplodeArchivesToolTip"));
		this.explodeArchivesLabel.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.ExplodeArchivesToolTip"));

		this.maxFileSizeToUploadLabel.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.MaxFileSizeToolTip"));
		this.maxFileSizeToUploadSpinner.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.MaxFileSizeToolTip"));

		this.useDigestComboBox.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.UseDigestToolTip"));
		this.useDigestLabel.setToolTipText(Messages.getString("FileMonitorPropertiesPagePanel.UseDigestToolTip"));
	}


	/**
	 * Sets the button bar and title, then loads any saved values over the defaults from initUI. If
	 * the saved map is missing, the defaults stay as they are.
	 */
	public void initState()
	{
		// button masks as defined by ButtonBarPanel
		this.buttonBarPanel.setVisibleButtons( 26 );
		this.buttonBarPanel.setFocusedButton( ButtonBarPanel.NEXT );

		// The data source's internal name is passed as the argument of the PleaseConfigure
		// message.
		String dataSourceName = ConfigDataHelper.getInternalNameForCurrentDataSource( this.configData );
		this.titlePanel.setInformationLabelText(Messages.getString("Generic.PleaseConfigure", dataSourceName));

		// init the panel data for this data source with data from config data, if it exists
		HashMap setPropertiesMap = (HashMap) ConfigDataHelper.getDataForCurrentDataSource( this.configData ).get( FileMonitorDataSourceConfig.FILE_MONITOR_PROPERTIES );
		// The map is null until donePressed has stored it once for this data source. Each key
		// inside is checked separately, so a partly filled map only overrides the keys it holds.
		if( setPropertiesMap != null )
		{
			Object obj = null;

			obj = setPropertiesMap.get( FileMonitorDataSourceConfig.FILES_PER_ITERATION );
			if( obj != null ) this.filesPerIterationSpinner.setValue( obj );

			obj = setPropertiesMap.get( FileMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_VALUE );
			if( obj != null ) this.delayBetweenFileIterationsValueSpinner.setValue( obj );

			obj = setPropertiesMap.get( FileMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_UNIT );
			// Only Integer values are used as indexes. Any other type is ignored. An Integer
			// outside 0 to 2 makes setSelectedIndex throw IllegalArgumentException.
			if( obj != null && obj instanceof Integer )
			{
				this.delayBetweenFileIterationsUnitComboBox.setSelectedIndex( ((Integer)obj).intValue() );
			}


			obj = setPropertiesMap.get( FileMonitorDataSourceConfig.MAX_FILE_SIZE_VALUE );
			if( obj != null ) this.maxFileSizeToUploadSpinner.setValue( obj );

			obj = setPropertiesMap.get( FileMonitorDataSourceConfig.MAX_FILE_SIZE_UNIT );
			if( obj != null && obj instanceof Integer )
			{
				this.maxFileSizeToUploadUnitComboBox.setSelectedIndex( ((Integer)obj).intValue() );
			}

			obj = setPropertiesMap.get( FileMonitorDataSourceConfig.USE_DIGEST );
			if( obj != null && obj instanceof Integer )
			{
				// The stored code is the combo index: 0 never, 1 always, 2 needed.
				this.useDigestComboBox.setSelectedIndex( ((Integer)obj).intValue() );
			}

			obj = setPropertiesMap.get( FileMonitorDataSourceConfig.EXPLODE_ARCHIVES );
			// Selecting index 0 for TRUE fires the listener and shows the archive rows. FALSE
			// keeps index 1, which fires nothing if it is already selected.
			if( obj != null && obj instanceof Boolean )
			{
				if( obj.equals( Boolean.TRUE ) )
				{
					this.explodeArchivesComboBox.setSelectedIndex( 0 );
				}
				else
				{
					this.explodeArchivesComboBox.setSelectedIndex( 1 );
				}
			}

			obj = setPropertiesMap.get( FileMonitorDataSourceConfig.ARCHIVES_PER_ITERATION );
			if( obj != null )
			{
				this.archiveFilesPerIterationSpinner.setValue( obj );
			}

			obj = setPropertiesMap.get( FileMonitorDataSourceConfig.DELAY_BTWN_ARCHIVE_ITERATIONS_VALUE );
			if( obj != null )
			{
				this.delayBetweenArchiveFileIterationsValueSpinner.setValue( obj );
			}

			obj = setPropertiesMap.get( FileMonitorDataSourceConfig.DELAY_BTWN_ARCHIVE_ITERATIONS_UNIT );
			if( obj != null && obj instanceof Integer )
			{
				this.delayBetweenArchiveFileIterationsUnitComboBox.setSelectedIndex( ((Integer)obj).intValue() );
			}

		}// end if setPropertiesMap != null

	}// end initState


	/**
	 * Restores the same values the component models were built with in initUI, including index 2
	 * for digest and index 1 for explosion. Setting explosion to index 1 fires the listener and
	 * hides the archive rows if they were shown.
	 */
	public void resetDefaultsPressed()
	{
		this.filesPerIterationSpinner.setValue( new Integer(5) );
		this.delayBetweenFileIterationsValueSpinner.setValue( new Integer(3) );
		this.delayBetweenFileIterationsUnitComboBox.setSelectedIndex( 0 );

		this.archiveFilesPerIterationSpinner.setValue( new Integer(1) );
		this.delayBetweenArchiveFileIterationsValueSpinner.setValue( new Integer(1) );
		this.delayBetweenArchiveFileIterationsUnitComboBox.setSelectedIndex( 0 );

		this.maxFileSizeToUploadSpinner.setValue( new Integer(50) );
		this.maxFileSizeToUploadUnitComboBox.setSelectedIndex( 0 );

		this.useDigestComboBox.setSelectedIndex( 2 );
		this.explodeArchivesComboBox.setSelectedIndex( 1 );
	}



	/**
	 * The method never returns normally. Leaving the page is signalled only by the declared
	 * exception, and no page change happens here.
	 */
	public void backPressed()	throws DataSourceStartingPageException
	{
		throw new DataSourceStartingPageException();// go back to the starting panel
	}



	/**
	 * Writes every widget value into the current data source's properties map, then replaces this
	 * page with a fresh data source list page. That new page shares the same title panel, button
	 * bar, config data and container.
	 */
	public void donePressed()
	{
		// get the collected data for this page
		HashMap propertiesMap = (HashMap) ConfigDataHelper.getDataForCurrentDataSource( this.configData ).get( FileMonitorDataSourceConfig.FILE_MONITOR_PROPERTIES );
		// A missing map is created and stored in the data source's data before filling, so a later
		// initState call finds it.
		if( propertiesMap == null )
		{
			propertiesMap = new HashMap();
			ConfigDataHelper.getDataForCurrentDataSource( this.configData ).put( FileMonitorDataSourceConfig.FILE_MONITOR_PROPERTIES, propertiesMap );
		}

		// Spinner values are stored exactly as getValue returns them. initState later passes them
		// straight back to setValue.
		propertiesMap.put( FileMonitorDataSourceConfig.FILES_PER_ITERATION, this.filesPerIterationSpinner.getValue() );
		propertiesMap.put( FileMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_VALUE, this.delayBetweenFileIterationsValueSpinner.getValue() );
		propertiesMap.put( FileMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_UNIT, new Integer(this.delayBetweenFileIterationsUnitComboBox.getSelectedIndex()) );

		propertiesMap.put( FileMonitorDataSourceConfig.MAX_FILE_SIZE_VALUE, this.maxFileSizeToUploadSpinner.getValue() );
		propertiesMap.put( FileMonitorDataSourceConfig.MAX_FILE_SIZE_UNIT, new Integer(this.maxFileSizeToUploadUnitComboBox.getSelectedIndex()) );

		propertiesMap.put( FileMonitorDataSourceConfig.USE_DIGEST, new Integer(this.useDigestComboBox.getSelectedIndex()) );

		// Stored as a Boolean rather than an index. For example, index 0 stores TRUE, and
		// initState maps TRUE back to index 0.
		propertiesMap.put( FileMonitorDataSourceConfig.EXPLODE_ARCHIVES, (this.explodeArchivesComboBox.getSelectedIndex() == 0)?Boolean.TRUE:Boolean.FALSE );

		// Archive settings are written even when the explosion combo is false or the rows are
		// absent in .NET mode. In those cases the stored values are whatever the hidden widgets
		// hold.
		propertiesMap.put( FileMonitorDataSourceConfig.ARCHIVES_PER_ITERATION, this.archiveFilesPerIterationSpinner.getValue() );

		propertiesMap.put( FileMonitorDataSourceConfig.DELAY_BTWN_ARCHIVE_ITERATIONS_VALUE, this.delayBetweenArchiveFileIterationsValueSpinner.getValue() );
		propertiesMap.put( FileMonitorDataSourceConfig.DELAY_BTWN_ARCHIVE_ITERATIONS_UNIT, new Integer(this.delayBetweenArchiveFileIterationsUnitComboBox.getSelectedIndex()) );


		// go back to the data source list panel
		this.pageContainer.setCurrentPage( new DataSourceListPagePanel( this.titlePanel,
																				 this.buttonBarPanel,
																				 this.configData,
																				 this.pageContainer) );
	}




	/**
	 * Shows the archive settings only while archive explosion is enabled.
	 */
	private class ExplodeArchivesItemListener implements ItemListener
	{
		/**
		 * Each change of selection fires a DESELECTED event for the old item as well. Acting only
		 * on SELECTED makes the visibility update happen once per change.
		 */
		public void itemStateChanged(ItemEvent e)
		{
			if( e.getStateChange() == ItemEvent.SELECTED )
			{
				boolean isVisible = true;

				// Any other index, which here can only be 0, leaves the archive rows visible.
				if( FileMonitorPropertiesPagePanel.this.explodeArchivesComboBox.getSelectedIndex() == 1 )// 1 == 'false'
				{
					isVisible = false;
				}

				FileMonitorPropertiesPagePanel.this.archiveFilesPerIterationLabel.setVisible( isVisible );
				FileMonitorPropertiesPagePanel.this.archiveFilesPerIterationSpinner.setVisible( isVisible );
				FileMonitorPropertiesPagePanel.this.delayBetweenArchiveFileIterationsLabel.setVisible( isVisible );
				FileMonitorPropertiesPagePanel.this.delayBetweenArchiveFileIterationsValueSpinner.setVisible( isVisible );
				FileMonitorPropertiesPagePanel.this.delayBetweenArchiveFileIterationsUnitComboBox.setVisible( isVisible );

			}
		}// end itemStateChanged

	}// end class ExplodeArchivesItemListener


	/**
	 * Maps a stored time unit index in the combo's order to its XML message string. For example, 1
	 * gives the XmlConstants.minutes string. Any index outside 0 to 2 returns null, so callers
	 * must handle null.
	 */
	public static String getTimeUnitStringForIndex( int index )
	{
		switch( index )
		{
			case 0:
			{
				return Messages.getString("XmlConstants.seconds");
			}

			case 1:
			{
				return Messages.getString("XmlConstants.minutes");
			}

			case 2:
			{
				return Messages.getString("XmlConstants.hours");
			}

			default:
			{
				return null;
			}
		}
	}// end getTimeUnitStringForIndex


	/**
	 * Maps a stored size unit index to its XML message string. For example, 2 gives
	 * XmlConstants.Megabytes. Indexes outside 0 to 3 return null.
	 */
	public static String getSizeUnitStringForIndex( int index )
	{
		switch( index )
		{
			case 0:
			{
				return Messages.getString("XmlConstants.Bytes");
			}

			case 1:
			{
				return Messages.getString("XmlConstants.Kilobytes");
			}

			case 2:
			{
				return Messages.getString("XmlConstants.Megabytes");
			}

			// Index 3 is accepted here even though the page's size combo offers only indexes 0 to
			// 2.
			case 3:
			{
				return Messages.getString("XmlConstants.Gigabytes");
			}

			default:
			{
				return null;
			}
		}
	}// end getSizeUnitStringForIndex

}// end class FileMonitorPropertiesPagePanel
