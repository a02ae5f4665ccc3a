/*
 * Names a phone number and an integer kind of code to request; the kinds are not defined here.
 */
package com.tortelix.statistic.model;

import java.io.Serializable;

/**
 * Body of verifycode.
 */
public class RequestVerifyCode implements Serializable {
    private String cellphone;
    /**
     * Defaults to 0 when never set.
     */
    private int verifyType;

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }
}
