/*
 * Registers resource bundles by name with a class loader, and returns the text for a locale, key
 * and argument array.
 */
package com.dorratra.util.text;

import java.util.Locale;

/**
 * Looks up localized text in the resource bundles registered with it.
 */
public interface IStringLocalizer {
    public void addResourceBundle(String bundleName, ClassLoader loader);

    public String getString(Locale locale, String key, Object[] args);
}
