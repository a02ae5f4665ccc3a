/*
 * Carries a phone number, the code sent to it and a password as three plain strings, with no
 * hashing or checks here.
 */
package com.tortelix.statistic.model;

import java.io.Serializable;

/**
 * Body of resetpassword; password is the SHA-1 of the new password.
 */
public class RequestRegisterOrReset implements Serializable {
    private String cellphone;
    private String verifyCode;
    /**
     * The setter stores whatever it is given, so the SHA-1 must be taken before the call or the
     * plain text is what gets sent.
     */
    private String password;

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
