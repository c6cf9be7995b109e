/*
 * Shows a read-only summary of a file monitor data source's settings, scan directories and
 * filesets before a test, and collects every property reference found in them. initState takes the
 * data source under test from the shared configData and fills missing settings with
 * FileMonitorDefaultProps values. It builds a JGoodies form row by row inside a scroll pane,
 * recording each property name in propertiesSet and, through addStringListToPropertyMappings, the
 * lists it came from. nextPressed uses those fields: when references exist it opens a modal
 * PropertiesDialogPanel, and unless the user declines it installs
 * FileMonitorTestingInProgressPagePanel.
 */
package com.dorratra.rave.ui.config.ds.file.testing;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.ds.IDataSourceConfig;
import com.dorratra.rave.ui.config.ds.common.ExcludeElement;
import com.dorratra.rave.ui.config.ds.file.FileMonitorDataSourceConfig;
import com.dorratra.rave.ui.config.ds.file.FileMonitorDefaultProps;
import com.dorratra.rave.ui.config.ds.file.Fileset;
import com.dorratra.rave.ui.config.ds.file.ScanDirectory;
import com.dorratra.rave.ui.config.ds.testing.PropertiesDialogPanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.rave.ui.config.util.ModalFrameUtil;
import com.dorratra.rave.ui.config.util.PropertyElementWriter;
import com.dorratra.rave.ui.config.util.PropertyParser;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * State in the fields lives for one build of the page: initState resets and fills it, and
 * nextPressed reads it, so rebuilding the page drops references collected earlier.
 */
public class FileMonitorTestingStartingPagePanel extends APagePanel
{

	private static final long serialVersionUID = 2491160510232893204L;
	/**
	 * True when at least one property reference was found in the shown names, filesets or
	 * patterns; it is set at the end of initState and decides in nextPressed whether the value
	 * dialog opens.
	 */
	private boolean needsSubstitution;
	/**
	 * Sorted, duplicate-free set of every property name that PropertyParser.findProperties
	 * returned across the shown entries; it is passed to PropertiesDialogPanel as the values to
	 * ask for.
	 */
	private TreeSet propertiesSet;
	/**
	 * Maps each property name to an ArrayList of list labels, one label per occurrence; filled by
	 * addStringListToPropertyMappings and passed unchanged to the dialog.
	 */
	private HashMap stringListToPropertyMap;
	/**
	 * Value map given to the dialog, chosen in nextPressed from the current map, else the saved
	 * map, else a copy of the JVM system properties.
	 */
	private HashMap propertiesMap;
	/**
	 * Held in a field so the deferred Runnable at the end of initState can reach its viewport.
	 */
	private JScrollPane scrollpane;

	/**
	 * This constructor creates the FileMonitorTestingStartingPagePanel passing along param to superclass
	 * 
	 * @param  (TitlePanel) titlePanel - panel to show title
	 * @param  (ButtonBarPanel) buttonBarPanel - buttons
	 * @param  (HashMap) configData - data to store
	 * @param  (IPageContainer) pageContainer - interface implemented by the container
	 */
	public FileMonitorTestingStartingPagePanel(
			TitlePanel titlePanel,
			ButtonBarPanel buttonBarPanel,
			HashMap configData,
			IPageContainer pageContainer)
	{
		super(titlePanel, buttonBarPanel, configData, pageContainer);
	}

	/**
	 * Not used by this page; the UI is built in initState()
	 * 
	 * @see com.dorratra.rave.ui.config.APagePanel#initUI()
	 */
	public void initUI()
	{
	}

	/**
	 * This method sets up the UI and text for the File Monitor panel
	 * 
	 * @see com.dorratra.rave.ui.config.APagePanel#initState()
	 */
	public void initState()
	{
		needsSubstitution = false;
		buttonBarPanel.setVisibleButtons(12);
		buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);
		// The data source under test comes from the shared configData map; its display name fills
		// the prompt, and its config data supplies every value shown below.
		IDataSourceConfig dsConfig = ConfigDataHelper
				.getDataSourceTesting(configData);
		titlePanel
				.setInformationLabelText(Messages
						.getString(
								"Generic.PleaseClickNextToTest",
								dsConfig.getDataSourceDisplayName())); //$NON-NLS-1$
		needsSubstitution = false;
		// Both collections are replaced on every build, so property references from an earlier
		// build of this page do not carry over.
		propertiesSet = new TreeSet();
		stringListToPropertyMap = new HashMap();
		HashMap dataSourceConfigData = dsConfig.getDataSourceConfigData();
		// The properties map may be absent, in which case every setting below falls back to its
		// FileMonitorDefaultProps value.
		HashMap configProperties = (HashMap) dataSourceConfigData
				.get(FileMonitorDataSourceConfig.FILE_MONITOR_PROPERTIES);
		// This label is created only to borrow the look-and-feel font and background for the
		// read-only text areas below; it is never added to the panel.
		JLabel dummyLabel = new JLabel(
				Messages
						.getString("FileMonitorTestingStartingPagePanel.dummy")); //$NON-NLS-1$
		Font labelFont = dummyLabel.getFont();
		Color backgroundColor = dummyLabel.getBackground();

		// Existing content is removed so that calling initState again rebuilds the page instead of
		// stacking a second form next to the first.
		removeAll();
		// Both layout specs come from the message bundle. Labels go in column 2, values in column
		// 4, and full-width separators span columns 1 to 6, so the horizontal spec needs at least
		// six columns.
		FormLayout layout = new FormLayout(
				Messages
						.getString("FileMonitorTestingStartingPagePanel.FormLayoutH"), //$NON-NLS-1$
				Messages
						.getString("FileMonitorTestingStartingPagePanel.FormLayoutV")); //$NON-NLS-1$
		PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		CellConstraints cc = new CellConstraints();
		// currentRow must always be the index of the next row to fill, so every appendRow below is
		// matched by exactly one increment. Trace: the separator takes row 1, the skip moves to 3,
		// and the first appended row is row 3 only when the vertical spec defines two rows.
		int currentRow = 1;

		builder
				.addSeparator(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.Properties"), cc.xyw(1, currentRow++, 6)); //$NON-NLS-1$

		// First row should be a fake 'pref' row
		currentRow++;
		// Fetch all property values
		Integer filesPerIteration = null;
		Integer delayBetweenIterationsValue = null;
		Integer delayBetweenIterationsUnit = null;
		String delayBetweenIterationsUnitValue = null;
		Integer maxFileSizeValue = null;
		Integer maxFileSizeUnit = null;
		String maxFileSizeUnitValue = null;
		String useDigest = null;
		Boolean explodeArchives = null;
		Integer archivesPerIteration = null;
		Integer delayBetweenArchiveIterationsValue = null;
		Integer delayBetweenArchiveIterationsUnit = null;
		String delayBetweenArchiveIterationsUnitValue = null;
		// Archive settings are read only when archive exploding is stored as TRUE; otherwise they
		// stay null and their rows are never built.
		if (configProperties != null)
		{
			filesPerIteration = (Integer) configProperties
					.get(FileMonitorDataSourceConfig.FILES_PER_ITERATION);
			delayBetweenIterationsValue = (Integer) configProperties
					.get(FileMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_VALUE);
			delayBetweenIterationsUnit = (Integer) configProperties
					.get(FileMonitorDataSourceConfig.DELAY_BTWN_ITERATIONS_UNIT);
			maxFileSizeValue = (Integer) configProperties
					.get(FileMonitorDataSourceConfig.MAX_FILE_SIZE_VALUE);
			maxFileSizeUnit = (Integer) configProperties
					.get(FileMonitorDataSourceConfig.MAX_FILE_SIZE_UNIT);
			// The setting is stored as the code 0 never, 1 always or 2 needed.
			Integer useDigestCode = (Integer) configProperties
					.get(FileMonitorDataSourceConfig.USE_DIGEST);
			// The stored code indexes the three-key array directly, so only 0, 1 and 2 are
			// accepted; any other value throws ArrayIndexOutOfBoundsException.
			if (useDigestCode != null)
			{
				useDigest = Messages.getString(new String[] { "FileMonitorPropertiesPagePanel.Never", //$NON-NLS-1$
						"FileMonitorPropertiesPagePanel.Always", "FileMonitorPropertiesPagePanel.Needed" }[useDigestCode.intValue()]); //$NON-NLS-1$ //$NON-NLS-2$
			}
			explodeArchives = (Boolean) configProperties
					.get(FileMonitorDataSourceConfig.EXPLODE_ARCHIVES);
			if (explodeArchives != null && explodeArchives.equals(Boolean.TRUE))
			{
				archivesPerIteration = (Integer) configProperties
						.get(FileMonitorDataSourceConfig.ARCHIVES_PER_ITERATION);
				delayBetweenArchiveIterationsValue = (Integer) configProperties
						.get(FileMonitorDataSourceConfig.DELAY_BTWN_ARCHIVE_ITERATIONS_VALUE);
				delayBetweenArchiveIterationsUnit = (Integer) configProperties
						.get(FileMonitorDataSourceConfig.DELAY_BTWN_ARCHIVE_ITERATIONS_UNIT);
			}
		}

		// Each absent setting is replaced by its FileMonitorDefaultProps value before display, so
		// every settings row shows a value rather than a blank.
		if (filesPerIteration == null)
		{
			filesPerIteration = FileMonitorDefaultProps.FILES_PER_ITERATION;
		}
		// Each setting uses two rows: a pref row holding label and value, then a spacer row from
		// the Fl4dlu spec that is passed over with a bare increment.
		layout
				.appendRow(new RowSpec(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
		builder
				.addLabel(
						Messages
								.getString("FileMonitorPropertiesPagePanel.FilesPerIteration"), cc.xy(2, currentRow)); //$NON-NLS-1$
		builder.addLabel(filesPerIteration.toString(), cc.xy(4, currentRow++));
		layout
				.appendRow(new RowSpec(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
		currentRow++;

		if (delayBetweenIterationsValue == null)
		{
			delayBetweenIterationsValue = FileMonitorDefaultProps.DELAY_BTWN_ITERATIONS_VALUE;
		}
		if (delayBetweenIterationsUnit == null)
		{
			delayBetweenIterationsUnit = FileMonitorDefaultProps.DELAY_BTWN_ITERATIONS_UNIT;
		}
		// PropertyElementWriter turns the unit code into display text; when it returns null for a
		// code it has no text for, the Seconds message is shown instead.
		delayBetweenIterationsUnitValue = PropertyElementWriter
				.getUnitValueString(delayBetweenIterationsUnit);
		if (delayBetweenIterationsUnitValue == null)
		{
			delayBetweenIterationsUnitValue = Messages
					.getString("Generic.Seconds"); //$NON-NLS-1$
		}
		layout
				.appendRow(new RowSpec(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
		builder
				.addLabel(
						Messages
								.getString("FileMonitorPropertiesPagePanel.DelayBetweenFileIterations"), cc.xy(2, currentRow)); //$NON-NLS-1$
		// The label is the delay value, then the Generic.emptyString message, then the unit text,
		// built into one string so value and unit share the value column.
		builder
				.addLabel(
						new StringBuilder(delayBetweenIterationsValue.toString())
								.append(
										Messages
												.getString("Generic.emptyString")).append(delayBetweenIterationsUnitValue).toString(), cc.xy(4, currentRow++)); //$NON-NLS-1$ //$NON-NLS-2$
		layout
				.appendRow(new RowSpec(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
		currentRow++;

		if (maxFileSizeValue == null)
		{
			maxFileSizeValue = FileMonitorDefaultProps.MAX_FILE_SIZE_VALUE;
		}
		if (maxFileSizeUnit == null)
		{
			maxFileSizeUnit = FileMonitorDefaultProps.MAX_FILE_SIZE_UNIT;
		}
		// Same pattern as the delay unit, but through getSizeUnitValueString and with the
		// Kilobytes message when no text is returned.
		maxFileSizeUnitValue = PropertyElementWriter
				.getSizeUnitValueString(maxFileSizeUnit);
		if (maxFileSizeUnitValue == null)
		{
			maxFileSizeUnitValue = Messages
					.getString("FileMonitorPropertiesPagePanel.Kilobytes"); //$NON-NLS-1$
		}
		layout
				.appendRow(new RowSpec(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
		builder
				.addLabel(
						Messages
								.getString("FileMonitorPropertiesPagePanel.MaxFileSize"), cc.xy(2, currentRow)); //$NON-NLS-1$
		builder
				.addLabel(
						new StringBuilder(maxFileSizeValue.toString())
								.append(
										Messages
												.getString("Generic.emptyString")).append(maxFileSizeUnitValue).toString(), cc.xy(4, currentRow++)); //$NON-NLS-1$ //$NON-NLS-2$
		layout
				.appendRow(new RowSpec(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
		currentRow++;

		// When the setting is absent, the Needed message text is shown.
		if (useDigest == null)
		{
			useDigest = Messages
					.getString("FileMonitorPropertiesPagePanel.Needed"); //$NON-NLS-1$
		}
		layout
				.appendRow(new RowSpec(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
		builder
				.addLabel(Messages
						.getString("Generic.UseDigest"), cc.xy(2, currentRow)); //$NON-NLS-1$
		builder.addLabel(useDigest, cc.xy(4, currentRow++));
		layout
				.appendRow(new RowSpec(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
		currentRow++;

		// An absent flag is treated as false, which shows the False message and skips the archive
		// rows.
		if (explodeArchives == null)
		{
			explodeArchives = Boolean.FALSE;
		}
		layout
				.appendRow(new RowSpec(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
		builder
				.addLabel(
						Messages
								.getString("FileMonitorPropertiesPagePanel.ExplodeArchives"), cc.xy(2, currentRow)); //$NON-NLS-1$
		builder
				.addLabel(
						explodeArchives
								.booleanValue() ? Messages.getString("FileMonitorPropertiesPagePanel.True") : Messages.getString("FileMonitorPropertiesPagePanel.False"), cc.xy(4, currentRow++)); //$NON-NLS-1$ //$NON-NLS-2$
		// With exploding on, two more settings follow, each preceded by a spacer row: archives per
		// iteration and the archive delay, whose row is built from the Fl_pref spec instead of
		// pref.
		if (explodeArchives.booleanValue())
		{
			layout
					.appendRow(new RowSpec(
							Messages
									.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
			currentRow++;
			if (archivesPerIteration == null)
			{
				archivesPerIteration = FileMonitorDefaultProps.ARCHIVES_PER_ITERATION;
			}
			layout
					.appendRow(new RowSpec(
							Messages
									.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
			builder
					.addLabel(
							Messages
									.getString("FileMonitorPropertiesPagePanel.ArchivesPerIteration"), cc.xy(2, currentRow)); //$NON-NLS-1$
			builder.addLabel(archivesPerIteration.toString(), cc.xy(4,
					currentRow++));
			layout
					.appendRow(new RowSpec(
							Messages
									.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
			currentRow++;
			if (delayBetweenArchiveIterationsValue == null)
			{
				delayBetweenArchiveIterationsValue = FileMonitorDefaultProps.DELAY_BTWN_ARCHIVE_ITERATIONS_VALUE;
			}
			if (delayBetweenArchiveIterationsUnit == null)
			{
				delayBetweenArchiveIterationsUnit = FileMonitorDefaultProps.DELAY_BTWN_ARCHIVE_ITERATIONS_UNIT;
			}
			delayBetweenArchiveIterationsUnitValue = PropertyElementWriter
					.getUnitValueString(delayBetweenArchiveIterationsUnit);
			if (delayBetweenArchiveIterationsUnitValue == null)
			{
				delayBetweenArchiveIterationsUnitValue = Messages
						.getString("Generic.Seconds"); //$NON-NLS-1$
			}
			layout
					.appendRow(new RowSpec(
							Messages
									.getString("FileMonitorTestingStartingPagePanel.Fl_pref"))); //$NON-NLS-1$
			builder
					.addLabel(
							Messages
									.getString("FileMonitorPropertiesPagePanel.DelayBetweenArchiveIterations"), cc.xy(2, currentRow)); //$NON-NLS-1$
			// String concatenation calls toString on the Integer, giving the same
			// value-separator-unit text as the StringBuilder used for the file delay.
			builder
					.addLabel(
							delayBetweenArchiveIterationsValue
									+ Messages
											.getString("Generic.emptyString") + delayBetweenArchiveIterationsUnitValue, cc.xy(4, currentRow++)); //$NON-NLS-1$
		}
		// A wider spacer row separates the properties block from the scan directory heading.
		layout
				.appendRow(new RowSpec(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.FL7dlu"))); //$NON-NLS-1$
		currentRow++;
		layout
				.appendRow(new RowSpec(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
		builder
				.addSeparator(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.ScanDirectory"), cc.xyw(1, currentRow++, 6)); //$NON-NLS-1$
		layout
				.appendRow(new RowSpec(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
		currentRow++;
		// Each scan directory shows its name, recursive flag, fileset, enabled flag and optional
		// exclude literals; a null list leaves only the heading.
		ArrayList scanDirectoryList = (ArrayList) dataSourceConfigData
				.get(FileMonitorDataSourceConfig.SCAN_DIRECTORY_LIST);
		if (scanDirectoryList != null)
		{
			Iterator iterator = scanDirectoryList.iterator();
			while (iterator.hasNext())
			{
				ScanDirectory scanDirectory = (ScanDirectory) iterator.next();
				String name = scanDirectory.getDirectoryName();
				// References found in the directory name go into both the shared set and the
				// mapping under the ScanDirectoryName label; the fileset and exclude literals
				// below repeat this with their own labels.
				TreeSet set = PropertyParser.findProperties(name);
				addStringListToPropertyMappings(set, Messages
						.getString("FileMonitorTestingStartingPagePanel.ScanDirectoryName"))
; //$NON-NLS-1$
				propertiesSet.addAll(set);
				layout
						.appendRow(new RowSpec(
								Messages
										.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
				builder.addLabel(
						Messages
								.getString("ScanDirectoryPagePanel.DirectoryName"), cc.xy(2, currentRow)); //$NON-NLS-1$
				builder.addLabel(name, cc.xy(4, currentRow++));
				layout
						.appendRow(new RowSpec(
								Messages
										.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
				currentRow++;
				layout
						.appendRow(new RowSpec(
								Messages
										.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
				builder
						.addLabel(
								Messages
										.getString("FileMonitorTestingStartingPagePanel.Recursive"), cc.xy(2, currentRow)); //$NON-NLS-1$
				builder
						.addLabel(
								scanDirectory.isRecursive() ? Messages.getString("FileMonitorTestingStartingPagePanel.true") : Messages.getString("FileMonitorTestingStartingPagePanel.false"), cc.xy(4, currentRow++)); //$NON-NLS-1$ //$NON-NLS-2$
				layout
						.appendRow(new RowSpec(
								Messages
										.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
				currentRow++;
				String fileset = scanDirectory.getFileset();
				set = PropertyParser.findProperties(fileset);
				addStringListToPropertyMappings(set, Messages
						.getString("FileMonitorTestingStartingPagePanel.ScanDirectoryFileset"))
; //$NON-NLS-1$
				propertiesSet.addAll(set);
				layout
						.appendRow(new RowSpec(
								Messages
										.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
				builder.addLabel(
						Messages
								.getString("Generic.FilesetColon"), cc.xy(2, currentRow)); //$NON-NLS-1$
				builder.addLabel(fileset, cc.xy(4, currentRow++));
				layout
						.appendRow(new RowSpec(
								Messages
										.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
				currentRow++;
				layout
						.appendRow(new RowSpec(
								Messages
										.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
				builder.addLabel(
						Messages
								.getString("ScanDirectoryPagePanel.Enabled"), cc.xy(2, currentRow)); //$NON-NLS-1$
				builder
						.addLabel(
								scanDirectory
										.isEnabled() ? Messages.getString("FileMonitorPropertiesPagePanel.True") : Messages.getString("FileMonitorPropertiesPagePanel.False"), cc.xy(4, currentRow++)); //$NON-NLS-1$ //$NON-NLS-2$
				String[] excludeLiterals = scanDirectory.getExcludeLiterals();
				// The exclude block appears only when at least one literal exists; a spacer row
				// from the 38 spec opens it, and its label is top-aligned to line up with the
				// first line of the multi-line text area.
				if (excludeLiterals != null && excludeLiterals.length > 0)
				{
					layout
							.appendRow(new RowSpec(
									Messages
											.getString("FileMonitorTestingStartingPagePanel.38"))); //$NON-NLS-1$
					currentRow++;
					layout
							.appendRow(new RowSpec(
									Messages
											.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
					builder
							.addLabel(
									Messages
											.getString("FileMonitorTestingStartingPagePanel.ExcludeDirectoriesColon"), cc.xy(2, currentRow, CellConstraints.DEFAULT, CellConstraints.TOP)); //$NON-NLS-1$
					StringBuffer excludeLiteralsBuffer = new StringBuffer();
					for (int x = 0; x < excludeLiterals.length; x++)
					{
						// Null literals and those equal to the Generic.emptyString2 message are
						// skipped, and the separator is added only once the buffer holds text.
						// Example: literals a, null, b give a, separator, b.
						if ((excludeLiterals[x] != null)
								&& !excludeLiterals[x]
									.equals(Messages
										.getString("Generic.emptyString2"))) //$NON-NLS-1$
						{
							if (excludeLiteralsBuffer.length() > 0)
							{
								excludeLiteralsBuffer
										.append(Messages
												.getString("Generic.backslashN")); //$NON-NLS-1$
							}
							// Properties are searched in the unmodified literal, before the
							// backslash reduction below changes the displayed text.
							set = PropertyParser
									.findProperties(excludeLiterals[x]);
							addStringListToPropertyMappings(set, Messages
									.getString("FileMonitorTestingStartingPagePanel.ScanDirectoryExclude"))
; //$NON-NLS-1$
							propertiesSet.addAll(set);
							// The system property named by a message key is compared with another
							// message, and only a match rewrites the literal; any other value
							// appends it unchanged.
							if (System
									.getProperty(Messages
											.getString("FileMonitorTestingStartingPagePanel.javaSysPropPathSeparator")).equals(Messages.getString("Generic.2backSlashes"))) //$NON-NLS-1$ //$NON-NLS-2$
							{
								// If file separator is '\', reduce backslashes
								// by one
								String literal = excludeLiterals[x];
								// replaceAll treats the first message as a regular expression and
								// the second as a replacement string, so backslashes in both
								// follow java.util.regex rules rather than being taken literally.
								literal = literal
										.replaceAll(Messages
												.getString("Generic.8backslashes"), Messages.getString("Generic.4backslashes")); //$NON-NLS-1$ //$NON-NLS-2$
								excludeLiteralsBuffer.append(literal);
							}
							else
							{
								excludeLiteralsBuffer
										.append(excludeLiterals[x]);
							}
						}
					}
					// The area is read-only and takes the dummy label's font and background so
					// multi-line values look like the neighbouring labels; the null checks keep
					// Swing's defaults when the look and feel supplies none.
					JTextArea textArea = new JTextArea();
					textArea.setEditable(false);
					textArea.setText(excludeLiteralsBuffer.toString());
					if (labelFont != null)
					{
						textArea.setFont(labelFont);
					}
					if (backgroundColor != null)
					{
						textArea.setBackground(backgroundColor);
					}
					// The area fills the single pref row appended for this block, and the
					// increment moves past it.
					builder.add(textArea, cc.xy(4, currentRow++));
				}
				// An inner separator spanning columns 2 to 5, with spacer rows on both sides, is
				// added only between entries, so none follows the last directory.
				if (iterator.hasNext())
				{
					layout
							.appendRow(new RowSpec(
									Messages
											.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
					currentRow++;
					layout
							.appendRow(new RowSpec(
									Messages
											.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
					builder
							.addSeparator(Messages
									.getString("Generic.emptyString"), cc.xyw(2, currentRow++, 4)); //$NON-NLS-1$
					layout
							.appendRow(new RowSpec(
									Messages
											.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
					currentRow++;
				}
			}
		}
		// The fileset section follows the same row pattern as the scan directory section above.
		layout
				.appendRow(new RowSpec(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.Fl7dlu"))); //$NON-NLS-1$
		currentRow++;
		layout
				.appendRow(new RowSpec(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
		builder
				.addSeparator(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.Fileset"), cc.xyw(1, currentRow++, 6)); //$NON-NLS-1$
		layout
				.appendRow(new RowSpec(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
		currentRow++;
		ArrayList filesetList = (ArrayList) dataSourceConfigData
				.get(FileMonitorDataSourceConfig.FILESET_LIST);
		if (filesetList != null)
		{
			Iterator iterator = filesetList.iterator();
			while (iterator.hasNext())
			{
				Fileset fileset = (Fileset) iterator.next();
				String name = fileset.getName();
				// References in a fileset name are recorded under the FilesetPagePanel.FilesetName
				// label.
				TreeSet set = PropertyParser.findProperties(name);
				addStringListToPropertyMappings(set, Messages
						.getString("FilesetPagePanel.FilesetName")); //$NON-NLS-1$
				propertiesSet.addAll(set);
				layout
						.appendRow(new RowSpec(
								Messages
										.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
				builder.addLabel(
						Messages
								.getString("FileMonitorTestingStartingPagePanel.Name"), cc.xy(2, currentRow)); //$NON-NLS-1$
				builder.addLabel(name, cc.xy(4, currentRow++));
				layout
						.appendRow(new RowSpec(
								Messages
										.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
				currentRow++;
				String[] includeFilesets = fileset.getIncludeFilesets();
				// Include entries are skipped when null or equal to the Generic.emptyString
				// message, and they are appended as stored, without the backslash reduction used
				// for exclude literals.
				if (includeFilesets != null && includeFilesets.length > 0)
				{
					layout
							.appendRow(new RowSpec(
									Messages
											.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
					currentRow++;
					layout
							.appendRow(new RowSpec(
									Messages
											.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
					builder.addLabel(Messages
							.getString("FilesetPagePanel.IncludeFilesets"), cc
							.xy(2, currentRow, CellConstraints.DEFAULT,
									CellConstraints.TOP)); //$NON-NLS-1$
					StringBuffer includeFilesetsBuffer = new StringBuffer();
					for (int x = 0; x < includeFilesets.length; x++)
					{
						if ((includeFilesets[x] != null)
								&& !includeFilesets[x]
										.equals(Messages
												.getString("Generic.emptyString"))) //$NON-NLS-1$
						{
							if (includeFilesetsBuffer.length() > 0)
							{
								includeFilesetsBuffer
										.append(Messages
												.getString("Generic.backslashN")); //$NON-NLS-1$
							}
							set = PropertyParser
									.findProperties(includeFilesets[x]);
							addStringListToPropertyMappings(set, Messages
									.getString("FileMonitorTestingStartingPagePanel.IncludeFileset"))
; //$NON-NLS-1$
							propertiesSet.addAll(set);
							includeFilesetsBuffer.append(includeFilesets[x]);
						}
					}
					JTextArea textArea = new JTextArea();
					textArea.setEditable(false);
					textArea.setText(includeFilesetsBuffer.toString());
					if (labelFont != null)
					{
						textArea.setFont(labelFont);
					}
					if (backgroundColor != null)
					{
						textArea.setBackground(backgroundColor);
					}
					builder.add(textArea, cc.xy(4, currentRow++));
				}
				ExcludeElement[] excludeElements = fileset
						.getExcludeElements();
				if (excludeElements != null && excludeElements.length > 0)
				{
					layout
							.appendRow(new RowSpec(
									Messages
											.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
					currentRow++;
					layout
							.appendRow(new RowSpec(
									Messages
											.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
					builder
							.addLabel(
									Messages
											.getString("FileMonitorTestingStartingPagePanel.FilesetExclusionPolicy"), cc.xy(2, currentRow, CellConstraints.DEFAULT, CellConstraints.TOP)); //$NON-NLS-1$
					// Each element adds the ExcludeColon message and its pattern, then each
					// include pattern after a separator, prefixed by the spaces2 and IncludeColon
					// messages and followed by a separator. Example: pattern P with includes I1
					// and I2 gives P, separator, I1, separator, I2, separator. These patterns are
					// not passed to PropertyParser.
					StringBuffer excludePolicyBuffer = new StringBuffer();
					for (int x = 0; x < excludeElements.length; x++)
					{
						// Null elements are skipped and add neither text nor a separator.
						if (excludeElements[x] != null)
						{
							if (excludePolicyBuffer.length() > 0)
							{
								excludePolicyBuffer
										.append(Messages
												.getString("Generic.backslashN")); //$NON-NLS-1$
							}
							excludePolicyBuffer
									.append(Messages
											.getString("FileMonitorTestingResultViewer.ExcludeColon")).append(excludeElements[x].getExcludePattern()); //$NON-NLS-1$
							String[] includes = excludeElements[x]
									.getIncludePatterns();
							if (includes != null && includes.length > 0)
							{
								excludePolicyBuffer
										.append(Messages
												.getString("Generic.backslashN")); //$NON-NLS-1$
								for (int y = 0; y < includes.length; y++)
								{
									excludePolicyBuffer
											.append(
													new StringBuilder(
															Messages
																	.getString("FileMonitorTestingStartingPagePanel.spaces2")).append(Messages.getString("FileMonitorTestingStartingPagePanel.IncludeColon"))
															.toString()); //$NON-NLS-1$ //$NON-NLS-2$
									excludePolicyBuffer.append(includes[y]);
									excludePolicyBuffer
											.append(Messages
													.getString("Generic.backslashN")); //$NON-NLS-1$
								}
							}
						}
					}
					JTextArea textArea = new JTextArea();
					textArea.setEditable(false);
					textArea.setText(excludePolicyBuffer.toString());
					if (labelFont != null)
					{
						textArea.setFont(labelFont);
					}
					if (backgroundColor != null)
					{
						textArea.setBackground(backgroundColor);
					}
					builder.add(textArea, cc.xy(4, currentRow++));
				}
				if (iterator.hasNext())
				{
					layout
							.appendRow(new RowSpec(
									Messages
											.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$
					currentRow++;
					layout
							.appendRow(new RowSpec(
									Messages
											.getString("FileMonitorTestingStartingPagePanel.pref"))); //$NON-NLS-1$
					builder
							.addSeparator(Messages
									.getString("Generic.emptyString"), cc.xyw(2, currentRow++, 4)); //$NON-NLS-1$
					layout
							.appendRow(new RowSpec(
									Messages
											.getString("FileMonitorTestingStartingPagePanel.Fl4dlu"))); //$NON-NLS-1$

					currentRow++;
				}
			}
		}
		// Set only after every list has been scanned; an empty set means nextPressed skips the
		// dialog and advances directly.
		needsSubstitution = !propertiesSet.isEmpty();
		// A CardLayout holding one card, named by the main message, makes the scroll pane fill the
		// whole page.
		setLayout(new CardLayout());
		scrollpane = new JScrollPane(builder.getPanel());
		add(
				scrollpane,
				Messages
						.getString("FileMonitorTestingStartingPagePanel.main")); //$NON-NLS-1$
		// Position the scroll pane at the top after the scroll pane is added to
		// the container
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				scrollpane.getViewport().setViewPosition(new Point(0, 0));
			}
		};
		// invokeLater queues the reset behind the current event, so it runs after the scroll pane
		// has been added.
		SwingUtilities.invokeLater(runnable);
	}

	/**
	 * This page has no tooltips
	 * 
	 * @see com.dorratra.rave.ui.config.APagePanel#initTooltips()
	 */
	public void initTooltips()
	{
	}

	/**
	 * When the 'Back' button is pressed, it tell the page container that it is 'Done'
	 * 
	 * @see com.dorratra.rave.ui.config.APagePanel#backPressed()
	 */
	public void backPressed()
	{
		// Back ends the test flow through the container's donePressed rather than returning to an
		// earlier page; this page stores nothing first.
		pageContainer.donePressed();
	}

	/**
	 * If any property references need values, asks the user for them in a modal
	 * dialog. Unless the user declines, the next panel is set to
	 * FileMonitorTestingInProgressPagePanel.
	 * 
	 * @see com.dorratra.rave.ui.config.APagePanel#nextPressed()
	 * @see com.dorratra.rave.ui.config.ds.file.testing.FileMonitorTestingInProgressPagePanel
	 */
	public void nextPressed()
	{
		// Starts true so that, with no property references, the page advances without a dialog.
		boolean accepted = true;
		if (needsSubstitution)
		{
			if (stringListToPropertyMap == null)
			{
				stringListToPropertyMap = new HashMap();
			}
			// Lookup order is the current properties map, then the saved one, then the system
			// properties.
			propertiesMap = ConfigDataHelper.getCurrentPropertiesMap(configData);
			if (propertiesMap == null)
			{
				propertiesMap = ConfigDataHelper
						.getSavedPropertiesMap(configData);
				if (propertiesMap == null)
				{
					propertiesMap = new HashMap();
					// The system properties are copied into a new HashMap, so changes the dialog
					// makes to this map do not reach System.getProperties.
					propertiesMap.putAll(System.getProperties());
				}
			}
			// The page must sit inside a JFrame, since its top-level ancestor is cast to JFrame
			// and its location is read. The dialog opens 20 pixels right of and below it, for
			// example at (120, 70) for an ancestor at (100, 50).
			JFrame ancestor = (JFrame) getTopLevelAncestor();
			JFrame dialog = new JFrame();
			dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			PropertiesDialogPanel contentPane = new PropertiesDialogPanel(
					propertiesSet, configData, propertiesMap,
					stringListToPropertyMap);
			dialog.setContentPane(contentPane);
			dialog
					.setTitle(Messages
							.getString("DatabaseTestingResultsPagePanel.PleaseSupplyValues")); //$NON-NLS-1$
			dialog.setSize(600, 480);
			Point ancestorLocation = ancestor.getLocation();
			dialog.setLocation(ancestorLocation.x + 20, ancestorLocation.y + 20);
			dialog.setVisible(true);
			// The dialog is shown modally over the ancestor, and the user's choice is read from
			// the content panel once showAsModal returns.
			ModalFrameUtil.showAsModal(dialog, ancestor);
			accepted = contentPane.wasAccepted();
		}
		// When the user declines, the page stays in place and the collected references remain for
		// the next press.
		if (accepted)
		{
			// All replacement strings have been obtained
			pageContainer
					.setCurrentPage(new FileMonitorTestingInProgressPagePanel(
							titlePanel, buttonBarPanel, configData,
							pageContainer));
		}
	}

	/**
	 * Records, for each property name in the set, the name of the list it was found in.
	 * 
	 * @param set
	 * @param listName
	 */
	private void addStringListToPropertyMappings(TreeSet set, String listName)
	{
		// Created lazily so the method works even if the map has not been built yet.
		if (stringListToPropertyMap == null)
		{
			stringListToPropertyMap = new HashMap();
		}
		Iterator iterator = set.iterator();
		while (iterator.hasNext())
		{
			// A name found in several entries gets one label per occurrence. Example: a property
			// in two directory names maps to a list holding the ScanDirectoryName label twice.
			Object propertyName = iterator.next();
			ArrayList list = (ArrayList) stringListToPropertyMap
					.get(propertyName);
			if (list == null)
			{
				list = new ArrayList();
				stringListToPropertyMap.put(propertyName, list);
			}
			list.add(listName);
		}
	}
}
