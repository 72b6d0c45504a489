/*
 * Holds a teacher's numeric id and three text fields (name, portrait and introduction) with plain
 * accessors. It is Parcelable so it can pass between Android components.
 */
package com.pellelix.ydjs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.pellelix.ydjs.base.BaseData;

public class TeacherData extends BaseData implements Parcelable {
    /**
     * This is an int, so it defaults to 0 when unset and can never be null, unlike the String
     * fields.
     */
    private int id;
    private String admin_name;
    private String admin_portrait;
    private String admin_introduce;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public String getAdmin_portrait() {
        return admin_portrait;
    }

    public void setAdmin_portrait(String admin_portrait) {
        this.admin_portrait = admin_portrait;
    }

    public String getAdmin_introduce() {
        return admin_introduce;
    }

    public void setAdmin_introduce(String admin_introduce) {
        this.admin_introduce = admin_introduce;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int id is written first, then the three Strings. The Parcel constructor must call
     * readInt before any readString, or the data would be misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.admin_name);
        dest.writeString(this.admin_portrait);
        dest.writeString(this.admin_introduce);
    }

    /**
     * Leaves id at 0 and the Strings null until the setters are called.
     */
    public TeacherData() {
    }

    protected TeacherData(Parcel in) {
        this.id = in.readInt();
        this.admin_name = in.readString();
        this.admin_portrait = in.readString();
        this.admin_introduce = in.readString();
    }

    /**
     * Required by Android to rebuild instances from a Parcel. It delegates to the protected Parcel
     * constructor, which reads the id and then the three Strings.
     */
    public static final Parcelable.Creator<TeacherData> CREATOR = new Parcelable.Creator<TeacherData>() {
        @Override
        public TeacherData createFromParcel(Parcel source) {
            return new TeacherData(source);
        }

        @Override
        public TeacherData[] newArray(int size) {
            return new TeacherData[size];
        }
    };
}
