/*
 * A read-only recent course entry: name, time, cover, status code, course and video ids, and the
 * live scene and channel.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

/**
 * 最近课程
 */
public class RecentData extends BaseData {
    private String id;
    private String name;//名称
    private String date;//时间
    private String app_img_1;//封面
    private String status;//状态 2:回放 3:直播
    /**
     * class_id, video_id and channelId identify the course, the replay video and the live channel,
     * separately from this entry's own id.
     */
    private String class_id;//课程ID
    private String video_id;//视频ID
    private String channel_scene;//直播场景
    private String channelId;//直播频道

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getApp_img_1() {
        return app_img_1;
    }

    public String getStatus() {
        return status;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getChannel_scene() {
        return channel_scene;
    }

    public String getChannelId() {
        return channelId;
    }
}
