/*
 * Turns a glob pattern into a regular expression. The pattern is split on the
 * GlobToRegularExpression.star separator, each literal piece is escaped, and the pieces are joined
 * with the parenDotStar message. parseAndTrimList does the splitting and keeps empty pieces, so
 * leading, repeated and trailing separators stay visible. escape makes each piece match itself
 * literally.
 */
package com.dorratra.rave.ui.config.util;

import com.dorratra.rave.ui.config.properties.Messages;

import java.util.StringTokenizer;
import java.util.Vector;

public class GlobToRegularExpression {
    public static String convertGlobPattern(String globPattern) {
        /*
         * We want to turn the glob pattern into a regular expression
         */
        String[] globs = parseAndTrimList(globPattern, Messages.getString("GlobToRegularExpression.star"), true); //$NON-NLS-1$
        StringBuffer patternBuffer = new StringBuffer();
        // Anchors at the start unless the glob begins with the separator; in that case
        // parseAndTrimList yields a leading empty piece, so the joiner follows it instead of an
        // anchor.
        if (!globPattern.startsWith(Messages.getString("GlobToRegularExpression.star"))) { //$NON-NLS-1$
            patternBuffer.append(Messages.getString("GlobToRegularExpression.caret")); //$NON-NLS-1$
        }
        for (int x = 0; x < globs.length; x++) {
            // Pieces arrive trimmed, so whitespace next to a separator is dropped from the
            // expression.
            patternBuffer.append(escape(globs[x]));
            if (x != globs.length - 1) {
                patternBuffer.append(Messages.getString("GlobToRegularExpression.parenDotStar")); //$NON-NLS-1$
            }
        }
        // Likewise anchors at the end unless the glob ends with the separator.
        if (!globPattern.endsWith(Messages.getString("GlobToRegularExpression.star"))) { //$NON-NLS-1$
            patternBuffer.append(Messages.getString("GlobToRegularExpression.dollar")); //$NON-NLS-1$
        }
        return patternBuffer.toString();
    }

    /**
     * With includeEmptyStrings, the tokenizer also returns the separators, and a separator that
     * starts the input or follows another separator adds the emptyString message as a piece. For
     * example, with ",": ",a," gives [empty, "a", empty], "a,,b" gives ["a", empty, "b"], and ","
     * gives two empties. Without it, separators are skipped and only trimmed tokens remain.
     */
    public static String[] parseAndTrimList(String list, String separators, boolean includeEmptyStrings) {
        Vector elements = new Vector();
        boolean returnDelimiters = includeEmptyStrings;
        boolean lastWasDelimiter = true;
        boolean isFirstToken = true;
        StringTokenizer tokenizer = new StringTokenizer(list, separators, returnDelimiters);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (includeEmptyStrings && separators.indexOf(token) != -1) {
                if (lastWasDelimiter) {
                    elements.addElement(Messages.getString("GlobToRegularExpression.emptyString")); //$NON-NLS-1$
                }
                lastWasDelimiter = true;
            } else {
                elements.addElement(token.trim());
                lastWasDelimiter = false;
            }
            isFirstToken = false;
        }
        // A trailing separator adds a final empty piece; isFirstToken stops empty input from
        // producing one, so "" gives an empty array.
        if (includeEmptyStrings && lastWasDelimiter && !isFirstToken) {
            elements.addElement(Messages.getString("GlobToRegularExpression.emptyString")); //$NON-NLS-1$
        }
        String[] result = new String[elements.size()];
        elements.copyInto(result);
        return result;
    }

    /**
     * Makes a string match itself literally by putting a backslash before metacharacters and the
     * listed punctuation, and by writing non-ASCII and control characters as escapes.
     */
    public static String escape(String str) {
        int sz = str.length();
        StringBuffer buffer = new StringBuffer(2 * sz);
        for (int i = 0; i < sz; i++) {
            char ch = str.charAt(i);
            // The prefix message is chosen by size and Integer.toHexString supplies the rest:
            // 0x4e2d gives four hex digits after the 2backslashu prefix, 0x3a9 gives three after
            // 2backslashu0, and 0xe9 gives two after 2backslashu00.
            if (ch > 4095) {
                buffer.append(Messages.getString("GlobToRegularExpression.2backslashu") + Integer.toHexString(ch)); //$NON-NLS-1$
            } else if (ch > 255) {
                buffer.append(Messages.getString("GlobToRegularExpression.2backslashu0") + Integer.toHexString(ch)); //$NON-NLS-1$
            } else if (ch > 127) {
                buffer.append(Messages.getString("GlobToRegularExpression.2backslashu00") + Integer.toHexString(ch)); //$NON-NLS-1$
            } else if (ch < 32) {
                switch (ch) {
                case '\b':
                    buffer.append('\\');
                    buffer.append('b');
                    break;
                case '\n':
                    buffer.append('\\');
                    buffer.append('n');
                    break;
                case '\t':
                    buffer.append('\\');
                    buffer.append('t');
                    break;
                case '\f':
                    buffer.append('\\');
                    buffer.append('f');
                    break;
                case '\r':
                    buffer.append('\\');
                    buffer.append('r');
                    break;
                default:
                    // For other control characters, 16 to 31 give two hex digits after
                    // 2backslashu00, and 0 to 15 give one digit after 2backslashu000; for example,
                    // 0x07 becomes that prefix followed by "7".
                    if (ch > 15) {
                        buffer.append(Messages.getString("GlobToRegularExpression.2backslashu00") + //$NON-NLS-1$
                                Integer.toHexString(ch));
                    } else {
                        buffer.append(Messages.getString("GlobToRegularExpression.2backslashu000") + //$NON-NLS-1$
                                Integer.toHexString(ch));
                    }
                    break;
                }
            } else {
                switch (ch) {
                case '$':
                    buffer.append('\\');
                    buffer.append('$');
                    break;
                case '{':
                case '}':
                case '|':
                case '(':
                case ')':
                case '[':
                case ']':
                case ',':
                case '.':
                case '*':
                case '?':
                case '^':
                case '\\':
                case '+':
                case '"':
                case '\'':
                case ':':
                case '<':
                case '>':
                case '=':
                case '&':
                case '!':
                case '-':
                    buffer.append('\\');
                    buffer.append(ch);
                    break;
                // Letters, digits, space and unlisted punctuation such as '/' or '_' pass through
                // unchanged.
                default:
                    buffer.append(ch);
                    break;
                }
            }
        }
        return buffer.toString();
    }
}
