/*
 * Bundles four profile strings, userImg, manageType, address and liveStockNumber, set by the
 * constructor and each readable and replaceable on its own; toString prints all four.
 */
package com.dorrizo.siliaoshop.data;

public class UserInfoBean {
    private String userImg, manageType, address, liveStockNumber;

    /**
     * UserRelated keeps static fields with matching names (liveNumber for liveStockNumber), but
     * nothing here copies values between the two, so an instance reflects only what was passed in.
     */
    public UserInfoBean(String userImg, String manageType, String address, String liveStockNumber) {
        this.userImg = userImg;
        this.manageType = manageType;
        this.address = address;
        this.liveStockNumber = liveStockNumber;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getManageType() {
        return manageType;
    }

    public String getAddress() {
        return address;
    }

    public String getLiveStockNumber() {
        return liveStockNumber;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setManageType(String manageType) {
        this.manageType = manageType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Stored as text; a numeric count must be parsed by whoever reads it.
     */
    public void setLiveStockNumber(String liveStockNumber) {
        this.liveStockNumber = liveStockNumber;
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "userImg='" + userImg + '\'' +
                ", manageType='" + manageType + '\'' +
                ", address='" + address + '\'' +
                ", liveStockNumber='" + liveStockNumber + '\'' +
                '}';
    }
}
