/*
 * Snapshot of a running statistics screen, kept as one Serializable object so the screen can be
 * rebuilt later. Each home field has an away twin with its own getter and setter, and nothing here
 * validates or derives values.
 */
package com.tortelix.statistic.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Page state of the statistics screen, stored under schedule id + "RecordPage": clock, score,
 * fouls, pauses, quarter, jersey colours (resource ids), rosters and team ids.
 */
public class StatisticConfig implements Serializable {
    private int time;
    private int homeScore;
    private int awayScore;
    private int homeFoul;
    private int awayFoul;
    private int homePause;
    private int awayPause;
    private int quarter;
    /**
     * These must be resolved through the resources before drawing; a raw ARGB colour stored here
     * would be read back as an id.
     */
    private int homeColor;
    private int awayColor;
    /**
     * The rosters are held by reference: the setter stores the list it gets and the getter returns
     * that same list, so edits made through either show in the saved state. For the object to
     * serialize, the list and every TeamPlayer in it must be serializable.
     */
    private List<TeamPlayer> homeMatchTeamMember;
    private List<TeamPlayer> awayMatchTeamMember;
    /**
     * Team ids are strings, the same type MatchSchedule uses for its team ids.
     */
    private String homeTeamId;
    private String awayTeamId;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getHomeScore() {
        return homeScore;
    }

    public void setHomeScore(int homeScore) {
        this.homeScore = homeScore;
    }

    public int getAwayScore() {
        return awayScore;
    }

    public void setAwayScore(int awayScore) {
        this.awayScore = awayScore;
    }

    public int getHomeFoul() {
        return homeFoul;
    }

    public void setHomeFoul(int homeFoul) {
        this.homeFoul = homeFoul;
    }

    public int getAwayFoul() {
        return awayFoul;
    }

    public void setAwayFoul(int awayFoul) {
        this.awayFoul = awayFoul;
    }

    public int getHomePause() {
        return homePause;
    }

    public void setHomePause(int homePause) {
        this.homePause = homePause;
    }

    public int getAwayPause() {
        return awayPause;
    }

    public void setAwayPause(int awayPause) {
        this.awayPause = awayPause;
    }

    public int getQuarter() {
        return quarter;
    }

    public void setQuarter(int quarter) {
        this.quarter = quarter;
    }

    public int getHomeColor() {
        return homeColor;
    }

    public void setHomeColor(int homeColor) {
        this.homeColor = homeColor;
    }

    public int getAwayColor() {
        return awayColor;
    }

    public void setAwayColor(int awayColor) {
        this.awayColor = awayColor;
    }

    public List<TeamPlayer> getHomeMatchTeamMember() {
        return homeMatchTeamMember;
    }

    public void setHomeMatchTeamMember(List<TeamPlayer> homeMatchTeamMember) {
        this.homeMatchTeamMember = homeMatchTeamMember;
    }

    public List<TeamPlayer> getAwayMatchTeamMember() {
        return awayMatchTeamMember;
    }

    public void setAwayMatchTeamMember(List<TeamPlayer> awayMatchTeamMember) {
        this.awayMatchTeamMember = awayMatchTeamMember;
    }

    public String getHomeTeamId() {
        return homeTeamId;
    }

    public void setHomeTeamId(String homeTeamId) {
        this.homeTeamId = homeTeamId;
    }

    public String getAwayTeamId() {
        return awayTeamId;
    }

    public void setAwayTeamId(String awayTeamId) {
        this.awayTeamId = awayTeamId;
    }
}
