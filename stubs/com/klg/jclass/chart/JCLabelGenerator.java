/*
 * Small replacement written for this project from its callers (stubs/, not the original
 * library): what an axis asks for a label text. AxisHandler accepts a String, a ChartText or
 * any Object (its toString is used), or null for no label.
 */
package com.klg.jclass.chart;

interface JCLabelGenerator {
    Object makeLabel(double value, int precision);
}
