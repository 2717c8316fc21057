/*
 * Models a top-level category with image, code and name strings plus a list of ClassifyTwoBean
 * sub-categories, forming a two-level tree with that class.
 */
package com.dorrizo.siliaoshop.data;

import java.util.List;

public class ClassifyOneBean {

    private String itemImg;
    private String itemCode;
    private String itemName;
    /**
     * The constructor and setter store the caller's list reference without copying, and the getter
     * returns it, so changes made through either side show up in both.
     */
    private List<ClassifyTwoBean> childList;

    public ClassifyOneBean(String itemImg, String itemCode, String itemName, List<ClassifyTwoBean> childList) {
        this.itemImg = itemImg;
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.childList = childList;
    }

    public String getItemImg() {
        return itemImg;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public List<ClassifyTwoBean> getChildList() {
        return childList;
    }

    public void setItemImg(String itemImg) {
        this.itemImg = itemImg;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setChildList(List<ClassifyTwoBean> childList) {
        this.childList = childList;
    }

    /**
     * childList is printed through List.toString, which in turn calls each
     * ClassifyTwoBean.toString.
     */
    @Override
    public String toString() {
        return "ClassifyOneBean{" +
                "itemImg='" + itemImg + '\'' +
                ", itemCode='" + itemCode + '\'' +
                ", itemName='" + itemName + '\'' +
                ", childList=" + childList +
                '}';
    }
}
