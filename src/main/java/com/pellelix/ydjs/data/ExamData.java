/*
 * A read-only entry for a paper or question bank: id, title, suggested duration in minutes and
 * category, all held as strings.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

/**
 * 试卷/题库
 */
public class ExamData extends BaseData {
    private String id;
    private String title;//标题
    private String duration;//建议时间(分钟)
    private String category;//类别

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getCategory() {
        return category;
    }
}
