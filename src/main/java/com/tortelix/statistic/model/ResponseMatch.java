/*
 * Extending ResponseData puts the error flag beside a page of games and the total across all
 * pages.
 */
package com.tortelix.statistic.model;

import com.tortelix.statistic.bean.Match;
import com.tortelix.statistic.rest.ResponseData;
import java.io.Serializable;
import java.util.List;

/**
 * A page of games and the total count of games.
 */
public class ResponseMatch extends ResponseData implements Serializable {
    private List<Match> items;
    /**
     * This counts all games, not this page: with 45 games and pages of 20, a page holds at most 20
     * items while totalItems stays 45.
     */
    private int totalItems;

    public List<Match> getItems() {
        return items;
    }

    public void setItems(List<Match> items) {
        this.items = items;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }
}
