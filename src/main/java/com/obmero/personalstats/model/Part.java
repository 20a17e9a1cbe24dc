/*
 * Realm object for one part of a match: its number, its start and end times, and an id.
 */
package com.obmero.personalstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * Parts are compared and tested by time value (== and != -1), so the times are primitive longs;
 * -1 means not set.
 */
public class Part extends RealmObject {
    @Expose
    @SerializedName("id")
    private Integer id = -1;

    @Expose
    @SerializedName("part")
    private Integer part;

    @Expose
    @SerializedName("startTime")
    private long startTime = -1;

    @Expose
    @SerializedName("endTime")
    private long endTime = -1;

    public Part() {
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPart() {
        return part;
    }

    public void setPart(Integer part) {
        this.part = part;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
