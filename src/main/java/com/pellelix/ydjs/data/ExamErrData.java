/*
 * Stores one exam result record as eight strings: mockexam_id and chapter_id, usedtime, single,
 * integral, totalscore, right and title. It makes this record Parcelable. Numbers such as usedtime
 * and totalscore stay as raw text, so callers have to parse them before doing arithmetic.
 * writeToParcel and the protected Parcel constructor use the same fixed order, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.pellelix.ydjs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.pellelix.ydjs.base.BaseData;

public class ExamErrData extends BaseData implements Parcelable {
    private String mockexam_id;
    private String chapter_id;
    private String usedtime;
    private String single;
    private String integral;
    private String totalscore;
    private String right;
    private String title;

    public String getMockexam_id() {
        return mockexam_id;
    }

    public void setMockexam_id(String mockexam_id) {
        this.mockexam_id = mockexam_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getUsedtime() {
        return usedtime;
    }

    public void setUsedtime(String usedtime) {
        this.usedtime = usedtime;
    }

    public String getSingle() {
        return single;
    }

    public void setSingle(String single) {
        this.single = single;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getTotalscore() {
        return totalscore;
    }

    public void setTotalscore(String totalscore) {
        this.totalscore = totalscore;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns 0 because the parcel holds only strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, from mockexam_id to title. This sequence is the
     * whole wire format, since no field names or counts are stored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mockexam_id);
        dest.writeString(this.chapter_id);
        dest.writeString(this.usedtime);
        dest.writeString(this.single);
        dest.writeString(this.integral);
        dest.writeString(this.totalscore);
        dest.writeString(this.right);
        dest.writeString(this.title);
    }

    public ExamErrData() {
    }

    /**
     * Reads the eight strings back in that same sequence. Reordering a line here without doing the
     * same in writeToParcel would, for example, put totalscore into integral.
     */
    protected ExamErrData(Parcel in) {
        this.mockexam_id = in.readString();
        this.chapter_id = in.readString();
        this.usedtime = in.readString();
        this.single = in.readString();
        this.integral = in.readString();
        this.totalscore = in.readString();
        this.right = in.readString();
        this.title = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray returns an empty array
     * of the requested length.
     */
    public static final Parcelable.Creator<ExamErrData> CREATOR = new Parcelable.Creator<ExamErrData>() {
        @Override
        public ExamErrData createFromParcel(Parcel source) {
            return new ExamErrData(source);
        }

        @Override
        public ExamErrData[] newArray(int size) {
            return new ExamErrData[size];
        }
    };
}
