package com.tortelix.statistic.model;

import java.io.Serializable;

/**
 * Body of forfeit: the team that gives up.
 */
public class RequsetForfeit implements Serializable {
    private int teamId;

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }
}
