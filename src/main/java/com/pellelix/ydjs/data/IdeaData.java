/*
 * Holds one pushed-item record as eight strings: an id, info text, image, link, time, state, title
 * and channel_scene. It offers only getters and setters. It declares no parcel code and does no
 * parsing, so jpush_time and state stay as the raw text they were given.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

public class IdeaData extends BaseData {
    private String jpush_id;
    private String jpush_info;
    private String jpush_img;
    private String jpush_link;
    /**
     * The time is stored as a string, so any sorting or date formatting has to parse it first.
     */
    private String jpush_time;
    private String state;
    private String title;
    private String channel_scene;//跳转途径

    public String getJpush_id() {
        return jpush_id;
    }

    public void setJpush_id(String jpush_id) {
        this.jpush_id = jpush_id;
    }

    public String getJpush_info() {
        return jpush_info;
    }

    public void setJpush_info(String jpush_info) {
        this.jpush_info = jpush_info;
    }

    public String getJpush_img() {
        return jpush_img;
    }

    public void setJpush_img(String jpush_img) {
        this.jpush_img = jpush_img;
    }

    public String getJpush_link() {
        return jpush_link;
    }

    public void setJpush_link(String jpush_link) {
        this.jpush_link = jpush_link;
    }

    public String getJpush_time() {
        return jpush_time;
    }

    public void setJpush_time(String jpush_time) {
        this.jpush_time = jpush_time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannel_scene() {
        return channel_scene;
    }

    public void setChannel_scene(String channel_scene) {
        this.channel_scene = channel_scene;
    }

}
