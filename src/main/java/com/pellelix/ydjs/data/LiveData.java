/*
 * Holds one chapter or live lesson record: identifiers, start and end times, playback and
 * courseware fields, flags and counts, all kept as Strings except four ints. Getters and setters
 * read and write the fields directly, with no checks. The object can pass between Android
 * components as a Parcelable. writeToParcel flattens twenty Strings and then four ints in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Any field that is added must be written and read at matching positions.
 */
package com.pellelix.ydjs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.pellelix.ydjs.base.BaseData;

/**
 * 章节 js bj
 */
public class LiveData extends BaseData implements Parcelable {

    /**
     * All identifiers, times, flags and counts below are stored as Strings exactly as they are
     * set. Nothing in this class parses or checks them, so callers must compare text such as "1".
     */
    private String id;
    private String class_table_id;//js
    private String video_id;//bj
    private String name;
    private String time_start;
    private String time_end;
    private String channelId;
    private String channel_vid;//回放id
    private String courseware;
    private String free;
    private String status;

    private String courseware_size;
    private String record;//是否有回放 0:否 1:是
    private String total;//播放总数

    private String third_party;//第三方课程
    private String live_number;//直播互动课堂id
    private String vod_number;//直播回放id
    private String studentPwd;//学生端Token
    private String zshdurl;//直真回放的地址
    private String channel_scene;//直真互动：0直播，1录播

    /**
     * child_count and child are set separately and nothing here keeps them consistent, so a count
     * of 3 can sit beside a child value of 0.
     */
    private int child_count = 0;//子章节数
    /**
     * Has no initializer, so Java starts it at 0. setProgress stores any int without a range
     * check.
     */
    private int progress;//当前进度
    private int child = 0;//是否有子chapter  0：无 1：有
    private int type = 0;//0章节模块 1:专刊版适配朝花s

    /**
     * Leaves every String null and every int at its declared default, ready for the setters to
     * fill.
     */
    public LiveData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClass_table_id() {
        return class_table_id;
    }

    public void setClass_table_id(String class_table_id) {
        this.class_table_id = class_table_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime_start() {
        return time_start;
    }

    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannel_vid() {
        return channel_vid;
    }

    public void setChannel_vid(String channel_vid) {
        this.channel_vid = channel_vid;
    }

    public String getCourseware() {
        return courseware;
    }

    public void setCourseware(String courseware) {
        this.courseware = courseware;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getStatus() {
        return status;
    }

    public int getChild_count() {
        return child_count;
    }

    public void setChild_count(int child_count) {
        this.child_count = child_count;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCourseware_size() {
        return courseware_size;
    }

    public void setCourseware_size(String courseware_size) {
        this.courseware_size = courseware_size;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getChild() {
        return child;
    }

    public void setChild(int child) {
        this.child = child;
    }

    public String getThird_party() {
        return third_party;
    }

    public void setThird_party(String third_party) {
        this.third_party = third_party;
    }

    public String getLive_number() {
        return live_number;
    }

    public void setLive_number(String live_number) {
        this.live_number = live_number;
    }

    public String getVod_number() {
        return vod_number;
    }

    public void setVod_number(String vod_number) {
        this.vod_number = vod_number;
    }

    public String getStudentPwd() {
        return studentPwd;
    }

    public void setStudentPwd(String studentPwd) {
        this.studentPwd = studentPwd;
    }

    public String getZshdurl() {
        return zshdurl;
    }

    public void setZshdurl(String zshdurl) {
        this.zshdurl = zshdurl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannel_scene() {
        return channel_scene;
    }

    public void setChannel_scene(String channel_scene) {
        this.channel_scene = channel_scene;
    }

    /**
     * Returns 0 because the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twenty Strings and then four ints. A Parcel holds no field names, so the Parcel
     * constructor must read the same types in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.class_table_id);
        dest.writeString(this.video_id);
        dest.writeString(this.name);
        dest.writeString(this.time_start);
        dest.writeString(this.time_end);
        dest.writeString(this.channelId);
        dest.writeString(this.channel_vid);
        dest.writeString(this.courseware);
        // courseware_size is written tenth, right after courseware and ahead of free, which is not
        // its declaration order. The reader does the same, and moving only one side would put
        // free's value into courseware_size.
        dest.writeString(this.courseware_size);
        dest.writeString(this.free);
        dest.writeString(this.status);
        dest.writeString(this.record);
        dest.writeString(this.total);
        dest.writeString(this.third_party);
        dest.writeString(this.live_number);
        dest.writeString(this.vod_number);
        dest.writeString(this.studentPwd);
        dest.writeString(this.zshdurl);
        dest.writeString(this.channel_scene);
        // The ints come after all the Strings, so readInt must not start until the twentieth
        // readString is done.
        dest.writeInt(this.child_count);
        dest.writeInt(this.progress);
        dest.writeInt(this.child);
        dest.writeInt(this.type);
    }

    /**
     * Used by CREATOR below to restore the 24 fields written above. A String written as null is
     * read back as null.
     */
    protected LiveData(Parcel in) {
        this.id = in.readString();
        this.class_table_id = in.readString();
        this.video_id = in.readString();
        this.name = in.readString();
        this.time_start = in.readString();
        this.time_end = in.readString();
        this.channelId = in.readString();
        this.channel_vid = in.readString();
        this.courseware = in.readString();
        this.courseware_size = in.readString();
        this.free = in.readString();
        this.status = in.readString();
        this.record = in.readString();
        this.total = in.readString();
        this.third_party = in.readString();
        this.live_number = in.readString();
        this.vod_number = in.readString();
        this.studentPwd = in.readString();
        this.zshdurl = in.readString();
        this.channel_scene = in.readString();
        this.child_count = in.readInt();
        this.progress = in.readInt();
        this.child = in.readInt();
        this.type = in.readInt();
    }

    /**
     * Android finds this public static field by name when it rebuilds a LiveData from a Parcel.
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<LiveData> CREATOR = new Parcelable.Creator<LiveData>() {
        @Override
        public LiveData createFromParcel(Parcel source) {
            return new LiveData(source);
        }

        @Override
        public LiveData[] newArray(int size) {
            // Returns an array of the requested size that holds only nulls.
            return new LiveData[size];
        }
    };
}
