/*
 * Holds one game's display fields as plain strings, dates included, with no parsing or checks;
 * being Serializable lets the whole object be put in an intent.
 */
package com.tortelix.statistic.bean;

import java.io.Serializable;

/**
 * A game (competition) as the game lists show it. id is a string because it travels in intents
 * read with getStringExtra.
 */
public class Match implements Serializable {
    private String id;
    private String gameName;
    private String name;
    private String backgroundPicture;
    /**
     * startDate and endDate are kept as text exactly as set, so any ordering or formatting of them
     * is left to the caller.
     */
    private String startDate;
    private String endDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackgroundPicture() {
        return backgroundPicture;
    }

    public void setBackgroundPicture(String backgroundPicture) {
        this.backgroundPicture = backgroundPicture;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
