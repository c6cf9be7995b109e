/*
 * Declares one error call that takes a message and the throwable behind it.
 */
package com.dorratra.util.feedback;

/**
 * Where a module reports the problems it cannot show to the user.
 */
public interface IModuleFeedbackChannel {
    public void IModuleFeedbackChannel_error(String message, Throwable t);
}
