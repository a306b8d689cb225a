/*
 * Plain data holder for a badge's display text, rank, list path, type and store name, with setters
 * and value equality. equals compares all five fields with null-safe checks, and hashCode mixes
 * the same fields with a per-class constant, so equal badges hash alike.
 */
package com.amazon.bitproduct.model;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Arrays;
import java.util.Objects;

public class Badge implements ClientOutput, ClientInput {

    public String displayString;
    public Integer rank;
    public String listUrlPath;
    public String badgeType;
    public String storeName;

    public Badge() {
    }

    /**
     * Uses instanceof, so a null argument gives false and a subclass instance can compare equal.
     */
    public boolean equals(Object obj) {
        if ((obj instanceof Badge) == false) return false;
        Badge other = (Badge) obj;
        return (
            (Objects.equals(displayString, other.displayString)) &&
            (Objects.equals(rank, other.rank)) &&
            (Objects.equals(listUrlPath, other.listUrlPath)) &&
            (Objects.equals(badgeType, other.badgeType)) &&
            (Objects.equals(storeName, other.storeName))
        );
    }

    public int hashCode() {
        return Arrays.hashCode(new Object[]{
            classNameHashCode,
            displayString, rank, listUrlPath, badgeType, storeName,
        });
    }

    public void setBadgeType(String badgeType) {
        this.badgeType = badgeType;
    }

    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    public void setListUrlPath(String listUrlPath) {
        this.listUrlPath = listUrlPath;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Arrays.hashCode of one element gives 31 plus that element's hash, so this is 31 plus the
     * hash of the class name, computed once when the class loads.
     */
    public static final int classNameHashCode = Arrays.hashCode(new Object[]{
        Badge.class.getName(),
    });
}
