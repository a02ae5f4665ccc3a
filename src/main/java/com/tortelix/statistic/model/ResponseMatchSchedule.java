/*
 * Extending ResponseData puts the error flag beside a page of schedules and the overall total.
 */
package com.tortelix.statistic.model;

import com.tortelix.statistic.bean.MatchSchedule;
import com.tortelix.statistic.rest.ResponseData;
import java.io.Serializable;
import java.util.List;

/**
 * A page of schedules and the total count of schedules.
 */
public class ResponseMatchSchedule extends ResponseData implements Serializable {
    /**
     * This stays null when nothing sets it, so a reader should check isError and null before
     * iterating.
     */
    private List<MatchSchedule> items;
    private int totalItems;

    public List<MatchSchedule> getItems() {
        return items;
    }

    public void setItems(List<MatchSchedule> items) {
        this.items = items;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }
}
