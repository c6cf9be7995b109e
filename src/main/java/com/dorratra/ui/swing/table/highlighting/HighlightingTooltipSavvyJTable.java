/*
 * Extends JTable so that rendering goes through an ordered list of highlighters, checked from the
 * last added down and then through a separate striping rule; the first match supplies the cell's
 * colours. Factories registered with the table decide which entries a right-click menu offers for
 * a cell. Choosing one builds a highlighter in the first free colour pack and adds it on top. The
 * same menu lists the removable highlighters as ticked items, and unticking one drops it from the
 * list.
 */
package com.dorratra.ui.swing.table.highlighting;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A table that paints cells in the colours of its highlighters and shows a cell's text as its
 * tooltip. A right click on a cell offers the highlighters that can be made from it, and lets the
 * user remove those not added as non-editable. The highlighter added last is on top; striping is
 * under all others.
 */
public class HighlightingTooltipSavvyJTable extends JTable {

    private static final long serialVersionUID = 1L;

    // Mid tones: a caller also writes its messages in a pack's background colour, as
    // #RRGGBB from Integer.toHexString of each part, so every part stays above 15.
    private static final ColorPack[] kColorPacks = new ColorPack[] {
            new ColorPack(new Color(255, 153, 51), Color.black),
            new ColorPack(new Color(102, 153, 255), Color.black),
            new ColorPack(new Color(255, 102, 102), Color.black),
            new ColorPack(new Color(51, 204, 51), Color.black),
            new ColorPack(new Color(204, 102, 255), Color.black),
            new ColorPack(new Color(204, 204, 51), Color.black) };

    /**
     * Highlighters in the order they were added. The last is checked first, so it paints on top.
     * This is also the list that colour packs are measured against.
     */
    private ArrayList fHighlighters = new ArrayList();
    /**
     * A subset of fHighlighters that the removal part of the menu skips.
     */
    private ArrayList fNonEditableHighlighters = new ArrayList();
    private ArrayList fFactories = new ArrayList();
    /**
     * Kept apart from fHighlighters: it is checked only after all others, never counts as using a
     * colour pack and never shows in the menu.
     */
    private AHighlighter fStripingHighlighter;

    public HighlightingTooltipSavvyJTable() {
        addMouseListener(new MouseAdapter() {
            // Both press and release are passed on because platforms differ in which of them is
            // the popup trigger; showPopup ignores the other one.
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
    }

    public static class ColorPack {
        private Color fBackgroundColor;
        private Color fForegroundColor;

        public ColorPack(Color backgroundColor, Color foregroundColor) {
            fBackgroundColor = backgroundColor;
            fForegroundColor = foregroundColor;
        }

        public Color getBackgroundColor() {
            return fBackgroundColor;
        }

        public Color getForegroundColor() {
            return fForegroundColor;
        }
    }

    public void addDefaultTableStripingHighlighter() {
        // Calling this again replaces the earlier striping rule rather than adding a second.
        fStripingHighlighter = new AHighlighter(new Color(235, 235, 245), Color.black) {
            public String getName() {
                return null; // never listed
            }
            public boolean shouldHighlight(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                // Applies to odd view rows only, such as rows 1, 3 and 5, and never to a selected
                // cell, so the selection colours from the renderer stay.
                return !isSelected && row % 2 == 1;
            }
        };
        repaint();
    }

    public void addHighlighter(AHighlighter highlighter) {
        fHighlighters.add(highlighter);
        repaint();
    }

    /**
     * Adds a highlighter the user cannot remove.
     */
    public void addNonEditableHighlighterCreatorActionFactory(AHighlighter highlighter) {
        // Added to both lists: it paints and takes up a colour pack like any other highlighter,
        // but the menu never offers it for removal.
        fNonEditableHighlighters.add(highlighter);
        addHighlighter(highlighter);
    }

    public void addHighlighterCreatorActionFactory(HighlighterCreatorFactory factory) {
        // No repaint is needed, because factories only change what the next popup menu offers.
        fFactories.add(factory);
    }

    /**
     * The first pack whose background no highlighter uses; when all are used, they are reused in
     * turn.
     */
    public ColorPack getFirstUnusedColorPack() {
        // Only background colours are compared; the foreground plays no part.
        for (int i = 0; i < kColorPacks.length; i++) {
            boolean used = false;
            for (int j = 0; j < fHighlighters.size() && !used; j++) {
                used = kColorPacks[i].getBackgroundColor().equals(
                        ((AHighlighter) fHighlighters.get(j)).getBackgroundColor());
            }
            if (!used) {
                return kColorPacks[i];
            }
        }
        // Every pack is taken; for example, with 7 highlighters this picks 7 % 6 = 1, the second
        // pack.
        return kColorPacks[fHighlighters.size() % kColorPacks.length];
    }

    /**
     * @return the highlighter that paints the cell, or null
     */
    AHighlighter getHighlighterFor(int row, int column) {
        Object value = getValueAt(row, column);
        boolean isSelected = isCellSelected(row, column);
        // Worked out the way a cell renderer is told about focus: the table owns the focus, and
        // the cell is the lead of both the row selection and the column selection.
        boolean hasFocus = isFocusOwner() && row == getSelectionModel().getLeadSelectionIndex()
                && column == getColumnModel().getSelectionModel().getLeadSelectionIndex();
        // Highlighters get the view row but the model column, so a moved column keeps its
        // highlighting.
        int modelColumn = convertColumnIndexToModel(column);
        // From the last added to the first; the first match wins.
        for (int i = fHighlighters.size() - 1; i >= 0; i--) {
            AHighlighter highlighter = (AHighlighter) fHighlighters.get(i);
            if (highlighter.shouldHighlight(this, value, isSelected, hasFocus, row, modelColumn)) {
                return highlighter;
            }
        }
        if (fStripingHighlighter != null
                && fStripingHighlighter.shouldHighlight(this, value, isSelected, hasFocus, row, modelColumn)) {
            return fStripingHighlighter;
        }
        return null;
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // The super call sets up the renderer, including selection colours, before any highlighter
        // colours are laid over them.
        Component c = super.prepareRenderer(renderer, row, column);
        AHighlighter highlighter = getHighlighterFor(row, column);
        if (highlighter != null) {
            c.setBackground(highlighter.getBackgroundColor());
            c.setForeground(highlighter.getForegroundColor());
        } else if (!isCellSelected(row, column)) {
            // the default renderer keeps the last colour set, so the plain colours are set again
            c.setBackground(getBackground());
            c.setForeground(getForeground());
        }
        return c;
    }

    public String getToolTipText(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        int column = columnAtPoint(e.getPoint());
        // Outside any cell, or over an empty value, this returns null so that no tooltip shows.
        if (row < 0 || column < 0) {
            return null;
        }
        Object value = getValueAt(row, column);
        if (value == null || value.toString().length() == 0) {
            return null;
        }
        return value.toString();
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        JPopupMenu menu = createPopupMenu(rowAtPoint(e.getPoint()), columnAtPoint(e.getPoint()));
        if (menu != null) {
            menu.show(this, e.getX(), e.getY());
        }
    }

    /**
     * @return the menu for the cell at the view row and column, or null when it has no entry
     */
    JPopupMenu createPopupMenu(final int row, int column) {
        if (row < 0 || column < 0) {
            return null;
        }
        // The model column decides which factories apply, since factories list model indexes.
        final int modelColumn = convertColumnIndexToModel(column);
        // The row and the value are taken when the menu is built and used later, when an entry is
        // chosen.
        final Object value = getValueAt(row, column);
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < fFactories.size(); i++) {
            final HighlighterCreatorFactory factory = (HighlighterCreatorFactory) fFactories.get(i);
            int[] indexes = factory.getApplicableModelIndexes();
            for (int j = 0; j < indexes.length; j++) {
                if (indexes[j] == modelColumn) {
                    JMenuItem item = new JMenuItem(factory.getHighlighterName());
                    item.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            AHighlighterCreator creator = factory.createHighlighterCreator(
                                    HighlightingTooltipSavvyJTable.this, row, modelColumn, value);
                            // Colours are picked when the entry is chosen, so two entries chosen
                            // one after the other get different packs while free packs remain.
                            ColorPack pack = getFirstUnusedColorPack();
                            addHighlighter(creator.createHighlighter(pack.getBackgroundColor(),
                                    pack.getForegroundColor()));
                        }
                    });
                    menu.add(item);
                    // One entry per factory, even if the factory lists this column more than once.
                    break;
                }
            }
        }
        boolean separated = false;
        for (int i = 0; i < fHighlighters.size(); i++) {
            final AHighlighter highlighter = (AHighlighter) fHighlighters.get(i);
            if (fNonEditableHighlighters.contains(highlighter)) {
                continue;
            }
            // A single separator goes in before the first removable highlighter, and only when
            // creation entries come before it.
            if (!separated && menu.getComponentCount() > 0) {
                menu.addSeparator();
            }
            separated = true;
            // a ticked item per highlighter; unticking removes it
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(highlighter.getName(), true);
            item.setBackground(highlighter.getBackgroundColor());
            item.setForeground(highlighter.getForegroundColor());
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Removes it from the painting list only. Non-editable highlighters never
                    // reach this point, because the loop skips them above.
                    fHighlighters.remove(highlighter);
                    repaint();
                }
            });
            menu.add(item);
        }
        // A menu with no entries gives null, so showPopup shows nothing.
        return menu.getComponentCount() > 0 ? menu : null;
    }
}
