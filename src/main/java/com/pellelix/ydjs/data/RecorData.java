/*
 * A read-only watch history entry for a course: the last video watched and when, the cover, lesson
 * counts and durations.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

/**
 * 观看记录
 */
public class RecorData extends BaseData {
    private String id;
    private String name;//课程名称
    private String video_name;//上次观看
    private String createdTime;//观看时间
    private String app_img_2;//封面
    /**
     * Progress comes in pairs: count against video for lessons, and duration against playDuration
     * for time. For example, video "3" with count "10" means three of ten lessons studied.
     */
    private String count;//总课时
    private String video;//已学习课时
    private String duration;//总时长
    private String playDuration;//已学习时长
    private String video_id;//视频ID

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVideo_name() {
        return video_name;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getApp_img_2() {
        return app_img_2;
    }

    public String getCount() {
        return count;
    }

    public String getVideo() {
        return video;
    }

    public String getDuration() {
        return duration;
    }

    public String getPlayDuration() {
        return playDuration;
    }

    public String getVideo_id() {
        return video_id;
    }
}
