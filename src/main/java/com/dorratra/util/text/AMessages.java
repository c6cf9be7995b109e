/*
 * All message lookups go to one static localizer, which searches every bundle that subclasses
 * register, in the order they were registered. The getString overloads only fill in the default
 * locale and null arguments. The first bundle that has the key supplies the text, and with
 * arguments that text is formatted by MessageFormat for the locale. A key found nowhere comes back
 * between exclamation marks.
 */
package com.dorratra.util.text;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the message classes: one localizer shared by all of them, holding the keys of every
 * registered bundle.
 */
public abstract class AMessages {
    protected static final IStringLocalizer localizer = new BundleLocalizer();

    public static String getString(String key) {
        return localizer.getString(Locale.getDefault(), key, null);
    }

    public static String getString(Locale locale, String key) {
        return localizer.getString(locale, key, null);
    }

    public static String getString(String key, Object[] args) {
        return localizer.getString(Locale.getDefault(), key, args);
    }

    public static String getString(Locale locale, String key, Object[] args) {
        return localizer.getString(locale, key, args);
    }

    private static class BundleLocalizer implements IStringLocalizer {
        private final ArrayList bundles = new ArrayList();

        public synchronized void addResourceBundle(String bundleName, ClassLoader loader) {
            // The name and class loader are kept rather than the bundle, so each lookup loads the
            // bundle for the locale asked for.
            bundles.add(new Object[] {bundleName, loader});
        }

        public synchronized String getString(Locale locale, String key, Object[] args) {
            for (Iterator i = bundles.iterator(); i.hasNext();) {
                Object[] entry = (Object[]) i.next();
                try {
                    // A missing bundle and a missing key both throw MissingResourceException,
                    // which moves the search on to the next bundle.
                    ResourceBundle bundle = ResourceBundle.getBundle((String) entry[0], locale,
                            (ClassLoader) entry[1]);
                    String text = bundle.getString(key);
                    if (args == null) {
                        // Without arguments the text comes back untouched, so quotes and braces in
                        // it are not treated as MessageFormat syntax.
                        return text;
                    }
                    // numbers are written plainly: the file readers parse them back
                    Object[] plain = new Object[args.length];
                    for (int x = 0; x < args.length; x++) {
                        // For example, 1234 becomes "1234", where MessageFormat would write
                        // "1,234" in an English locale.
                        plain[x] = args[x] instanceof Number ? String.valueOf(args[x]) : args[x];
                    }
                    return new MessageFormat(text, locale).format(plain);
                } catch (MissingResourceException e) {
                    // try the next bundle
                }
            }
            // For example, an unknown key Foo gives "!Foo!".
            return '!' + key + '!';
        }
    }
}
