/*
 * A read-only news item: image, title, time, source, and info, which holds the page address to
 * open.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

/**
 * 资讯
 */
public class NewData extends BaseData {
    private String img;//图片
    private String title;//标题
    private String time;//时间
    private String from;//来源
    private String info;//网页地址

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getFrom() {
        return from;
    }

    public String getInfo() {
        return info;
    }
}
