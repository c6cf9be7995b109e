/*
 * A ValidationException subtype with no message, for required contents found empty.
 */
package com.dorratra.util.validate;

/**
 * Contents that are required but empty.
 */
public class ValidationNoContentsException extends ValidationException {
    private static final long serialVersionUID = 1L;
}
