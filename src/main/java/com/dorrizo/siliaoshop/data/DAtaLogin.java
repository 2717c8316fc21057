/*
 * Holds 21 strings describing a user account: result text, id, phone number, name, image, address,
 * management type, number, grade, several money and bonus totals, supplier owner, voucher and bank
 * details. The single constructor takes every value by position and writes each field, after which
 * setters and getters replace or read fields one at a time. Nothing is parsed, so money and point
 * totals stay as text for the caller to convert.
 */
package com.dorrizo.siliaoshop.data;

public class DAtaLogin {


    /**
     * The empty-string initializers never survive construction, since the only constructor assigns
     * every field; a null argument therefore leaves that getter returning null.
     */
    private  String Result="";
    private  String id="";
    private  String phonenumber="";

    private String UserName="";
    private String userImg="";
    private String address="";
    private String manageType="";
    private  String number="";
    private String userGrade="";
    private String userMonery="";
    private String userintegral="";
    private String returnedBonus="";
    private   String buyerMonery="";
    private  String saleMoenery="";
    private String alReturnedBonus="";
    private String consumptionTotalAmount="";
    /**
     * OwnerSupplier is the seventeenth constructor argument, right after consumptionTotalAmount.
     */
    private String OwnerSupplier = "";

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public void setBankNumber(String bankNumber) {
        BankNumber = bankNumber;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getBankNumber() {
        return BankNumber;
    }

    /**
     * The bank fields are declared after their accessors, which Java allows; they are the last
     * three constructor arguments.
     */
    private String BankName="";
    private String BranchName="";
    private String BankNumber="";

    public String getOwnerSupplier() {
        return OwnerSupplier;
    }

    public void setOwnerSupplier(String ownerSupplier) {
        OwnerSupplier = ownerSupplier;
    }




    /**
     * Voucher is declared after the bank fields but is the eighteenth constructor argument, before
     * them.
     */
    private String Voucher="";
    /**
     * Parameter order differs from field declaration order, with Voucher ahead of the three bank
     * values. Because every argument is a String, a misplaced value still compiles; for example,
     * passing BankNumber in the BranchName slot stores the BankNumber text in BranchName.
     */
    public  DAtaLogin(String Result,String id,String phonenumber,String UserName,String userImg,String address,
                      String manageType,String number,String userGrade,String userMonery,String userintegral,String returnedBonus,
                      String buyerMonery,String saleMoenery,String alReturnedBonus,String consumptionTotalAmount,String OwnerSupplier,String Voucher,String BankName,String BranchName,String BankNumber
    ){
        // Parameters share the field names, so this. is needed on each line; without it the
        // parameter would be assigned to itself and the field would keep its initializer.
        this.Result = Result;
        this.id = id;
        this.phonenumber=phonenumber;
        this.UserName = UserName;
        this.userImg = userImg;
        this.address = address;
        this.manageType = manageType;
        this.number = number;
        this.userGrade=userGrade;
        this.userMonery = userMonery;
        this.userintegral = userintegral;
        this.returnedBonus = returnedBonus;
        this.buyerMonery = buyerMonery;
        this.saleMoenery = saleMoenery;
        this.alReturnedBonus = alReturnedBonus;
        this.consumptionTotalAmount = consumptionTotalAmount;
        this.OwnerSupplier = OwnerSupplier;
        this.Voucher = Voucher;
        this.BankName = BankName;
        this.BranchName = BranchName;
        this.BankNumber = BankNumber;

    }

    public void setResult(String result) {
        // The parameter is lower-case result, so the bare name refers to the field Result.
        Result = result;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserName(String userName) {
        // UserName is the field here and userName the parameter, so no this. is needed.
        UserName = userName;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setManageType(String manageType) {
        this.manageType = manageType;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setUserGrade(String userGrade) {
        this.userGrade = userGrade;
    }

    public void setUserMonery(String userMonery) {
        this.userMonery = userMonery;
    }

    public void setUserintegral(String userintegral) {
        this.userintegral = userintegral;
    }

    public void setReturnedBonus(String returnedBonus) {
        this.returnedBonus = returnedBonus;
    }

    public void setBuyerMonery(String buyerMonery) {
        this.buyerMonery = buyerMonery;
    }

    public void setSaleMoenery(String saleMoenery) {
        this.saleMoenery = saleMoenery;
    }

    public void setAlReturnedBonus(String alReturnedBonus) {
        this.alReturnedBonus = alReturnedBonus;
    }

    public void setConsumptionTotalAmount(String consumptionTotalAmount) {
        this.consumptionTotalAmount = consumptionTotalAmount;
    }

    /**
     * Likewise, voucher and Voucher are distinct names, so this assigns the field.
     */
    public void setVoucher(String voucher) {
        Voucher = voucher;
    }

    public String getResult() {
        return Result;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getAddress() {
        return address;
    }

    public String getManageType() {
        return manageType;
    }

    public String getNumber() {
        return number;
    }

    public String getUserGrade() {
        return userGrade;
    }

    public String getUserMonery() {
        return userMonery;
    }

    public String getUserintegral() {
        return userintegral;
    }

    public String getReturnedBonus() {
        return returnedBonus;
    }

    public String getBuyerMonery() {
        return buyerMonery;
    }

    public String getSaleMoenery() {
        return saleMoenery;
    }

    public String getAlReturnedBonus() {
        return alReturnedBonus;
    }

    public String getConsumptionTotalAmount() {
        return consumptionTotalAmount;
    }

    public String getVoucher() {
        return Voucher;
    }

    /**
     * Lists all 21 fields with values quoted, placing phonenumber before id unlike the
     * constructor, so a result of 1 prints first as Result='1'.
     */
    @Override
    public String toString() {
        return "DAtaLogin{" +
                "Result='" + Result + '\'' +
                ", phonenumber='" + phonenumber + '\'' +
                ", id='" + id + '\'' +
                ", UserName='" + UserName + '\'' +
                ", userImg='" + userImg + '\'' +
                ", address='" + address + '\'' +
                ", manageType='" + manageType + '\'' +
                ", number='" + number + '\'' +
                ", userGrade='" + userGrade + '\'' +
                ", userMonery='" + userMonery + '\'' +
                ", userintegral='" + userintegral + '\'' +
                ", returnedBonus='" + returnedBonus + '\'' +
                ", buyerMonery='" + buyerMonery + '\'' +
                ", saleMoenery='" + saleMoenery + '\'' +
                ", alReturnedBonus='" + alReturnedBonus + '\'' +
                ", consumptionTotalAmount='" + consumptionTotalAmount + '\'' +
                ", OwnerSupplier='" + OwnerSupplier + '\'' +
                ", Voncher='" + Voucher + '\'' +
                ", BankName='" + BankName + '\'' +
                ", BanchName='" + BranchName + '\'' +
                ", BankNumber='" + BankNumber + '\'' +
                '}';
    }
}
