/*
 * Holds one category entry as four strings, image, code, name and child, all set by the
 * constructor and replaceable by setters; ClassifyTitleBase keeps a list of these.
 */
package com.dorrizo.siliaoshop.data;

public class ClassifyItemBase {
    private String itemimg;
    private String code;
    private String itemname;
    /**
     * child is a single String here, unlike the list-typed children in ClassifyTitleBase and
     * ClassifyOneBean.
     */
    private String child;

    public ClassifyItemBase(String itemimg, String code, String itemname, String child) {
        this.itemimg = itemimg;
        this.code = code;
        this.itemname = itemname;
        this.child = child;
    }

    public String getItemimg() {
        return itemimg;
    }

    public String getCode() {
        return code;
    }

    public String getItemname() {
        return itemname;
    }

    public String getChild() {
        return child;
    }

    public void setItemimg(String itemimg) {
        this.itemimg = itemimg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public void setChild(String child) {
        this.child = child;
    }

    /**
     * Wraps each value in quotes, so a null name prints as itemname='null'.
     */
    @Override
    public String toString() {
        return "ClassifyItemBase{" +
                "itemimg='" + itemimg + '\'' +
                ", code='" + code + '\'' +
                ", itemname='" + itemname + '\'' +
                ", child='" + child + '\'' +
                '}';
    }
}
