/*
 * Registers this package's bundle with the shared localizer when the class is first initialised;
 * its keys can be found only after that.
 */
package com.dorratra.ui.vpat;

import com.dorratra.util.text.AMessages;

public class Messages extends AMessages {
    private static final String BUNDLE_NAME = "com.dorratra.ui.vpat.messages";
    static {
        localizer.addResourceBundle(BUNDLE_NAME, Messages.class.getClassLoader());
    }
    public static String getString(String key){
        return AMessages.getString(key);
    }
}
