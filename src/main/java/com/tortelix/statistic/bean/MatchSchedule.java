/*
 * Carries one scheduled game: team ids, names and pictures for both sides, its stage, date and
 * court, and integer tallies per side, all stored as given with no checks or derived values. Home
 * and away fields come in matched pairs, so code that reads one side must read the same-named
 * field for the other. Being Serializable lets the whole record be put in an intent.
 */
package com.tortelix.statistic.bean;

import java.io.Serializable;

/**
 * One scheduled game between two teams. It travels in an intent, so it is Serializable; the ids
 * are strings because the screens pass them on as string extras and parse them when needed.
 * status 1 means finished.
 */
public class MatchSchedule implements Serializable {
    /**
     * id, the team ids and gameStageId are strings; a screen that needs a number must parse them,
     * and a non-numeric value cannot be parsed.
     */
    private String id;
    private String homeTeamId;
    private String awayTeamId;
    private String homeTeamName;
    private String awayTeamName;
    private String homeTeamPicture;
    private String awayTeamPicture;
    private String gameStageId;
    private String stageName;
    /**
     * scheduleDate stays in text form; nothing here parses or compares it.
     */
    private String scheduleDate;
    private String gameCourt;
    /**
     * status, gameType and the four tallies default to 0 when unset; since only status 1 marks a
     * finished game, an unset status reads as not finished.
     */
    private int status;
    private int gameType;
    /**
     * Score and point are separate per side; nothing here ties one to the other or sums them.
     */
    private int homeTeamScore;
    private int awayTeamScore;
    private int homeTeamPoint;
    private int awayTeamPoint;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public void setHomeTeamName(String homeTeamName) {
        this.homeTeamName = homeTeamName;
    }

    public String getAwayTeamName() {
        return awayTeamName;
    }

    public void setAwayTeamName(String awayTeamName) {
        this.awayTeamName = awayTeamName;
    }

    public String getHomeTeamPicture() {
        return homeTeamPicture;
    }

    public void setHomeTeamPicture(String homeTeamPicture) {
        this.homeTeamPicture = homeTeamPicture;
    }

    public String getAwayTeamPicture() {
        return awayTeamPicture;
    }

    public void setAwayTeamPicture(String awayTeamPicture) {
        this.awayTeamPicture = awayTeamPicture;
    }

    public String getGameStageId() {
        return gameStageId;
    }

    public void setGameStageId(String gameStageId) {
        this.gameStageId = gameStageId;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getGameCourt() {
        return gameCourt;
    }

    public void setGameCourt(String gameCourt) {
        this.gameCourt = gameCourt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getHomeTeamScore() {
        return homeTeamScore;
    }

    public void setHomeTeamScore(int homeTeamScore) {
        this.homeTeamScore = homeTeamScore;
    }

    public int getAwayTeamScore() {
        return awayTeamScore;
    }

    public void setAwayTeamScore(int awayTeamScore) {
        this.awayTeamScore = awayTeamScore;
    }

    public int getHomeTeamPoint() {
        return homeTeamPoint;
    }

    public void setHomeTeamPoint(int homeTeamPoint) {
        this.homeTeamPoint = homeTeamPoint;
    }

    public int getAwayTeamPoint() {
        return awayTeamPoint;
    }

    public void setAwayTeamPoint(int awayTeamPoint) {
        this.awayTeamPoint = awayTeamPoint;
    }
}
