/*
 * Serializable player record that combines identity fields (names, ids, jersey number, picture
 * URL) with other int fields such as quarter, onCourt and starter, plus three separate foul
 * counts. Every field has a plain getter and setter that does no checking. One constructor sets
 * only the jersey number and real name, and the other sets nothing. In both cases each remaining
 * int starts at 0, the strings at null and isHomeTeam at false.
 */
package com.tortelix.statistic.bean;

import java.io.Serializable;

public class TeamPlayer implements Serializable{
    /**
     * These are the same thirteen fields as ResquestPlayerSubstitution, in the same order; the
     * four fields after offMemberUserId exist only here.
     */
    private int quarter;
    private int foul;
    private int onCourt;
    private int jerseyNo;
    private int signIn;
    private int teamId;
    private String pictureUrl;
    private String realName;
    private int userId;
    private int starter;
    private int memberUserId;
    private int techItem;
    private int offMemberUserId;
    /**
     * The accessors are named isHomeTeam and setHomeTeam, so JavaBeans-style property access sees
     * this field as homeTeam.
     */
    private boolean isHomeTeam;
    /**
     * These three counts are stored apart from foul, and no method here adds them into it or keeps
     * them in step.
     */
    private int disqualifyingFoul;
    private int technicalFoul;
    private int unsportsmanLikeFoul;

    public boolean isHomeTeam() {
        return isHomeTeam;
    }

    public void setHomeTeam(boolean homeTeam) {
        isHomeTeam = homeTeam;
    }

    /**
     * Declaring this constructor removes Java's implicit no-arg constructor, which is why an
     * explicit empty one appears at the end of the class.
     */
    public TeamPlayer(int jerseyNo, String realName) {
        this.jerseyNo = jerseyNo;
        this.realName = realName;
    }

    public int getUnsportsmanLikeFoul() {
        return unsportsmanLikeFoul;
    }

    public void setUnsportsmanLikeFoul(int unsportsmanLikeFoul) {
        this.unsportsmanLikeFoul = unsportsmanLikeFoul;
    }

    public int getDisqualifyingFoul() {
        return disqualifyingFoul;
    }

    public void setDisqualifyingFoul(int disqualifyingFoul) {
        this.disqualifyingFoul = disqualifyingFoul;
    }

    public int getTechnicalFoul() {
        return technicalFoul;
    }

    public void setTechnicalFoul(int technicalFoul) {
        this.technicalFoul = technicalFoul;
    }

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

    /**
     * Leaves every field at its default, for callers that fill the object through setters.
     */
    public TeamPlayer() {

    }
}
