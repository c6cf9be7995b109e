/*
 * Small replacement of the chart library's axis, written for this project from the callers in
 * com.klg.jclass.chart (stubs/, not the original library). It holds the axis settings, builds
 * its handler with AxisHandler.makeAxisHandler and hands pixel mapping on to it.
 */
package com.klg.jclass.chart;

import java.util.Vector;
import javax.swing.JComponent;

class JCAxis extends JComponent {
    /** A double setting that is either the user's value or a computed default. */
    static class DoubleValue {
        double value;
        boolean isDefault = true;
    }

    /** An int setting that is either the user's value or a computed default. */
    static class IntValue {
        int value;
        boolean isDefault = true;
    }

    DoubleValue min = new DoubleValue();
    DoubleValue max = new DoubleValue();
    DoubleValue origin = new DoubleValue();
    DoubleValue numSpacing = new DoubleValue();
    DoubleValue tickSpacing = new DoubleValue();
    DoubleValue gridSpacing = new DoubleValue();
    IntValue precision = new IntValue();
    IntValue originPlacement = new IntValue();

    MinMax dataLimits;
    int chartType;
    JCChartArea chartArea;
    boolean vertical;
    boolean logarithmic;
    boolean visible = true;
    boolean isPrimary = true;
    boolean reversed;
    int tickLength = 8;
    int annotationMethod;
    int annotationRotation;
    int logIncrement = 1;
    double step = 1.0;
    JCLabelGenerator labelGenerator;

    private Vector annotations = new Vector();
    private AxisHandler handler;

    /** The axis lives in the chart, which gives it its font and its Graphics. */
    JCAxis(JCChart chart, boolean vertical) {
        this.vertical = vertical;
        chart.add(this);
    }

    /** The handler for the current scale type, rebuilt when logarithmic changes. */
    AxisHandler getHandler() {
        if (handler == null || (handler instanceof LogAxisHandler) != logarithmic) {
            handler = AxisHandler.makeAxisHandler(this);
        }
        return handler;
    }

    JCChart getParentChart() {
        return (JCChart) getParent();
    }

    /** The JCValueLabel annotations used when the labels are not computed. */
    Vector getAnnotations() {
        return annotations;
    }

    int toPixel(double value) {
        return getHandler().toPixel(value);
    }

    /** Labels sit on the outer side, so the line is the right edge of a vertical axis and the top of a horizontal one. */
    int linePosition() {
        return vertical ? getWidth() : 0;
    }

    int pixelStart() {
        return 0;
    }

    int pixelLength() {
        return vertical ? getHeight() : getWidth();
    }

    /** The first tick value at or above min, counted in steps of inc from the origin. */
    double firstInc(double inc) {
        double k = Math.ceil((min.value - origin.value) / inc - 1e-9);
        return origin.value + k * inc;
    }

    int getMaxPrecision() {
        return 10;
    }
}
