/*
 * Base for code that turns the cell a user picked into a highlighter. The table, the cell's view
 * row, its model column and its value are kept in protected fields for subclasses, and
 * createHighlighter receives the colours the table chose.
 */
package com.dorratra.ui.swing.table.highlighting;

import java.awt.Color;

/**
 * Makes a highlighter from the cell the user chose.
 */
public abstract class AHighlighterCreator {

    protected HighlightingTooltipSavvyJTable fTable;
    protected int fSelectionRow;
    protected int fModelColumn;
    protected Object fCellValue;

    /**
     * @param selectionRow the view row of the chosen cell
     */
    public AHighlighterCreator(HighlightingTooltipSavvyJTable table, int selectionRow, int modelColumn,
            Object cellValue) {
        fTable = table;
        fSelectionRow = selectionRow;
        fModelColumn = modelColumn;
        fCellValue = cellValue;
    }

    public abstract AHighlighter createHighlighter(Color backgroundColor, Color foregroundColor);
}
