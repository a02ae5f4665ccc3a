package com.tortelix.statistic.bean;

import java.io.Serializable;

/**
 * One event as the server stored it: its server id and the second it was logged at.
 */
public class Tech implements Serializable {
    private int id;
    private int seconds;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
