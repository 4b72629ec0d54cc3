/*
 * Carries one food item's ids, images, name, price, display status, count and tag, and passes it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must use
 * the same order and types: six strings, three ints, a double, then num as a string. isChoose is
 * not written, so a copy rebuilt from a Parcel always starts with isChoose false.
 */
package com.norvarex.merchants.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FoodEntity implements Parcelable {
    private String fcid;
    private String fdid;
    private String sdate;
    private String bigpic;
    private String smallpic;
    private String fdname;
    private double cprice;
    private int datastatus;//隐藏显示
    private String num;
    private int atag;
    private int sellNum;
    /**
     * Selection flag kept only in memory and not parceled.
     */
    private boolean isChoose;

    /**
     * Leaves every field at its language default: null strings, zero numbers and false.
     */
    public FoodEntity() {

    }

    public int getAtag() {
        return atag;
    }

    public String getFcid() {
        return fcid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public void setAtag(int atag) {
        this.atag = atag;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public String getSmallpic() {
        return smallpic;
    }

    public void setSmallpic(String smallpic) {
        this.smallpic = smallpic;
    }

    public int getSellNum() {
        return sellNum;
    }

    public void setSellNum(int sellNum) {
        this.sellNum = sellNum;
    }

    public String getBigpic() {
        return bigpic;
    }

    public void setBigpic(String bigpic) {
        this.bigpic = bigpic;
    }

    public String getFdid() {
        return fdid;
    }

    public void setFdid(String fdid) {
        this.fdid = fdid;
    }

    public String getFdname() {
        return fdname;
    }

    public void setFdname(String fdname) {
        this.fdname = fdname;
    }

    public double getCprice() {
        return cprice;
    }

    public void setCprice(double cprice) {
        this.cprice = cprice;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }


    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field added here must be added at the same position in FoodEntity(Parcel); otherwise every
     * later read returns shifted data.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(fcid);
        out.writeString(fdid);
        out.writeString(sdate);
        out.writeString(bigpic);
        out.writeString(smallpic);
        out.writeString(fdname);
        out.writeInt(datastatus);
        out.writeInt(atag);
        out.writeInt(sellNum);
        out.writeDouble(cprice);
        out.writeString(num);
    }

    /**
     * Parcelable needs this public static field named CREATOR, which rebuilds instances and arrays
     * from a Parcel.
     */
    public static final Creator<FoodEntity> CREATOR = new Creator<FoodEntity>() {

        @Override
        public FoodEntity[] newArray(int size) {
            return new FoodEntity[size];
        }

        @Override
        public FoodEntity createFromParcel(Parcel in) {
            return new FoodEntity(in);
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. A null string written by writeString comes
     * back as null.
     */
    public FoodEntity(Parcel in) {
        fcid = in.readString();
        fdid = in.readString();
        sdate = in.readString();
        bigpic = in.readString();
        smallpic = in.readString();
        fdname = in.readString();
        datastatus = in.readInt();
        atag = in.readInt();
        sellNum = in.readInt();
        cprice = in.readDouble();
        num = in.readString();
    }
}
