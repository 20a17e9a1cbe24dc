/*
 * Holds one sport as a Realm record that Gson fills from id, name, icon and icon_url, with id as
 * the primary key so that a repeated id replaces the stored row.
 */
package com.obmero.personalstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Sport extends RealmObject {
    @Expose
    @PrimaryKey
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("icon")
    private String icon;

    /**
     * Keeps the JSON key's underscore in its Java name, so the accessors are getIcon_url and
     * setIcon_url.
     */
    @Expose
    @SerializedName("icon_url")
    private String icon_url;

    public Sport() {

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
