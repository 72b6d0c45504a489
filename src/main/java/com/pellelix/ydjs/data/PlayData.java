/*
 * Holds a video's playback record: its two ids, how many seconds have been watched and the watched
 * percentage, through plain getters and setters.
 */
package com.pellelix.ydjs.data;

import com.pellelix.ydjs.base.BaseData;

/**
 * 播放数据
 */
public class PlayData extends BaseData {
    private String video_id;//视频id
    private String video_vid;//阿里云视频id
    private int video_time;//已经观看时长(秒)
    private int video_degree;//观看进度(百分比整数)

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_vid() {
        return video_vid;
    }

    public void setVideo_vid(String video_vid) {
        this.video_vid = video_vid;
    }

    public int getVideo_time() {
        return video_time;
    }

    public void setVideo_time(int video_time) {
        this.video_time = video_time;
    }

    public int getVideo_degree() {
        return video_degree;
    }

    /**
     * There is no range check here, so a value outside 0 to 100 is stored unchanged.
     */
    public void setVideo_degree(int video_degree) {
        this.video_degree = video_degree;
    }
}
