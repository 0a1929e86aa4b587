/*
 * A plain data object for one meeting room booking, with no Room or Parcelable annotations. It
 * carries room and user ids, topic, participant count, time range and supply flags. Every field
 * has a bare getter and setter with no checks, so a new instance holds 0 ids, null text and false
 * flags until set.
 */
package com.norvivex.huamuoa.entity;

public class MeetingRoomBook {
    private long meetingroomId;
    private long userId;
    private String topical;
    /**
     * The participant count is kept as a String, not a number, so any text that is set is held as
     * is, with no parsing or range check.
     */
    private String participantNum;
    private String startTime;
    private String endTime;
    /**
     * Each material flag starts false and is read through an is-prefixed getter.
     */
    private boolean materialTowel;
    private boolean materialWater;
    private boolean materialTea;
    private boolean materialCup;

    public long getMeetingroomId() {
        return meetingroomId;
    }

    public void setMeetingroomId(long meetingroomId) {
        this.meetingroomId = meetingroomId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTopical() {
        return topical;
    }

    public void setTopical(String topical) {
        this.topical = topical;
    }

    public String getParticipantNum() {
        return participantNum;
    }

    public void setParticipantNum(String participantNum) {
        this.participantNum = participantNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isMaterialTowel() {
        return materialTowel;
    }

    public void setMaterialTowel(boolean materialTowel) {
        this.materialTowel = materialTowel;
    }

    public boolean isMaterialWater() {
        return materialWater;
    }

    public void setMaterialWater(boolean materialWater) {
        this.materialWater = materialWater;
    }

    public boolean isMaterialTea() {
        return materialTea;
    }

    public void setMaterialTea(boolean materialTea) {
        this.materialTea = materialTea;
    }

    public boolean isMaterialCup() {
        return materialCup;
    }

    public void setMaterialCup(boolean materialCup) {
        this.materialCup = materialCup;
    }


}
