/*
 * Robolectric tests that drive the app's screens from login through match creation, live recording
 * and match detail, and check each result both in the local Realm store and in what the server
 * returns. Each test first seeds data over HTTP with TestApp.call or TestApp.send using a coach
 * token, then opens activities with TestApp.follow and acts on views found by their visible text.
 * The app sends its writes to the server in the background, so server-side checks poll with
 * TestApp.await before they read. The helpers at the end find rows by text, read a match back from
 * the server with the activity's own token, and read the same match from Realm.
 */
package com.obmero.personalstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obmero.personalstats.activities.AssignPlayerToEventActivity;
import com.obmero.personalstats.activities.CreateMatchActivity;
import com.obmero.personalstats.activities.CreatePlayerActivity;
import com.obmero.personalstats.activities.CreateTeamActivity;
import com.obmero.personalstats.activities.EditActionActivity;
import com.obmero.personalstats.activities.LiveActivity;
import com.obmero.personalstats.activities.LoginActivity;
import com.obmero.personalstats.activities.MainActivity;
import com.obmero.personalstats.activities.MatchDetailActivity;
import com.obmero.personalstats.activities.RegisterActivity;
import com.obmero.personalstats.model.EventStat;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.network.ApiFactory;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import okhttp3.Request;

/** Issue 6: create a match, record it live, read its detail; from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    @Before
    public void setUp() throws Exception {
        // TestApp.fresh runs before every test, so each test begins from what it sets up rather
        // than from data an earlier test left.
        TestApp.fresh();
    }

    @Test
    public void createMatchOpensLiveScreen() throws Exception {
        // The token is the coach's and is used for direct API calls that skip the screens; the UI
        // later logs in to the same account with TestApp.EMAIL and TestApp.PASSWORD.
        String token = TestApp.coachWithTeam();
        TestApp.addPlayer(token, "Ann", "7");
        int team = first(TestApp.call("GET", "team", token, null)).get("id").getAsInt();
        // Kept as a string because FormBody only takes string values.
        String season = first(TestApp.call("GET", "seasons?t=" + team, token, null)).get("id").getAsString();
        // Adds a second competition named Cup beside the default one, so the competition spinner
        // holds League at index 0 and Cup at index 1; its id is kept to find the match later.
        int cup = TestApp.send(new Request.Builder().post(new FormBody.Builder().add("season_id", season).add("name", "Cup")
                .build()), "competitions", token).getAsJsonObject().get("id").getAsInt();
        MainActivity main = TestApp.logIn(TestApp.EMAIL, TestApp.PASSWORD, MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.match_settings);
        CreateMatchActivity create = TestApp.follow(CreateMatchActivity.class);
        // The season spinner starts on the team's season and the competition spinner starts on the
        // first competition, League.
        assertEquals("2026", ((Spinner) create.findViewById(R.id.spinnerTemporada)).getSelectedItem());
        Spinner comps = create.findViewById(R.id.spinnerCompeticion);
        assertEquals("League", comps.getSelectedItem());
        // Picks Cup; idle lets the spinner's selection listener run before the form is used.
        comps.setSelection(1);
        TestApp.idle();

        // Pressing create while the rival is empty must leave an error on the rival field and must
        // not open the live screen.
        TestApp.click(create, R.id.create_button);
        assertNotNull(((EditText) create.findViewById(R.id.rival_ET)).getError());

        TestApp.type(create, R.id.rival_ET, "Tigers");
        TestApp.type(create, R.id.comentarios_ET, "Cup final");
        // Ticking home makes the match local, which shows up on the server as local 1 and puts the
        // team's name first in the title.
        create.findViewById(R.id.homeCB).performClick();
        // performClick returns true only when a click listener is set, so this also proves the row
        // reacts; toggling Ann here gives her status 1 in both stores.
        assertTrue(row(create.findViewById(R.id.recycler_view), "7 - Ann").findViewById(R.id.reservaButton).performClick());
        TestApp.click(create, R.id.create_button);
        LiveActivity live = TestApp.follow(LiveActivity.class);

        // Looks the match up by the Cup's id, so a match saved under another competition would not
        // be found; get(0) relies on it being the only match there.
        Match m = RealmManager.getInstance(live).getMatchesListForCampeonato(cup).get(0);
        assertEquals(live.matchId, m.getId());
        assertEquals(1, (int) m.getAlineacio().get(0).getStat());
        // The server's view of the same match, read with the token the app stored itself.
        JsonObject s = server(live);
        assertEquals(cup, s.get("competition").getAsInt());
        assertEquals("Cup final", s.get("observacions").getAsString());
        assertEquals(1, s.get("local").getAsInt());
        assertEquals(1, s.getAsJsonArray("alineacio").get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals("Lions 0 - Tigers 0", live.getTitle().toString());
    }

    @Test
    public void liveMatch() throws Exception {
        LiveActivity live = live(true);
        // The first press of play opens part 1 and sets the start time; the entry for each
        // starting player is sent in the background, which is why the test waits.
        TestApp.click(live, R.id.playButton);
        Match m = stored(live);
        assertEquals(1, m.getParts().size());
        assertTrue(m.getStartTime() > 0);
        TestApp.await("part 1, start and line-up entry posted", () -> {
            JsonObject s = server(live);
            return s.getAsJsonArray("parts").size() == 1 && s.has("start_time") && s.getAsJsonArray("events").size() == 1;
        });
        JsonObject entry = server(live).getAsJsonArray("events").get(0).getAsJsonObject();
        assertEquals("JUGADOR_ENTRA", entry.get("name").getAsString());
        int ann = m.getAlineacio().get(0).getId();
        // The entry's player is the line-up member's id from Realm, so the ids must agree between
        // the two stores.
        assertEquals(ann, entry.getAsJsonObject("valors").get("player").getAsInt());

        View grid = live.findViewById(R.id.gridView);
        // The app records the entry action itself, and the action grid does not offer it.
        assertFalse(texts(grid).contains("JUGADOR_ENTRA"));
        assertTrue(row(grid, "Cistella").findViewById(R.id.nombre_accion).performClick());
        // A Cistella adds 2 to the home side at once, before any player is chosen.
        assertEquals("Lions 2 - Tigers 0", live.getTitle().toString());
        AssignPlayerToEventActivity assign = TestApp.follow(AssignPlayerToEventActivity.class);
        assertTrue(row(assign.findViewById(R.id.recycler_view), "Ann").performClick());
        TestApp.click(assign, R.id.save_button);
        // Saving with Ann selected closes the assignment screen.
        assertTrue(assign.isFinishing());
        assertTrue(row(grid, "Falta").findViewById(R.id.nombre_accion).performClick());
        // Saving without selecting anyone stores the Falta with player -1.
        TestApp.click(TestApp.follow(AssignPlayerToEventActivity.class), R.id.save_button);
        List<EventStat> events = stored(live).getEvents();
        // Index 0 holds the entry event, so the Cistella and the Falta are at indexes 1 and 2.
        assertEquals(ann, (int) events.get(1).getValors().getPlayer());
        assertEquals(-1, (int) events.get(2).getValors().getPlayer());
        TestApp.await("both events posted", () -> server(live).getAsJsonArray("events").size() == 3);
        JsonObject s = server(live);
        assertEquals("2 - 0", s.get("resultat").getAsString());
        JsonArray posted = s.getAsJsonArray("events");
        assertEquals(ann, posted.get(1).getAsJsonObject().getAsJsonObject("valors").get("player").getAsInt());
        assertEquals(-1, posted.get(2).getAsJsonObject().getAsJsonObject("valors").get("player").getAsInt());
        // findViewById returns the grid's first action cell; a click there opens
        // EditActionActivity, which is checked through the started intent and not followed.
        assertTrue(grid.findViewById(R.id.nombre_accion).performClick());
        assertEquals(EditActionActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());

        TextView clock = live.findViewById(R.id.labelTime);
        // The clock runs on real time, so this polls until it leaves 00:00.
        TestApp.await("the clock to run", () -> !clock.getText().toString().equals("00:00"));
        ViewPager pager = live.findViewById(R.id.pager);
        // Page 1 holds the players; indicator reads the page indicator's private selection to
        // confirm that it follows the pager.
        pager.setCurrentItem(1);
        TestApp.idle();
        assertEquals(1, indicator(live));
        View players = live.findViewById(R.id.recycler_view);
        // Ann's button now takes her off the court: her row moves below the Not playing header,
        // her stored status stays 1, and a JUGADOR_SURT exit becomes the fourth event posted.
        assertTrue(row(players, "7 - Ann").findViewById(R.id.reservaButton).performClick());
        TestApp.idle();
        List<String> shown = texts(players);
        assertTrue(shown.indexOf("7 - Ann") > shown.indexOf("Not playing"));
        assertEquals(1, (int) stored(live).getAlineacio().get(0).getStat());
        TestApp.await("the status and the exit posted", () -> server(live).getAsJsonArray("events").size() == 4);
        s = server(live);
        assertEquals(1, s.getAsJsonArray("alineacio").get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals("JUGADOR_SURT", s.getAsJsonArray("events").get(3).getAsJsonObject().get("name").getAsString());

        pager.setCurrentItem(2);
        // Page 2 lists the events; advancing the main looper by ten seconds lets any delayed
        // refresh of that list run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        List<String> data = texts(live.findViewById(R.id.eventsRecyclerView));
        // Entries read "action - player", the Falta has no name because its player is -1, and the
        // entry event is left out.
        assertTrue(data.toString(), data.containsAll(Arrays.asList("Part 1", "Cistella - Ann", "Falta", "Leaves the game - Ann")));
        assertFalse(data.contains("Enters the game - Ann"));

        // A second press pauses; after 1.3 s of real time the label must not have moved.
        TestApp.click(live, R.id.playButton);
        String paused = clock.getText().toString();
        Thread.sleep(1300);
        TestApp.idle();
        assertEquals(paused, clock.getText().toString());
        // Next closes part 1, so the labels move on to Part 2 and Part 3 and the server's first
        // part gets an end time.
        TestApp.click(live, R.id.nextButton);
        assertEquals("Part 2", ((TextView) live.findViewById(R.id.labelParte)).getText().toString());
        assertEquals("Part 3", ((TextView) live.findViewById(R.id.labelNext)).getText().toString());
        TestApp.await("part 1 closed", () -> server(live).getAsJsonArray("parts").get(0).getAsJsonObject().get("endTime").getAsLong() > 0);
        // Starts part 2, whose end time is checked once the screen closes.
        TestApp.click(live, R.id.playButton);

        // The first two back presses step the pager back from page 2 to page 0 and do not leave
        // the screen.
        TestApp.back();
        TestApp.back();
        assertEquals(0, indicator(live));
        // The third back press asks for confirmation; accepting ends the match and closes the
        // screen.
        TestApp.back();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await("the live screen to close", live::isFinishing);
        s = server(live);
        // The played time must be at least 1 and equal the value stored in Realm.
        assertTrue(s.get("temps").getAsInt() >= 1);
        assertTrue(s.getAsJsonArray("parts").get(1).getAsJsonObject().get("endTime").getAsLong() > 0);
        assertEquals(s.get("temps").getAsInt(), (int) stored(live).getTemps());
    }

    @Test
    public void createRoutesErrorsAndAwayScore() throws Exception {
        MainActivity main = TestApp.loggedInMain();
        shadowOf(main).clickMenuItem(R.id.match_settings);
        CreateMatchActivity create = TestApp.follow(CreateMatchActivity.class);
        Spinner comps = create.findViewById(R.id.spinnerCompeticion);
        // The competition spinner's last entry is not a competition: choosing it opens
        // CreateTeamActivity in "campeonato" mode.
        comps.setSelection(comps.getCount() - 1);
        TestApp.idle();
        Intent newComp = TestApp.nextStarted();
        assertEquals(CreateTeamActivity.class.getName(), newComp.getComponent().getClassName());
        assertEquals("campeonato", newComp.getStringExtra("mode"));

        TestApp.type(create, R.id.rival_ET, "Tigers");
        String url = ApiFactory.baseUrl;
        // Nothing listens on port 1 of localhost, so the create request fails; the finally block
        // restores the base URL even if the wait times out, so later calls still reach the server.
        ApiFactory.baseUrl = "http://localhost:1/";
        try {
            TestApp.click(create, R.id.create_button);
            // ProgressDialog extends AlertDialog, so the loading dialog alone must not satisfy
            // this wait.
            TestApp.await("the error alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        } finally {
            ApiFactory.baseUrl = url;
        }
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Takes the last ProgressDialog ever shown and checks that it was dismissed after the
        // failure; get() throws if none was shown.
        assertFalse(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).reduce((x, y) -> y).get().isShowing());

        // The same form succeeds once the URL is restored.
        TestApp.click(create, R.id.create_button);
        LiveActivity live = TestApp.follow(LiveActivity.class);
        View grid = live.findViewById(R.id.gridView);
        // Each action is added, then the delete button of its assignment screen drops the event;
        // the score stays although no event remains.
        for (String action : new String[]{"Tir lliure", "Cistella rival"}) {
            assertTrue(row(grid, action).findViewById(R.id.nombre_accion).performClick());
            TestApp.click(TestApp.follow(AssignPlayerToEventActivity.class), R.id.delete_button);
        }
        // In an away match the rival comes first: Cistella rival gives Tigers 2, Tir lliure gives
        // Lions 1, and resultat keeps the same order.
        assertEquals("Tigers 2 - Lions 1", live.getTitle().toString());
        assertEquals("2 - 1", stored(live).getResultat());
        assertTrue(stored(live).getEvents().isEmpty());

        TestApp.click(live, R.id.playButton);
        TestApp.rotate(); // the screen is made anew: the old one's clock stops with it
        // live still points to the old instance, whose label must stay frozen after the rotation.
        String shown = live.labelTime.getText().toString();
        Thread.sleep(1300);
        TestApp.idle();
        assertEquals(shown, live.labelTime.getText().toString());
    }

    @Test
    public void matchDetailListsFetchedEventsByPart() throws Exception {
        String token = TestApp.coachWithTeam();
        int ann = TestApp.addPlayer(token, "Ann", "7");
        int team = first(TestApp.call("GET", "team", token, null)).get("id").getAsInt();
        int season = first(TestApp.call("GET", "seasons?t=" + team, token, null)).get("id").getAsInt();
        // The team's first competition, the League created with it.
        int comp = first(TestApp.call("GET", "competitions?t=" + team + "&s=" + season, token, null)).get("id").getAsInt();
        JsonArray lineUp = new JsonArray();
        // json turns the values into JSON numbers, giving {"playerId":<Ann's id>,"status":0}.
        lineUp.add(json("playerId", ann, "status", 0));
        int match = TestApp.call("POST", "match", token, json("teamId", team, "competition", comp, "local", 1,
                "rival", "Tigers", "alineacio", lineUp)).getAsJsonObject().get("id").getAsInt();
        TestApp.call("PUT", "match/" + match, token, json("resultat", "2-0"));
        for (int part = 1; part <= 2; part++) {
            // Parts 1 and 2 start at 1000 and 2000.
            TestApp.call("POST", "match/" + match + "/parts", token, json("part", part, "startTime", 1000 * part));
        }
        // This event exists before login; the three below are added afterwards, so the detail
        // screen can only show them by fetching them.
        event(token, match, "JUGADOR_ENTRA", 1, 0, ann);
        MainActivity main = TestApp.logIn(TestApp.EMAIL, TestApp.PASSWORD, MainActivity.class);
        int bob = TestApp.addPlayer(token, "Bob", "9"); // added on another device: not stored here
        event(token, match, "Cistella", 1, 30, ann);
        // A null player becomes JSON null, so the Falta has no player.
        event(token, match, "Falta", 2, 5, null);
        event(token, match, "Triple", 2, 9, bob);

        // The person leaves the screen while its stats load; their answer comes meanwhile.
        MatchDetailActivity[] detail = new MatchDetailActivity[1];
        // The match row is opened and the screen left inside serverWaits; the array lets the block
        // hand the activity out, and settle and comeBack run before the list is read.
        TestApp.serverWaits(() -> {
            assertTrue(row(main.findViewById(R.id.recycler_view), "Lions - Tigers").performClick());
            detail[0] = TestApp.follow(MatchDetailActivity.class);
            TestApp.leave();
        });
        TestApp.settle();
        TestApp.comeBack();
        View list = detail[0].findViewById(R.id.eventsRecyclerView);
        TestApp.await("the match's events", () -> texts(list).contains("Falta"));
        // Events are grouped under a header for each part, each one preceded by its mm:ss time;
        // the Falta and the Triple show no name, and the entry event does not appear.
        assertEquals(Arrays.asList("Part 1", "00:30", "Cistella - Ann", "Part 2", "00:05", "Falta", "00:09", "Triple"), texts(list));
    }

    /** Issue 10: a team made in the app has its sport's actions at once, with no restart. */
    @Test
    public void newTeamHasItsSportsActionsWithoutRestart() throws Exception {
        // Starts from the app's launch with no one logged in.
        TestApp.start();
        TestApp.click(TestApp.follow(LoginActivity.class), R.id.registerBt);
        RegisterActivity register = TestApp.follow(RegisterActivity.class);
        TestApp.type(register, R.id.nameET, "Quim");
        TestApp.type(register, R.id.emailET, "quim@club.example");
        TestApp.type(register, R.id.passwordET, "quim123");
        register.findViewById(R.id.termsCB).performClick();
        TestApp.click(register, R.id.registrateBt);
        CreateTeamActivity team = TestApp.follow(CreateTeamActivity.class);
        Spinner sport = team.findViewById(R.id.sports_S);
        // The sports arrive from the server, so the test waits for a second entry before it
        // chooses index 1.
        TestApp.await("sports", () -> sport.getCount() > 1);
        // Picks the second sport; the grid check at the end expects its actions, Gol and Targeta
        // groga.
        sport.setSelection(1);
        TestApp.idle();
        TestApp.type(team, R.id.nombre_equipo_ET, "Otters");
        TestApp.type(team, R.id.nombre_temporada_ET, "2027");
        TestApp.type(team, R.id.nombre_campeonato_ET, "Lliga");
        TestApp.click(team, R.id.crear_equipo_button);
        MainActivity main = TestApp.follow(MainActivity.class);
        main.findViewById(R.id.bottom_navigation_bar).findViewById(R.id.nav_jugadores).performClick();
        TestApp.idle();
        // With no players the tab shows an empty view, and its New player entry opens the player
        // form.
        row(main.findViewById(R.id.noPlayersView), "New player").performClick();
        CreatePlayerActivity player = TestApp.follow(CreatePlayerActivity.class);
        TestApp.type(player, R.id.nombre_player_ET, "Rita");
        TestApp.type(player, R.id.numero_player_ET, "3");
        TestApp.click(player, R.id.crear_equipo_button);
        TestApp.await("the player form to close", player::isFinishing);
        shadowOf(main).clickMenuItem(R.id.match_settings);
        CreateMatchActivity create = TestApp.follow(CreateMatchActivity.class);
        TestApp.type(create, R.id.rival_ET, "Beavers");
        TestApp.click(create, R.id.create_button);
        LiveActivity live = TestApp.follow(LiveActivity.class);

        // The grid already lists the new sport's actions the first time it opens.
        assertTrue(texts(live.findViewById(R.id.gridView)).containsAll(Arrays.asList("Gol", "Targeta groga")));
        TestApp.click(live, R.id.playButton);
        TestApp.await("the line-up entry posted", () -> server(live).getAsJsonArray("events").size() == 1);
        assertEquals("JUGADOR_ENTRA", server(live).getAsJsonArray("events").get(0).getAsJsonObject().get("name").getAsString());
    }

    // ---- helpers ----

    /** A new match against Tigers with Ann in the line-up, from the main screen's menu. */
    private static LiveActivity live(boolean home) throws Exception {
        MainActivity main = TestApp.loggedInMain();
        shadowOf(main).clickMenuItem(R.id.match_settings);
        CreateMatchActivity create = TestApp.follow(CreateMatchActivity.class);
        TestApp.type(create, R.id.rival_ET, "Tigers");
        if (home) {
            create.findViewById(R.id.homeCB).performClick();
        }
        TestApp.click(create, R.id.create_button);
        return TestApp.follow(LiveActivity.class);
    }

    private static JsonObject first(JsonElement list) {
        return list.getAsJsonArray().get(0).getAsJsonObject();
    }

    /**
     * Builds an object from alternating keys and values, e.g. json("part", 2, "seconds", 5) gives
     * {"part":2,"seconds":5}; keys must be strings, an odd count throws, and Gson.toJsonTree turns
     * a null value into JSON null.
     */
    private static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** An event posted by another device of the coach. */
    private static void event(String token, int match, String action, int part, int seconds, Integer player) throws Exception {
        // Stays -1 when no action of sport 1 has that name; if two actions share the name, the
        // last one wins.
        int id = -1;
        for (JsonElement a : TestApp.call("GET", "actions?sport_id=1", token, null).getAsJsonArray()) {
            id = a.getAsJsonObject().get("name").getAsString().equals(action) ? a.getAsJsonObject().get("id").getAsInt() : id;
        }
        // time is mm:ss with zero minutes, e.g. 9 seconds gives "00:09".
        TestApp.call("POST", "match/" + match + "/actions/" + id + "/value", token, json("part", part, "seconds", seconds,
                "time", String.format("00:%02d", seconds), "player", player));
    }

    private static Match stored(LiveActivity live) {
        // Reads the screen's match from Realm by its matchId.
        return RealmManager.getInstance(live).getMatch(live.matchId).get(0);
    }

    private static int indicator(Activity a) throws Exception {
        // Reads a private field of the indicator library, so it depends on that field's name.
        Field f = com.rd.PageIndicatorView.class.getDeclaredField("selection");
        f.setAccessible(true);
        return f.getInt(a.findViewById(R.id.pageIndicatorView));
    }

    /** The match as the server holds it. */
    private static JsonObject server(LiveActivity live) {
        try {
            // Uses the access token the app stored at login; 0 is the private mode.
            String token = live.getSharedPreferences("pStatsKey", 0).getString("access_token", null);
            return TestApp.call("GET", "stats?type=match&matchId=" + live.matchId, token, null).getAsJsonObject();
        } catch (Exception e) {
            // Wraps checked exceptions, so callers, including the await conditions, need not
            // declare them.
            throw new RuntimeException(e);
        }
    }

    /** The child of the list that shows the text. */
    private static View row(View list, String text) {
        // Only direct children count as rows; a row matches when any TextView inside it holds
        // exactly the text.
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (texts(g.getChildAt(i)).contains(text)) {
                return g.getChildAt(i);
            }
        }
        // The failure lists every text found, to show what the list held.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Walks the tree depth-first in child order; EditText and Button also extend TextView, so
     * their text is included, and other views add nothing.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
