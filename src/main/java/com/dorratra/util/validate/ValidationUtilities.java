/*
 * Tests one bit of a constraint mask, for example 3 gives true and 2 gives false for
 * kValidationRequiresContents (0x1).
 */
package com.dorratra.util.validate;

/**
 * Reads the KValidationConstants flags.
 */
public class ValidationUtilities {
    public static boolean validationRequiresContents(int validationConstraints) {
        return (validationConstraints & KValidationConstants.kValidationRequiresContents) != 0;
    }
}
