/*
 * ResponseData subtype whose items field holds one Team, meaning both the home and away player
 * lists, rather than a list.
 */
package com.tortelix.statistic.model;

import com.tortelix.statistic.bean.Team;
import com.tortelix.statistic.rest.ResponseData;

import java.io.Serializable;

public class ResponseTeamPlayer extends ResponseData implements Serializable{
    private Team items;

    public Team getItems() {
        return items;
    }

    public void setItems(Team items) {
        this.items = items;
    }
}
