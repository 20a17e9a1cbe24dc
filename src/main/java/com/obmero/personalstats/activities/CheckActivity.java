/*
 * Decides the first screen at launch from the stored user. With no user it goes to login; a user
 * whose team, temporada or campeonato selection is -1 goes to team creation; otherwise full data
 * is requested from the API, and MainActivity opens once a FullInfoEvent arrives. The subscription
 * is held only between onResume and onPause, so that event is handled only while this screen is in
 * the foreground.
 */
package com.obmero.personalstats.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obmero.personalstats.R;
import com.obmero.personalstats.events.FullInfoEvent;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.User;
import com.obmero.personalstats.network.ApiManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);

        User user = RealmManager.getInstance(this).getUser();

        if (user != null) {
            // The checks run in order, each reading a deeper selection, so a later one is reached
            // only when the earlier ones are set.
            if (user.getSelectedTeam() == -1){
                goTo(CreateTeamActivity.class, true);
            } else if (RealmManager.getInstance(this).getSelectedTeam().getSelectedTemporada() == -1){
                goTo(CreateTeamActivity.class, true);
            } else if (RealmManager.getInstance(this).getSelectedTemporada().getSelectedCampeonato() == -1){
                goTo(CreateTeamActivity.class, true);
            } else {
                ApiManager.getInstance(this).getFullInfo();
            }
        } else {
            goTo(LoginActivity.class, true);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    private void goTo(Class nextClass, boolean clearPrevious) {
        Intent nextActivity = new Intent(this, nextClass);

        if (clearPrevious) {
            // Every call passes true, so the next screen always starts with these flags and this
            // router closes: Back does not return to it.
            nextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            finish();
        }

        startActivity(nextActivity);
    }

    /**
     * Delivered on the main thread because it starts an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFullInfoEvent(FullInfoEvent event){
        goTo(MainActivity.class, true);
    }
}
