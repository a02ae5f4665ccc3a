/*
 * ResponseData subtype carrying one Contact in item. Its serialVersionUID is fixed, so Java
 * serialization does not compute one from the class shape.
 */
package com.tortelix.statistic.model;

import com.tortelix.statistic.bean.Contact;
import com.tortelix.statistic.rest.ResponseData;

import java.io.Serializable;

public class ResponseGetContact extends ResponseData implements Serializable {
    private static final long serialVersionUID = 7432347727486695627L;
    private Contact item;


    public Contact getItem() {
        return item;
    }

    public void setItem(Contact item) {
        this.item = item;
    }
}
