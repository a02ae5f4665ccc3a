/*
 * Serializable query made of tech item, team id and quarter, all ints that are 0 until set. The
 * same three fields appear on TechData and TeamPlayer.
 */
package com.tortelix.statistic.model;

import java.io.Serializable;

public class RequestTechStatistic implements Serializable{
    private int techItem;
    private int teamId;
    private int quarter;

    public int getTechItem() {
        return techItem;
    }

    public void setTechItem(int techItem) {
        this.techItem = techItem;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getQuarter() {
        return quarter;
    }

    public void setQuarter(int quarter) {
        this.quarter = quarter;
    }
}
