package com.dorratra.util.validate;

/**
 * Flags of the validation constraints, to be or-ed together.
 */
public interface KValidationConstants {
    /** The contents must not be empty. */
    public static final int kValidationRequiresContents = 0x1;
}
