package com.melvetor.pintuan.entity;

import java.io.Serializable;

/**
 * A district of the bundled region tree.
 */
public class RegionDistrict implements Serializable {
    private String region_id;
    private String region_name;

    public String getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }
}
