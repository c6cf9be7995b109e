/*
 * Base for chart action handlers that respond to pointer positions through start, animate,
 * reanimate and end; makeHandler creates one by class name, links it to a chart area, and getChart
 * reaches the chart through that area's parent.
 */
package com.klg.jclass.chart;

/**
 * A Factory for action objects
 */

abstract class ActionHandler {
    JCChartArea parent = null;

    void setParent(JCChartArea p) {
        parent = p;
    }

    static ActionHandler makeHandler(int triggerEnum, JCChartArea pr) {
        // triggers 6 and 4 have no handler class
        if (triggerEnum == 6 ||
                triggerEnum == 4)
            return null;
        ActionHandler rval = null;
        try {
            // The class name is built from trigger_strings at index triggerEnum + 1; any
            // exception, such as a missing class, a failed cast or a bad index, gives null.
            rval = (ActionHandler) Class.forName("com.klg.jclass.chart." +
                JCChartEnumMappings.trigger_strings[triggerEnum + 1] +
                    "Handler").newInstance();
        } catch(Exception e) { return null;}
        rval.setParent(pr);
        return rval;
    }

    abstract void start(int x, int y);

    abstract void animate(int x, int y);

    abstract void reanimate(int x, int y);

    abstract void end(int x, int y);

    JCChart getChart() {
        if (parent == null) { return null; }
        return (JCChart) parent.getParent();
    }
}
