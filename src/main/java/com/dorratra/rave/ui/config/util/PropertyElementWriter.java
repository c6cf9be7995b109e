/*
 * Writes single property elements, indented by the XmlConstants.backslashTT message and filled
 * from message templates, and turns integer unit codes 0, 1 and 2 into unit, digest or label text.
 * The boolean, time, size and digest writers all end in writeProperty or writePropertyWithUnit.
 * None of them writes a line break, so the caller ends each line.
 */
package com.dorratra.rave.ui.config.util;

import com.dorratra.rave.ui.config.properties.Messages;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility to handle writing property elements to an OutputStream.
 */
public class PropertyElementWriter {

    /**
     * The value written is the XmlUtilities.true or XmlUtilities.false message.
     */
    public static void writeBooleanProperty(String propertyName, boolean value, OutputStream os) throws IOException {
        String stringValue = null;
        if (value) {
            stringValue = Messages.getString("XmlUtilities.true"); //$NON-NLS-1$
        } else {
            stringValue = Messages.getString("XmlUtilities.false"); //$NON-NLS-1$
        }
        writeProperty(propertyName, stringValue, os);
    }

    public static void writeProperty(String propertyName, Object value, OutputStream os) throws IOException {
        // write the <property name="foo" value="bar" /> element
        byte[] indentation = Messages.getString("XmlConstants.backslashTT").getBytes();
        os.write(indentation);

        // The XmlUtilities.buildPropertyTag template receives the name as argument 0 and the value
        // as argument 1.
        String propertyElement = Messages.getString("XmlUtilities.buildPropertyTag", //$NON-NLS-1$
                new Object[] { propertyName, value });
        os.write(propertyElement.getBytes());
    }

    public static void writePropertyWithUnit(String propertyName, Object value, Object unit, OutputStream os)
            throws IOException {
        // write the <property name="foo" value="bar" unit="baz" />
        // element
        byte[] indentation = Messages.getString("XmlConstants.backslashTT").getBytes();
        os.write(indentation);
        // unit.toString() is called here, so a null unit throws NullPointerException; the name,
        // value and unit are template arguments 0, 1 and 2.
        String propertyElement = Messages.getString("XmlUtilities.buildPropertyUnitTag", //$NON-NLS-1$
                new Object[] { propertyName, value, unit.toString() });
        os.write(propertyElement.getBytes());
    }

    public static void writeTimeProperty(String propertyName, Object value, Integer unit, OutputStream os)
            throws IOException {
        // Codes 0, 1 and 2 map to the sec, min and hour messages; any other code writes the
        // XmlUtilities.emptyString message as the unit.
        int unitValue = unit.intValue();
        String unitString = Messages.getString("XmlUtilities.emptyString"); //$NON-NLS-1$
        switch (unitValue) {
        case 0:
            unitString = Messages.getString("XmlUtilities.sec"); //$NON-NLS-1$
            break;
        case 1:
            unitString = Messages.getString("XmlUtilities.min"); //$NON-NLS-1$
            break;
        case 2:
            unitString = Messages.getString("XmlUtilities.hour"); //$NON-NLS-1$
            break;
        default:

        }

        writePropertyWithUnit(propertyName, value, unitString, os);
    }

    public static void writeSizeProperty(String propertyName, Object value, Integer unit, OutputStream os)
            throws IOException {
        // Sizes use the same mapping: 0, 1 and 2 give the B, KB and MB messages, and other codes
        // give the XmlUtilities.emptyString message.
        int unitValue = unit.intValue();
        String unitString = Messages.getString("XmlUtilities.emptyString"); //$NON-NLS-1$
        switch (unitValue) {
        case 0:
            unitString = Messages.getString("XmlUtilities.B"); //$NON-NLS-1$
            break;
        case 1:
            unitString = Messages.getString("XmlUtilities.KB"); //$NON-NLS-1$
            break;
        case 2:
            unitString = Messages.getString("XmlUtilities.MB"); //$NON-NLS-1$
            break;
        default:

        }

        writePropertyWithUnit(propertyName, value, unitString, os);
    }

    /**
     * Returns a label for time unit codes 0 to 2 and null for any other code, so callers must
     * handle null.
     */
    public static String getUnitValueString(Integer unit) {
        int unitValue = unit.intValue();
        switch (unitValue) {
        case 0:
            return Messages.getString("XmlUtilities.secondParenS"); //$NON-NLS-1$
        case 1:
            return Messages.getString("XmlUtilities.minuteParenS"); //$NON-NLS-1$

        case 2:

            return Messages.getString("XmlUtilities.hourParenS"); //$NON-NLS-1$

        }
        return null;
    }

    /**
     * Size counterpart of getUnitValueString: codes 0 to 2 give the byte, kilobyte and megabyte
     * labels, and other codes give null.
     */
    public static String getSizeUnitValueString(Integer unit) {
        int unitValue = unit.intValue();
        switch (unitValue) {
        case 0:
            return Messages.getString("XmlUtilities.ByteParenS"); //$NON-NLS-1$
        case 1:
            return Messages.getString("XmlUtilities.KiloByteParenS"); //$NON-NLS-1$

        case 2:

            return Messages.getString("XmlUtilities.MegaByteParenS"); //$NON-NLS-1$

        }
        return null;
    }

    /**
     * Converts a size with a unit code to bytes. For example, val 3 with unit 2 falls through to a
     * multiplier of 1024 * 1024, giving 3145728, while unit 1 gives 3072. Unknown codes keep
     * multiplier 1, and int overflow wraps, so 2048 with unit 2 gives -2147483648.
     */
    public static int getIntValueForSize(Integer val, Integer unit) {

        int intVal = val.intValue();
        int multiplier = 1;
        // cases fall through: MB -> KB -> B
        switch (unit) {

        case 2:
            multiplier *= 1024;

        case 1:
            multiplier *= 1024;

        case 0:
            multiplier *= 1;
            break;

        }

        return intVal * multiplier;

    }

    /**
     * Digest codes 0, 1 and 2 write the never, always and needed messages; other codes write the
     * XmlUtilities.emptyString message.
     */
    public static void writeDigestProperty(String propertyName, Integer unit, OutputStream os) throws IOException {
        int unitValue = unit.intValue();
        String stringValue = Messages.getString("XmlUtilities.emptyString"); //$NON-NLS-1$
        switch (unitValue) {
        case 0:
            stringValue = Messages.getString("XmlUtilities.never"); //$NON-NLS-1$
            break;
        case 1:
            stringValue = Messages.getString("XmlUtilities.always"); //$NON-NLS-1$
            break;
        case 2:
            stringValue = Messages.getString("XmlUtilities.needed"); //$NON-NLS-1$
            break;
        default:
        }

        writeProperty(propertyName, stringValue, os);
    }
}
