/*
 * Has no message or state of its own; only its type tells the container what to do.
 */
package com.dorratra.rave.ui.config;

/**
 * Thrown by backPressed on a data source's first page, so that the container goes back to the
 * data source name page.
 */
public class DataSourceStartingPageException extends Exception {
    private static final long serialVersionUID = 1L;
}
