/*
 * Small replacement of the chart component, written for this project from its callers
 * (stubs/, not the original library). A plain stand-in: it holds the axes and chart area and
 * gives them a font and a Graphics to measure with, but paints nothing of its own.
 */
package com.klg.jclass.chart;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import javax.swing.JComponent;

class JCChart extends JComponent {
    boolean antiAlias;
    private BufferedImage scratch;

    JCChart() {
        setLayout(null);
        setFont(new Font("Dialog", Font.PLAIN, 12));
    }

    boolean shouldAntiAlias() {
        return antiAlias;
    }

    /** Before the chart is displayed, an offscreen Graphics lets the axes measure their labels. */
    public Graphics getGraphics() {
        Graphics g = super.getGraphics();
        if (g == null) {
            if (scratch == null) {
                scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            }
            g = scratch.getGraphics();
            g.setFont(getFont());
        }
        return g;
    }
}
