/*
 * Decrypts Base64 text with AES in ECB mode with PKCS5 padding, returning the plaintext string, or
 * null on any failure.
 */
package com.sydelix.wallpaperlauncher.utils;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    public static String decrypt(String sKey, String sSrc) {
        try {
            // Flag 1: NO_PADDING, 0: DEFAULT, 2: NO_WRAP, 3:NO_PADDING + NO_WRAP
            if (sSrc == null) return null;
            // A null source or a key shorter than 16 bytes gives null; a longer key is cut to its
            // first 16 UTF-8 bytes, which form the 128-bit key.
            if (sKey == null || sKey.getBytes().length<16) return null;

            SecretKeySpec skeySpec;
            byte[] raw;
            byte[] decrypted;
            raw = Arrays.copyOf(sKey.getBytes("utf-8"), 16);
            skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // A wrong key or damaged input makes decoding or doFinal throw; the catch prints it
            // and the method returns null.
            decrypted = cipher.doFinal(Base64.decode(sSrc, Base64.NO_PADDING|Base64.NO_WRAP));
            if (decrypted == null) return null;
            return new String(decrypted);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
