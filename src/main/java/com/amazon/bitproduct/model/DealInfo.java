/*
 * Mutable record of a deal: start and end time strings, type, status, id and percent claimed.
 * equals and hashCode cover all six fields in the same order, with a null field equal only to null
 * and hashed as zero. Only dealType has a getter; the other fields are read directly.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class DealInfo implements ClientOutput, ClientInput {

    /**
     * Kept as plain text and compared by exact string equality.
     */
    public String startTimeZDTString;
    public String endTimeZDTString;
    public String dealType;
    public String dealStatus;
    public String dealId;
    /**
     * A boxed Integer, so an unset value can be null rather than zero, and equals compares it by
     * value rather than by reference.
     */
    public Integer percentClaimed;

    public DealInfo() {
    }

    public boolean equals(Object obj) {
        if ((obj instanceof DealInfo) == false) return false;
        DealInfo other = (DealInfo) obj;
        return (
            (Objects.equals(startTimeZDTString, other.startTimeZDTString)) &&
            (Objects.equals(endTimeZDTString, other.endTimeZDTString)) &&
            (Objects.equals(dealType, other.dealType)) &&
            (Objects.equals(dealStatus, other.dealStatus)) &&
            (Objects.equals(dealId, other.dealId)) &&
            (Objects.equals(percentClaimed, other.percentClaimed))
        );
    }

    public String getDealType() {
        return dealType;
    }

    public int hashCode() {
        return Arrays.hashCode(new Object[]{
            classNameHashCode,
            startTimeZDTString, endTimeZDTString, dealType, dealStatus, dealId, percentClaimed,
        });
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public void setDealStatus(String dealStatus) {
        this.dealStatus = dealStatus;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public void setEndTimeZDTString(String endTimeZDTString) {
        this.endTimeZDTString = endTimeZDTString;
    }

    public void setPercentClaimed(Integer percentClaimed) {
        this.percentClaimed = percentClaimed;
    }

    public void setStartTimeZDTString(String startTimeZDTString) {
        this.startTimeZDTString = startTimeZDTString;
    }

    public static final int classNameHashCode = Arrays.hashCode(new Object[]{
        DealInfo.class.getName(),
    });
}
