/*
 * Decrypts bytes with AES in ECB mode without padding, using the given key.
 */
package com.melnero.gpad.trade.data;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Block decryption (AES, 16-byte key, whole blocks) of the server's session signature. */
public final class ByteCodec {
    private ByteCodec() {
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Any failure, such as data that is not whole 16-byte blocks or a bad key length,
            // returns an empty array instead of throwing.
            return new byte[0];
        }
    }
}
