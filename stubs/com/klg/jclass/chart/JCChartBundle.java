/*
 * Small replacement written for this project from its callers (stubs/, not the original
 * library): the chart's error messages, looked up by key. Texts written for this project.
 */
package com.klg.jclass.chart;

class JCChartBundle {
    private static final String[][] TEXTS = {
        {"com.klg.jclass.chart.Key7", "The logarithmic axis minimum is not below its maximum. "},
        {"com.klg.jclass.chart.Key104", "The logarithmic axis maximum must be above zero. "},
        {"com.klg.jclass.chart.Key105", "The axis minimum is not below its maximum. "},
        {"com.klg.jclass.chart.Key106", "The logarithmic axis minimum must be above zero. "},
        {"com.klg.jclass.chart.Key130", "The maximum is reset to its default."},
        {"com.klg.jclass.chart.Key132", "The minimum is reset to its default."},
    };

    /** The text for key, or the key itself when it is unknown. */
    static String string(String key) {
        for (int i = 0; i < TEXTS.length; i++) {
            if (TEXTS[i][0].equals(key)) {
                return TEXTS[i][1];
            }
        }
        return key;
    }
}
