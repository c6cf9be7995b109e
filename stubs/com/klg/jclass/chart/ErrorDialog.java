/*
 * Small replacement written for this project from its callers (stubs/, not the original
 * library): reports a bad chart setting. A plain stand-in: it writes the message to
 * System.err instead of opening a dialog, so layout goes on without waiting.
 */
package com.klg.jclass.chart;

import java.awt.Component;

class ErrorDialog {
    static void raise(Component source, String message) {
        String name = (source == null) ? "" : source.getClass().getName() + ": "; //$NON-NLS-1$ //$NON-NLS-2$
        System.err.println(name + message);
    }
}
