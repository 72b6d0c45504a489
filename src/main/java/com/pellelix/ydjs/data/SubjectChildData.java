/*
 * A read-only entry holding only the id of one question bank under a subject.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

/**
 * 科目题库
 */
public class SubjectChildData extends BaseData {
    private String clId;//题库ID

    public String getClId() {
        return clId;
    }
}
