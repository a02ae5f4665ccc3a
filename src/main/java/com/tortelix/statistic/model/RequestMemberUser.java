/*
 * Pairs a schedule id with the members to name for it; the list is stored by reference, not
 * copied.
 */
package com.tortelix.statistic.model;

import java.io.Serializable;
import java.util.List;

/**
 * Names given to new players of a schedule.
 */
public class RequestMemberUser implements Serializable {
    /**
     * Nothing here checks this list, so it may be null or empty.
     */
    private List<MemberUser> memberUserList;
    private String scheduleId;

    public List<MemberUser> getMemberUserList() {
        return memberUserList;
    }

    public void setMemberUserList(List<MemberUser> memberUserList) {
        this.memberUserList = memberUserList;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }
}
