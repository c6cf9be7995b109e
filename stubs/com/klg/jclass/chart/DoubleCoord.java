/*
 * Small replacement written for this project from its callers (stubs/, not the original
 * library): a pair of doubles; calcTik gives the tick spacing in x and the label spacing in y.
 */
package com.klg.jclass.chart;

class DoubleCoord {
    double x;
    double y;

    DoubleCoord(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
