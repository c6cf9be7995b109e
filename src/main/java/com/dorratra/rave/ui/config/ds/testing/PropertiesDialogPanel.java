/*
 * Shows detected variables in a sorted table where the user fills in their values, then writes the
 * result into the shared config map. The table model, built from the three constructor
 * collections, holds the edits. OKAction checks that every row has a value, lays those values over
 * the incoming properties map and stores the result as the current properties. If the checkbox is
 * ticked, it also merges that result into the saved properties. Either button disposes the
 * enclosing frame, and the caller then reads wasAccepted to learn which button ended the dialog.
 */
package com.dorratra.rave.ui.config.ds.testing;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.ui.swing.table.TableSorter_v2;
import com.dorratra.ui.swing.table.highlighting.AHighlighter;
import com.dorratra.ui.swing.table.highlighting.HighlightingTooltipSavvyJTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class PropertiesDialogPanel extends JPanel {

	private static final long serialVersionUID = 6462894936442724700L;
	
	/**
	 * Names of the variables to list; the model turns each element into one table row.
	 */
	private TreeSet propertiesSet;
	private HashMap configData;
	/**
	 * Known values by variable name; they prefill the value column and form the base that edited
	 * values are laid over on OK.
	 */
	private HashMap propertiesMap;
	/**
	 * Maps each variable name to the list of strings it appears in, shown joined in the third
	 * column; every name in propertiesSet needs an entry here.
	 */
	private HashMap stringListToPropertyMap;
	
	private JScrollPane tableScroller;
	private HighlightingTooltipSavvyJTable dataTable;
	
	private TableSorter_v2 tableSorter;
	private PropertiesDialogTableModel innerTableModel;
	
	private JPanel topPanel, bottomPanel, buttonPanel, checkboxPanel;
	private JButton okButton, cancelButton;
	private JCheckBox savePropertiesCheckBox;
	
	/**
	 * Set to true only by OKAction, after validation passes; construction and CancelAction leave
	 * it false.
	 */
	private boolean accepted;
	
	public PropertiesDialogPanel(TreeSet propertiesSet, HashMap configData,
			HashMap propertiesMap, HashMap stringListToPropertyMap) {
		this.propertiesSet = propertiesSet;
		this.configData = configData;
		this.propertiesMap = propertiesMap;
		this.stringListToPropertyMap = stringListToPropertyMap;
		accepted = false;
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout());
		
		dataTable = new HighlightingTooltipSavvyJTable();
		dataTable.setShowHorizontalLines(false);

		// Paints value cells red when they hold no value, so missing entries stand out before OK
		// is pressed.
		dataTable.addNonEditableHighlighterCreatorActionFactory(new EmptyValueHighlighter());
		dataTable.addDefaultTableStripingHighlighter();

		innerTableModel = createTableModel();
		tableSorter = new TableSorter_v2(innerTableModel);
		// The table shows the sorter's view of innerTableModel; column 0 holds the variable name,
		// so rows start in descending name order.
		tableSorter.setSortingStatus(0, TableSorter_v2.DESCENDING);
		dataTable.setModel(tableSorter);
		tableSorter.setTableHeader(dataTable.getTableHeader());

		tableScroller = new JScrollPane(dataTable);
		
		FormLayout topPanelLayout = new FormLayout(Messages.getString("PropertiesDialogPanel.FormLayoutH"), //$NON-NLS-1$
				Messages.getString("PropertiesDialogPanel.FormLayoutV")); //$NON-NLS-1$
		topPanel = new JPanel(topPanelLayout);
		CellConstraints cc = new CellConstraints();
		
		// A read-only wrapping text area, given a throwaway label's background and font, reads
		// like a multi-line label.
		JTextArea textArea = new JTextArea();
		JLabel dummyLabel = new JLabel();
		textArea.setBackground(dummyLabel.getBackground());
		textArea.setFont(dummyLabel.getFont());
		textArea.setEditable(false);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setText(Messages.getString("PropertiesDialogPanel.JavaSystemVariablesDetected"));
		
		topPanel.add(textArea, cc.xy(2,2));

		
		FormLayout checkboxPanelLayout = new FormLayout(
				Messages.getString("PropertiesDialogPanel.CheckBoxPanelLayoutH"), //$NON-NLS-1$
				Messages.getString("PropertiesDialogPanel.CheckBoxPanelLayoutV")); //$NON-NLS-1$
		
		bottomPanel = new JPanel(new BorderLayout());
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		checkboxPanel = new JPanel(checkboxPanelLayout);
		
		okButton = new JButton(new OKAction());
		cancelButton = new JButton(new CancelAction());
		savePropertiesCheckBox = new JCheckBox(Messages.getString("PropertiesDialogPanel.RememberValuesForVariables"));
		
		checkboxPanel.add(savePropertiesCheckBox, cc.xy(2,2));
		savePropertiesCheckBox.setToolTipText(Messages.getString("PropertiesDialogPanel.SavePropertiesToolTip"));
		
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		bottomPanel.add(buttonPanel, BorderLayout.SOUTH);
		bottomPanel.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.CENTER);
		bottomPanel.add(checkboxPanel, BorderLayout.NORTH);
		
		add(topPanel, BorderLayout.NORTH);
		add(tableScroller, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);

	}
	
	/**
	 * Meaningful once a button has disposed the frame; it is false before then and after Cancel.
	 */
	public boolean wasAccepted() {
		return accepted;
	}

	private PropertiesDialogTableModel createTableModel() {
		return new PropertiesDialogTableModel(propertiesSet, propertiesMap, stringListToPropertyMap);
	}

	private class EmptyValueHighlighter extends AHighlighter {

		public EmptyValueHighlighter() {
			super(Color.RED, Color.BLACK);
		}

		public String getName() {
			return Messages.getString("PropertiesDialogPanel.EmptyValue");
		}

		public boolean shouldHighlight(JTable table, Object value, boolean selected, boolean hasFocus,
				int row, int column) {
			// Selected cells are never highlighted, so the selection colours are left alone.
			if (selected == true) {
				return false;
			}
			// Only the value column (index 1) is checked; a null value, or text equal to the
			// panel's empty-string message, counts as empty.
			if (column == 1) {
				if (value == null) {
					return true;
				}
				if (value.toString() == null
						|| value
								.toString()
								.equals(
										Messages
												.getString("PropertiesDialogPanel.emptyString"))) { //$NON-NLS-1$
					return true;
				}
			}

			return false;
		}

	}
	
	private class OKAction extends AbstractAction {

		private static final long serialVersionUID = -5267385323298993299L;

		public OKAction() {
			super(Messages.getString("PropertiesDialogPanel.OKButton"));
		}

		public void actionPerformed(ActionEvent e) {
			// Validation reads the model directly, so any row still without a value blocks
			// acceptance and shows an error instead of closing.
			if (innerTableModel.areAllValuesSet()) {
				accepted = true;
				HashMap currentPropertiesMap = new HashMap();
				// Incoming values go in first and the edited ones are put over them, so a variable
				// present in both keeps the edited value and entries absent from the table
				// survive; for example {a=1, b=2} with table a=5 gives {a=5, b=2}.
				currentPropertiesMap.putAll(propertiesMap);
				currentPropertiesMap.putAll(innerTableModel.getPropertyMapping());
				ConfigDataHelper.setCurrentPropertiesMap(configData, currentPropertiesMap);
				if (savePropertiesCheckBox.isSelected()) {
					HashMap savedPropertiesMap = ConfigDataHelper.getSavedPropertiesMap(configData);
					// With no saved map yet, one is started empty; existing saved entries that are
					// not in the current map survive the merge.
					if (savedPropertiesMap == null) {
						savedPropertiesMap = new HashMap();
					}
					savedPropertiesMap.putAll(currentPropertiesMap);
					ConfigDataHelper.setSavedPropertiesMap(configData, savedPropertiesMap);
				}
				// Disposing the frame ends the dialog; the cast relies on the panel being hosted
				// in a JFrame.
				JFrame container = (JFrame) PropertiesDialogPanel.this.getTopLevelAncestor();
				container.dispose();
			} else {
				JOptionPane.showMessageDialog(PropertiesDialogPanel.this, Messages.getString("PropertiesDialogPanel.PleaseEnterValuesForAllProperties"), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	private class CancelAction extends AbstractAction {

		private static final long serialVersionUID = -5267385323298993299L;

		public CancelAction() {
			super(Messages.getString("ATestingProgressPagePanel.CancelButton")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			// Cancel discards the table edits and leaves configData unchanged.
			PropertiesDialogPanel.this.accepted = false;
			JFrame container = (JFrame) PropertiesDialogPanel.this.getTopLevelAncestor();
			container.dispose();
		}

	}
}
