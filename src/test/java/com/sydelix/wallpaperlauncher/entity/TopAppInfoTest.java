/*
 * Pins down TopAppInfo.isAppChange. A null previous entry is no change, and so is the same package
 * name (compared case-insensitively) with a later use time. A different or null name counts as a
 * change, and so does an earlier use time.
 */
package com.sydelix.wallpaperlauncher.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopAppInfoTest {

    /**
     * Sets only the two fields that isAppChange compares.
     */
    private static TopAppInfo app(String packageName, long useTime) {
        TopAppInfo info = new TopAppInfo();
        info.setPackageName(packageName);
        info.setUseTime(useTime);
        return info;
    }

    @Test
    public void aChangeIsAnotherAppOrAnEarlierUseTime() {
        assertFalse(app("com.a", 5000).isAppChange(null));
        assertTrue(app("com.a", 5000).isAppChange(app("com.b", 5000)));
        assertTrue(app(null, 5000).isAppChange(app(null, 5000)));
        assertFalse(app("com.A", 5000).isAppChange(app("com.a", 3000)));
        assertTrue(app("com.a", 3000).isAppChange(app("com.a", 5000)));
    }
}
