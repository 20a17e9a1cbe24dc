/*
 * Realm entity for the signed-in user, keyed by id. It holds the access token DataManager copies
 * into preferences, the premium expiry and the chosen team.
 */
package com.obmero.personalstats.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class User extends RealmObject {
    @Expose
    @PrimaryKey
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("access_token")
    private String accessToken;

    /**
     * Unix seconds; null means never premium.
     */
    @Expose
    @SerializedName("expirationDate")
    private Long expirationDate;

    /**
     * A value of -1 means no team is chosen; it carries no JSON annotation.
     */
    private Integer selectedTeam = -1;

    public User() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setExpirationDate(Long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Integer getSelectedTeam() {
        return selectedTeam;
    }

    public void setSelectedTeam(Integer selectedTeam) {
        this.selectedTeam = selectedTeam;
    }

    public boolean userIsPremium() {
        // Compares in seconds because the milliseconds are integer-divided by 1000. Example: an
        // expiry of 1000 against a clock of 999999 ms (999 s) is premium, while an equal second is
        // not.
        return expirationDate != null && expirationDate > System.currentTimeMillis() / 1000;
    }
}
