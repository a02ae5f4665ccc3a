/*
 * Serializable pair of TeamPlayer lists, one for the home side and one for the away side. Each
 * list is stored by reference and is null until set.
 */
package com.tortelix.statistic.bean;

import java.io.Serializable;
import java.util.List;

public class Team implements Serializable{
    private List<TeamPlayer> homeTeam;
    private List<TeamPlayer> awayTeam;

    public List<TeamPlayer> getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(List<TeamPlayer> homeTeam) {
        this.homeTeam = homeTeam;
    }

    public List<TeamPlayer> getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(List<TeamPlayer> awayTeam) {
        this.awayTeam = awayTeam;
    }
}
