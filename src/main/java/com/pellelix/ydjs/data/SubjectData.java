/*
 * A read-only exam subject: its name, a general string, and its child question banks, returned as
 * the same list instance.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

import java.util.List;

/**
 * 考试科目
 */
public class SubjectData extends BaseData {
    private String name;//科目名称
    private String general;
    private List<SubjectChildData> subset;//练习/真题/模拟题库

    public String getName() {
        return name;
    }

    public String getGeneral() {
        return general;
    }

    public List<SubjectChildData> getSubset() {
        return subset;
    }
}
