package com.dorratra.rave.ui.config.util;

import com.dorratra.rave.ui.config.ds.common.ExcludeElement;
import com.dorratra.rave.ui.config.properties.Messages;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility to handle writing an ExcludeElement to an OutputStream. Because it takes different formats depending upon
 * the xml tag that it's contained within, the user may specify what the exclude's parent tag is.
 */
public class ExcludeElementWriter {

    /**
     * Writes an ExcludeElement to an OutputStream, indented by 2 tabs and using the default exclude tag name.
     * 
     * @param excludeElement
     *            the ExcludeElement to write
     * @param os
     *            the OutputStream to write to
     * @throws IOException
     *             when writing fails
     */
    public static void write(ExcludeElement excludeElement, OutputStream os) throws IOException {
        write(excludeElement, os, 2);
    }

    /**
     * Writes an ExcludeElement to an OutputStream, indented by 2 tabs. The user must specify the parent tag,
     * because the formatting of such elements can differ across tags.
     * 
     * @param excludeElement
     *            the ExcludeElement to write
     * @param os
     *            the OutputStream to write to
     * @param tagName
     *            the parent tag name
     * @throws IOException
     *             when writing fails
     */
    public static void write(ExcludeElement excludeElement, OutputStream os, String tagName) throws IOException {
        write(excludeElement, os, 2, tagName);
    }

    /**
     * Writes an ExcludeElement to an OutputStream, using the default exclude tag name and the given number of tabs
     * that the element is indented in.
     * 
     * @param excludeElement
     *            the ExcludeElement to write
     * @param os
     *            the OutputStream to write to
     * @param indentation
     *            int representing the number of '\t''s to indent usually, this is 2
     * @throws IOException
     *             when writing fails
     */
    public static void write(ExcludeElement excludeElement, OutputStream os, int indentation) throws IOException {
        write(excludeElement, os, indentation, Messages.getString("XmlConstants.exclude"));
    }

    /**
     * Writes an ExcludeElement to an OutputStream. Written output looks like : <indentation><beginExcludeTag><Tags if
     * appropriate></beginExcludeTag> The user must specify the parent tag, and the number
     * of tabs that the element is indented in.
     * 
     * @param excludeElement
     *            the ExcludeElement to write
     * @param os
     *            the OutputStream to write to
     * @param indentation
     *            int representing the number of '\t''s to indent usually, this is 2
     * @param tagName
     *            the parent tag name
     * @throws IOException
     *             when writing fails
     */
    public static void write(ExcludeElement excludeElement, OutputStream os, int indentation, String tagName)
            throws IOException {
        // If the line.separator style system property is absent, the bundle's backslashN entry is
        // used instead.
        String lineSeparatorString = System.getProperty(Messages.getString("XmlConstants.JavaSysPropLineSeparator"));
        if (lineSeparatorString == null) {
            lineSeparatorString = Messages.getString("XmlConstants.backslashN").intern(); //$NON-NLS-1$
        }
        byte[] lineSeparator = lineSeparatorString.getBytes();
        StringBuffer indentationBuffer = new StringBuffer();
        for (int x = 0; x < indentation; x++) {
            indentationBuffer.append(Messages.getString("XmlConstants.backslashT")); //$NON-NLS-1$
        }
        // Exclude lines use the requested indentation. Include lines get one more backslashT unit,
        // appended to the same buffer after the exclude bytes have been taken.
        byte[] excludeIndentation = indentationBuffer.toString().getBytes();
        indentationBuffer.append(Messages.getString("XmlConstants.backslashT"));
        byte[] includeIndentation = indentationBuffer.toString().getBytes();

        String excludePattern = excludeElement.getExcludePattern();
        String[] includePatterns = excludeElement.getIncludePatterns();
        // With no include patterns, the forwardSlash string goes before endTag, so the element
        // needs no closing tag below. Otherwise it stays open for the include lines.
        String excludeTag = Messages.getString("XmlConstants.beginExcludeTag", new Object[] { tagName, excludePattern });
        if (includePatterns == null || includePatterns.length == 0) {
            excludeTag += Messages.getString("XmlConstants.forwardSlash");
        }

        excludeTag += Messages.getString("XmlConstants.endTag");
        os.write(excludeIndentation);
        os.write(excludeTag.getBytes());
        os.write(lineSeparator);

        // Null and empty include arrays are handled alike: neither writes include lines or a
        // closing tag.
        if (includePatterns != null && includePatterns.length > 0) {
            for (int x = 0; x < includePatterns.length; x++) {
                os.write(includeIndentation);
                String includePattern = Messages.getString("XmlConstants.buildIncludeTag", includePatterns[x]);
                os.write(includePattern.getBytes());
                os.write(lineSeparator);
            }
            // The closing tag is written without a trailing line separator. Callers such as
            // FilesetWriter end the line themselves.
            os.write(excludeIndentation);
            String closeTag = Messages.getString("XmlConstants.endExcludeTag", tagName);
            os.write(closeTag.getBytes());
        }
    }
}
