/*
 * Adds this package's messages bundle to the localizer inherited from AMessages; each getString
 * overload passes its lookup straight to AMessages.
 */
package com.dorratra.rave.ui.config.properties;

import com.dorratra.util.text.AMessages;

import java.util.Locale;

public class Messages extends AMessages {
    private static final String BUNDLE_NAME = "com.dorratra.rave.ui.config.properties.messages";
    static {
        // Runs at class initialization, which any call to a getString method here triggers, so the
        // bundle is added before the first lookup.
        localizer.addResourceBundle(BUNDLE_NAME, Messages.class.getClassLoader());
    }
    public static String getString(String key){
        return AMessages.getString(key);
    }
    public static String getString(Locale locale, String key){
        return AMessages.getString(locale, key);
    }
    public static String getString(String key, String arg){
        return AMessages.getString(key, new Object[] {arg});
    }
    public static String getString(String key, Object[] args){
        return AMessages.getString(key, args);
    }
    public static String getString(Locale locale, String key, Object[] args){
        return AMessages.getString(locale, key, args);
    }
}
