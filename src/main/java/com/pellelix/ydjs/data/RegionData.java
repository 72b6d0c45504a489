/*
 * A read-only exam region with an id and a display name, both strings.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

/**
 * 考试地区
 */
public class RegionData extends BaseData {
    private String region_id;
    private String region_name;//地区名称

    public String getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }
}
