// Stand-in for the platform's com.android.internal.content.PackageHelper, which API 35 no longer
// holds: computes the size that a package takes once installed from its files.
package com.android.internal.content;

import android.content.pm.PackageParser;

import java.io.File;
import java.io.IOException;

public final class PackageHelper {
    private PackageHelper() {
    }

    /** The sum of the package's code files (base and splits); the ABI does not change it here. */
    public static long calculateInstalledSize(PackageParser.PackageLite pkg, boolean isForwardLocked,
            String abiOverride) throws IOException {
        long size = 0;
        for (String codePath : pkg.getAllCodePaths()) {
            File file = new File(codePath);
            if (!file.isFile()) {
                throw new IOException("Missing package file " + codePath);
            }
            size += file.length();
        }
        return size;
    }
}
