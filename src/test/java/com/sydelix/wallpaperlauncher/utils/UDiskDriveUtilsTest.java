/*
 * Checks how getUDiskUuid reduces a mount path to a volume id.
 */
package com.sydelix.wallpaperlauncher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UDiskDriveUtilsTest {

    @Test
    public void uuidIsThePathLessItsMountPrefixOrItsLastSegment() {
        // The /storage/ and /mnt/media_rw/ prefixes are stripped. Any other path gives its last
        // segment. An empty string gives "", and null gives null.
        assertEquals("1234-ABCD", UDiskDriveUtils.getUDiskUuid("/storage/1234-ABCD"));
        assertEquals("5678-EF", UDiskDriveUtils.getUDiskUuid("/mnt/media_rw/5678-EF"));
        assertEquals("sda1", UDiskDriveUtils.getUDiskUuid("/mnt/usb/sda1"));
        assertEquals("", UDiskDriveUtils.getUDiskUuid(""));
        assertNull(UDiskDriveUtils.getUDiskUuid(null));
    }
}
