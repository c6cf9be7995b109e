/*
 * Static helpers that combine fields into a hash code by multiplying by 37 and adding.
 */
package com.dorratra.util;

/**
 * Helpers for building hash codes.
 */
public class HashCodeUtils {
    private static final int PRIME = 37;

    public static int hashBoolean(boolean value) {
        return value ? 1231 : 1237;
    }

    public static int accumulateHashCode(int hash, int value) {
        // Wraps on overflow; for example, hash 17 and value 5 give 17 * 37 + 5 = 634.
        return hash * PRIME + value;
    }

    public static int accumulateHashCode(int hash, Object value) {
        return accumulateHashCode(hash, value == null ? 0 : value.hashCode());
    }
}
