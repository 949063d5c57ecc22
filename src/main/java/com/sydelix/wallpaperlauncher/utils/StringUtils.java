/*
 * Static helpers for text and files: reading a UTF-8 stream into one string, formatting
 * millisecond counts as short or hh:mm:ss text, hex MD5 digests, blank checks, joining arrays,
 * finding raw resource ids by name, and copying a file into the app's private files directory. The
 * methods share no state. copyFileToAppFilesDir checks the source and prepares the target
 * directory, then hands the byte copy to copyFile.
 */
package com.sydelix.wallpaperlauncher.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class StringUtils {
    private static final int SECOND = 60;//一分钟
    /**
     * Milliseconds per second; the time methods divide by it with integer division, so any
     * remainder under a second is dropped.
     */
    private static final int MILLISECOND = 1000;//1秒
    public static final String RAW_TYPE = "raw";

    /**
     * 流转字符串
     * @param is 输入流
     * @return
     */
    public static String convertStreamToString(InputStream is) {
        // Lines are appended without their terminators, so "a\nb" comes back as "ab". A read error
        // stops reading and returns what was gathered so far, and the finally block closes the
        // stream either way.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 根据毫秒数转为时间
     * @param milliseconds
     * @return
     */
    public static String getTimeString(int milliseconds) {
        // Integer division truncates, so 59999 ms gives 59 and returns "59s".
        int time = milliseconds / MILLISECOND;
        if(time < SECOND){
            return String.valueOf(time) + "s";
        }

        // From one minute up, the result is the minutes plus "m" and then the bare seconds only
        // when they are nonzero: 65000 ms gives "1m5", and 120000 ms gives "2m".
        int minute = time / SECOND;
        int second = time % SECOND;

        return String.valueOf(minute) + "m" + (second > 0 ? String.valueOf(second) : "");
    }

    /**
     * 播放器的时间转视频时间（时:分:秒）
     * @param milliseconds 播放时间
     * @return
     */
    public static String getPlaybackTimeString(int milliseconds){
        // Example: 3725000 ms is 3725 s, which is 62 minutes and 5 seconds, then 1 hour and 2
        // minutes, printed "01:02:05". Under one minute the seconds are used directly.
        int time = milliseconds / MILLISECOND;
        int minute = time / SECOND;
        int second;
        if(minute>0){
            second = time % SECOND;
        }else {
            second = time;
        }

        int hour = minute / (SECOND);
        if(hour> 0 ){
            minute = minute % SECOND;
        }

        // Each part is padded to at least two digits; hours are not wrapped, so 100 hours prints
        // "100".
        return  String.format("%02d",hour)+":" + String.format("%02d",minute)+":"+ String.format("%02d",second);

    }

    /**
     * 字符串md5计算
     * @param key
     * @return
     */
    public static String getStringMd5(String key) {

        MessageDigest mDigest = null;
        try {
            mDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // Each char is cast to a byte, keeping only its low 8 bits, so the digest covers those
        // bytes rather than a charset encoding of the string. A null key throws here.
        char[] chars = key.toCharArray();
        byte[] bytes = new byte[chars.length];

        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }

        byte[] md5Result = mDigest.digest(bytes);

        StringBuffer hexValue = new StringBuffer();

        for(int i = 0; i < md5Result.length; i++){

            // Masking with 0xff maps the signed byte to 0..255, and values under 16 get a leading
            // zero, so 0x0a becomes "0a" and the result is always 32 lowercase hex digits.
            int val = ((int) md5Result[i]) & 0xff;

            if(val < 16){

                hexValue.append("0");

            }

            hexValue.append(Integer.toHexString(val));

        }

        return hexValue.toString();
    }

    /**
     * 字符串是否为空
     * @param str
     * @return
     */

    public static boolean isEmpty(String str) {
        if (str == null) {
            return true;
        }
        // Whitespace-only text counts as empty, so "  " returns true.
        return str.trim().length() <= 0;
    }

    /**
     * 获取指定raw资源文件的resource id
     * @param context
     * @param rawName 文件名
     * @return
     */
    public static int getRawIdByRawName(Context context, String rawName){
        Resources resources =context.getResources();
        // Looks up a resource of type "raw" by name in this app's package; getIdentifier returns 0
        // when there is no match.
        return resources.getIdentifier(rawName,RAW_TYPE,context.getPackageName());
    }

    /**
     * 将数组拼接成字符串
     * @param array
     * @param separator
     * @return
     */
    public static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        } else {
            return join(array, separator, 0, array.length);
        }
    }

    /**
     * 将数组拼接成字符串
     * @param array
     * @param separator
     * @param startIndex
     * @param endIndex
     * @return
     */
    public static String join(Object[] array, String separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        } else {
            if (separator == null) {
                separator = "";
            }

            // The range is half-open, [startIndex, endIndex); an empty or reversed range returns
            // "" before any element is read.
            int arraySize = endIndex - startIndex;
            if (arraySize <= 0) {
                return "";
            } else {
                // The capacity is only an estimate built from the first element's length (16 if it
                // is null) plus the separator, times the count. The builder grows as needed.
                int bufSize = arraySize * ((array[startIndex] == null ? 16 : array[startIndex].toString().length()) + separator.length());
                StringBuilder buf = new StringBuilder(bufSize);

                for (int i = startIndex; i < endIndex; ++i) {
                    // The separator goes before every element except the first, and null elements
                    // add nothing, so {"a", null, "c"} joined with "," gives "a,,c".
                    if (i > startIndex) {
                        buf.append(separator);
                    }

                    if (array[i] != null) {
                        buf.append(array[i]);
                    }
                }

                return buf.toString();
            }
        }
    }

    /**
     * 将文件复制到应用 files 目录下的子目录
     * @param context Context object
     * @param filePath Complete file path
     * @param relativeDirectory Relative directory path under the files directory
     */
    public static void copyFileToAppFilesDir(Context context, String filePath, String relativeDirectory) {
        // Every failure is only logged: a missing source, a directory that cannot be made or a
        // copy error all return without telling the caller.
        File sourceFile = new File(filePath);
        if (!sourceFile.exists()) {
            Log.e("FileCopier", "Source file does not exist: " + filePath);
            return;
        }

        // Create target directory
        File filesDir = context.getFilesDir();
        File destinationDir = new File(filesDir, relativeDirectory);

        if (!destinationDir.exists()) {
            if (!destinationDir.mkdirs()) {
                Log.e("FileCopier", "Failed to create destination directory: " +
                        destinationDir.getAbsolutePath());
                return;
            }
        }

        // Perform the file copy operation
        String fileName = sourceFile.getName();
        // The copy keeps the source file name, so a file with that name already in the target
        // directory is overwritten.
        File destinationFile = new File(destinationDir, fileName);

        try {
            copyFile(sourceFile, destinationFile);
            Log.i("FileCopier", "File copied successfully to: " + destinationFile.getAbsolutePath());
        } catch (IOException e) {
            Log.e("FileCopier", "Error copying file: " + e.getMessage());
        }
    }

    private static void copyFile(File source, File destination) throws IOException {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // Create parent directories if they don't exist
            if (destination.getParentFile() != null && !destination.getParentFile().exists()) {
                destination.getParentFile().mkdirs();
            }

            inputStream = new FileInputStream(source);
            outputStream = new FileOutputStream(destination);

            byte[] buffer = new byte[8192];
            int bytesRead;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.flush();
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not stop the
            // other from closing. Close errors are logged, while read and write errors propagate.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.w("FileCopier", "Error closing input stream: " + e.getMessage());
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.w("FileCopier", "Error closing output stream: " + e.getMessage());
                }
            }
        }
    }

}
