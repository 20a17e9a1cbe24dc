/*
 * Process-wide singleton holding the Context passed to the first getInstance call. saveLogin first
 * stores the user through RealmManager, then stores its token in private preferences. logout
 * removes the token first, then clears the whole Realm database.
 */
package com.obmero.personalstats.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmero.personalstats.utils.Constants;

/**
 * Session: the logged-in user lives in Realm, its token in the preferences ApiManager reads.
 */
public class DataManager {
    private static DataManager instance;
    /**
     * Context passed on later getInstance calls is ignored.
     */
    private Context context;

    private DataManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(Constants.preference_file_key, Context.MODE_PRIVATE);
    }

    public void saveLogin(User user) {
        RealmManager.getInstance(context).saveUser(user);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        getPreferences().edit().putString(Constants.ACCESS_TOKEN, user.getAccessToken()).apply();
    }

    public void logout() {
        getPreferences().edit().remove(Constants.ACCESS_TOKEN).apply();
        RealmManager.getInstance(context).cleanDatabase();
    }
}
