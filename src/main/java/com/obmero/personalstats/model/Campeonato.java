/*
 * Realm entity for one Campeonato, keyed by id, tied to a season through temporadaId and to a team
 * through teamId; ShareStatsActivity lists them by name and queries stats by id.
 */
package com.obmero.personalstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Campeonato extends RealmObject {
    @Expose
    @PrimaryKey
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("season_id")
    private Integer temporadaId;

    @Expose
    @SerializedName("team_id")
    private Integer teamId;

    public Campeonato() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setTemporadaId(Integer temporadaId) {
        this.temporadaId = temporadaId;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }
}
