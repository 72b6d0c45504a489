/*
 * Holds one answer choice for a question: its index, title text and correctness flag, each a
 * String with a plain getter and setter.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

/**
 * 选项数据
 */
public class OptionsData extends BaseData {
    private String opt_index;
    private String title;
    /**
     * The flag is a String, so checks compare text such as "1", not numbers.
     */
    private String is_right;//是否正确答案选项 1:是 2:否

    public String getOpt_index() {
        return opt_index;
    }

    public void setOpt_index(String opt_index) {
        this.opt_index = opt_index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIs_right() {
        return is_right;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }
}
