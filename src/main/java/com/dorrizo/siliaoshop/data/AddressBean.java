package com.dorrizo.siliaoshop.data;

import java.io.Serializable;

/**
 * One receiving address (Id, Province, City, County, ReceiveName, Address, ReceivePhone, isDefault).
 * Serializable because it is passed to AddressEditActivity in a Bundle.
 */
public class AddressBean implements Serializable {
    private String id, province, city, county, name, address, receivephone;
    private boolean isDefault;

    public AddressBean(String id, String province, String city, String county, String name, String address, String receivephone, boolean isDefault) {
        this.id = id;
        this.province = province;
        this.city = city;
        this.county = county;
        this.name = name;
        this.address = address;
        this.receivephone = receivephone;
        this.isDefault = isDefault;
    }

    public String getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getReceivephone() {
        return receivephone;
    }

    public boolean getDefault() {
        return isDefault;
    }

    @Override
    public String toString() {
        return "AddressBean{" +
                "id='" + id + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", county='" + county + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", receivephone='" + receivephone + '\'' +
                ", isDefault=" + isDefault +
                '}';
    }
}
