/*
 * ResponseData subtype carrying one User in item. Its serialVersionUID is fixed, so Java
 * serialization does not compute one from the class shape.
 */
package com.tortelix.statistic.model;

import com.tortelix.statistic.bean.User;
import com.tortelix.statistic.rest.ResponseData;

import java.io.Serializable;

public class ResponseLogin extends ResponseData implements Serializable {
    private static final long serialVersionUID = 4703842725557625729L;
    private User item;

    public User getItem() {
        return item;
    }

    public void setItem(User item) {
        this.item = item;
    }
}
