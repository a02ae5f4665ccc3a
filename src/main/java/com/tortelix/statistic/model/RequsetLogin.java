/*
 * Gathers a login's user name, password digest, device id and screen size into one object, stored
 * as given with no checks.
 */
package com.tortelix.statistic.model;

import java.io.Serializable;

/**
 * Body of mobileLogin: user name, SHA-1 of the password and device information.
 */
public class RequsetLogin implements Serializable {
    private String userName;
    /**
     * The setter does no hashing, so it must already receive the SHA-1 digest.
     */
    private String password;
    /**
     * The device id and the two resolution fields are filled by the caller, for example from
     * DeviceUtils; width and height are pixels and stay 0 if never set.
     */
    private String newDeviceId;
    private int resolutionWidth;
    private int resolutionHeight;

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

    public String getNewDeviceId() {
        return newDeviceId;
    }

    public void setNewDeviceId(String newDeviceId) {
        this.newDeviceId = newDeviceId;
    }

    public int getResolutionWidth() {
        return resolutionWidth;
    }

    public void setResolutionWidth(int resolutionWidth) {
        this.resolutionWidth = resolutionWidth;
    }

    public int getResolutionHeight() {
        return resolutionHeight;
    }

    public void setResolutionHeight(int resolutionHeight) {
        this.resolutionHeight = resolutionHeight;
    }
}
