/*
 * Verifies a downloaded file against an expected size and MD5 before it is used.
 */
package com.sky.clientcommon.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DownloadUtils {
    /**
     * True only when the file exists with exactly that size and that md5 (hex, any case).
     */
    public static boolean checkMd5sum(String path, String md5, long size) {
        File file = new File(path);
        // The size test comes first, so a truncated or oversized file fails without being read; a
        // null md5 fails as well.
        if (md5 == null || !file.isFile() || file.length() != size) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte, 32 characters in all; the case-insensitive
                // compare accepts an upper-case expected value.
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (IOException | NoSuchAlgorithmException e) {
            // Read errors and a missing MD5 provider both count as a mismatch.
            e.printStackTrace();
            return false;
        }
    }
}
