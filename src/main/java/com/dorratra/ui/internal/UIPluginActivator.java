/*
 * Holds the bundle context between the framework's start and stop calls and makes the started
 * activator reachable through a static getter. Outside that span, getDefault and getBundleContext
 * return null.
 */
package com.dorratra.ui.internal;

import com.dorratra.util.feedback.IModuleFeedbackChannel;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator of the UI bundle: keeps its bundle context while the bundle is started.
 */
public class UIPluginActivator implements BundleActivator {
    /**
     * Volatile because the framework's start and stop calls write it, and getDefault reads it from
     * whatever thread calls it.
     */
    private static volatile UIPluginActivator sDefault;

    private volatile BundleContext fContext;

    /**
     * Reports go to the java.util.logging logger of the UI package at SEVERE, with the throwable
     * attached.
     */
    private final IModuleFeedbackChannel fFeedback = new IModuleFeedbackChannel() {
        public void IModuleFeedbackChannel_error(String message, Throwable t) {
            Logger.getLogger("com.dorratra.ui").log(Level.SEVERE, message, t); //$NON-NLS-1$
        }
    };

    public void start(BundleContext context) {
        fContext = context;
        sDefault = this;
    }

    public void stop(BundleContext context) {
        sDefault = null;
        fContext = null;
    }

    /** The started activator, or null. */
    public static UIPluginActivator getDefault() {
        return sDefault;
    }

    public BundleContext getBundleContext() {
        return fContext;
    }

    public IModuleFeedbackChannel getModuleFeedback() {
        return fFeedback;
    }
}
