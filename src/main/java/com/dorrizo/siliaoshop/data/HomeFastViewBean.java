/*
 * Carries four strings, fastImg, fastID, fastName and fastType, set together by the constructor
 * and then read or replaced one by one; nothing is validated, so null or empty values pass
 * straight through to whoever reads them.
 */
package com.dorrizo.siliaoshop.data;

public class HomeFastViewBean {
    private String fastImg,fastID,fastName,fastType;

    /**
     * Argument order is image, id, name, type; all four are String, so a swapped pair compiles and
     * lands in the wrong field.
     */
    public HomeFastViewBean(String fastImg, String fastID, String fastName, String fastType) {
        this.fastImg = fastImg;
        this.fastID = fastID;
        this.fastName = fastName;
        this.fastType = fastType;
    }

    public String getFastImg() {
        return fastImg;
    }

    public String getFastID() {
        return fastID;
    }

    public String getFastName() {
        return fastName;
    }

    public String getFastType() {
        return fastType;
    }

    public void setFastImg(String fastImg) {
        this.fastImg = fastImg;
    }

    public void setFastID(String fastID) {
        this.fastID = fastID;
    }

    public void setFastName(String fastName) {
        this.fastName = fastName;
    }

    public void setFastType(String fastType) {
        this.fastType = fastType;
    }

    @Override
    public String toString() {
        return "HomeFastViewBean{" +
                "fastImg='" + fastImg + '\'' +
                ", fastID='" + fastID + '\'' +
                ", fastName='" + fastName + '\'' +
                ", fastType='" + fastType + '\'' +
                '}';
    }
}
