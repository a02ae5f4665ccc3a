package com.tortelix.statistic.model;

import com.tortelix.statistic.bean.TeamPlayer;
import java.io.Serializable;
import java.util.List;

/**
 * Players whose registration failed, stored under schedule id + "addmember" to be retried.
 */
public class AddMember implements Serializable {
    private List<TeamPlayer> teamPlayers;

    public List<TeamPlayer> getTeamPlayers() {
        return teamPlayers;
    }

    public void setTeamPlayers(List<TeamPlayer> teamPlayers) {
        this.teamPlayers = teamPlayers;
    }
}
