/*
 * Base for a highlighter: a pair of colours fixed at construction, a rule decided per cell by
 * shouldHighlight, and a name that lists it in the table's menu. The table asks the rule while
 * rendering each cell and paints the cell in these colours when the rule answers true.
 */
package com.dorratra.ui.swing.table.highlighting;

import java.awt.Color;

import javax.swing.JTable;

/**
 * Paints the cells it chooses in its own colours (see HighlightingTooltipSavvyJTable).
 */
public abstract class AHighlighter {

    private Color fBackgroundColor;
    private Color fForegroundColor;

    public AHighlighter(Color backgroundColor, Color foregroundColor) {
        fBackgroundColor = backgroundColor;
        fForegroundColor = foregroundColor;
    }

    public Color getBackgroundColor() {
        return fBackgroundColor;
    }

    public Color getForegroundColor() {
        return fForegroundColor;
    }

    public abstract String getName();

    /**
     * @param row the view row
     * @param column the model column
     */
    public abstract boolean shouldHighlight(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column);
}
