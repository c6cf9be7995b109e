/*
 * Tests TableSorter_v2's mapping between view rows and model rows. Tests
 * HighlightingTooltipSavvyJTable's highlighter stacking, striping, colour packs, popup menu and
 * tooltips. valueIs builds value-matching highlighters for both tests.
 */
package com.dorratra.ui.swing.table.highlighting;

import static org.junit.jupiter.api.Assertions.*;

import com.dorratra.ui.swing.table.TableSorter_v2;
import java.awt.Color;
import java.awt.event.MouseEvent;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import org.junit.jupiter.api.Test;

class HighlightingTableTest {

    /**
     * The highlighter's name is the value itself, and it applies only to unselected cells whose
     * value equals v.
     */
    static AHighlighter valueIs(String v, Color bg) {
        return new AHighlighter(bg, Color.black) {
            public String getName() { return v; }
            public boolean shouldHighlight(JTable t, Object value, boolean sel, boolean f, int row, int col) {
                return !sel && v.equals(value);
            }
        };
    }

    @Test
    void sorterMapsViewRowsEditsAndFollowsTheModel() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] {{"b", "2"}, {"a", "1"}, {"c", "3"}},
                new Object[] {"n", "v"});
        // The sorter wraps the model, and the table header is attached so that header clicks can
        // change the sort.
        TableSorter_v2 sorter = new TableSorter_v2(model);
        JTable table = new JTable(sorter);
        sorter.setTableHeader(table.getTableHeader());
        // Descending by column 0 gives the view rows c, b, a, so view row 2 is "a", which is model
        // row 1.
        sorter.setSortingStatus(0, TableSorter_v2.DESCENDING);
        assertEquals("c", sorter.getValueAt(0, 0));
        assertEquals(1, sorter.modelIndex(2));
        // Editing view row 2 writes through to model row 1.
        sorter.setValueAt("x", 2, 1);
        assertEquals("x", model.getValueAt(1, 1));
        // The added row "d" sorts to the top of the descending view, and the row count follows the
        // model.
        model.addRow(new Object[] {"d", "4"});
        assertEquals(4, table.getRowCount());
        assertEquals("d", table.getValueAt(0, 0));
        // a header click sorts ascending by that column
        table.getTableHeader().setSize(200, 20);
        table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
                0, 0, 100, 5, 1, false));
        assertEquals("2", table.getValueAt(0, 1));
        assertEquals(3, sorter.modelIndex(2));
    }

    @Test
    void laterHighlightersWinStripingStaysUnderAndPacksDiffer() {
        HighlightingTooltipSavvyJTable table = new HighlightingTooltipSavvyJTable();
        // Rows b, a, a, c: rows 1 and 2 hold "a", and rows 1 and 3 are odd.
        table.setModel(new DefaultTableModel(new Object[][] {{"b"}, {"a"}, {"a"}, {"c"}}, new Object[] {"n"}));
        AHighlighter red = valueIs("a", Color.red);
        table.addNonEditableHighlighterCreatorActionFactory(red);
        table.addDefaultTableStripingHighlighter();
        // Taken before the menu runs, so it can be compared with the colour the new highlighter
        // gets.
        HighlightingTooltipSavvyJTable.ColorPack first = table.getFirstUnusedColorPack();
        table.addHighlighterCreatorActionFactory(new HighlighterCreatorFactory() {
            public AHighlighterCreator createHighlighterCreator(HighlightingTooltipSavvyJTable t, int row, int col, Object value) {
                return new AHighlighterCreator(t, row, col, value) {
                    public AHighlighter createHighlighter(Color bg, Color fg) {
                        return valueIs((String) fCellValue, bg);
                    }
                };
            }
            public int[] getApplicableModelIndexes() { return new int[] {0}; }
            public String getHighlighterName() { return "Same value"; }
        });
        // Row 1 is both "a" and odd, and it reports red, so striping stays beneath later
        // highlighters; row 3 reports the unnamed striping highlighter, and row 0 has none.
        assertSame(red, table.getHighlighterFor(1, 0));
        assertNull(table.getHighlighterFor(3, 0).getName()); // striping on odd rows
        assertNull(table.getHighlighterFor(0, 0));
        // the menu makes a highlighter from the clicked cell, on top of the older ones
        ((JMenuItem) table.createPopupMenu(2, 0).getComponent(0)).doClick();
        assertEquals(first.getBackgroundColor(), table.getHighlighterFor(1, 0).getBackgroundColor());
        assertNotSame(first, table.getFirstUnusedColorPack());
        table.setRowSelectionInterval(1, 1);
        // valueIs does not highlight selected cells, and the selected row gets no highlighter at
        // all.
        assertNull(table.getHighlighterFor(1, 0));
        // y is three row heights plus 2, which is inside row 3, whose value "c" is the tooltip.
        assertEquals("c", table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, 5,
                table.getRowHeight() * 3 + 2, 0, false)));
    }
}
