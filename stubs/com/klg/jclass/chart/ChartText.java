/*
 * Small replacement written for this project from its callers (stubs/, not the original
 * library): a chart label that measures itself with the font metrics of its chart.
 */
package com.klg.jclass.chart;

import java.awt.Font;
import java.awt.FontMetrics;

class ChartText {
    private String text;
    Font font;
    boolean visible = true;
    private JCChart chart;

    ChartText(String text) {
        this.text = text;
    }

    boolean isVisible() {
        return visible;
    }

    void setParentChart(JCChart chart) {
        this.chart = chart;
    }

    /** Metrics of the text's own font, or else the chart's; null before a chart is set. */
    private FontMetrics metrics() {
        if (chart == null) {
            return null;
        }
        return chart.getFontMetrics(font != null ? font : chart.getFont());
    }

    int getWidth() {
        FontMetrics fm = metrics();
        return (fm == null || text == null) ? 0 : fm.stringWidth(text);
    }

    int getHeight() {
        FontMetrics fm = metrics();
        return (fm == null || text == null) ? 0 : fm.getHeight();
    }
}
