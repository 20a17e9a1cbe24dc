/*
 * Runs the live-match screen. Play, next-part and stop buttons drive a one-second clock for each
 * part, and a five-page pager shows the match fragments. Changes are written to the local Realm
 * store through RealmManager, then sent to the server through ApiManager; most server callbacks
 * are left empty. The buttons and the public methods share state kept in fields such as parte,
 * seconds, totalSeconds and matchId. Every path reads the match with getMatch(matchId).get(0), so
 * a stored match with that id is expected from onCreate on.
 */
package com.obmero.personalstats.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rd.PageIndicatorView;
import com.obmero.personalstats.R;
import com.obmero.personalstats.adapters.LiveMatchPagerAdapter;
import com.obmero.personalstats.events.ErrorEvent;
import com.obmero.personalstats.events.SuccessEvent;
import com.obmero.personalstats.fragments.LiveMatchDataFragment;
import com.obmero.personalstats.fragments.LiveMatchEventsFragment;
import com.obmero.personalstats.fragments.LiveMatchPlayersFragment;
import com.obmero.personalstats.helpers.ICallbacks;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.EventStat;
import com.obmero.personalstats.model.EventStatValor;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.Part;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.Status;
import com.obmero.personalstats.network.ApiManager;
import com.obmero.personalstats.utils.Helpers;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for all three live-match fragments. The only listener method here,
 * onFragmentInteraction(Uri), has an empty body, and the score and events are changed through
 * public methods such as addActionToMatch and sendChangeEvent.
 */
public class LiveActivity extends AppCompatActivity
        implements LiveMatchPlayersFragment.OnFragmentInteractionListener,
        LiveMatchEventsFragment.OnFragmentInteractionListener,
        LiveMatchDataFragment.OnFragmentInteractionListener
{
    /**
     * Shows the clock of the current part as mm:ss. Its text is also read as the event time string
     * in sendChangeEvent and addActionToMatch.
     */
    @BindView(R.id.labelTime)
    public TextView labelTime;
    @BindView(R.id.labelParte)
    TextView labelParte;
    @BindView(R.id.labelPlay)
    TextView labelPlay;
    @BindView(R.id.labelNext)
    TextView labelNext;
    @BindView(R.id.playButton)
    ImageButton playButton;
    @BindView(R.id.stopButton)
    ImageButton stopButton;
    @BindView(R.id.nextButton)
    ImageButton nextButton;

    /**
     * Number of the current part. It starts at 1, rises by one on each next-part press, and keys
     * Part records and event values.
     */
    public Integer parte = 1;
    /**
     * Seconds elapsed in the current part only. Next-part resets it to 0, and a value of 0 when
     * play is pressed marks the start of a new part.
     */
    public Integer seconds = 0;
    public Boolean playing = false;
    /**
     * Seconds across all parts. It is never reset here and is saved as the match's final duration
     * when the game is finished.
     */
    public Integer totalSeconds = 0;
    PageIndicatorView pageIndicatorView;
    CountDownTimer updateTimer;
    /**
     * Background thread that ticks the clock while playing. It is set to null on pause and on
     * next-part.
     */
    Thread gameTimer;
    /**
     * Running scores for the selected team and the rival. addActionToMatch adds to them from
     * scoring actions, and both start at 0 for each activity instance.
     */
    Integer puntsFavor = 0;
    Integer puntsContra = 0;
    /**
     * Id of the match being played, taken from the launching intent. It stays -1 when the extra is
     * absent.
     */
    public Integer matchId = -1;
    /**
     * Set on the first play of part 1, so the match start time and the lineup events are sent once
     * per activity instance.
     */
    public boolean alineacioSent = false;

    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next pages.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private FragmentStatePagerAdapter mPagerAdapter;
    private static final int NUM_PAGES = 5;
    /**
     * Kept from onCreateOptionsMenu so the share item can be shown.
     */
    private Menu mOptionsMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        ButterKnife.bind(this);

        // Every later lookup of the match and every server call uses this id.
        if (getIntent().hasExtra("matchId")) {
            matchId = getIntent().getIntExtra("matchId", -1);
        }

        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new LiveMatchPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        // Keeps the dot indicator in step with the selected page; the scroll callbacks need no
        // work.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndicatorView.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Shows the labels for part 1 and part 2 before any button is pressed.
        updatePart();


        updateMarcador();
        // Each time the screen is created, the score is reset to 0-0 both locally and on the
        // server, and the title is redrawn after the reset.
        Match m = RealmManager.getInstance(this).getMatch(matchId).get(0);
        RealmManager.getInstance(this).setMatchMarcador("0-0", m);
        ApiManager.getInstance(this).editMatchMarcador(matchId, "0-0", new ICallbacks() {
            @Override
            public void onResponse(String data) {

            }

            @Override
            public void onError(String error) {

            }
        });
        updateMarcador();

        // Kept so the anonymous listeners can pass the activity as context to RealmManager and
        // ApiManager.
        final LiveActivity act = this;
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Match m = RealmManager.getInstance(act).getMatch(matchId).get(0);
                if (!playing) {
                    // Seconds is 0 only before the first play of a part, because next-part zeroes
                    // it. Only then is a new Part with id -1 and the current start time stored and
                    // posted, so resuming after a pause keeps the same part.
                    if (seconds == 0) {
                        long unixTime = System.currentTimeMillis() / 1000L;
                        Part p = new Part();
                        p.setId(-1);
                        p.setPart(parte);
                        p.setStartTime(unixTime);
                        RealmManager.getInstance(act).addPartToMatch(p, m);
                        ApiManager.getInstance(act).postPart(matchId, p, new ICallbacks() {
                            @Override
                            public void onResponse(String data) {

                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
                    }
                    // The first play of part 1 also stamps the match start time. It then sends an
                    // entry or exit event for each lineup entry through sendChangeEvent, at clock
                    // 00:00.
                    if (parte == 1 && !alineacioSent) {
                        alineacioSent = true;
                        long unixTime = System.currentTimeMillis() / 1000L;
                        RealmManager.getInstance(act).setMatchStartTime(unixTime, m);
                        ApiManager.getInstance(act).editMatchStartTime(matchId, unixTime);

                        for (Status s : m.getAlineacio()) {
                            sendChangeEvent(s.getId(), s.getStat());
                        }
                    }
                    labelPlay.setText(getString(R.string.LivePlayPause));
                    playButton.setImageResource(R.drawable.pause);
                    playing = true;

                    // A new thread is made on each play. It sleeps one second, then raises both
                    // counters and redraws on the UI thread, so the counters change only on the
                    // main thread; after 75 ticks the label reads 01:15. An interrupt during sleep
                    // ends the loop.
                    gameTimer = new Thread() {
                        @Override
                        public void run() {
                            try {
                                while (!isInterrupted()) {
                                    Thread.sleep(1000);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            seconds++;
                                            totalSeconds++;
                                            printTime();
                                        }
                                    });
                                }
                            } catch (InterruptedException e) {

                            }
                        }
                    };

                    gameTimer.start();
                } else {
                    // Pause branch: the thread is stopped, but seconds and totalSeconds keep their
                    // values, so the next play resumes the same part.
                    labelPlay.setText(getString(R.string.LivePlayContinue));
                    playButton.setImageResource(R.drawable.play);
                    if (gameTimer != null && gameTimer.isAlive()) {
                        gameTimer.interrupt();
                        gameTimer = null;
                    }
                    playing = false;
                }
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGame();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the current part. It stops the clock, zeroes the part clock, stamps the end
                // time of the current part locally and posts that part again, then moves to the
                // next part number in the paused state.
                final Match m = RealmManager.getInstance(act).getMatch(matchId).get(0);

                labelPlay.setText(getString(R.string.LivePlayContinue));
                playButton.setImageResource(R.drawable.play);
                if (gameTimer != null) {
                    gameTimer.interrupt();
                    gameTimer = null;
                }
                seconds = 0;
                printTime();

                long unixTime = System.currentTimeMillis() / 1000L;
                RealmManager.getInstance(act).updatePartEndTime(unixTime, parte, m);

                // The matching Part is posted again after its end time is set, so the server also
                // gets the end time.
                for (Part p : m.getParts()) {
                    if (p.getPart() == parte) {
                        ApiManager.getInstance(act).postPart(matchId, p, new ICallbacks() {
                            @Override
                            public void onResponse(String data) {

                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
                    }
                }

                // Raised only after the posts, so they carry the finished part's number. The next
                // play then sees seconds at 0 and creates the new Part.
                parte++;
                updatePart();
                playing = false;
            }
        });
    }

    /**
     * Asks for confirmation. On yes it stops the clock, saves totalSeconds locally, then chains
     * server calls: the final duration, then the closing Part if the clock was running, then the
     * match list. The screen closes when the chain ends, whether the calls succeed or fail. The
     * match is read before the dialog so the callbacks use it.
     */
    public void finishGame() {
        final Match m = RealmManager.getInstance(LiveActivity.this).getMatch(matchId).get(0);

        AlertDialog.Builder builder;
        // From Lollipop on, the platform's material alert theme is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(LiveActivity.this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(LiveActivity.this);
        }
        final LiveActivity act = this;
        builder.setTitle(getString(R.string.LiveStopAlert))
                .setMessage(getString(R.string.LiveStopAlertDesc))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (updateTimer != null)
                            updateTimer.cancel();
                        if (gameTimer != null)
                            gameTimer.interrupt();
                        RealmManager.getInstance(act).setMatchTotalSeconds(totalSeconds, m);
                        ApiManager.getInstance(act).editMatchFinalDuration(matchId, totalSeconds, new ICallbacks() {
                            @Override
                            public void onResponse(String data) {
                                // If the clock was running, the current part gets its end time and
                                // is posted before the match list is fetched. Otherwise the list
                                // is fetched straight away.
                                if (playing) {
                                    playing = false;
                                    long unixTime = System.currentTimeMillis() / 1000L;
                                    RealmManager.getInstance(act).updatePartEndTime(unixTime, parte, m);

                                    for (Part p : m.getParts()) {
                                        if (p.getPart() == parte) {
                                            ApiManager.getInstance(act).postPart(matchId, p, new ICallbacks() {
                                                @Override
                                                public void onResponse(String data) {

                                                    // The match list is refreshed before the screen
                                                    // closes, and the screen closes whether this
                                                    // succeeds or fails.
                                                    ApiManager.getInstance(act).getMatches(new ICallbacks() {
                                                        @Override
                                                        public void onResponse(String data) {
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onError(String error) {
                                                            finish();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onError(String error) {
                                                    finish();
                                                }
                                            });
                                        }
                                    }
                                }
                                else {
                                    ApiManager.getInstance(act).getMatches(new ICallbacks() {
                                        @Override
                                        public void onResponse(String data) {
                                            finish();
                                        }

                                        @Override
                                        public void onError(String error) {
                                            finish();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // If saving the duration fails, the screen still closes, skipping
                                // the part and list steps.
                                finish();
                            }
                        });

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void periodChangeButtonClick(View v){

    }

    public void startMatchButtonClick(View v){
    }

    public void stopMatchButtonClick(View v){

    }

    /**
     * Records a player entering (stat 0) or leaving (any other stat) at the current clock. It
     * looks up the JUGADOR_ENTRA and JUGADOR_SURT actions for the selected team's sport, stores an
     * EventStat on the match if it exists locally, and posts the action value. For example, stat 0
     * for player 7 at 00:00 in part 1 posts the entry action id with 0 seconds.
     */
    public void sendChangeEvent(Integer playerId, Integer stat) {
        Action sortida;
        Action entrada;
        // Opened here and closed at the end of the method.
        Realm realm = Realm.getDefaultInstance();
        sortida = realm.where(Action.class)
                .equalTo("sportId", RealmManager.getInstance(this).getSelectedTeam().getSportId())
                .and()
                .equalTo("name", "JUGADOR_SURT")
                .findAll().first();
        entrada = realm.where(Action.class)
                .equalTo("sportId", RealmManager.getInstance(this).getSelectedTeam().getSportId())
                .and()
                .equalTo("name", "JUGADOR_ENTRA")
                .findAll().first();

        EventStat eventStat = new EventStat();
        // Name and id come from the same chosen action, so the stored event and the posted value
        // agree.
        eventStat.setName((stat == 0 ? entrada : sortida).getName());
        EventStatValor eventStatValor = new EventStatValor();

        if (stat == 0) {
            eventStat.setId(entrada.getId());
            eventStatValor.setActionId(entrada.getId());
        }
        else {
            eventStat.setId(sortida.getId());
            eventStatValor.setActionId(sortida.getId());
        }

        eventStatValor.setMatchId(matchId);
        eventStatValor.setPart(parte);
        eventStatValor.setTime(labelTime.getText().toString());
        eventStatValor.setSeconds(seconds);
        eventStatValor.setPlayer(playerId);
        eventStat.setValors(eventStatValor);

        // The local store is written only when the match is found, but the server post below runs
        // either way.
        if (RealmManager.getInstance(this).getMatch(matchId).size() > 0) {
            Match m = RealmManager.getInstance(this).getMatch(matchId).get(0);
            RealmManager.getInstance(this).addEventToMatch(eventStat, m);
        }

        ApiManager.getInstance(this).postActionValue(matchId, eventStatValor.getActionId(), playerId, parte, labelTime.getText().toString(), seconds);
        realm.close();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Turns the part's seconds into two-digit minutes and seconds; for example, 125 gives 2
     * minutes and 5 seconds, shown as 02:05. Minutes above 99 print with more digits.
     */
    private void printTime() {
        int minutes = seconds / 60;
        int secs = seconds - minutes * 60;
        String minutesS = placeZeroIfNeeded(minutes);
        String secsS = placeZeroIfNeeded(secs);
        labelTime.setText(String.format("%s:%s", minutesS, secsS));
    }

    /**
     * Numbers below 10 get a leading zero, so 7 becomes 07, while 42 stays 42.
     */
    private String placeZeroIfNeeded(int number) {
        return (number >= 10) ? Integer.toString(number) : String.format("0%s", Integer.toString(number));
    }

    /**
     * Puts the score in the title with the home side first. When the match's local flag is 1, the
     * selected team and puntsFavor lead; otherwise the rival and puntsContra do. For example, with
     * team A at home against B, leading 2 to 1, the title shows "A 2 - B 1".
     */
    public void updateMarcador() {
        Match m = RealmManager.getInstance(this).getMatch(matchId).get(0);
        setTitle(m.getLocal() == 1 ? (RealmManager.getInstance(this).getSelectedTeam().getName() + " " + puntsFavor + " - " + m.getRival() + " " + puntsContra) : (m.getRival() + " " + puntsContra + " - " + RealmManager.getInstance(this).getSelectedTeam().getName() + " " + puntsFavor));
    }

    /**
     * Shows the current part, and on the next button the part after it; parte 3 shows part 3 and
     * part 4.
     */
    public void updatePart() {
        labelParte.setText(getResources().getString(R.string.Parte) + " " + parte.toString());
        labelNext.setText(getResources().getString(R.string.Parte) + " " + String.valueOf(parte + 1));
    }

    /**
     * Opens the action editor in create mode. Clear-top removes any screens above an existing
     * instance of the editor in the task.
     */
    public void newAction() {
        Intent i = new Intent(this, EditActionActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("mode", "crear");
        startActivity(i);
    }

    /**
     * Opens the screen that assigns a player to the chosen action, passing the match, part, clock
     * text and seconds. Before that, an action of type 1 adds its score to puntsContra if it
     * counts against the team, otherwise to puntsFavor.
     */
    public void addActionToMatch(Action a) {
        Intent i = new Intent(this, AssignPlayerToEventActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("actionId", a.getId());
        i.putExtra("matchId", this.matchId);
        i.putExtra("time", labelTime.getText().toString());
        i.putExtra("parte", parte);
        i.putExtra("seconds", seconds);
        if (a.getType() == 1) {
            if (a.getContra()) {
                puntsContra += a.getScore();
            } else {
                puntsFavor += a.getScore();
            }
        }

        // The stored score string is in home-away order, like the title. For an away match with
        // puntsFavor 3 and puntsContra 1, it becomes "1 - 3".
        Match m = RealmManager.getInstance(this).getMatch(matchId).get(0);
        String marcador;
        if (m.getLocal() == 1) {
            marcador = puntsFavor + " - " + puntsContra;
        } else {
            marcador = puntsContra + " - " + puntsFavor;
        }
        RealmManager.getInstance(this).setMatchMarcador(marcador, m);
        ApiManager.getInstance(this).editMatchMarcador(matchId, marcador, new ICallbacks() {
            @Override
            public void onResponse(String data) {

            }

            @Override
            public void onError(String error) {

            }
        });

        updateMarcador();
        // The player screen opens only after the new score has been saved and shown.
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // On the first page, back asks to finish the game instead of leaving; on other pages it
        // steps back one page.
        if (mPager.getCurrentItem() == 0) {
            finishGame();
        } else {
            // Otherwise, select the previous page.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration lasts only from resume to pause, so error and success events arrive only
        // while the screen is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // The clock's thread holds this screen, so it ends with it (e.g. on a rotation).
        if (gameTimer != null) {
            gameTimer.interrupt();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        // Every error event shows an alert, and the one tagged matchFinalDuration also closes the
        // screen.
        Helpers.showErrorAlert(this, "Error");
        if (event.object == "matchFinalDuration") {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent event) {
        // Only the matchFinalDuration success event closes the screen; others are ignored.
        if (event.object instanceof String && event.object == "matchFinalDuration") {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_player_detail, menu);
        // Reuses the player-detail menu and makes its share item visible.
        mOptionsMenu = menu;
        mOptionsMenu.findItem(R.id.share).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.share) {

            // Sharing is for premium users only, and other users are sent to the premium screen.
            // The item counts as handled either way.
            if (!RealmManager.getInstance(this).getUser().userIsPremium()) {
                Intent premiumIntent = new Intent(this, PremiumActivity.class);
                startActivity(premiumIntent);
            }
            else {
                Intent shareActivity = new Intent(this, ShareStatsActivity.class);
                shareActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                shareActivity.putExtra("matchId", this.matchId);
                startActivity(shareActivity);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
