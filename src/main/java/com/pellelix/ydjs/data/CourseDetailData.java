/*
 * Stores one video entry as three strings plus an int play_id, and writes it to an Android Parcel
 * and reads it back. The three strings go first and the int goes last, and the Parcel constructor
 * reads them in that same order. can_play is kept as a string, so callers compare its text and not
 * a boolean.
 */
package com.pellelix.ydjs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.pellelix.ydjs.base.BaseData;

public class CourseDetailData extends BaseData implements Parcelable {

    private String video_name;
    private String video_id;
    private String can_play;
    /**
     * As a primitive, play_id starts at 0 when it is never set, and it travels through the parcel
     * as 0.
     */
    private int play_id;

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getCan_play() {
        return can_play;
    }

    public void setCan_play(String can_play) {
        this.can_play = can_play;
    }

    public int getPlay_id() {
        return play_id;
    }

    public void setPlay_id(int play_id) {
        this.play_id = play_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.video_name);
        dest.writeString(this.video_id);
        dest.writeString(this.can_play);
        // The int is written with writeInt after the strings, so the constructor must call readInt
        // at that same last position.
        dest.writeInt(this.play_id);
    }

    public CourseDetailData() {
    }

    protected CourseDetailData(Parcel in) {
        this.video_name = in.readString();
        this.video_id = in.readString();
        this.can_play = in.readString();
        // A readString here instead of readInt would misread the parcel data, so the reading
        // method has to match the writing method for each field.
        this.play_id = in.readInt();
    }

    public static final Parcelable.Creator<CourseDetailData> CREATOR = new Parcelable.Creator<CourseDetailData>() {
        @Override
        public CourseDetailData createFromParcel(Parcel source) {
            return new CourseDetailData(source);
        }

        @Override
        public CourseDetailData[] newArray(int size) {
            return new CourseDetailData[size];
        }
    };
}
