/*
 * Small replacement written for this project from its callers (stubs/, not the original
 * library): drawing helpers for cell renderers.
 */
package com.klg.jclass.cell;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import javax.swing.SwingConstants;

public class Utilities {
    /** Half the size of a clip arrow, in pixels. */
    private static final int ARROW = 4;

    public Utilities() {
    }

    /**
     * Marks a clipped cell with small triangles in the foreground colour: one pointing out of
     * the side edge (SwingConstants.LEFT or RIGHT) when pref is wider than the cell, one
     * pointing down at the bottom when it is taller. outline draws a black border round them.
     */
    public static void drawClipArrows(Graphics gc, JCCellInfo cellInfo, Dimension pref,
                                      int side, boolean outline) {
        Rectangle r = cellInfo.getDrawingArea();
        Color old = gc.getColor();
        if (pref.width > r.width) {
            int y = r.height / 2;
            int tip = (side == SwingConstants.LEFT) ? 0 : r.width - 1;
            int base = (side == SwingConstants.LEFT) ? ARROW : r.width - 1 - ARROW;
            arrow(gc, new int[] {base, tip, base}, new int[] {y - ARROW, y, y + ARROW}, outline);
        }
        if (pref.height > r.height) {
            int x = r.width / 2;
            int tip = r.height - 1;
            arrow(gc, new int[] {x - ARROW, x, x + ARROW}, new int[] {tip - ARROW, tip, tip - ARROW},
                  outline);
        }
        gc.setColor(old);
    }

    private static void arrow(Graphics gc, int[] xs, int[] ys, boolean outline) {
        Color fill = gc.getColor();
        gc.fillPolygon(xs, ys, 3);
        if (outline) {
            gc.setColor(Color.black);
            gc.drawPolygon(xs, ys, 3);
            gc.setColor(fill);
        }
    }
}
