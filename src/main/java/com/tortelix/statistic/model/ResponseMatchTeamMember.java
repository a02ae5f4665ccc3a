/*
 * ResponseData subtype whose items field holds a single MatchTeamMember object rather than a list.
 * Its serialVersionUID is fixed, so Java serialization does not derive one.
 */
package com.tortelix.statistic.model;

import com.tortelix.statistic.bean.MatchTeamMember;
import com.tortelix.statistic.rest.ResponseData;

import java.io.Serializable;

public class ResponseMatchTeamMember extends ResponseData implements Serializable {
    private static final long serialVersionUID = 3973614127006527207L;
    private MatchTeamMember items;

    public MatchTeamMember getItems() {
        return items;
    }

    public void setItems(MatchTeamMember items) {
        this.items = items;
    }
}
