package com.dorrizo.siliaoshop.data;

/**
 * One order of the user's order lists (time, orderId, storeName, storeId, totalAmount, totalIntegral).
 */
public class UserOrderListBean {
    private String time, orderId, storeName, storeId, totalAmount, totalIntegral;

    public UserOrderListBean(String time, String orderId, String storeName, String storeId, String totalAmount, String totalIntegral) {
        this.time = time;
        this.orderId = orderId;
        this.storeName = storeName;
        this.storeId = storeId;
        this.totalAmount = totalAmount;
        this.totalIntegral = totalIntegral;
    }

    public String getTime() {
        return time;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalIntegral() {
        return totalIntegral;
    }
}
