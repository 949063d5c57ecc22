/*
 * Serialises objects to JSON with one shared Gson and stores them as UTF-8 files at
 * cacheDir/dir/key. Reading parses a file back into the requested class. An instance holds only
 * the root, so get can be called freely.
 */
package com.sydelix.wallpaperlauncher.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps objects as JSON files under the app's cache directory, one folder per dir and one file
 * per key, so that the last answers are there when the network is not.
 */
public class SimpleCache {
    private static final Gson GSON = new Gson();
    private final File root;

    private SimpleCache(File root) {
        this.root = root;
    }

    public static SimpleCache get(Context context) {
        return new SimpleCache(context.getCacheDir());
    }

    /** Returns whether the object was written. */
    public boolean saveCacheObject(String dir, String key, Object object) {
        File folder = new File(root, dir);
        // The folder is created on the first save; if that fails, nothing is written.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try {
            // Files.write truncates an existing file, so the newest save replaces the old one.
            Files.write(new File(folder, key).toPath(), GSON.toJson(object).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The object saved under dir and key, or null when none was saved or it cannot be read. */
    public Object getCacheObject(String dir, String key, Class<?> type) {
        File file = new File(new File(root, dir), key);
        if (!file.isFile()) {
            return null;
        }
        try {
            return GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
