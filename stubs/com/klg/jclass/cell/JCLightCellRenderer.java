/*
 * Small replacement written for this project from its callers (stubs/, not the original
 * library): a renderer that draws a cell value straight onto a Graphics.
 */
package com.klg.jclass.cell;

import java.awt.Dimension;
import java.awt.Graphics;

public interface JCLightCellRenderer {
    void draw(Graphics gc, JCCellInfo cellInfo, Object value, boolean selected);

    Dimension getPreferredSize(Graphics gc, JCCellInfo cellInfo, Object value);
}
