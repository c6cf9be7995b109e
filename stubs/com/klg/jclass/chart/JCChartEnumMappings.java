/*
 * Small replacement written for this project from its callers (stubs/, not the original
 * library): names of the mouse triggers, indexed by trigger + 1 (-1 is none). Each name plus
 * "Handler" is the class ActionHandler.makeHandler loads; Pick (4) and Customize (6) have none.
 */
package com.klg.jclass.chart;

class JCChartEnumMappings {
    static final String[] trigger_strings = {
        "None", "Zoom", "Translate", "Rotate", "Depth", "Pick", "Scale", "Customize" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
    };
}
