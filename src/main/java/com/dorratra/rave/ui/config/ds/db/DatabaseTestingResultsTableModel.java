package com.dorratra.rave.ui.config.ds.db;

import com.dorratra.rave.ui.config.properties.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * This is the TableModel implementation used by the
 * 
 * @see DatabaseTestingResultsPagePanel
 */
public class DatabaseTestingResultsTableModel extends AbstractTableModel {

    /**
     * generated id
     */
	private static final long serialVersionUID = 7711212940173098331L;

	/**
	 * Column order must match the switch in getValueAt: 0 resource name, 1 value, 2 statement.
	 */
	private static final String[] kColumnNames = new String[]{
    	Messages.getString("Generic.ResourceName"),
    	Messages.getString("Generic.Value"),
    	Messages.getString("Generic.SQLStatement")
    };

    private ArrayList resultsList = new ArrayList();
    
    // These variables are used to do some preliminary validation of the results
    private boolean hasNullResources;
    private HashSet duplicateResourceNameSet;
    
    public DatabaseTestingResultsTableModel(ArrayList resultsWrapperList) {
        super();
        
        reloadResults(resultsWrapperList);
    }
    
    /**
     * Sets the table model's ArrayList and fires a TableDataChanged event for the underlying JTable
     */
    public synchronized void reloadResults(ArrayList resultsWrapperList) {

    	// Rows are copied into the model's own list, so later changes to the caller's list do not
    	// change the table.
    	resultsList.clear();
        
        resultsList.addAll(resultsWrapperList);
        
        Iterator iterator = resultsList.iterator();

        ResultsWrapper result;
        
        HashSet resourceNameSet = new HashSet();
        // Cleared rather than replaced, so a set already returned by getDuplicateResourceNamesSet
        // stays current.
        if (duplicateResourceNameSet!= null) duplicateResourceNameSet.clear(); 
        else duplicateResourceNameSet  = new HashSet();
        
        hasNullResources = false;
        
        while (iterator.hasNext()) {
            result = (ResultsWrapper)iterator.next();
            
            // Null and empty names only set the flag and are never counted as duplicates.
            if (result.getResourceName() == null ||
                result.getResourceName().equals("")) {
            	hasNullResources = true;
            }
            else {
            	// A failed add means the name was seen before. Example: names A, B, A, A give the
            	// duplicate set {A}.
            	if (!resourceNameSet.add(result.getResourceName())) {
            		duplicateResourceNameSet.add(result.getResourceName());
            	}
            }
        }
        
        // Tells the JTable and sorter that every row may have changed.
        fireTableDataChanged();
    }

    public boolean containsNullResourceNames() {
    	return hasNullResources;
    }
    
    public boolean containsDuplicateResourceNames() {
    	// Safe to call once the constructor has run, since reloadResults always creates the set.
    	return !duplicateResourceNameSet.isEmpty();
    }
    
    public HashSet getDuplicateResourceNamesSet() {
    	return duplicateResourceNameSet;
    }
    
    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class getColumnClass(int columnIndex) {

        return String.class;
    }
    
    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {

        return kColumnNames.length;
    }

    /**
     * @return the name of the column at the specified index.
     * Values are defined by the kColumnNames static array.
     */
    public String getColumnName(int columnIndex) {

        return kColumnNames[columnIndex];
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {

        return resultsList.size();
    }

    /**
     * @param rowIndex
     * @param columnIndex
     * @return the value stored in the table model at the specified location.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        
        ResultsWrapper row = (ResultsWrapper)resultsList.get(rowIndex);

        switch (columnIndex) {
            case 0:
                return row.getResourceName();
            case 1:
                return row.getValue();
            case 2:
                return row.getStatement();
        }
        
        // Only indexes 0 to 2 are used; any other column yields null.
        return null;
    }
    
    /**
     * Expects a model index, not a view index; callers map rows with tableSorter.modelIndex first.
     */
    public ResultsWrapper getResultsWrapperAt(int rowIndex) {
        
        return (ResultsWrapper)resultsList.get(rowIndex);
    }
}
