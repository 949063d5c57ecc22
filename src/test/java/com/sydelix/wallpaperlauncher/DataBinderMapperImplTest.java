/*
 * Checks that the generated data-binding mapper maps no layouts. Every layout tag, null included,
 * gives id 0, and only BR._all has a name. No binder is made for one view or for an array of
 * views, and exactly five dependent mappers are collected.
 */
package com.sydelix.wallpaperlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Test
    public void mapsNoLayoutsAndCollectsItsFiveDependencies() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View view = new View(RuntimeEnvironment.getApplication());

        assertEquals(0, mapper.getLayoutId("layout/home_item_0"));
        assertEquals(0, mapper.getLayoutId(null));
        assertEquals("_all", mapper.convertBrIdToString(BR._all));
        assertNull(mapper.convertBrIdToString(1));
        assertNull(mapper.getDataBinder(null, view, 1));
        assertNull(mapper.getDataBinder(null, new View[0], 1));
        assertEquals(5, mapper.collectDependencies().size());
    }
}
