package com.dorrizo.siliaoshop.data;

/**
 * One saved login: a row of the userInfo table (name, password), read back for auto-login.
 */
public class UserInfo {
    private String name, password;

    public UserInfo(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return "UserInfo{name='" + name + "'}";
    }
}
