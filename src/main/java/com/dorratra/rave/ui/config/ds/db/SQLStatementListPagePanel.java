/*
 * Drives the wizard page that lists the SQL statements of the current database data source and
 * lets the user add, modify, delete or duplicate them. The statements live in an ArrayList stored
 * in the current data source's map under SQL_STATEMENT_LIST, and listModel mirrors it for display.
 * initState rebuilds the mirror from that list each time the page is shown. nextPressed acts on
 * whichever radio button is selected and then hands control to the SQL editor page or refreshes
 * the list. The right-click and Ctrl+F11 popup writes duplicates into both the model and the
 * stored list at once.
 */
package com.dorratra.rave.ui.config.ds.db;

import com.dorratra.rave.ui.config.AListPagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.InvalidDoneStateException;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.helpers.ConfigDataHelper;
import com.dorratra.rave.ui.config.properties.Messages;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ButtonModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

public class SQLStatementListPagePanel extends AListPagePanel {
	private static final long serialVersionUID = 7443721093021447932L;
	
	public SQLStatementListPagePanel(TitlePanel t, ButtonBarPanel bb, HashMap cd, IPageContainer cp) {
		super(t, bb, cd, cp);
	}

	/**
	 * Sets the heading and the three radio button texts from the message bundle; the add and
	 * modify buttons reuse their label text as their tooltip.
	 */
	protected void initButtonsAndLabels() {
		elementTypeLabel = new JLabel(Messages.getString("SQLStatementListPagePanel.CurrentSqlStatements")); //$NON-NLS-1$
		elementTypeLabel.setToolTipText(Messages.getString("SQLStatementListPagePanel.ElementTypeToolTip")); //$NON-NLS-1$
		
		addRadioButton = new JRadioButton(Messages.getString("SQLStatementListPagePanel.AddNewSqlStatement")); //$NON-NLS-1$
		addRadioButton.setToolTipText(Messages.getString("SQLStatementListPagePanel.AddNewSqlStatement")); //$NON-NLS-1$
		
		deleteRadioButton = new JRadioButton(Messages.getString("SQLStatementListPagePanel.RemoveSelectedSqlStatement")); //$NON-NLS-1$
		deleteRadioButton.setToolTipText(Messages.getString("SQLStatementListPagePanel.RemoveSelectedSqlStatement")); //$NON-NLS-1$

		modifyRadioButton = new JRadioButton(Messages.getString("SQLStatementListPagePanel.ModifySelectedSqlStatement")); //$NON-NLS-1$
		modifyRadioButton.setToolTipText(Messages.getString("SQLStatementListPagePanel.ModifySelectedSqlStatement")); //$NON-NLS-1$
	}
	
	public void initUI() {
		super.initUI();
		// Add is preselected so that pressing Next with no choice made opens an empty editor.
		addRadioButton.setSelected(true);
		elementList.setCellRenderer(new SQLListCellRenderer());
		elementList.addMouseListener(new PopupAdapter());
		// One PopupAdapter instance for mouse events and another for key events, so the popup
		// opens by right-click or by keyboard.
		elementList.addKeyListener(new PopupAdapter());
	}

	/**
	 * Brings listModel in line with the stored statement list without clearing and refilling it,
	 * so entries already shown keep their position.
	 */
	public void initState() {
		buttonBarPanel.setVisibleButtons(14);
		buttonBarPanel.setFocusedButton(ButtonBarPanel.NEXT);
		String dataSourceName = ConfigDataHelper.getInternalNameForCurrentDataSource(configData);
		titlePanel.setInformationLabelText(Messages.getString("SQLStatementListPagePanel.PleaseConfigureSQLStatements", dataSourceName)); //$NON-NLS-1$
		ArrayList sqlStatementList = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).get(DatabaseDataSourceConfig.SQL_STATEMENT_LIST);
		// A missing list counts as empty; the new empty list is not written back into the config
		// map.
		if (sqlStatementList == null) {
			sqlStatementList = new ArrayList();
		}
		if (sqlStatementList.size() == 0) {
			// When both sides are empty there is nothing to reconcile; when only the model has
			// entries, clearing it is all that is needed.
			if (listModel.getSize() == 0) {
				return;
			} else {
				listModel.removeAll();
			}
		}
		// Diffs the two sides by equals: model [A, B] with stored [B, C] gives toRemove [A] and
		// toAdd [C], leaving the model as [B, C].
		ArrayList existing = new ArrayList(Arrays.asList(listModel.getAll()));
		ArrayList toAdd = new ArrayList(sqlStatementList);
		ArrayList toRemove = new ArrayList(existing);
		toAdd.removeAll(existing);
		toRemove.removeAll(sqlStatementList);
		Iterator iterator = toRemove.iterator();
		while (iterator.hasNext()) {
			listModel.removeElement(iterator.next());
		}
		iterator = toAdd.iterator();
		while (iterator.hasNext()) {
			// New statements are appended at the end of the model, not at their index in the
			// stored list.
			listModel.addElement(iterator.next());
		}
	}
	
	/**
	 * With zero statements, asks for confirmation; a No or a closed dialog throws, passing an
	 * empty message and false, so the caller does not complete Done.
	 */
	public void donePressed() throws InvalidDoneStateException {
		if (listModel.getSize() == 0) {
			int selected = JOptionPane.showConfirmDialog(
				this, 
				Messages.getString("SQLStatementListPagePanel.ThereAre0SqlStatements"), 
				Messages.getString("DataSourceListPagePanel.Confirm"), //$NON-NLS-1$ //$NON-NLS-2$
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
			if (selected != JOptionPane.YES_OPTION) {
				throw new InvalidDoneStateException ("", false);
			}
		}
	}
	
	/**
	 * Dispatches on the selected radio button; each branch either leaves the page, shows an error
	 * and stays, or edits the stored list in place.
	 */
	public void nextPressed() {
		ButtonModel selectedModel = buttonGroup.getSelection();
		if (addRadioButton.getModel() == selectedModel) {
			// Clears any statement left over from an earlier modify, so the editor page finds
			// nothing under that key.
			ConfigDataHelper.getDataForCurrentDataSource(configData).remove(SQLEditorPagePanel.MODIFYING_SQL_STATEMENT);
			pageContainer.setCurrentPage(new SQLEditorPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
		} else if (modifyRadioButton.getModel() == selectedModel) {
			Object[] selectedValues = elementList.getSelectedValues();
			// Modify needs exactly one selected statement; zero or several show an error and keep
			// the user on this page.
			if (selectedValues.length == 0) {
				JOptionPane.showMessageDialog(this, Messages.getString("SQLStatementListPagePanel.NoExcludeSqlStatements"), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE);
				return;
			} else if (selectedValues.length > 1) {
				JOptionPane.showMessageDialog(this, Messages.getString("SQLStatementListPagePanel.MultipleExcludeSqlStatements"), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The chosen statement object itself, not a copy, is handed to the editor through the
			// shared config map.
			ConfigDataHelper.getDataForCurrentDataSource(configData).put(SQLEditorPagePanel.MODIFYING_SQL_STATEMENT, selectedValues[0]);
			pageContainer.setCurrentPage(new SQLEditorPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
		} else if (deleteRadioButton.getModel() == selectedModel) {
			// Drops any pending modify target before deleting, so a removed statement cannot
			// remain stored as one.
			ConfigDataHelper.getDataForCurrentDataSource(configData).remove(SQLEditorPagePanel.MODIFYING_SQL_STATEMENT);

			Object[] selectedValues = elementList.getSelectedValues();
			if (selectedValues.length > 0) {
				int selected = JOptionPane.showConfirmDialog(
					this, 
					Messages.getString("SQLStatementListPagePanel.AreYouSureRemoveSqlStatements"), 
					Messages.getString("DataSourceListPagePanel.Confirm"), //$NON-NLS-1$ //$NON-NLS-2$
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
				if (selected != JOptionPane.YES_OPTION) {
					return;
				}
				ArrayList sqlStatementList = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).get(DatabaseDataSourceConfig.SQL_STATEMENT_LIST);
				for (int x=0; x<selectedValues.length; x++) {
					// List.remove(Object) removes the first equal element for each selected value,
					// changing the stored list directly.
					sqlStatementList.remove(selectedValues[x]);
				}
				addRadioButton.setSelected(true);
				// Resets the choice to add, then reuses initState to remove the deleted statements
				// from the model.
				initState();
			} else {
				JOptionPane.showMessageDialog(this, Messages.getString("SQLStatementListPagePanel.NoSqlStatementsSelected"), Messages.getString("Generic.Error"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	public void backPressed() {
		pageContainer.setCurrentPage(new DatabasePropertiesPagePanel(titlePanel, buttonBarPanel, configData, pageContainer));
	}
	
	/**
	 * Shows each SQLStatement as its text on one line; values of any other type are passed to the
	 * default renderer unchanged.
	 */
	private class SQLListCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = -265360273291183703L;
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if (value instanceof SQLStatement) {
				String statement = ((SQLStatement)value).getStatement();
				statement = statement.trim();
				// Each whitespace character becomes one space, without collapsing runs: "SELECT
				// *\n FROM t" is shown as "SELECT *  FROM t".
				statement = statement.replaceAll("\\s", " ");
				value = statement;
			}
			return super.getListCellRendererComponent(
				list,
				value,
				index,
				isSelected,
				cellHasFocus);
		}
	}

	/**
	 * Opens the duplicate popup either from a right-click on a list cell or from Ctrl+F11 on the
	 * selected cell; key presses and typed keys are ignored.
	 */
	private class PopupAdapter extends MouseAdapter implements KeyListener {
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				// locationToIndex returns the nearest cell even for a click in the empty area
				// below the last row, so the cell bounds check keeps such clicks from opening the
				// popup.
				int index = elementList.locationToIndex(e.getPoint());
				if (index != -1) {
					Rectangle cellBounds = elementList.getCellBounds(index, index);
					if (!cellBounds.contains(e.getPoint()))
						return;
					// The clicked cell is selected first, so the popup acts on what the user sees
					// highlighted.
					elementList.setSelectedIndex(index);
					showPopoup(index, e.getX(), e.getY());
				}
			}
		}

		public void keyPressed( KeyEvent e ) {
		}

		public void keyReleased( KeyEvent e ) {
			if (e.getKeyCode() == KeyEvent.VK_F11 && e.isControlDown()) {
				int index = elementList.getSelectedIndex();
				if (index == -1)
					return;
				Rectangle rect = elementList.getCellBounds(index, index);
				// Centres the popup on the selected cell: bounds x=0, y=32, width=200, height=16
				// place it at (100, 40).
				showPopoup(index, (rect.x + (rect.width/2)), (rect.y + (rect.height/2)));
			}
		}

		public void keyTyped( KeyEvent e ) {
		}

		private void showPopoup(int index, int x, int y) {
			if (index != -1) {
				JPopupMenu popup = new JPopupMenu();
				popup.add(new DuplicateAction(index));
				popup.show(elementList, x, y);
			}
		}
	}
	
	/**
	 * Popup action that inserts a clone of one statement directly after it.
	 */
	private class DuplicateAction extends AbstractAction {
		private static final long serialVersionUID = 5200833717974861526L;
		
		/**
		 * Index captured when the popup was built; it is not rechecked when the action runs.
		 */
		private int selectionIndex;

		public DuplicateAction(int index) {
			super(Messages.getString("AExcludeElementsListPagePanel.DuplicateButton"));
			selectionIndex = index;
		}
	
		@SuppressWarnings("unchecked")
		public void actionPerformed(ActionEvent e) {
			// The clone's contents depend on SQLStatement.clone.
			SQLStatement oldObject = (SQLStatement)listModel.getElementAt(selectionIndex);
			SQLStatement newObject = (SQLStatement)oldObject.clone();
			ArrayList sqlStatementList = (ArrayList)ConfigDataHelper.getDataForCurrentDataSource(configData).get(DatabaseDataSourceConfig.SQL_STATEMENT_LIST);
			// Inserts at the same index in the model and in the stored list, so both must hold the
			// statements in the same order for the copy to land beside its original in each.
			listModel.insertElement(newObject, selectionIndex + 1);
			sqlStatementList.add(selectionIndex + 1, newObject);
		}
	}
}
