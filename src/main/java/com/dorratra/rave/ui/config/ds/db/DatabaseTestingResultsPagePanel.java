/*
 * A wizard page that shows the results of database test queries in a sortable table and flags rows
 * whose resource names are empty or repeated. initUI builds the chain: the results table model is
 * wrapped by a TableSorter_v2, the sorter becomes the table's model, and five highlighter-creator
 * factories are registered on the table. initState reads innerTableModel and dataTable, so it
 * depends on initUI having run first. It reloads the model from configData, adds a null-name
 * and/or duplicate-name highlighter, and shows one error dialog covering both problems. Every
 * highlighter maps a view row back to a model row through tableSorter before reading a
 * ResultsWrapper, so matching still works after the user sorts.
 */
package com.dorratra.rave.ui.config.ds.db;

import com.dorratra.rave.ui.config.APagePanel;
import com.dorratra.rave.ui.config.ButtonBarPanel;
import com.dorratra.rave.ui.config.IPageContainer;
import com.dorratra.rave.ui.config.TitlePanel;
import com.dorratra.rave.ui.config.properties.Messages;
import com.dorratra.ui.swing.table.TableSorter_v2;
import com.dorratra.ui.swing.table.highlighting.AHighlighter;
import com.dorratra.ui.swing.table.highlighting.AHighlighterCreator;
import com.dorratra.ui.swing.table.highlighting.HighlighterCreatorFactory;
import com.dorratra.ui.swing.table.highlighting.HighlightingTooltipSavvyJTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Displays the results of the collection of
 * @see DatabaseTestingInProgressPagePanel
 */
public class DatabaseTestingResultsPagePanel extends APagePanel {
    /**
     * generated id
     */
	private static final long serialVersionUID = 6254203369107541037L;
	
	private JScrollPane tableScroller;
    private HighlightingTooltipSavvyJTable dataTable;
    /**
     * Sits between dataTable and innerTableModel. Row indexes coming from the table are view
     * indexes and must go through modelIndex before they index innerTableModel, because sorting
     * reorders the rows.
     */
    private TableSorter_v2 tableSorter;
    /**
     * Holds the ResultsWrapper rows together with the empty-name flag and duplicate-name set
     * computed on each reload. Every highlighter and initState read it directly, not through the
     * sorter.
     */
    private DatabaseTestingResultsTableModel innerTableModel;

	public DatabaseTestingResultsPagePanel(TitlePanel titlePanel,
			ButtonBarPanel buttonBarPanel, HashMap configData,
			IPageContainer pageContainer) {
		super(titlePanel, buttonBarPanel, configData, pageContainer);
	}

	/**
     * @see APagePanel#initUI()
     */
    public void initUI() {
        setLayout(new BorderLayout());
        
        dataTable = new HighlightingTooltipSavvyJTable();
        // The striping highlighter is added before any data exists, so it applies to every later
        // reload.
        dataTable.addDefaultTableStripingHighlighter();
        dataTable.setShowHorizontalLines(false);
        
        // The model starts with no rows. Real results arrive in initState through reloadResults,
        // which fires a table-data-changed event.
        innerTableModel = createTableModel();
        
        tableSorter = new TableSorter_v2(innerTableModel);
        
        dataTable.setModel(tableSorter);
        tableSorter.setTableHeader(dataTable.getTableHeader());
        tableScroller = new JScrollPane(dataTable);
        

        // Each factory lets the user build a highlighter from a chosen cell. All five declare
        // model columns 0 to 2 (resource name, value, SQL statement in the model's column order),
        // so each is offered on any cell.
        dataTable.addHighlighterCreatorActionFactory(new SQLStatementBasedHighlighterCreatorFactory());
        dataTable.addHighlighterCreatorActionFactory(new ResourceNameBasedHighlighterCreatorFactory());
        dataTable.addHighlighterCreatorActionFactory(new NullResourceNameBasedHighlighterCreatorFactory());
        dataTable.addHighlighterCreatorActionFactory(new DuplicateResourceNameBasedHighlighterCreatorFactory());
        dataTable.addHighlighterCreatorActionFactory(new ValueBasedHighlighterCreatorFactory());
        
        add(tableScroller, BorderLayout.CENTER);
   }

    /**
     * @see com.dorratra.rave.ui.config.APagePanel#initState()
     */
	public void initState() {
		//Set the button bar state again
		buttonBarPanel.setVisibleButtons( 10 );
		buttonBarPanel.setFocusedButton( ButtonBarPanel.DONE );
		//Set the RAVE status
        titlePanel.setInformationLabelText(Messages.getString("DatabaseTestingResultsPagePanel.ResultsOfCollection"));
        
        // The entry must be an ArrayList of ResultsWrapper objects; any other type fails this
        // cast. A missing entry yields null, and reloadResults would then pass null to
        // ArrayList.addAll.
        ArrayList resultsList = (ArrayList)configData.get(DatabaseDataSourceConfig.TESTING_QUERY_RESULTS);
        
        // Rebuilds the rows, the empty-name flag and the duplicate-name set, then fires a table
        // change so the sorter and view refresh before the checks below.
        innerTableModel.reloadResults(resultsList);
        
        // check the results for null or duplicate resource names
        boolean errorState = false;
        // Collects one HTML fragment per problem found. The whole string is passed as the argument
        // of the ErrorsHaveOccurred message shown below.
        StringBuffer errorMessageBuffer = new StringBuffer();
        
        // The model counts a name as missing when it is null or the empty string.
        if (innerTableModel.containsNullResourceNames()) {
        	errorState = true;
        	// pick an unused color for the highlighter
        	HighlightingTooltipSavvyJTable.ColorPack colorPack = dataTable.getFirstUnusedColorPack();
        	Color bgColor = colorPack.getBackgroundColor();
        	// add the error message
        	errorMessageBuffer.append("&nbsp;&nbsp;&nbsp;&nbsp;");
        	errorMessageBuffer.append("<font color=\"#");
        	// Builds a six-digit hex colour. getRGB carries alpha in the top byte, & 0xFFFFFF
        	// strips it, and | 0x1000000 adds a leading 1 so toHexString always gives seven
        	// digits; substring(1) drops that 1 and keeps any leading zeros. Example: blue gives
        	// 0xFF0000FF, then 0x0000FF, then 0x10000FF, hex "10000ff", result "0000ff".
        	errorMessageBuffer.append(Integer.toHexString(bgColor.getRGB() & 0xFFFFFF | 0x1000000).substring(1));
        	errorMessageBuffer.append("\">");
        	errorMessageBuffer.append(Messages.getString("DatabaseTestingResultsPagePanel.NullResourceNames"));
        	errorMessageBuffer.append("</font><BR>");
        	// add the highlighter
        	NullResourceNameBasedHighlighter highlighter = new NullResourceNameBasedHighlighter(bgColor, colorPack.getForegroundColor());
        	dataTable.addHighlighter(highlighter);
        }
        
        // Checked independently of the empty-name case, so both problems can be reported in the
        // same dialog.
        if (innerTableModel.containsDuplicateResourceNames()) {
        	errorState = true;
        	// pick an unused color for the highlighter
        	HighlightingTooltipSavvyJTable.ColorPack colorPack = dataTable.getFirstUnusedColorPack();
        	Color bgColor = colorPack.getBackgroundColor();
        	// add the error message
        	errorMessageBuffer.append("&nbsp;&nbsp;&nbsp;&nbsp;");
        	errorMessageBuffer.append("<font color=\"#");
        	errorMessageBuffer.append(Integer.toHexString(bgColor.getRGB() & 0xFFFFFF | 0x1000000).substring(1));
        	errorMessageBuffer.append("\">");
        	errorMessageBuffer.append(Messages.getString("DatabaseTestingResultsPagePanel.DuplicateResourceName"));
        	errorMessageBuffer.append("</font><BR>");
        	// add the highlighter
        	DuplicateResourceNameBasedHighlighter highlighter = new DuplicateResourceNameBasedHighlighter(bgColor, colorPack.getForegroundColor());
        	dataTable.addHighlighter(highlighter);
        }
        
        // At most one dialog is shown, however many problems were found.
        if (errorState) {
       	 JOptionPane.showMessageDialog(this,
       			Messages.getString("DatabaseTestingResultsPagePanel.ErrorsHaveOccurred", errorMessageBuffer.toString()),
                    Messages.getString("Generic.Error"),
                    JOptionPane.ERROR_MESSAGE);
        }      
	}

	/**
	 * @see APagePanel#initTooltips()
	 */
	public void initTooltips() {
	}

	/**
	 * @see com.dorratra.rave.ui.config.APagePanel#backPressed()
	 */
	public void backPressed() {
		// Going back builds a fresh in-progress page rather than reusing an earlier one. It
		// receives the same configData map, title panel and button bar.
		pageContainer.setCurrentPage( new DatabaseTestingInProgressPagePanel(titlePanel, buttonBarPanel,
          configData, pageContainer) );
	}

    private DatabaseTestingResultsTableModel createTableModel() {
    	// An empty list lets the model's constructor run reloadResults with nothing to iterate, so
    	// the sorter can wrap the model before any results exist.
    	return new DatabaseTestingResultsTableModel(new ArrayList());
    }
    
    private class SQLStatementBasedHighlighterCreatorFactory implements HighlighterCreatorFactory{
        /**
         * Model column indexes 0, 1 and 2, which cover every column of the results model.
         */
        public final int[] kApplicableIndexes = new int[]{0,1,2};
        public AHighlighterCreator createHighlighterCreator(HighlightingTooltipSavvyJTable table, int selectionRow, int modelColumn, Object cellValue) {
            return new SQLStatementBasedHighlighterCreator(table, selectionRow, modelColumn, cellValue);
        }
        public int[] getApplicableModelIndexes() {
            return kApplicableIndexes;
        }
        public String getHighlighterName() {
            return Messages.getString("Generic.SQLStatement");
        }
    }
    
    /**
     * Captures the SQL statement of the chosen row when it is built. The resulting highlighter
     * keeps matching that statement even after the selection or sort order changes.
     */
    private class SQLStatementBasedHighlighterCreator extends AHighlighterCreator {
    	
    	String statement = null;
    	
        public SQLStatementBasedHighlighterCreator(HighlightingTooltipSavvyJTable table, int selectionRow, int modelColumn, Object cellValue) {
            super(table, selectionRow, modelColumn, cellValue);
            // selectionRow is a view index; the sorter translates it to the model row that
            // actually holds the data.
            int selected = tableSorter.modelIndex(selectionRow);
            // Get the ResultsWrapper out of the TableModel
            ResultsWrapper result = innerTableModel.getResultsWrapperAt(selected);
            
            statement = result.getStatement();
        }
        public AHighlighter createHighlighter(Color backgroundColor, Color foregroundColor) {
            return new SQLStatementBasedHighlighter(statement, backgroundColor, foregroundColor);
        }
    }
    
    private class SQLStatementBasedHighlighter extends AHighlighter {
    	
    	String statement = null;
    	
        public SQLStatementBasedHighlighter(String statement, Color backgroundColor, Color foregroundColor) {
            super(backgroundColor, foregroundColor);
            
            this.statement = statement;
        }
        public String getName() {
            return Messages.getString("Generic.SQLStatement");      
        }
        /**
         * Never highlights a selected row, so those rows keep the normal selection rendering.
         */
        public boolean shouldHighlight(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (isSelected)
                return false;

            int modelRow = tableSorter.modelIndex(row);
            // Get the ResultsWrapper out of the TableModel
            ResultsWrapper result = innerTableModel.getResultsWrapperAt(modelRow);
            
            // Matches by string equality on the captured statement. Every row that ran the same
            // statement gets the colour, whichever cell is being rendered.
            if (statement.equals(result.getStatement())) {
            	return true;
            }
            
            return false;
        }
    }
    
    private class ResourceNameBasedHighlighterCreatorFactory implements HighlighterCreatorFactory{
        public final int[] kApplicableIndexes = new int[]{0,1,2};
        public AHighlighterCreator createHighlighterCreator(HighlightingTooltipSavvyJTable table, int selectionRow, int modelColumn, Object cellValue) {
            return new ResourceNameBasedHighlighterCreator(table, selectionRow, modelColumn, cellValue);
        }
        public int[] getApplicableModelIndexes() {
            return kApplicableIndexes;
        }
        public String getHighlighterName() {
            return Messages.getString("Generic.ResourceName");
        }
    }
    
    private class ResourceNameBasedHighlighterCreator extends AHighlighterCreator {
    	
    	String resourceName = null;
    	
        public ResourceNameBasedHighlighterCreator(HighlightingTooltipSavvyJTable table, int selectionRow, int modelColumn, Object cellValue) {
            super(table, selectionRow, modelColumn, cellValue);
            int selected = tableSorter.modelIndex(selectionRow);
            // Get the ResultsWrapper out of the TableModel
            ResultsWrapper result = innerTableModel.getResultsWrapperAt(selected);
            
            // The captured name may be null or empty. The highlighter built from it keeps that
            // value unchanged.
            resourceName = result.getResourceName();
        }
        public AHighlighter createHighlighter(Color backgroundColor, Color foregroundColor) {
            return new ResourceNameBasedHighlighter(resourceName, backgroundColor, foregroundColor);
        }
    }
    
    private class ResourceNameBasedHighlighter extends AHighlighter {
    	
    	String resourceName = null;
    	
        public ResourceNameBasedHighlighter(String resourceName, Color backgroundColor, Color foregroundColor) {
            super(backgroundColor, foregroundColor);
            
            this.resourceName = resourceName;
        }
        public String getName() {
            // Null and empty names are both shown with the NullResourceName text, so the user sees
            // one label for either case.
            String sName = (resourceName == null || resourceName.equals("")) ? Messages.getString("DatabaseTestingResultsPagePanel.NullResourceName") : resourceName;
            return Messages.getString("Generic.ResourceName2", sName);      
        }
        public boolean shouldHighlight(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (isSelected)
                return false;

            int modelRow = tableSorter.modelIndex(row);
            // Get the ResultsWrapper out of the TableModel
            ResultsWrapper result = innerTableModel.getResultsWrapperAt(modelRow);
            
            // Null matches only null. An empty captured name matches only rows whose name is also
            // empty, through equals. For example, a highlighter made from a "" row does not colour
            // rows whose name is null, even though both are labelled the same.
            if (resourceName == null && result.getResourceName() == null) {
            	return true;
            }
            else if (resourceName != null && resourceName.equals(result.getResourceName())) {
            	return true;
            }
            
            return false;
        }
    }
    
    private class NullResourceNameBasedHighlighterCreatorFactory implements HighlighterCreatorFactory{
        public final int[] kApplicableIndexes = new int[]{0,1,2};
        public AHighlighterCreator createHighlighterCreator(HighlightingTooltipSavvyJTable table, int selectionRow, int modelColumn, Object cellValue) {
            return new NullResourceNameBasedHighlighterCreator(table, selectionRow, modelColumn, cellValue);
        }
        public int[] getApplicableModelIndexes() {
            return kApplicableIndexes;
        }
        public String getHighlighterName() {
            return Messages.getString("DatabaseTestingResultsPagePanel.NullResourceNames");
        }
    }
    
    /**
     * Ignores the chosen cell. The highlighter it creates marks every row with a missing name,
     * wherever the user started.
     */
    private class NullResourceNameBasedHighlighterCreator extends AHighlighterCreator {
    	
        public NullResourceNameBasedHighlighterCreator(HighlightingTooltipSavvyJTable table, int selectionRow, int modelColumn, Object cellValue) {
            super(table, selectionRow, modelColumn, cellValue);
        }
        public AHighlighter createHighlighter(Color backgroundColor, Color foregroundColor) {
            return new NullResourceNameBasedHighlighter(backgroundColor, foregroundColor);
        }
    }
    
    private class NullResourceNameBasedHighlighter extends AHighlighter {
    	
        public NullResourceNameBasedHighlighter(Color backgroundColor, Color foregroundColor) {
            super(backgroundColor, foregroundColor);
        }
        public String getName() {
            return Messages.getString("DatabaseTestingResultsPagePanel.NullResourceNames");
        }
        public boolean shouldHighlight(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (isSelected)
                return false;

            int modelRow = tableSorter.modelIndex(row);
            // Get the ResultsWrapper out of the TableModel
            ResultsWrapper result = innerTableModel.getResultsWrapperAt(modelRow);
            
            // Treats null and "" alike, the same test the model uses to set its empty-name flag,
            // so the rows coloured here are the ones that triggered the initState warning.
            if (result.getResourceName() == null ||
            	result.getResourceName().equals("")) {
            	return true;
            }
            
            return false;
        }
    }
    
    private class DuplicateResourceNameBasedHighlighterCreatorFactory implements HighlighterCreatorFactory{
        public final int[] kApplicableIndexes = new int[]{0,1,2};
        public AHighlighterCreator createHighlighterCreator(HighlightingTooltipSavvyJTable table, int selectionRow, int modelColumn, Object cellValue) {
            return new DuplicateResourceNameBasedHighlighterCreator(table, selectionRow, modelColumn, cellValue);
        }
        public int[] getApplicableModelIndexes() {
            return kApplicableIndexes;
        }
        public String getHighlighterName() {
            return Messages.getString("DatabaseTestingResultsPagePanel.DuplicateResourceName");
        }
    }
    
    private class DuplicateResourceNameBasedHighlighterCreator extends AHighlighterCreator {
    	
        public DuplicateResourceNameBasedHighlighterCreator(HighlightingTooltipSavvyJTable table, int selectionRow, int modelColumn, Object cellValue) {
            super(table, selectionRow, modelColumn, cellValue);
        }
        public AHighlighter createHighlighter(Color backgroundColor, Color foregroundColor) {
            return new DuplicateResourceNameBasedHighlighter(backgroundColor, foregroundColor);
        }
    }
    
    private class DuplicateResourceNameBasedHighlighter extends AHighlighter {
    	
        public DuplicateResourceNameBasedHighlighter(Color backgroundColor, Color foregroundColor) {
            super(backgroundColor, foregroundColor);
        }
        public String getName() {
            return Messages.getString("DatabaseTestingResultsPagePanel.DuplicateResourceName");
        }
        public boolean shouldHighlight(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (isSelected)
                return false;

            int modelRow = tableSorter.modelIndex(row);
            // Get the ResultsWrapper out of the TableModel
            ResultsWrapper result = innerTableModel.getResultsWrapperAt(modelRow);
            
            // The model clears and refills this same set on each reload instead of replacing it,
            // so this highlighter always sees the current duplicates. Null and empty names are
            // never added to the set, so those rows never match here.
            HashSet duplicateSet = innerTableModel.getDuplicateResourceNamesSet();
            
            if (duplicateSet.contains(result.getResourceName())) {
            	return true;
            }
            
            return false;
        }
    }
    
    private class ValueBasedHighlighterCreatorFactory implements HighlighterCreatorFactory{
        public final int[] kApplicableIndexes = new int[]{0,1,2};
        public AHighlighterCreator createHighlighterCreator(HighlightingTooltipSavvyJTable table, int selectionRow, int modelColumn, Object cellValue) {
            return new ValueBasedHighlighterCreator(table, selectionRow, modelColumn, cellValue);
        }
        public int[] getApplicableModelIndexes() {
            return kApplicableIndexes;
        }
        public String getHighlighterName() {
            return Messages.getString("Generic.Value");
        }
    }
    
    private class ValueBasedHighlighterCreator extends AHighlighterCreator {
    	
    	String value = null;
    	
        public ValueBasedHighlighterCreator(HighlightingTooltipSavvyJTable table, int selectionRow, int modelColumn, Object cellValue) {
            super(table, selectionRow, modelColumn, cellValue);
            // As in the other creators, the selected view row is mapped to its model row before
            // reading the ResultsWrapper.
            int selected = tableSorter.modelIndex(selectionRow);
            // Get the ResultsWrapper out of the TableModel
            ResultsWrapper result = innerTableModel.getResultsWrapperAt(selected);
            
            value = result.getValue();
        }
        public AHighlighter createHighlighter(Color backgroundColor, Color foregroundColor) {
            return new ValueBasedHighlighter(value, backgroundColor, foregroundColor);
        }
    }
    
    private class ValueBasedHighlighter extends AHighlighter {
    	
    	String value = null;
    	
        public ValueBasedHighlighter(String value, Color backgroundColor, Color foregroundColor) {
            super(backgroundColor, foregroundColor);
            
            this.value = value;
        }
        public String getName() {
            // Null and empty values are both labelled with the Null message in the highlighter's
            // name.
            String sName = (value == null || value.equals("")) ? Messages.getString("DatabaseTestingResultsPagePanel.Null") : value;
            return Messages.getString("DatabaseTestingResultsPagePanel.ValueParen", sName);
        }
        /**
         * The value parameter shadows the field, which is why the comparison below uses
         * this.value.
         */
        public boolean shouldHighlight(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (isSelected)
                return false;

            int modelRow = tableSorter.modelIndex(row);
            // Get the ResultsWrapper out of the TableModel
            ResultsWrapper result = innerTableModel.getResultsWrapperAt(modelRow);
            
            // Null matches only null, and an empty captured value matches only empty values. A row
            // is coloured when its value equals the one captured from the chosen row.
            if (this.value == null && result.getValue() == null) {
            	return true;
            }
            else if (this.value != null && this.value.equals(result.getValue())) {
            	return true;
            }
            
            return false;
        }
    }
}
