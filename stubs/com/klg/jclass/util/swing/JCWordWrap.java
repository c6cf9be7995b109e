/*
 * Small replacement written for this project from its callers (stubs/, not the original
 * library): breaks text into lines that fit a width, measured with real font metrics.
 */
package com.klg.jclass.util.swing;

import java.awt.FontMetrics;
import java.util.StringTokenizer;

public class JCWordWrap {
    /** s with every from replaced by to. */
    public static String replace(String s, String from, String to) {
        if (s == null || from == null || from.length() == 0) {
            return s;
        }
        StringBuffer b = new StringBuffer();
        int start = 0;
        int at;
        while ((at = s.indexOf(from, start)) != -1) {
            b.append(s.substring(start, at)).append(to);
            start = at + from.length();
        }
        return b.append(s.substring(start)).toString();
    }

    /**
     * Breaks s at spaces so that each line fits width pixels, joining the lines with newline.
     * A word wider than width gets a line of its own. With dropSpaces the spaces at a break are
     * dropped; otherwise they start the next line.
     */
    public static String wrapText(String s, FontMetrics fm, int width, String newline,
                                  boolean dropSpaces) {
        if (s == null) {
            return null;
        }
        StringBuffer out = new StringBuffer();
        String line = "";  //$NON-NLS-1$
        String spaces = ""; //$NON-NLS-1$
        StringTokenizer words = new StringTokenizer(s, " ", true); //$NON-NLS-1$
        while (words.hasMoreTokens()) {
            String w = words.nextToken();
            if (w.equals(" ")) { //$NON-NLS-1$
                spaces += w;
            } else if (line.length() == 0 || fm.stringWidth(line + spaces + w) <= width) {
                line += spaces + w;
                spaces = ""; //$NON-NLS-1$
            } else {
                out.append(line).append(newline);
                line = dropSpaces ? w : spaces + w;
                spaces = ""; //$NON-NLS-1$
            }
        }
        return out.append(line).append(spaces).toString();
    }
}
