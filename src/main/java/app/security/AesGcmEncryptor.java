/*
 * Encrypts a string with AES in GCM mode and returns the result as lowercase hexadecimal; encrypt
 * runs the cipher and passes the output bytes to toHex.
 */
package app.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesGcmEncryptor {

    public static String encrypt(String iv, String content) throws Exception
    {
        Cipher cipher = null;
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
        // The iv string serves twice: its raw bytes form the IV and its Base64 decoding forms the
        // key, so the decoded length must be 16, 24 or 32 bytes.
        byte[] key = Base64.decode(iv, Base64.NO_WRAP);
        SecretKeySpec sks = new SecretKeySpec(key, "AES");
        cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, sks, ivSpec);
        byte[] encryptData = cipher.doFinal(content.getBytes());
        String aesValue = toHex(encryptData);
        return aesValue;
    }

    public static String toHex(byte[] bytes) {
        // Null or empty input yields an empty string instead of throwing.
        if (bytes == null || bytes.length == 0) {
            return "";
        } else {
            StringBuilder sbBuilder = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // The mask drops sign extension: byte 0xA7 (-89) shifted gives -6, masked gives
                // 10, so 'a', then low nibble 7 gives "a7".
                sbBuilder.append("0123456789abcdef".charAt(((int) bytes[i] >> 4) & 0x0f));
                sbBuilder.append("0123456789abcdef".charAt(((int) bytes[i]) & 0x0f));
            }
            return sbBuilder.toString();
        }
    }
}
