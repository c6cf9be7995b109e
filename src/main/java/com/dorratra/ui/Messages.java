/*
 * Registers the com.dorratra.ui bundle with the shared localizer once, when the class loads, and
 * looks keys up through AMessages.
 */
package com.dorratra.ui;

import com.dorratra.util.text.AMessages;

public class Messages extends AMessages {
    private static final String BUNDLE_NAME = "com.dorratra.ui.messages"; //$NON-NLS-1$
    static {
        localizer.addResourceBundle(BUNDLE_NAME, Messages.class.getClassLoader());
    }
    public static String getString(String key){
        return AMessages.getString(key);
    }
}
