/*
 * Builds a linear vertical axis and a logarithmic horizontal axis on one chart and gives each a
 * MinMax of sample data. It runs the handler's two calculation steps through scale and prints the
 * resulting limits, spacing and pixel positions. It then draws a word-wrapped string into a 120×60
 * image with JCWordWrapCellRenderer and counts the non-black pixels to show that something was
 * drawn.
 */
package com.klg.jclass.chart;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.renderers.JCWordWrapCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import javax.swing.SwingConstants;

/**
 * Example: scales a linear and a log axis over some data and draws a word-wrapped cell,
 * printing what it computed. Run with
 * mvn -q compile exec:java -Dexec.mainClass=com.klg.jclass.chart.AxisExample
 */
public class AxisExample {
    public static void main(String[] args) {
        // -999 is passed to MinMax as its second argument and also sits among the data, so the
        // printed data limits show how MinMax treats it.
        double hole = -999;
        JCChart chart = new JCChart();

        JCAxis y = new JCAxis(chart, true);
        y.setSize(0, 400);
        y.dataLimits = new MinMax(new double[] {-23, 4.5, hole, 61, 87}, hole);
        scale(y);
        System.out.println("linear: data " + y.dataLimits.min + ".." + y.dataLimits.max
            + " -> axis " + y.min.value + ".." + y.max.value + ", precision " + y.precision.value
            + ", origin " + y.origin.value + ", labels every " + y.numSpacing.value
            + ", ticks every " + y.tickSpacing.value + ", 42 at pixel " + y.toPixel(42)
            + " (back: " + y.getHandler().toData(y.toPixel(42)) + "), axis " + y.getWidth() + " px thick");

        JCAxis x = new JCAxis(chart, false);
        x.logarithmic = true;
        x.setSize(300, 0);
        x.dataLimits = new MinMax(new double[] {3, 27, 450}, hole);
        scale(x);
        System.out.println("log: data 3..450 -> axis " + x.min.value + ".." + x.max.value
            + ", a label every " + x.logIncrement + " decade(s), 10 at pixel " + x.toPixel(10)
            + ", 100 at pixel " + x.toPixel(100));

        BufferedImage img = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        JCCellInfo cell = new JCCellInfo(new Rectangle(0, 0, 120, 60),
            new Font("Dialog", Font.PLAIN, 12), Color.white, Color.yellow,
            SwingConstants.CENTER, SwingConstants.CENTER, 1);
        String text = "Word-wrapped text is centred in its cell and clipped when it does not fit";
        JCWordWrapCellRenderer r = new JCWordWrapCellRenderer();
        r.draw(g, cell, text, false);
        int inked = 0;
        for (int i = 0; i < 120; i++) {
            for (int j = 0; j < 60; j++) {
                // A new TYPE_INT_RGB image starts all zero, so this counts pixels the renderer set
                // to a non-black colour; the mask drops the top byte.
                inked += (img.getRGB(i, j) & 0xffffff) != 0 ? 1 : 0;
            }
        }
        System.out.println("cell 120x60: preferred size " + r.getPreferredSize(g, cell, text)
            + ", " + inked + " pixels drawn");
    }

    private static void scale(JCAxis axis) {
        // calcParams runs before calcTransformation, and main reads the limits and calls toPixel
        // only after both have run.
        axis.getHandler().calcParams();
        axis.getHandler().calcTransformation();
    }
}
