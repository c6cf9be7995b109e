/*
 * Static helpers that inspect backslashes in user strings and escape text for XML output. Each
 * method scans its input on its own and shares no state, and a null input throws from the first
 * String call.
 */
package com.dorratra.rave.ui.config.util;

import com.dorratra.rave.ui.config.properties.Messages;

public class StringValidationUtils {

    /**
     * Returns true when the string holds a backslash that is not paired with a following
     * backslash, including a backslash at the very end. The text a, two backslashes, b returns
     * false, while a, one backslash, n returns true, and an empty string returns false.
     */
    public static boolean checkForEscapeCharacter(String string) {
        int index = 0;
        do {
            index = string.indexOf('\\', index);
            if (index != -1) {
                if (index + 1 >= string.length()) {
                    return true;
                }
                char testChar = string.charAt(index + 1);
                // adjust the index so we don't check the next backslash
                // character
                // so that escaped backslashes are not found
                if (testChar != '\\') {
                    return true;
                }
                // Skipping both characters of a pair means three backslashes in a row read as a
                // pair plus a lone backslash, which returns true.
                index += 2;
            }
        } while (index != -1);

        return false;
    }

    /**
     * Iterates through the given string and escapes all backslash characters.
     */
    public static String escapeEscapeCharacters(String string) {
        // Copies text between backslashes unchanged and replaces each lone backslash, and each
        // backslash pair, with one copy of the Generic.4backslashes message. So a single backslash
        // between a and b, and a pair there, both give a, the message text, then b.
        StringBuffer buffer = new StringBuffer();
    
        int index = 0;
        do {
            int tempIndex = string.indexOf('\\', index);
            if (tempIndex == -1) {
                // if the string doesn't contain the escape character simply end
                buffer.append(string.substring(index));
            } else {
                // if we find an escape character escape it.
                buffer.append(string.substring(index, tempIndex));
                buffer.append(Messages.getString("Generic.4backslashes"));
                // A trailing backslash ends the loop here, because nothing after it is left to
                // copy.
                if (tempIndex + 1 >= string.length()) {
                    // if the escape character was the last character get out
                    // and append all
                    tempIndex = -1;
                } else {
                    char testChar = string.charAt(tempIndex + 1);
                    // Consuming both characters of a pair is what makes a pair produce a single
                    // replacement; the index may then equal the length, in which case the next
                    // indexOf returns -1 and an empty tail is appended.
                    if (testChar == '\\') {
                        // if the next character is an escape character jump
                        // two and determine action
                        tempIndex += 2;
                    } else {
                        tempIndex += 1;
                    }
                }
            }
            index = tempIndex;
        } while (index != -1);
    
        return buffer.toString();
    }

    /**
     * Escapes the characters that end or break an XML attribute value or text.
     */
    public static String escapeXmlCharacters(String string) {
        // The ampersand is replaced first so that the entities added by the later replacements are
        // not escaped again; for a<"b" the result is a&lt;&quot;b&quot;. Apostrophes are left as
        // they are.
        return string.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
    }

}
