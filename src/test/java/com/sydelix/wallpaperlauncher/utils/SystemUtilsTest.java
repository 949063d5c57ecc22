/*
 * Checks that the device checks in SystemUtils follow system properties, and how ids are cut from
 * the device id.
 */
package com.sydelix.wallpaperlauncher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {

    @Test
    public void deviceChecksReadTheSystemProperties() {
        // With no properties set, isSkyBox is false and isPaiBox is true. Setting the three
        // properties flips both.
        assertFalse(SystemUtils.isSkyBox());
        assertTrue(SystemUtils.isPaiBox());

        SystemProperties.set("persist.sys.hwconfig.stb_id", "AB1234XYZ001");
        SystemProperties.set("persist.sys.hwconfig.seq_id", "SEQ42");
        SystemProperties.set("ro.license.tag", "CIBN");

        assertTrue(SystemUtils.isSkyBox());
        assertFalse(SystemUtils.isPaiBox());
        assertEquals("SEQ42", SystemUtils.getSerialId());
        // From "AB1234XYZ001", the type id is characters 2 to 5 ("1234") and the customer id is
        // characters 6 to 10 ("XYZ00"). An id only six long gives an empty customer id rather than
        // failing.
        assertEquals("1234", SystemUtils.getDeviceTypeId(SystemUtils.getDeviceId()));
        assertEquals("XYZ00", SystemUtils.getCustomerid(SystemUtils.getDeviceId()));
        assertEquals("", SystemUtils.getCustomerid("AB1234"));
    }
}
