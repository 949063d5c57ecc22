/*
 * Inflates every layout file of the app into a parent inside an activity, after resetting to a
 * fresh launcher device.
 */
package com.sydelix.wallpaperlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutOfTheAppInflates() throws Exception {
        TestHost.launcherDevice();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The path is relative to the JVM's working directory, so the test expects to run from the
        // module directory. File names become layout names by dropping .xml.
        String[] layouts = new File("src/main/res/layout").list();
        for (String layout : layouts) {
            String name = layout.replace(".xml", "");
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            // Inflating with a FrameLayout parent and attaching lets each root element's layout
            // attributes resolve against a real parent.
            assertNotNull(name, inflater.inflate(id, new FrameLayout(activity), true));
        }
        // The number of layout files is fixed here, so adding or removing one means changing 21.
        assertEquals(21, layouts.length);
    }
}
