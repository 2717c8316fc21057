/*
 * Holds one record line as four strings, amount, time, currentBalance and remark, with a
 * constructor, setters and getters but no toString, so logging an instance prints only the default
 * class name and hash.
 */
package com.dorrizo.siliaoshop.data;

public class RecrodsListBean {
    private String amount,time,currentBalance,remark;

    /**
     * amount and currentBalance stay text; any sum or comparison needs the caller to parse them.
     */
    public RecrodsListBean(String amount, String time, String currentBalance, String remark) {
        this.amount = amount;
        this.time = time;
        this.currentBalance = currentBalance;
        this.remark = remark;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public String getRemark() {
        return remark;
    }
}
