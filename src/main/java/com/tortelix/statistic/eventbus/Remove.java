/*
 * Serializable wrapper for one TechData, stored by reference and null until setTechData is called.
 */
package com.tortelix.statistic.eventbus;

import com.tortelix.statistic.bean.TechData;

import java.io.Serializable;

public class Remove implements Serializable {
    private TechData techData;

    public TechData getTechData() {
        return techData;
    }

    public void setTechData(TechData techData) {
        this.techData = techData;
    }
}
