/*
 * A read-only gift activity entry, of the kind BottomDialog lists. It holds the activity id and
 * name plus the primary_type and attribute strings.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

/**
 * 赠品活动
 */
public class GiftData extends BaseData {
    private String activity_id;
    private String activity_name;//活动名称
    private String primary_type;
    private String attribute;

    public String getActivity_id() {
        return activity_id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public String getPrimary_type() {
        return primary_type;
    }

    public String getAttribute() {
        return attribute;
    }
}
