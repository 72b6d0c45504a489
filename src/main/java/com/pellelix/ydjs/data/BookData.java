/*
 * Stores one book entry as eleven strings and makes it Parcelable. Prices, discount and stock are
 * all kept as text, so any arithmetic on them has to parse them first and handle null or
 * non-numeric values. writeToParcel and the protected Parcel constructor walk the fields in the
 * order they are declared. CREATOR builds single objects through that constructor and sizes arrays
 * for the framework.
 */
package com.pellelix.ydjs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.pellelix.ydjs.base.BaseData;

public class BookData extends BaseData implements Parcelable {

    private String books_id;
    private String books_name;//名称
    private String books_level;//普通/VIP
    private String books_original_price;//原价
    private String books_discount;//折扣
    private String books_number;//库存
    private String books_cover;//封面小
    private String books_img;//封面大
    private String books_order;//是否预购
    private String books_text;//推荐段
    private String detail_img;//详情页

    public String getBooks_id() {
        return books_id;
    }

    public void setBooks_id(String books_id) {
        this.books_id = books_id;
    }

    public String getBooks_name() {
        return books_name;
    }

    public void setBooks_name(String books_name) {
        this.books_name = books_name;
    }

    public String getBooks_level() {
        return books_level;
    }

    public void setBooks_level(String books_level) {
        this.books_level = books_level;
    }

    public String getBooks_original_price() {
        return books_original_price;
    }

    public void setBooks_original_price(String books_original_price) {
        this.books_original_price = books_original_price;
    }

    public String getBooks_discount() {
        return books_discount;
    }

    public void setBooks_discount(String books_discount) {
        this.books_discount = books_discount;
    }

    public String getBooks_number() {
        return books_number;
    }

    public void setBooks_number(String books_number) {
        this.books_number = books_number;
    }

    public String getBooks_cover() {
        return books_cover;
    }

    public void setBooks_cover(String books_cover) {
        this.books_cover = books_cover;
    }

    public String getBooks_img() {
        return books_img;
    }

    public void setBooks_img(String books_img) {
        this.books_img = books_img;
    }

    public String getBooks_order() {
        return books_order;
    }

    public void setBooks_order(String books_order) {
        this.books_order = books_order;
    }

    public String getBooks_text() {
        return books_text;
    }

    public void setBooks_text(String books_text) {
        this.books_text = books_text;
    }

    public String getDetail_img() {
        return detail_img;
    }

    public void setDetail_img(String detail_img) {
        this.detail_img = detail_img;
    }

    /**
     * Returning 0 reports that the parcel holds no special objects such as file descriptors; every
     * value written below is a plain string.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all eleven strings in declaration order, from books_id to detail_img. A field added
     * to the class has to be added here and in the Parcel constructor at the same position, or
     * every later value will be read into the wrong field. A null field is written as a null
     * string and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.books_id);
        dest.writeString(this.books_name);
        dest.writeString(this.books_level);
        dest.writeString(this.books_original_price);
        dest.writeString(this.books_discount);
        dest.writeString(this.books_number);
        dest.writeString(this.books_cover);
        dest.writeString(this.books_img);
        dest.writeString(this.books_order);
        dest.writeString(this.books_text);
        dest.writeString(this.detail_img);
    }

    public BookData() {
    }

    /**
     * Mirrors writeToParcel one read per field in the same sequence. Reading stops after
     * detail_img, so nothing else may be appended to the parcel between these reads.
     */
    protected BookData(Parcel in) {
        this.books_id = in.readString();
        this.books_name = in.readString();
        this.books_level = in.readString();
        this.books_original_price = in.readString();
        this.books_discount = in.readString();
        this.books_number = in.readString();
        this.books_cover = in.readString();
        this.books_img = in.readString();
        this.books_order = in.readString();
        this.books_text = in.readString();
        this.detail_img = in.readString();
    }

    /**
     * The framework uses this creator to rebuild objects: createFromParcel delegates to the
     * protected constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<BookData> CREATOR = new Parcelable.Creator<BookData>() {
        @Override
        public BookData createFromParcel(Parcel source) {
            return new BookData(source);
        }

        @Override
        public BookData[] newArray(int size) {
            return new BookData[size];
        }
    };
}
