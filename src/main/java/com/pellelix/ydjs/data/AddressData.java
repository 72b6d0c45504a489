/*
 * A shipping address model whose seven string fields are written to a Parcel and read back in a
 * fixed order.
 */
package com.pellelix.ydjs.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.pellelix.ydjs.base.BaseData;

/**
 * 收货地址
 */
public class AddressData extends BaseData implements Parcelable {
    private String id;
    private String name;//收货人
    private String phone;//电话
    private String province;//省
    private String city;//市
    private String county;//区/县
    private String address;//详细地址

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor: id, name, phone,
     * province, city, county, address. Reordering one side shifts every field after the change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.address);
    }

    /**
     * Creates an address with every field null. The class declares no setters.
     */
    public AddressData() {
    }

    /**
     * Rebuilds an instance by reading the strings back in the same order writeToParcel wrote them.
     */
    protected AddressData(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.address = in.readString();
    }

    /**
     * The static Parcelable creator. Android looks it up under this exact name when it rebuilds
     * the object from a Parcel.
     */
    public static final Parcelable.Creator<AddressData> CREATOR = new Parcelable.Creator<AddressData>() {
        @Override
        public AddressData createFromParcel(Parcel source) {
            return new AddressData(source);
        }

        @Override
        public AddressData[] newArray(int size) {
            return new AddressData[size];
        }
    };
}
