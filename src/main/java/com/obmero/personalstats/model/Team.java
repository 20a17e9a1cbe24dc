/*
 * Realm entity for one team, keyed by id. It holds the name, image path and sport read from JSON,
 * plus a selected season that carries no JSON annotation.
 */
package com.obmero.personalstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Team extends RealmObject {
    @Expose
    @PrimaryKey
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("sport_id")
    private Integer sportId;

    private Integer selectedTemporada = -1;

    public Team() {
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getSportId() {
        return sportId;
    }

    public Integer getSelectedTemporada() {
        return selectedTemporada;
    }

    public void setSelectedTemporada(Integer selectedTemporada) {
        this.selectedTemporada = selectedTemporada;
    }
}
