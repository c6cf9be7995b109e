/*
 * Small replacement written for this project from its callers (stubs/, not the original
 * library): the handler ActionHandler.makeHandler loads for the Zoom trigger. A plain stand-in:
 * its drag steps do nothing; it does not zoom the chart.
 */
package com.klg.jclass.chart;

class ZoomHandler extends ActionHandler {
    void start(int x, int y) {
    }

    void animate(int x, int y) {
    }

    void reanimate(int x, int y) {
    }

    void end(int x, int y) {
    }
}
