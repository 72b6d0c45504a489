/*
 * Holds one curriculum record as ten Strings, with plain getters and setters that do no checking.
 * It is Parcelable, so it can be passed between Android components. writeToParcel writes the ten
 * fields in declaration order, and the protected Parcel constructor, called by CREATOR, reads them
 * back in that same order.
 */
package com.pellelix.ydjs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.pellelix.ydjs.base.BaseData;

public class SectionData extends BaseData implements Parcelable {

    /**
     * Every field, including the two money fields and the sum, is a String as set. Nothing here
     * converts or validates them, so any numeric use needs parsing by the caller.
     */
    private String curriculum_id;
    private String curriculum_name;
    private String curriculum_money_z;
    private String curriculum_money_y;
    private String curriculum_cover_img;
    private String admin_user_id;
    private String curriculum_text_jj;
    private String curriculum_text_js;
    private String curriculum_sum;
    private String curriculum_pid;

    public String getCurriculum_id() {
        return curriculum_id;
    }

    public void setCurriculum_id(String curriculum_id) {
        this.curriculum_id = curriculum_id;
    }

    public String getCurriculum_name() {
        return curriculum_name;
    }

    public void setCurriculum_name(String curriculum_name) {
        this.curriculum_name = curriculum_name;
    }

    public String getCurriculum_money_z() {
        return curriculum_money_z;
    }

    public void setCurriculum_money_z(String curriculum_money_z) {
        this.curriculum_money_z = curriculum_money_z;
    }

    public String getCurriculum_money_y() {
        return curriculum_money_y;
    }

    public void setCurriculum_money_y(String curriculum_money_y) {
        this.curriculum_money_y = curriculum_money_y;
    }

    public String getCurriculum_cover_img() {
        return curriculum_cover_img;
    }

    public void setCurriculum_cover_img(String curriculum_cover_img) {
        this.curriculum_cover_img = curriculum_cover_img;
    }

    public String getAdmin_user_id() {
        return admin_user_id;
    }

    public void setAdmin_user_id(String admin_user_id) {
        this.admin_user_id = admin_user_id;
    }

    public String getCurriculum_text_jj() {
        return curriculum_text_jj;
    }

    public void setCurriculum_text_jj(String curriculum_text_jj) {
        this.curriculum_text_jj = curriculum_text_jj;
    }

    public String getCurriculum_text_js() {
        return curriculum_text_js;
    }

    public void setCurriculum_text_js(String curriculum_text_js) {
        this.curriculum_text_js = curriculum_text_js;
    }

    public String getCurriculum_sum() {
        return curriculum_sum;
    }

    public void setCurriculum_sum(String curriculum_sum) {
        this.curriculum_sum = curriculum_sum;
    }

    public String getCurriculum_pid() {
        return curriculum_pid;
    }

    public void setCurriculum_pid(String curriculum_pid) {
        this.curriculum_pid = curriculum_pid;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order matters: curriculum_pid, the tenth write, must be the tenth read in the Parcel
     * constructor. Swapping two writes without swapping the reads would, for example, put the name
     * into curriculum_id.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.curriculum_id);
        dest.writeString(this.curriculum_name);
        dest.writeString(this.curriculum_money_z);
        dest.writeString(this.curriculum_money_y);
        dest.writeString(this.curriculum_cover_img);
        dest.writeString(this.admin_user_id);
        dest.writeString(this.curriculum_text_jj);
        dest.writeString(this.curriculum_text_js);
        dest.writeString(this.curriculum_sum);
        dest.writeString(this.curriculum_pid);
    }

    /**
     * Needed alongside the Parcel constructor so callers can build an empty object. All fields
     * start as null.
     */
    public SectionData() {
    }

    /**
     * Reads the Strings back one by one. A null written by writeString comes back as null, so
     * unset fields survive the round trip unchanged.
     */
    protected SectionData(Parcel in) {
        this.curriculum_id = in.readString();
        this.curriculum_name = in.readString();
        this.curriculum_money_z = in.readString();
        this.curriculum_money_y = in.readString();
        this.curriculum_cover_img = in.readString();
        this.admin_user_id = in.readString();
        this.curriculum_text_jj = in.readString();
        this.curriculum_text_js = in.readString();
        this.curriculum_sum = in.readString();
        this.curriculum_pid = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild objects. createFromParcel hands
     * the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<SectionData> CREATOR = new Parcelable.Creator<SectionData>() {
        @Override
        public SectionData createFromParcel(Parcel source) {
            return new SectionData(source);
        }

        // Returns an array of the requested length holding only nulls, used when a Parcel carries
        // an array of these objects.
        @Override
        public SectionData[] newArray(int size) {
            return new SectionData[size];
        }
    };
}
