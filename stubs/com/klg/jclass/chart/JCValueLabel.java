/*
 * Small replacement written for this project from its callers (stubs/, not the original
 * library): an axis annotation, a text placed at a data value.
 */
package com.klg.jclass.chart;

class JCValueLabel {
    double value;
    private ChartText text;

    JCValueLabel(double value, String text) {
        this.value = value;
        this.text = new ChartText(text);
    }

    ChartText getChartText() {
        return text;
    }
}
