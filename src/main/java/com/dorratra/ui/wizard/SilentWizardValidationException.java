/*
 * A validation failure of its own type, so callers can tell it apart from one that should be
 * shown.
 */
package com.dorratra.ui.wizard;

import com.dorratra.util.validate.ValidationException;

/**
 * Stops the wizard from moving on without telling the user: the page has told them already.
 */
public class SilentWizardValidationException extends ValidationException {
    private static final long serialVersionUID = 1L;
}
