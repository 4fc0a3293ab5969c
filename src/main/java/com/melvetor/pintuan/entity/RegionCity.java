package com.melvetor.pintuan.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A city of the bundled region tree with its districts.
 */
public class RegionCity implements Serializable {
    private String region_id;
    private String region_name;
    private List<RegionDistrict> districts;

    public String getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public List<RegionDistrict> getDistricts() {
        return districts;
    }
}
