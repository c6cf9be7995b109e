/*
 * Serializes a Fileset as an indented XML-style block: an opening line carrying the fileset name,
 * one line per element, then the closing tag. Exclude elements are delegated to
 * ExcludeElementWriter at three tabs, and every other element is written through its toString().
 * No line break follows the closing tag, so the caller adds it.
 */
package com.dorratra.rave.ui.config.util;

import com.dorratra.rave.ui.config.ds.common.ExcludeElement;
import com.dorratra.rave.ui.config.ds.file.Fileset;
import com.dorratra.rave.ui.config.properties.Messages;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility to handle writing a Fileset to an OutputStream.
 */
public class FilesetWriter {

    /**
     * Writes a Fileset element to the given OutputStream.
     * 
     * @param fileset
     *            the Fileset to write
     * @param os
     *            the OutputStream to write to
     * @throws IOException
     *             when writing fails
     */
    public static void write(Fileset fileset, OutputStream os) throws IOException {
        // The line break comes from the system property named by the
        // XmlConstants.JavaSysPropLineSeparator message, or from the XmlConstants.backslashN
        // message when that property is unset.
        String lineSeparatorString = System.getProperty(Messages.getString("XmlConstants.JavaSysPropLineSeparator"));
        if (lineSeparatorString == null) {
            lineSeparatorString = Messages.getString("XmlConstants.backslashN").intern(); //$NON-NLS-1$
        }
        byte[] lineSeparator = lineSeparatorString.getBytes();

        byte[] indentation = Messages.getString("XmlConstants.backslashTT").getBytes();
        byte[] elementIndentation = Messages.getString("XmlConstants.backslashTTT").getBytes(); //$NON-NLS-1$
        os.write(indentation);
        StringBuffer openTagBuffer = new StringBuffer();

        openTagBuffer.append(Messages.getString("XmlConstants.filesetNameEquals", fileset.getName()));
        os.write(openTagBuffer.toString().getBytes());
        os.write(lineSeparator);

        Object[] elements = fileset.getAllElements();
        for (int x = 0; x < elements.length; x++) {
            if (elements[x] instanceof ExcludeElement) {
                ExcludeElementWriter.write((ExcludeElement) elements[x], os, 3);
                // ExcludeElementWriter ends a block that has include patterns on its close tag
                // without a line break, so one is added here.
                os.write(lineSeparator);
            } else {
                os.write(elementIndentation);
                os.write(Messages.getString("XmlConstants.buildIncludeFileset", elements[x].toString()).getBytes());
                os.write(lineSeparator);

            }
        }
        // A fileset with no elements still gets a blank line between its open and close tags.
        if (elements == null || elements.length == 0) {
            os.write(lineSeparator);
        }
        os.write(indentation);
        os.write(Messages.getString("XmlConstants.endFilesetTag").getBytes());
    }
}
