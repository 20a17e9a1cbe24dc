/*
 * Realm entity for one match, keyed by id. It holds the rival, the result text, the home flag and
 * timing, and carries its line-up, its parts and its recorded events as RealmLists stored with it.
 */
package com.obmero.personalstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Match extends RealmObject {
    @Expose
    @PrimaryKey
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("teamId")
    private Integer teamId;

    @Expose
    @SerializedName("competition")
    private Integer campeonatoId;

    @Expose
    @SerializedName("local")
    private Integer local;

    @Expose
    @SerializedName("rival")
    private String rival;

    @Expose
    @SerializedName("observacions")
    private String observacions;

    @Expose
    @SerializedName("resultat")
    private String resultat;

    @Expose
    @SerializedName("start_time")
    private Long startTime;

    @Expose
    @SerializedName("temps")
    private Integer temps;

    /**
     * The three lists start empty, so a Match built in code never returns null from their getters.
     */
    @Expose
    @SerializedName("alineacio")
    private RealmList<Status> alineacio = new RealmList<>();

    @Expose
    @SerializedName("parts")
    private RealmList<Part> parts = new RealmList<>();

    @Expose
    @SerializedName("events")
    private RealmList<EventStat> events = new RealmList<>();

    public Match() {
    }

    public Integer getId() {
        return id;
    }

    public void setCampeonatoId(Integer campeonatoId) {
        this.campeonatoId = campeonatoId;
    }

    public Integer getLocal() {
        return local;
    }

    public String getRival() {
        return rival;
    }

    public String getResultat() {
        return resultat;
    }

    public void setResultat(String resultat) {
        this.resultat = resultat;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Integer getTemps() {
        return temps;
    }

    public void setTemps(Integer temps) {
        this.temps = temps;
    }

    public RealmList<Status> getAlineacio() {
        return alineacio;
    }

    public RealmList<Part> getParts() {
        return parts;
    }

    public RealmList<EventStat> getEvents() {
        return events;
    }
}
