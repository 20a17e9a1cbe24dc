/*
 * Realm entity for one action of a sport, keyed by id. Gson fills it from JSON using each field's
 * @SerializedName key, and it holds a name, color, type, score, contra flag, paired action and
 * sport.
 */
package com.obmero.personalstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Action extends RealmObject {
    @Expose
    @PrimaryKey
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("color")
    private String color;

    @Expose
    @SerializedName("type")
    private Integer type;

    @Expose
    @SerializedName("score")
    private Integer score;

    @Expose
    @SerializedName("contra")
    private Boolean contra;

    /**
     * Id of the paired action; null or -1 means none.
     */
    @Expose
    @SerializedName("reverse")
    private Integer reverse;

    @Expose
    @SerializedName("sport_id")
    private Integer sportId;

    /**
     * The public no-arg constructor lets Realm and Gson create instances.
     */
    public Action() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public Integer getType() {
        return type;
    }

    public Integer getScore() {
        return score;
    }

    public Boolean getContra() {
        return contra;
    }

    public Integer getReverse() {
        return reverse;
    }

    public void setReverse(Integer reverse) {
        this.reverse = reverse;
    }

    public void setSportId(Integer sportId) {
        this.sportId = sportId;
    }
}
