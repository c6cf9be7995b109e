/*
 * Backs the variables table with a fixed String grid: one row per variable, with columns for the
 * name, the value and the joined list of strings that use it. The constructor fills the grid once.
 * Only the value column is editable, and each edit notifies the registered listeners.
 * areAllValuesSet and getPropertyMapping read the same grid, so the dialog can validate and
 * collect the edited values.
 */
package com.dorratra.rave.ui.config.ds.testing;

import com.dorratra.rave.ui.config.properties.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class PropertiesDialogTableModel implements TableModel {

	private static final int columnCount = 3;
	private static final String columnNames[];
	static {
		columnNames = new String[columnCount];
		columnNames[0] = Messages.getString("PropertiesDialogTableModel.VariableName"); //$NON-NLS-1$
		columnNames[1] = Messages.getString("PropertiesDialogTableModel.VariableValue"); //$NON-NLS-1$
		columnNames[2] = Messages.getString("PropertiesDialogTableModel.USedIn"); //$NON-NLS-1$
	}

	private ArrayList tableModelListenersList;

	private String[][] tableData;

	public PropertiesDialogTableModel(TreeSet propertiesSet, HashMap propertiesMap, HashMap stringListToPropertyMap) {
		tableModelListenersList = new ArrayList();
		// The row count is fixed here by the set size; no rows are added or removed later.
		tableData = new String[propertiesSet.size()][columnCount];

		Iterator i = propertiesSet.iterator();
		int x = 0;
		while(i.hasNext()) {
			String propertyName = (String) i.next();
			tableData[x][0] = propertyName;
			String propertyValue = (String) propertiesMap.get(propertyName);
			// A name missing from propertiesMap leaves a null cell, which getValueAt shows as the
			// empty-string message and areAllValuesSet treats as unset.
			tableData[x][1] = propertyValue;
			// Each name needs a list in stringListToPropertyMap; its entries are joined with the
			// separator message between them, so a two-item list yields first item, separator,
			// second item.
			List stringList = (List) stringListToPropertyMap.get(propertyName);
			Iterator j = stringList.iterator();
			StringBuffer stringListBuffer = new StringBuffer();
			while(j.hasNext()) {
				if (stringListBuffer.length() != 0) {
					stringListBuffer.append(Messages.getString("PropertiesDialogTableModel.propertyListcommaSpace"));
				}
				stringListBuffer.append(j.next());
			}
			tableData[x][2] = stringListBuffer.toString();
			x++;
		}
	}

	public void addTableModelListener(TableModelListener l) {
		tableModelListenersList.add(l);
	}

	public Class getColumnClass(int columnIndex) {
		return String.class;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	public int getRowCount() {
		return tableData.length;
	}

	/**
	 * Null cells are reported as the empty-string message, so the table and the highlighter see
	 * text rather than null.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return tableData[rowIndex][columnIndex] != null ? tableData[rowIndex][columnIndex] : Messages.getString("PropertiesDialogTableModel.emptyString"); //$NON-NLS-1$
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		//Only second column is editable
		if (columnIndex == 1) {
			return true;
		} else {
			return false;
		}
	}

	public void removeTableModelListener(TableModelListener l) {
		tableModelListenersList.remove(l);
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// The cell stores the value's toString. A one-cell TableModelEvent then goes to a copy of
		// the listener list, so a listener that adds or removes itself during the callback does
		// not disturb the loop.
		tableData[rowIndex][columnIndex] = aValue.toString();
		TableModelEvent event = new TableModelEvent(this, rowIndex, rowIndex, columnIndex);
		for (Iterator i = new ArrayList(tableModelListenersList).iterator(); i.hasNext();) {
			((TableModelListener) i.next()).tableChanged(event);
		}
	}
	
	public boolean areAllValuesSet() {
		for (int x=0; x < tableData.length; x++) {
			// A row counts as unset if its value is null or equals the empty-string message, so
			// typing exactly that message text is also rejected.
			if (tableData[x][1] == null || tableData[x][1].equals(Messages.getString("PropertiesDialogTableModel.emptyString"))) {
				return false;
			}
		}
		return true;
	}
	
	public HashMap getPropertyMapping() {
		HashMap map = new HashMap();
		for (int x=0; x < tableData.length; x++) {
			// Keys come from the name column; since the names came from a set, each row gives a
			// distinct key.
			map.put(tableData[x][0], tableData[x][1]);
		}
		return map;
		
	}

}
