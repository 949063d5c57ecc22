/*
 * A Robolectric shadow that empties the crash library's static killCurrentProcess, so a caller
 * runs on past it instead of ending the JVM that runs the tests.
 */
package com.sydelix.wallpaperlauncher;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The end of the process that crashed: on a device the system kills it after the error screen is
 * started. Here the test JVM is that process, so it stays, and the tests go on to the error screen.
 */
@Implements(CustomActivityOnCrash.class)
public class ShadowCrashedProcess {
    @Implementation
    protected static void killCurrentProcess() {
    }
}
