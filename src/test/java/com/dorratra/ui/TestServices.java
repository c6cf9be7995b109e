/*
 * Supplies the generic services to UI tests: only the text-edit action broker is real, and every
 * other service getter returns null.
 */
package com.dorratra.ui;

import com.dorratra.ui.action.ExtendedActionMonitor;
import com.dorratra.ui.action.TextEditActionBroker;
import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.text.IStringLocalizer;

/** Services holding only a broker, for the tests. */
public class TestServices implements IGenericServices {
    /**
     * Public so tests can attach listeners to the same broker instance that the getter hands to
     * components.
     */
    public final TextEditActionBroker broker = new TextEditActionBroker();

    public IModuleFeedbackChannel IGenericServices_getModuleFeedback() { return null; }
    public IStringLocalizer IGenericServices_getStringLocalizer() { return null; }
    public ExtendedActionMonitor IGenericServices_getExtendedActionMonitor() { return null; }
    public TextEditActionBroker IGenericServices_getTextEditActionBroker() { return broker; }
}
