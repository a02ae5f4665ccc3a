/*
 * Serializable holder for a list of TechData entries under items, kept by reference and null until
 * set.
 */
package com.tortelix.statistic.bean;

import java.io.Serializable;
import java.util.List;

public class SpStatistic implements Serializable {
    List<TechData> items;

    public List<TechData> getItems() {
        return items;
    }

    public void setItems(List<TechData> items) {
        this.items = items;
    }
}
