/*
 * Serializable body holding a list of TechData under the field name techData; the list is kept by
 * reference and may be null.
 */
package com.tortelix.statistic.model;

import com.tortelix.statistic.bean.TechData;

import java.io.Serializable;
import java.util.List;

public class RequestTech implements Serializable {
    List<TechData> techData;

    public List<TechData> getTechData() {
        return techData;
    }

    public void setTechData(List<TechData> techData) {
        this.techData = techData;
    }
}
