/*
 * Declares the single close call that CloseableTracker makes on each object it holds.
 */
package com.dorratra.util;

/**
 * Something that holds a resource until it is closed.
 */
public interface ICloseable {
    public void close();
}
