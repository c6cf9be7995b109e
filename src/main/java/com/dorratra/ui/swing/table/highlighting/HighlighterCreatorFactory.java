/*
 * Describes one kind of highlighter: its menu name, the model columns it applies to, and how to
 * make a creator for a chosen cell.
 */
package com.dorratra.ui.swing.table.highlighting;

/**
 * One kind of highlighter the user may make from a cell of the model columns it lists.
 */
public interface HighlighterCreatorFactory {

    AHighlighterCreator createHighlighterCreator(HighlightingTooltipSavvyJTable table, int selectionRow,
            int modelColumn, Object cellValue);

    int[] getApplicableModelIndexes();

    String getHighlighterName();
}
