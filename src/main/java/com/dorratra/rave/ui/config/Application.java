package com.dorratra.rave.ui.config;

import org.eclipse.core.runtime.IPlatformRunnable;

/**
 * Platform entry point that launches the configuration wizard.
 */
public class Application implements IPlatformRunnable {
    public Object run(Object args) throws Exception {
        // Any Throwable from the wizard is printed and swallowed, and run always returns null.
        try {
            ConfigFileWizard.main((String[]) args);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }
}
