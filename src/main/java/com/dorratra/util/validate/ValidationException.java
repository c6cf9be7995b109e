/*
 * A checked exception for contents that fail validation, built with or without a message.
 */
package com.dorratra.util.validate;

/**
 * Contents that did not pass validation.
 */
public class ValidationException extends Exception {
    private static final long serialVersionUID = 1L;

    public ValidationException() {
    }

    public ValidationException(String message) {
        super(message);
    }
}
