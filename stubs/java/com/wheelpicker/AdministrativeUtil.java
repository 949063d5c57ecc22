// Stand-in for the wheel picker library (not served by any registry): loads the region data that
// ships beside it (regions.txt) and gives the wheels' lists for the checked indexes.
package com.wheelpicker;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdministrativeUtil {

    public static AdministrativeMap loadCity(Context context) {
        AdministrativeMap map = new AdministrativeMap();
        try (InputStream in = AdministrativeUtil.class.getResourceAsStream("regions.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\t");
                AdministrativeMap.Province province = provinceNamed(map, fields[0]);
                AdministrativeMap.City city = new AdministrativeMap.City();
                city.name = fields[1];
                if (fields.length > 2) {
                    city.areas.addAll(Arrays.asList(fields[2].split(",")));
                }
                province.city.add(city);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the region data", e);
        }
        return map;
    }

    private static AdministrativeMap.Province provinceNamed(AdministrativeMap map, String name) {
        for (AdministrativeMap.Province province : map.provinces) {
            if (province.name.equals(name)) {
                return province;
            }
        }
        AdministrativeMap.Province province = new AdministrativeMap.Province();
        province.name = name;
        map.provinces.add(province);
        return province;
    }

    /**
     * The lists of the wheels from provinces down to level (0 provinces, 1 cities, 2 areas), each
     * below the item checked in the wheel above it (the first when none is checked).
     */
    public static List<List<?>> getPickData(AdministrativeMap map, List<Integer> checkedIndexes, int level) {
        List<List<?>> data = new ArrayList<>();
        data.add(map.provinces);
        if (level >= 1 && !map.provinces.isEmpty()) {
            AdministrativeMap.Province province = map.provinces.get(checked(checkedIndexes, 0, map.provinces.size()));
            data.add(province.city);
            if (level >= 2 && !province.city.isEmpty()) {
                data.add(province.city.get(checked(checkedIndexes, 1, province.city.size())).areas);
            }
        }
        return data;
    }

    static int checked(List<Integer> checkedIndexes, int level, int size) {
        if (checkedIndexes == null || checkedIndexes.size() <= level) {
            return 0;
        }
        int index = checkedIndexes.get(level);
        return index >= 0 && index < size ? index : 0;
    }
}
