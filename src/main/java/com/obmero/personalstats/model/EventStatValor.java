/*
 * Realm object holding one recorded event's values: its action, its match, the part it happened
 * in, its clock text, a seconds count and the player involved.
 */
package com.obmero.personalstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class EventStatValor extends RealmObject {
    @Expose
    @SerializedName("actionId")
    private Integer actionId;

    @Expose
    @SerializedName("matchId")
    private Integer matchId;

    @Expose
    @SerializedName("part")
    private Integer part;

    /**
     * Clock text "mm:ss".
     */
    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("seconds")
    private Integer seconds;

    /**
     * Player id; -1 means no player.
     */
    @Expose
    @SerializedName("player")
    private Integer player = -1;

    /**
     * Realm and Gson need this public no-arg constructor.
     */
    public EventStatValor() {
    }

    public Integer getActionId() {
        return actionId;
    }

    public void setActionId(Integer actionId) {
        this.actionId = actionId;
    }

    public Integer getMatchId() {
        return matchId;
    }

    public void setMatchId(Integer matchId) {
        this.matchId = matchId;
    }

    public Integer getPart() {
        return part;
    }

    public void setPart(Integer part) {
        this.part = part;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getSeconds() {
        return seconds;
    }

    public void setSeconds(Integer seconds) {
        this.seconds = seconds;
    }

    public Integer getPlayer() {
        return player;
    }

    public void setPlayer(Integer player) {
        this.player = player;
    }
}
