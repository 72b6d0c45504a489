/*
 * A read-only banner slide: image path, jump type code, title, jump target and live scene, all
 * strings. How link_url is read depends on the jump_type value.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

/**
 * 轮播图
 */
public class ImageData extends BaseData {
    private String path_url;//图片地址
    private String jump_type;//跳转类型 1:网页 2:专辑列表 3:专辑课程 4:直播
    private String description;//标题
    private String link_url;//跳转地址/ID
    private String channel_scene;//直播场景

    public String getPath_url() {
        return path_url;
    }

    public String getJump_type() {
        return jump_type;
    }

    public String getDescription() {
        return description;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getChannel_scene() {
        return channel_scene;
    }
}
