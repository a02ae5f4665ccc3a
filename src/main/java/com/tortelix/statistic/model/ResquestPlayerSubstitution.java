/*
 * Serializable request body with the same thirteen fields as TeamPlayer, lacking isHomeTeam and
 * the three specific foul counts. Every field has a plain getter and setter that does no checking.
 * Only the implicit no-arg constructor exists, so each int starts at 0 and both strings start at
 * null until set. Because the field names match, a TeamPlayer's values can be copied across one
 * setter at a time. No serialVersionUID is declared, so Java serialization derives one from the
 * class structure.
 */
package com.tortelix.statistic.model;

import java.io.Serializable;

public class ResquestPlayerSubstitution implements Serializable{
    private int quarter;
    private int foul;
    private int onCourt;
    private int jerseyNo;
    /**
     * signIn, onCourt and starter are ints rather than booleans. Any flag meaning therefore rests
     * on the caller's numbers, with 0 as the unset default.
     */
    private int signIn;
    private int teamId;
    private String pictureUrl;
    private String realName;
    private int userId;
    private int starter;
    /**
     * memberUserId and offMemberUserId are independent ints, and setting one never changes the
     * other.
     */
    private int memberUserId;
    private int techItem;
    private int offMemberUserId;

    public int getOffMemberUserId() {
        return offMemberUserId;
    }

    public void setOffMemberUserId(int offMemberUserId) {
        this.offMemberUserId = offMemberUserId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
    public int getStarter() {
        return starter;
    }

    public void setStarter(int starter) {
        this.starter = starter;
    }

    public int getMemberUserId() {
        return memberUserId;
    }

    public void setMemberUserId(int memberUserId) {
        this.memberUserId = memberUserId;
    }

    public int getTechItem() {
        return techItem;
    }

    public void setTechItem(int techItem) {
        this.techItem = techItem;
    }

    public int getQuarter() {
        return quarter;
    }

    public void setQuarter(int quarter) {
        this.quarter = quarter;
    }

    public int getFoul() {
        return foul;
    }

    public void setFoul(int foul) {
        this.foul = foul;
    }

    public int getOnCourt() {
        return onCourt;
    }

    public void setOnCourt(int onCourt) {
        this.onCourt = onCourt;
    }

    public int getJerseyNo() {
        return jerseyNo;
    }

    public void setJerseyNo(int jerseyNo) {
        this.jerseyNo = jerseyNo;
    }

    public int getSignIn() {
        return signIn;
    }

    public void setSignIn(int signIn) {
        this.signIn = signIn;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
