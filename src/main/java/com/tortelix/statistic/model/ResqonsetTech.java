/*
 * ResponseData subtype holding a list of Tech in items, kept by reference and null until set. It
 * declares no serialVersionUID.
 */
package com.tortelix.statistic.model;

import com.tortelix.statistic.bean.Tech;
import com.tortelix.statistic.rest.ResponseData;

import java.io.Serializable;
import java.util.List;

public class ResqonsetTech extends ResponseData implements Serializable {
    private List<Tech> items;

    public List<Tech> getItems() {
        return items;
    }

    public void setItems(List<Tech> items) {
        this.items = items;
    }
}
