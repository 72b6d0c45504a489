/*
 * A read-only model of one question: its type, shared material, stem, options, analysis, the
 * user's answer, and the chapter and paper it belongs to.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

import java.util.List;

/**
 * 试题
 */
public class ExamDetailData extends BaseData {
    private String id;
    private String type_id;//题型
    private String head;//材料
    private String question;//题干
    /**
     * getOptions returns this same list instance, so changes made through it change this object.
     */
    private List<OptionsData> options;//选项
    private String analyze;//解析
    private String answer;//用户答案
    private String chapter_id;//章节ID
    private String mockexam_id;//试卷ID

    public String getId() {
        return id;
    }

    public String getType_id() {
        return type_id;
    }

    public String getHead() {
        return head;
    }

    public String getQuestion() {
        return question;
    }

    public List<OptionsData> getOptions() {
        return options;
    }

    public String getAnalyze() {
        return analyze;
    }

    public String getAnswer() {
        return answer;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getMockexam_id() {
        return mockexam_id;
    }
}
