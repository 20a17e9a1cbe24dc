package com.obmero.personalstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * One event of a match. The id is the action's id, so it is no primary key.
 */
public class EventStat extends RealmObject {
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("valors")
    private EventStatValor valors;

    public EventStat() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EventStatValor getValors() {
        return valors;
    }

    public void setValors(EventStatValor valors) {
        this.valors = valors;
    }
}
