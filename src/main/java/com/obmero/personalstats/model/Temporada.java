/*
 * Realm entity for one season of a team, keyed by id, which also remembers the championship chosen
 * within it.
 */
package com.obmero.personalstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Temporada extends RealmObject {
    @Expose
    @PrimaryKey
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("team_id")
    private Integer teamId;

    /**
     * A value of -1 means no championship is chosen. It has no JSON annotations, unlike the server
     * fields above.
     */
    private Integer selectedCampeonato = -1;

    public Temporada() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public Integer getSelectedCampeonato() {
        return selectedCampeonato;
    }

    public void setSelectedCampeonato(Integer selectedCampeonato) {
        this.selectedCampeonato = selectedCampeonato;
    }
}
