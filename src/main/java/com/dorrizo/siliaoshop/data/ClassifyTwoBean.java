/*
 * Leaf of the category tree held in ClassifyOneBean.childList: just an image, a code and a name,
 * with no children of its own.
 */
package com.dorrizo.siliaoshop.data;

public class ClassifyTwoBean {
    private String itemImg;
    private String itemCode;
    private String itemName;

    public ClassifyTwoBean(String itemImg, String itemCode, String itemName) {
        this.itemImg = itemImg;
        this.itemCode = itemCode;
        this.itemName = itemName;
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

    public void setItemImg(String itemImg) {
        this.itemImg = itemImg;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Produces text such as ClassifyTwoBean{itemImg='a', itemCode='b', itemName='c'}, which
     * ClassifyOneBean.toString embeds in its childList output.
     */
    @Override
    public String toString() {
        return "ClassifyTwoBean{" +
                "itemImg='" + itemImg + '\'' +
                ", itemCode='" + itemCode + '\'' +
                ", itemName='" + itemName + '\'' +
                '}';
    }
}
