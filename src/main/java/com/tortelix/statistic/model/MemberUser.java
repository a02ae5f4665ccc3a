/*
 * Holds one member as a numeric id, a display name and a picture reference, with no checks.
 */
package com.tortelix.statistic.model;

import java.io.Serializable;

/**
 * A registered team member: its member user id, name and picture.
 */
public class MemberUser implements Serializable {
    /**
     * The id is an int, unlike the string ids of the bean classes, so its values must fit the int
     * range.
     */
    private int id;
    private String realName;
    private String picture_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }
}
