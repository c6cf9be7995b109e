/*
 * Small replacement written for this project from its callers (stubs/, not the original
 * library): what a cell renderer needs to know about the cell it draws.
 */
package com.klg.jclass.cell;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

public class JCCellInfo {
    private Rectangle drawingArea;
    private Font font;
    private Color foreground;
    private Color selectedForeground;
    private int horizontalAlignment;
    private int verticalAlignment;
    private int clipHints;

    /**
     * @param area        the cell's drawing area; the Graphics is translated to its corner
     * @param hAlign      a SwingConstants horizontal alignment (LEFT, CENTER or RIGHT)
     * @param vAlign      a SwingConstants vertical alignment (TOP, CENTER or BOTTOM)
     * @param clipHints   0 for no clip arrows, otherwise arrows mark clipped text
     */
    public JCCellInfo(Rectangle area, Font font, Color foreground, Color selectedForeground,
                      int hAlign, int vAlign, int clipHints) {
        this.drawingArea = area;
        this.font = font;
        this.foreground = foreground;
        this.selectedForeground = selectedForeground;
        this.horizontalAlignment = hAlign;
        this.verticalAlignment = vAlign;
        this.clipHints = clipHints;
    }

    public Rectangle getDrawingArea() {
        return drawingArea;
    }

    public Font getFont() {
        return font;
    }

    public Color getForeground() {
        return foreground;
    }

    public Color getSelectedForeground() {
        return selectedForeground;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public int getClipHints() {
        return clipHints;
    }
}
