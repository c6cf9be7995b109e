/*
 * Wraps a table model and shows its rows reordered by one column. It builds a view-to-model row
 * map lazily and drops it whenever the inner data, the sort column or the status change. Every
 * method that takes a row translates it through modelIndex before delegating to the inner model,
 * while columns pass straight through. Events from the inner model are fired again from this
 * model, and a header listener drives the ascending, descending, unsorted cycle through
 * setSortingStatus.
 */
package com.dorratra.ui.swing.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column. Row indexes given to
 * this model are view rows; modelIndex maps them to the rows of the inner model. A click on the
 * header sorts by that column, ascending, then descending, then unsorted.
 */
public class TableSorter_v2 extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * The status doubles as a multiplier on the comparison: -1 reverses the order. 0 never reaches
     * the comparator, because modelIndex returns early when unsorted.
     */
    public static final int DESCENDING = -1;
    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 1;

    private TableModel fTableModel;
    /**
     * -1 means no column; modelIndex then keeps the inner order whatever the status.
     */
    private int fSortColumn = -1;
    private int fSortingStatus = NOT_SORTED;
    // view row -> model row; null when it has to be built again
    private Integer[] fViewToModel;

    public TableSorter_v2(TableModel tableModel) {
        fTableModel = tableModel;
        // Any change to the inner model may move rows, so the map is dropped and the whole view is
        // announced as changed. A HEADER_ROW event means the columns themselves changed.
        fTableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                fViewToModel = null;
                if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                    fireTableStructureChanged();
                } else {
                    fireTableDataChanged();
                }
            }
        });
    }

    public void setTableHeader(final JTableHeader tableHeader) {
        tableHeader.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int viewColumn = tableHeader.columnAtPoint(e.getPoint());
                if (viewColumn < 0) {
                    return;
                }
                // The click gives a view column. The model index is needed because the user may
                // have moved columns, and sorting reads the inner model by model column.
                int column = tableHeader.getColumnModel().getColumn(viewColumn).getModelIndex();
                int status = ASCENDING;
                // A new column starts at ASCENDING. Clicking the same column again goes from
                // ASCENDING to DESCENDING to NOT_SORTED and back to ASCENDING.
                if (column == fSortColumn) {
                    status = fSortingStatus == ASCENDING ? DESCENDING
                            : fSortingStatus == DESCENDING ? NOT_SORTED : ASCENDING;
                }
                setSortingStatus(column, status);
            }
        });
    }

    /**
     * @param column the model column to sort by
     * @param status ASCENDING, DESCENDING or NOT_SORTED
     */
    public void setSortingStatus(int column, int status) {
        fSortColumn = column;
        fSortingStatus = status;
        // The sort itself is put off until the next modelIndex call.
        fViewToModel = null;
        fireTableDataChanged();
    }

    public int modelIndex(int viewRow) {
        // When unsorted, view rows and model rows are the same.
        if (fSortingStatus == NOT_SORTED || fSortColumn < 0) {
            return viewRow;
        }
        // The length check also rebuilds the map when the row count changed without an event from
        // the inner model.
        if (fViewToModel == null || fViewToModel.length != fTableModel.getRowCount()) {
            Integer[] rows = new Integer[fTableModel.getRowCount()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = new Integer(i);
            }
            // a stable sort: equal rows keep the inner model's order
            Arrays.sort(rows, new Comparator() {
                public int compare(Object o1, Object o2) {
                    Object v1 = fTableModel.getValueAt(((Integer) o1).intValue(), fSortColumn);
                    Object v2 = fTableModel.getValueAt(((Integer) o2).intValue(), fSortColumn);
                    // Example: when descending, values 3 and 5 give a negative compareTo, which
                    // times -1 is positive, so the row holding 5 comes first.
                    return fSortingStatus * compareValues(v1, v2);
                }
            });
            fViewToModel = rows;
        }
        return fViewToModel[viewRow].intValue();
    }

    /**
     * Nulls sort before any value in ascending order. Values of the same Comparable class use
     * their natural order. Anything else, such as an Integer 10 against a String "9", is compared
     * by text, where "10" comes before "9".
     */
    private static int compareValues(Object v1, Object v2) {
        if (v1 == null || v2 == null) {
            return v1 == null ? (v2 == null ? 0 : -1) : 1;
        }
        if (v1 instanceof Comparable && v1.getClass() == v2.getClass()) {
            return ((Comparable) v1).compareTo(v2);
        }
        return v1.toString().compareTo(v2.toString());
    }

    public int getRowCount() {
        return fTableModel.getRowCount();
    }

    public int getColumnCount() {
        return fTableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return fTableModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return fTableModel.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        // row is a view row; column is passed on unchanged because this model never reorders
        // columns.
        return fTableModel.getValueAt(modelIndex(row), column);
    }

    public boolean isCellEditable(int row, int column) {
        return fTableModel.isCellEditable(modelIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column) {
        fTableModel.setValueAt(value, modelIndex(row), column);
        // the inner model need not tell of the edit; an edit of the sorted column moves the row
        if (column == fSortColumn) {
            fViewToModel = null;
            fireTableDataChanged();
        } else {
            // The row given here is already a view row, which is what listeners of this model
            // expect.
            fireTableCellUpdated(row, column);
        }
    }
}
