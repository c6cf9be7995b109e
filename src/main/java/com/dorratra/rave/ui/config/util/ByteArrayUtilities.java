/*
 * Converts a long to bytes, and drains an input stream into a byte array.
 */
package com.dorratra.rave.ui.config.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteArrayUtilities {
    public static byte[] toByteArray(long value) {
        return toByteArray(value, new byte[8]);
    }

    private static byte[] toByteArray(long value, byte[] array) {
        for (int iInd = 0; iInd < array.length; iInd++) {
            // Little-endian: byte i holds bits 8i to 8i+7, so 0x0102L gives {0x02, 0x01, 0, 0, 0,
            // 0, 0, 0}.
            array[iInd] = (byte) ((value >> (iInd * 8)) & 0xFFL);
        }
        return array;
    }

    public static byte[] toByteArray(InputStream inStream) throws IOException {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = inStream.read(buffer);
            while (length > 0) {
                outStream.write(buffer, 0, length);
                length = inStream.read(buffer);
            }
            return outStream.toByteArray();
        } finally {
            // The stream is closed even when a read fails, so callers hand over ownership of it.
            inStream.close();
        }
    }
}
