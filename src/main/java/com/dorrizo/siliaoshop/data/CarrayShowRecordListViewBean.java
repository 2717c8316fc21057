/*
 * Carries one row of a record list as ten strings (user, amounts, bank details, operator address,
 * time), filled by a positional constructor and exposed through plain getters and setters. No
 * field is parsed or checked, so amounts and time stay in whatever text form the caller supplies.
 */
package com.dorrizo.siliaoshop.data;

public class CarrayShowRecordListViewBean {
    private String userId;
    private String userName;
    private String carrayshowmoeny;

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setOperatorip(String operatorip) {
        this.operatorip = operatorip;
    }

    /**
     * Fields are declared between the accessors, but all ten are still set by the constructor.
     */
    private String moeny;
    private String bank;
    private String branchName;

    public String getBranchName() {
        return branchName;
    }

    public String getOperatorip() {
        return operatorip;
    }

    private String bankNumber;
    private String cavedpay ;
    private String operatorip;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCavedpay(String cavedpay) {
        this.cavedpay = cavedpay;
    }

    public void setCarrayshowmoeny(String carrayshowmoeny) {
        this.carrayshowmoeny = carrayshowmoeny;
    }

    public void setMoeny(String moeny) {
        this.moeny = moeny;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * time is declared last and is filled by the constructor's final parameter.
     */
    private String time;

    public String getUserId() {
        return this.userId ;
    }

    public String getTime() {
        return this.time;
    }

    public String getCavedpay() {
        return this.cavedpay;
    }

    public String getCarrayshowmoeny() {
        return this.carrayshowmoeny;
    }

    public String getMoeny() {
        return this.moeny;
    }

    public String getBank() {
        return this.bank;
    }

    public String getBankNumber() {
        return this.bankNumber;
    }

    public String getUserName() {
        return this.userName;
    }



    /**
     * Every parameter is a String, so the compiler cannot catch swapped arguments: passing the
     * time ninth and the operator address tenth would store each in the other's field.
     */
    public CarrayShowRecordListViewBean(String UserId,String UserName,String CarrayShowMoeny,String Moeny,String Bank,String BranchName,String BankNumber,String CaveDpay,String operatorip,String Time ){
      this.userId = UserId;
        this.userName = UserName;
        this.carrayshowmoeny = CarrayShowMoeny;
        this.moeny = Moeny;
        this.bank = Bank;
        this.branchName = BranchName;
        this.bankNumber = BankNumber;
        this.cavedpay = CaveDpay;
        this.operatorip = operatorip;
        this.time = Time;



    }

}
