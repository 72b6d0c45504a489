/*
 * Stores one course entry as eighteen strings plus a list of TeacherData, and carries them through
 * an Android Parcel. Every price, hour count and flag stays as text, so any comparison or sum
 * needs parsing first. The parcel order is not the declaration order, because class_id is written
 * and read before price. The teacher list is written last as a typed list and rebuilt with
 * TeacherData.CREATOR, so TeacherData's own parcel code decides how each teacher is encoded.
 */
package com.pellelix.ydjs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.pellelix.ydjs.base.BaseData;

import java.util.List;

public class CourseData extends BaseData implements Parcelable {

    private String id;
    private String name;//课程名称
    private String name_main;
    private String teachers;//主讲
    private String sum_price;//总价/年
    private String hours;//总课时/年
    private String original_price;//原价/每月
    private String present_price;//现价/每月
    private String app_img_1;//介绍图
    private String integral;//赠送积分
    private String class_size;//课程大小
    private String price;//价格
    private String class_id;//课程ID
    private String section_price;//分期支付
    private String whether;//是否显示找老师入口
    private String label;//热卖标签
    private String qq_akey;//QQ密匙
    private String qq;//QQ群号
    /**
     * setTeach keeps the given list object rather than a copy, so a change made through the
     * caller's reference or through getTeach also changes this course.
     */
    private List<TeacherData> teach;//老师相关信息

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_main() {
        return name_main;
    }

    public void setName_main(String name_main) {
        this.name_main = name_main;
    }

    public String getTeachers() {
        return teachers;
    }

    public void setTeachers(String teachers) {
        this.teachers = teachers;
    }

    public String getSum_price() {
        return sum_price;
    }

    public void setSum_price(String sum_price) {
        this.sum_price = sum_price;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getPresent_price() {
        return present_price;
    }

    public void setPresent_price(String present_price) {
        this.present_price = present_price;
    }

    public String getApp_img_1() {
        return app_img_1;
    }

    public void setApp_img_1(String app_img_1) {
        this.app_img_1 = app_img_1;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getClass_size() {
        return class_size;
    }

    public void setClass_size(String class_size) {
        this.class_size = class_size;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSection_price() {
        return section_price;
    }

    public void setSection_price(String section_price) {
        this.section_price = section_price;
    }

    public String getWhether() {
        return whether;
    }

    public void setWhether(String whether) {
        this.whether = whether;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getQq_akey() {
        return qq_akey;
    }

    public void setQq_akey(String qq_akey) {
        this.qq_akey = qq_akey;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public List<TeacherData> getTeach() {
        return teach;
    }

    public void setTeach(List<TeacherData> teach) {
        this.teach = teach;
    }

    /**
     * Always 0, because only strings and a typed list of Parcelables are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here sets the wire format. For example, the twelfth value is class_id and
     * the thirteenth is price, even though price is declared first. The constructor below reads in
     * that same order, so both sides must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.name_main);
        dest.writeString(this.teachers);
        dest.writeString(this.sum_price);
        dest.writeString(this.hours);
        dest.writeString(this.original_price);
        dest.writeString(this.present_price);
        dest.writeString(this.app_img_1);
        dest.writeString(this.integral);
        dest.writeString(this.class_size);
        dest.writeString(this.class_id);
        dest.writeString(this.price);
        dest.writeString(this.section_price);
        dest.writeString(this.whether);
        dest.writeString(this.label);
        dest.writeString(this.qq_akey);
        dest.writeString(this.qq);
        // writeTypedList writes an element count and then each TeacherData through its own
        // writeToParcel. A null list is written as a -1 marker, so it can be told apart from an
        // empty one.
        dest.writeTypedList(this.teach);
    }

    public CourseData() {
    }

    /**
     * Reads the eighteen strings in the order writeToParcel wrote them, including class_id before
     * price, and then reads the teacher list.
     */
    protected CourseData(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.name_main = in.readString();
        this.teachers = in.readString();
        this.sum_price = in.readString();
        this.hours = in.readString();
        this.original_price = in.readString();
        this.present_price = in.readString();
        this.app_img_1 = in.readString();
        this.integral = in.readString();
        this.class_size = in.readString();
        this.class_id = in.readString();
        this.price = in.readString();
        this.section_price = in.readString();
        this.whether = in.readString();
        this.label = in.readString();
        this.qq_akey = in.readString();
        this.qq = in.readString();
        // createTypedArrayList gives back null for the -1 marker and otherwise a new ArrayList
        // filled through TeacherData.CREATOR. A list set as some other List type therefore comes
        // back as an ArrayList.
        this.teach = in.createTypedArrayList(TeacherData.CREATOR);
    }

    /**
     * Framework entry point: createFromParcel calls the protected constructor, and newArray
     * allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<CourseData> CREATOR = new Parcelable.Creator<CourseData>() {
        @Override
        public CourseData createFromParcel(Parcel source) {
            return new CourseData(source);
        }

        @Override
        public CourseData[] newArray(int size) {
            return new CourseData[size];
        }
    };
}
