/*
 * Writes one scan-directory entry as indented markup text to a stream the caller supplies. The
 * output is an opening tag built from the directory's recursive flag, name, fileset and enabled
 * flag, then one exclude line for each non-null exclude literal, then a closing tag. All text
 * comes from Messages templates and is written as bytes in the platform default charset. The
 * stream is neither flushed nor closed here, so the caller still owns it.
 */
package com.dorratra.rave.ui.config.util;

import com.dorratra.rave.ui.config.ds.file.ScanDirectory;
import com.dorratra.rave.ui.config.properties.Messages;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Helper class to output a ScanDirectory to a provided OutputStream. Formats the file using tabs and newlines to make
 * the serialized data more manageable in an editor.
 */
public class ScanDirectoryWriter {
    public static void write(final ScanDirectory scanDirectory, final OutputStream os) throws IOException {
        // The separator is the value of a system property whose name is itself looked up from
        // Messages; when that property is unset, the fallback string from Messages is used
        // instead.
        String lineSeparatorString = System.getProperty(Messages
                .getString("XmlConstants.JavaSysPropLineSeparator")); //$NON-NLS-1$
        if (lineSeparatorString == null) {
            lineSeparatorString = Messages.getString("XmlConstants.backslashN").intern();//$NON-NLS-1$
        }
        // newlines we will probably insert alot, so for speed keep them as cached bytes
        final byte[] lineSeparator = lineSeparatorString.getBytes();

        // tabs are a lot also
        final byte[] indentation = Messages.getString("XmlConstants.backslashTT").getBytes(); //$NON-NLS-1$
        final byte[] elementIndentation = Messages.getString("XmlConstants.backslashTTT").getBytes(); //$NON-NLS-1$

        // start it up
        os.write(indentation);
        final String sRecursive = (scanDirectory.isRecursive()) ? Messages.getString("XmlConstants.true")
                : Messages.getString("XmlConstants.false"); //$NON-NLS-1$ //$NON-NLS-2$
        final String sEnabled = (scanDirectory.isEnabled()) ? Messages.getString("XmlConstants.true")
                : Messages.getString("XmlConstants.false"); //$NON-NLS-1$ //$NON-NLS-2$
        // Template arguments go in this order: recursive text, directory name, fileset, enabled
        // text; reordering the array changes where each value lands in the tag.
        final String sTag = Messages.getString(
                "XmlConstants.buildScanDirectoryTag", new Object[] { sRecursive, scanDirectory.getDirectoryName(),
                        scanDirectory.getFileset(), sEnabled });
        os.write(sTag.getBytes());

        // do the exclude elements now, lots of newlines
        os.write(lineSeparator);
        // A null array writes no exclude lines, and null entries in it are skipped, so the
        // separator after the opening tag is followed directly by the indentation and closing tag.
        // Output always starts with the indentation bytes and ends with the closing tag, with no
        // trailing separator.
        String[] excludeLiterals = scanDirectory.getExcludeLiterals();
        if (excludeLiterals != null) {
            for (int x = 0; x < excludeLiterals.length; x++) {
                if (excludeLiterals[x] != null) {
                    os.write(elementIndentation);
                    os.write(Messages.getString("XmlConstants.buildExcludeTag", excludeLiterals[x]).getBytes()); //$NON-NLS-1$
                    os.write(lineSeparator);
                }
            }
        }

        // end of it
        os.write(indentation);
        os.write(Messages.getString("XmlConstants.endScanDirectoryTag").getBytes()); //$NON-NLS-1$
    }
}
