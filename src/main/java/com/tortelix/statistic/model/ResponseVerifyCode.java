/*
 * ResponseData subtype carrying one VerifyCode in item. Its serialVersionUID is fixed, so Java
 * serialization does not compute one from the class shape.
 */
package com.tortelix.statistic.model;

import com.tortelix.statistic.bean.VerifyCode;
import com.tortelix.statistic.rest.ResponseData;

import java.io.Serializable;

public class ResponseVerifyCode extends ResponseData implements Serializable {
    private static final long serialVersionUID = -1266786483864980255L;
    private VerifyCode item;

    public VerifyCode getItem() {
        return item;
    }

    public void setItem(VerifyCode item) {
        this.item = item;
    }
}
