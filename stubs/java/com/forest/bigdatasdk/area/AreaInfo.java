// Stand-in for the Forest analytics SDK's area (the SDK is not served): a region and a city.
package com.forest.bigdatasdk.area;

public class AreaInfo {
    private String region;
    private String city;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
