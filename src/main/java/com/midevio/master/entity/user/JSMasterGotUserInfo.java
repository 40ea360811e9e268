/*
 * Holds the three login values exactly as the constructor receives them; there are no setters, so
 * an instance never changes after it is made and every getter returns the stored value.
 */
package com.midevio.master.entity.user;

/**
 * The platform's answer to a login: its user name and token, and the player's age (0 when the
 * channel gave none).
 */
public class JSMasterGotUserInfo {
    private String userName;
    private String token;
    private int age;

    public JSMasterGotUserInfo(String userName, String token, int age) {
        this.userName = userName;
        this.token = token;
        this.age = age;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public int getAge() {
        return age;
    }
}
