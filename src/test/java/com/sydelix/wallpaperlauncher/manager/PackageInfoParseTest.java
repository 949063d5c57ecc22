/*
 * Feeds XML strings to PackageInfoParse as UTF-8 streams and checks the entity list it returns.
 * Every package element becomes one entity, in document order, even when it is nested inside
 * another element or empty. Numeric fields are read as numbers, and text that is not a number ends
 * the parse with an exception.
 */
package com.sydelix.wallpaperlauncher.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sydelix.wallpaperlauncher.entity.PackageInfoEntity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class PackageInfoParseTest {

    private static List<PackageInfoEntity> parse(String xml) throws Exception {
        return new PackageInfoParse().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsEveryPackageInFileOrderWithItsFields() throws Exception {
        // Three package elements give three entities: the second sits inside a group and the third
        // is empty.
        List<PackageInfoEntity> list = parse("<packages>"
                + "<package><category>specail</category><packagename>com.a</packagename>"
                + "<width>2</width><height>1</height><firstele>1</firstele></package>"
                + "<group><package><category>force</category><packagename>com.b</packagename></package></group>"
                + "<package/>"
                + "</packages>");

        assertEquals(3, list.size());
        assertEquals("specail", list.get(0).getPackageCategory());
        assertEquals("com.a", list.get(0).getPackageName());
        assertEquals(2f, list.get(0).getWidth(), 0f);
        assertEquals(1f, list.get(0).getHeight(), 0f);
        assertEquals(1, list.get(0).getFirstEle());
        assertEquals("force", list.get(1).getPackageCategory());
        // The empty package still yields an entity, with a null package name.
        assertNull(list.get(2).getPackageName());
    }

    /**
     * Width text is parsed as a number with no fallback, so "wide" throws and no list is returned.
     */
    @Test(expected = NumberFormatException.class)
    public void aNonNumericWidthAbortsTheParse() throws Exception {
        parse("<packages><package><width>wide</width></package></packages>");
    }
}
