/*
 * Holds one food category's id, picture, name and count, and is Parcelable. The fields are written
 * and read in the order fcid, fcpic, cname, fnum. A new field must go at the same position in both
 * writeToParcel and the Parcel constructor.
 */
package com.norvarex.merchants.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FoodType implements Parcelable {
    private String fcid;
    private String fcpic;
    private String cname;
    /**
     * Starts at 0 with the no-arg constructor; the Parcel constructor overwrites it with the
     * written value.
     */
    private int fnum = 0;

    public FoodType() {

    }

    public String getFcid() {
        return fcid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public String getFcpic() {
        return fcpic;
    }

    public void setFcpic(String fcpic) {
        this.fcpic = fcpic;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public int getFnum() {
        return fnum;
    }

    public void setFnum(int fnum) {
        this.fnum = fnum;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(fcid);
        out.writeString(fcpic);
        out.writeString(cname);
        out.writeInt(fnum);

    }

    public static final Creator<FoodType> CREATOR = new Creator<FoodType>() {

        @Override
        public FoodType[] newArray(int size) {
            return new FoodType[size];
        }

        @Override
        public FoodType createFromParcel(Parcel in) {
            return new FoodType(in);
        }
    };

    public FoodType(Parcel in) {
        fcid = in.readString();
        fcpic = in.readString();
        cname = in.readString();
        fnum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
