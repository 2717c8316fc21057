/*
 * Models a category heading with image, code and name strings and an ArrayList of ClassifyItemBase
 * entries, the same shape as ClassifyOneBean but built from the lower-case-named item classes.
 */
package com.dorrizo.siliaoshop.data;

import java.util.ArrayList;

public class ClassifyTitleBase {

    private String itemimg;
    private String code;
    private String itemname;
    /**
     * Typed as ArrayList, not List, so the constructor and setter accept only an ArrayList.
     */
    private ArrayList<ClassifyItemBase> child;

    public ClassifyTitleBase(String itemimg, String code, String itemname, ArrayList<ClassifyItemBase> child) {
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

    public ArrayList<ClassifyItemBase> getChild() {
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

    public void setChild(ArrayList<ClassifyItemBase> child) {
        this.child = child;
    }

    /**
     * A null child list prints as child=null, while an empty one prints as child=[].
     */
    @Override
    public String toString() {
        return "ClassifyTitleBase{" +
                "itemimg='" + itemimg + '\'' +
                ", code='" + code + '\'' +
                ", itemname='" + itemname + '\'' +
                ", child=" + child +
                '}';
    }
}
