/*
 * unimplemented always throws UnsupportedOperationException with the message, so its caller never
 * continues.
 */
package com.dorratra.wilyassert;

/**
 * Assertions that stop a path the code does not support.
 */
public class Assertion {
    public static void unimplemented(String message) {
        throw new UnsupportedOperationException(message);
    }
}
