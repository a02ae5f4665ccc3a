/*
 * Serializable record of one tech entry. It holds ids, team name, quarter, tech item, jersey
 * number, a withdraw value and a seconds count, plus an optional embedded TeamPlayer. Every
 * accessor is plain, so nothing keeps the copied fields consistent with the embedded player.
 */
package com.tortelix.statistic.bean;

import java.io.Serializable;

public class TechData implements Serializable {
    private int id;
    /**
     * teamId, jerseyNo, memberUserId, quarter and techItem also exist on TeamPlayer. The embedded
     * player is held by reference and is null until setPlayer runs.
     */
    private TeamPlayer player;
    private int quarter;
    private int memberUserId;
    private int techItem;
    private int teamId;
    private int jerseyNo;
    /**
     * withdraw and seconds are plain ints that default to 0, and no unit or range is enforced
     * here.
     */
    private int withdraw;
    private String teamName;
    private int seconds;

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public TeamPlayer getPlayer() {
        return player;
    }

    public void setPlayer(TeamPlayer player) {
        this.player = player;
    }

    public int getMemberUserId() {
        return memberUserId;
    }

    public void setMemberUserId(int memberUserId) {
        this.memberUserId = memberUserId;
    }

    public int getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(int withdraw) {
        this.withdraw = withdraw;
    }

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

    public int getJerseyNo() {
        return jerseyNo;
    }

    public void setJerseyNo(int jerseyNo) {
        this.jerseyNo = jerseyNo;
    }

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
