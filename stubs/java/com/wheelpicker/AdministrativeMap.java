// Stand-in for the wheel picker library (not served by any registry): provinces, their cities and
// the cities' areas.
package com.wheelpicker;

import java.util.ArrayList;
import java.util.List;

public class AdministrativeMap {
    public List<Province> provinces = new ArrayList<>();

    public static class Province {
        public String name;
        public List<City> city = new ArrayList<>();

        @Override
        public String toString() {
            return name;
        }
    }

    public static class City {
        public String name;
        public List<String> areas = new ArrayList<>();

        @Override
        public String toString() {
            return name;
        }
    }
}
