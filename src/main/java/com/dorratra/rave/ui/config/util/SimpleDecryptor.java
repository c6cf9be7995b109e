/*
 * Turns bytes back into plaintext by XORing each one with a key that is rotated left three bits
 * before every byte. Because the key advances once per byte, bytes must be fed in the same order
 * the encryptor produced them. The steps match the encryptor's exactly, and XOR undoes itself, so
 * a decryptor built with the same starting key reverses that encryptor's output.
 */
package com.dorratra.rave.ui.config.util;

/**
 * classes simple decryption functionality
 */
public final class SimpleDecryptor implements IStatefulByteTransformer {
   private int fKey;

   /**
    * constructor
    * 
    * @param key
    *            for the encryption
    */
   public SimpleDecryptor(final int key) {
      fKey = key;
   }

   /**
    * @see IStatefulByteTransformer#transform(byte)
    */
   public final byte transform(final byte inputByte) {
      // Advance the key 3 bits, and wrap it around if necessary
      fKey = fKey << 3 | fKey >>> 29;
      // Only the low eight bits of the rotated key reach the byte; for a starting key of 1, the
      // first three bytes are XORed with 0x08, 0x40 and 0x00 (the key is then 0x200), and a key of
      // 0x20000000 rotates around to 1.
      return ((byte) (inputByte ^ fKey));
   }

   /**
    * @see IStatefulByteTransformer#transformInPlace(byte[])
    */
   public final void transformInPlace(byte[] inputBytes) {
      for (int i = 0; i < inputBytes.length; i++) {
         inputBytes[i] = transform(inputBytes[i]);
      }
   }

   /**
    * @see IStatefulByteTransformer#transformInPlace(byte[],int,int)
    */
   public final void transformInPlace(byte[] inputBytes, int off, int len) {
      // Inlines transform, with len counting down; a zero or negative len changes nothing, and off
      // plus len must stay within the array.
      for (int i = off; len-- > 0; i++) {
         // Advance the key 3 bits, and wrap it around if necessary
         fKey = fKey << 3 | fKey >>> 29;
         // The compound XOR narrows the int result back to a byte, the same as the cast in
         // transform.
         inputBytes[i] ^= fKey;
      }
   }
}
