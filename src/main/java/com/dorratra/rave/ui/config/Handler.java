/*
 * Holds the class name that ConfigFileWizard loads by reflection; the name is set once and is
 * never changed.
 */
package com.dorratra.rave.ui.config;

/**
 * One handler entry of the handlers file: the data source config handler class to load.
 */
public class Handler {
    private String className;

    public Handler(String className, boolean canBeOverriden) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
