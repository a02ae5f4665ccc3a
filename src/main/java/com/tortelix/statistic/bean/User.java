package com.tortelix.statistic.bean;

import java.io.Serializable;

/**
 * The logged-in user, stored under "1019". userName is filled in by the app after login so the
 * login screen can show it again; the password is not stored.
 */
public class User implements Serializable {
    private long userId;
    private String token;
    private String userName;
    private String password;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
