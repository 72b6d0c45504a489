/*
 * Holds one exam list entry: ids, a title, a duration string, an int exam_num and a status string,
 * each with a getter and a setter. It declares no parcel code of its own and does no checks, so
 * every field keeps exactly what was last set, including null.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

public class ExamMineData extends BaseData {
    private String mockexam_id;
    private String chapter_id;
    private String exam_title;
    private String duration;
    /**
     * Unlike the string fields, exam_num is a primitive int and defaults to 0 rather than null
     * when it is never set.
     */
    private int exam_num;
    private String exam_status;

    public String getMockexam_id() {
        return mockexam_id;
    }

    public void setMockexam_id(String mockexam_id) {
        this.mockexam_id = mockexam_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getExam_title() {
        return exam_title;
    }

    public void setExam_title(String exam_title) {
        this.exam_title = exam_title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getExam_num() {
        return exam_num;
    }

    public void setExam_num(int exam_num) {
        this.exam_num = exam_num;
    }

    public String getExam_status() {
        return exam_status;
    }

    public void setExam_status(String exam_status) {
        this.exam_status = exam_status;
    }

}
