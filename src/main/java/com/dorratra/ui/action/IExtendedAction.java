package com.dorratra.ui.action;

import javax.swing.Action;

/**
 * An action the application runs for a control, e.g. a wizard page's action at the wizard's end.
 */
public interface IExtendedAction extends Action {
}
