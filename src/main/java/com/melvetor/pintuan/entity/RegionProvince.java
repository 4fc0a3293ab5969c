package com.melvetor.pintuan.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A province of the bundled region tree with its cities.
 */
public class RegionProvince implements Serializable {
    private String region_id;
    private String region_name;
    private List<RegionCity> cities;

    public String getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public List<RegionCity> getCities() {
        return cities;
    }
}
