/*
 * Holds one style entry as three strings, name, stock and styleId, set together by the constructor
 * and changed one at a time by setters; toString prints all three for logging.
 */
package com.dorrizo.siliaoshop.data;

public class GoodStyleBean {
    private String name,stock,styleId;

    /**
     * stock is kept as a String, so any count check has to parse it first.
     */
    public GoodStyleBean(String name, String stock, String styleId) {
        this.name = name;
        this.stock = stock;
        this.styleId = styleId;
    }

    @Override
    public String toString() {
        return "GoodStyleBean{" +
                "name='" + name + '\'' +
                ", stock='" + stock + '\'' +
                ", styleId='" + styleId + '\'' +
                '}';
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public String getName() {
        return name;
    }

    public String getStock() {
        return stock;
    }

    public String getStyleId() {
        return styleId;
    }
}
