/*
 * Gives access to the application's services through accessors that carry the interface's name as
 * a prefix; UiExample returns null from the ones its pages never call.
 */
package com.dorratra.ui;

import com.dorratra.ui.action.ExtendedActionMonitor;
import com.dorratra.ui.action.TextEditActionBroker;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;

/**
 * The application's services, handed to its controls.
 */
public interface IGenericServices {
    public IModuleFeedbackChannel IGenericServices_getModuleFeedback();

    public IStringLocalizer IGenericServices_getStringLocalizer();

    public ExtendedActionMonitor IGenericServices_getExtendedActionMonitor();

    /** Never null: every WilyTextField registers with it. */
    public TextEditActionBroker IGenericServices_getTextEditActionBroker();
}
