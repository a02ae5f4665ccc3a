/*
 * Serializable body holding a list of TeamPlayer under the field name gameTeamMembers, kept by
 * reference and null until set.
 */
package com.tortelix.statistic.model;

import com.tortelix.statistic.bean.TeamPlayer;

import java.io.Serializable;
import java.util.List;

public class ResquestMember implements Serializable {
    private List<TeamPlayer> gameTeamMembers;

    public List<TeamPlayer> getGameTeamMembers() {
        return gameTeamMembers;
    }

    public void setGameTeamMembers(List<TeamPlayer> gameTeamMembers) {
        this.gameTeamMembers = gameTeamMembers;
    }
}
