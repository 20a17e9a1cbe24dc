package com.obmero.personalstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * One line-up entry of a match. The id is the player's id, so it is no primary key. The stat is
 * 0 playing, 1 bench, 2 not called up.
 */
public class Status extends RealmObject {
    @Expose
    @SerializedName("playerId")
    private Integer id;

    @Expose
    @SerializedName("status")
    private Integer stat;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("number")
    private String number;

    @Expose
    @SerializedName("image_url")
    private String image_url;

    public Status() {
    }

    public Integer getId() {
        return id;
    }

    public Integer getStat() {
        return stat;
    }

    public void setStat(Integer stat) {
        this.stat = stat;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getImage_url() {
        return image_url;
    }
}
