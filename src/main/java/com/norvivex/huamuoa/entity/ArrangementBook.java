/*
 * Holds one booked arrangement as private fields that are exposed through getters only. Nothing in
 * the class sets them, so each value stays at its Java default unless something outside the class
 * fills it. startTime and endTime are kept as raw strings and are not parsed here.
 */
package com.norvivex.huamuoa.entity;

/**
 * 领导安排预约详情
 */
public class ArrangementBook {
    private long userId;
    private String topical;
    private String startTime;
    private String endTime;
    private String address;
    private String participantIds; //逗号分隔的领导id
    private String participantNames;
    private boolean isPublic;

    public long getUserId() {
        return userId;
    }

    public String getTopical() {
        return topical;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAddress() {
        return address;
    }

    public String getParticipantIds() {
        return participantIds;
    }

    public String getParticipantNames() {
        return participantNames;
    }

    public boolean isPublic() {
        return isPublic;
    }
}
