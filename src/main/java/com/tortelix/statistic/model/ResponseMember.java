/*
 * ResponseData subtype carrying one MemberUser in item. It declares no serialVersionUID, so Java
 * serialization derives one from the class structure.
 */
package com.tortelix.statistic.model;

import com.tortelix.statistic.rest.ResponseData;

import java.io.Serializable;

public class ResponseMember extends ResponseData implements Serializable {
    private MemberUser item;

    public MemberUser getItem() {
        return item;
    }

    public void setItem(MemberUser item) {
        this.item = item;
    }
}
