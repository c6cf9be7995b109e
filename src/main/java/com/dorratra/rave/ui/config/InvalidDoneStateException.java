/*
 * A checked exception that carries a message and a display flag; donePressed in the container
 * catches it and stays on the current page.
 */
package com.dorratra.rave.ui.config;

/**
 * Thrown by a page's donePressed when the page cannot be finished yet. The container shows the
 * message only when showError is true.
 */
public class InvalidDoneStateException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * When this is false, the container returns without showing a dialog.
     */
    private boolean showError;

    public InvalidDoneStateException(String message, boolean showError) {
        super(message);
        this.showError = showError;
    }

    public boolean shouldShowError() {
        return showError;
    }
}
