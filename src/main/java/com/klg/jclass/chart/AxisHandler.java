/*
 * Base for axis logic that converts between data values and pixels, builds the transformation,
 * formats labels and checks the bounds. makeAxisHandler picks the logarithmic or the linear
 * subclass from the parent axis's flag and links the handler back to that axis. The axis's min,
 * max, tick length, annotations and font drive the shared drawing and sizing code here. shift and
 * scale default to 0 and 1, and this class itself never reads them.
 */
package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Vector;

/**
 * This abstract class is used to define common axis functionality
 * within the JCChart hierarchy.  It is extended by the two provided
 * Axis types: Linear and Logarithmic
 */

abstract class AxisHandler {
    JCAxis parent = null;
    double shift;
    double scale = 1.0;

    void setParent(JCAxis p) {
        parent = p;
    }

    static AxisHandler makeAxisHandler(JCAxis ax) {
        AxisHandler rval = null;
        // Any failure in reflective creation leaves rval null, and only a created handler gets its
        // parent set.
        try {
            if (ax.logarithmic) {
                rval = (AxisHandler) Class.forName("com.klg.jclass.chart.LogAxisHandler").
                    newInstance();
            } else {
                rval = (AxisHandler) Class.forName("com.klg.jclass.chart.LinearAxisHandler").
                    newInstance();
            }
        } catch (Exception e) { rval = null; }

        if (rval != null) { rval.setParent(ax); }
        return rval;
    }

    abstract double toData(int pixel);

    abstract int toPixel(double data);

    abstract void calcParams();

    abstract void calcTransformation();

    /**
     * Only when both bounds are set explicitly and min >= max, for example min 10 and max 5, does
     * this show an error built from two bundle strings, return max to its default and return true.
     */
    boolean fixBounds() {
        if (parent.min.isDefault == false && parent.max.isDefault == false &&
                parent.min.value >= parent.max.value) {
            String s = JCChartBundle.string("com.klg.jclass.chart.Key105");
            s = s + JCChartBundle.string("com.klg.jclass.chart.Key130");
            ErrorDialog.raise(parent, s);

            parent.max.isDefault = true;
            return true;
        }
        return false;
    }

    void drawTicks(Graphics gc) {
        int axisLoc = parent.linePosition();

        Vector ans = parent.getAnnotations();
        // Ticks are drawn only for annotations whose text is visible, each at the pixel position
        // of its value.
        for (int i = 0; i < ans.size(); i++) {
            JCValueLabel vl = (JCValueLabel) ans.elementAt(i);
            if (vl.getChartText().isVisible()) {
                int pixOff = parent.toPixel(vl.value);
                drawTick(gc, axisLoc, pixOff);
            }
        }
    }

    protected void drawTick(Graphics gc, int axisLoc, int pixLoc) {
        Graphics2D gc2 = (Graphics2D) gc;
        // The antialiasing hints are merged into the existing hints and stay on the Graphics after
        // this call.
        if (parent.getParentChart().shouldAntiAlias()) {
            // get the existing rendering hints
            RenderingHints drawHints = gc2.getRenderingHints();
            // add additional rendering hints to existing ones
            drawHints.put(RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_ON);
            drawHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                          RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            drawHints.put(RenderingHints.KEY_RENDERING,
                          RenderingHints.VALUE_RENDER_QUALITY);
            // apply the new hints
            gc2.setRenderingHints(drawHints);
        }
        if (parent.vertical) {
            // The tick is centered on the axis line; a tickLength of 7 runs from axisLoc-3 to
            // axisLoc+3 because of integer division.
            gc2.drawLine(axisLoc - parent.tickLength / 2, pixLoc,
                         axisLoc + parent.tickLength / 2, pixLoc);
        } else {
            gc2.drawLine(pixLoc, axisLoc - parent.tickLength / 2,
                         pixLoc, axisLoc + parent.tickLength / 2);
        }
    }

    abstract String format(double val, int prec);

    abstract double range();

    abstract void translate(double offset);

    abstract void calcPrecision();

    /**
     * Grows size so that it fits the label for value, and never shrinks it; size is left unchanged
     * when no font metrics can be obtained or the label generator returns null.
     */
    void getAnnoExtent(Dimension size, double value, int prec) {
        JCChart chart = parent.getParentChart();
        FontMetrics fm = null;
        try {
            // getGraphics can fail or give null before the chart is shown; the catch then leaves
            // fm null. The Graphics is disposed as soon as the metrics have been read.
            Graphics g = chart.getGraphics();
            fm = g.getFontMetrics(parent.getFont());
            g.dispose();
        } catch (Exception e) { /* ignore*/ }

        if (fm == null) {
            return;
        }
        Dimension local;
        if (parent.labelGenerator != null) {
            Object o = parent.labelGenerator.makeLabel(value, prec);
            if (o == null) {
                return;
            } else if (o instanceof ChartText) {
                ChartText c = (ChartText) o;
                c.setParentChart(parent.getParentChart());
                local = new Dimension(c.getWidth(), c.getHeight());
            } else {
                // Labels that are not ChartText are measured as their string form, one font height
                // tall.
                String s = (o instanceof String) ? (String) o : o.toString();
                local = new Dimension(fm.stringWidth(s), fm.getHeight());
            }
        } else {
            String s = format(value, prec);
            local = new Dimension(fm.stringWidth(s), fm.getHeight());
        }

        // Any rotation other than zero swaps the extents, so a 40x12 label needs a width of at
        // least 12 and a height of at least 40.
        if (parent.annotationRotation == 0) {
            if (size.width < local.width)   size.width = local.width;
            if (size.height < local.height) size.height = local.height;
        } else {
            if (size.width < local.height)   size.width = local.height;
            if (size.height < local.width) size.height = local.width;
        }
    }
}
