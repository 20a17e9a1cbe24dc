/*
 * Robolectric tests for the premium features: gates that send unpaid users to PremiumActivity, the
 * purchase through BillingClient, the statistics on the player, match, team and live screens, and
 * the share screen that renders a PNG. season builds a fixed season on the server before each test
 * logs in, so every expected number can be traced back to its events. rows binds adapter positions
 * directly rather than reading what is on screen, and slices and field read private values of the
 * chart and the user by reflection. BillingClient.testAnswersPaid is static, so tearDown resets it
 * after each test.
 */
package com.obmero.personalstats;

import static com.obmero.personalstats.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.android.billingclient.api.BillingClient;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obmero.personalstats.activities.*;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.User;

import java.io.File;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.*;

import okhttp3.FormBody;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 7: premium gates and purchase, statistics, share statistics. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each one starts from what TestApp.fresh sets up.
        fresh();
    }

    @After
    public void tearDown() {
        // The flag is static, so a paid answer set in one test would otherwise carry into the
        // next.
        BillingClient.testAnswersPaid = false;
    }

    /** Every gate opens PremiumActivity; unpaid subscribing changes nothing; a paid purchase opens the gates. */
    @Test
    public void gatesOpenPremiumUntilPaid() throws Exception {
        // A season without premium, so every gate starts closed.
        season(false);
        MainActivity main = logIn(EMAIL, PASSWORD, MainActivity.class);
        // Opens the first match's detail and then the first player's form; both stay open for the
        // gate checks below.
        tap(row(main, R.id.recycler_view, 0));
        MatchDetailActivity detail = follow(MatchDetailActivity.class);
        click(main, R.id.nav_jugadores);
        tap(row(main, R.id.recycler_view, 0));
        CreatePlayerActivity player = follow(CreatePlayerActivity.class);
        shadowOf(main).clickMenuItem(R.id.match_settings);
        CreateMatchActivity create = follow(CreateMatchActivity.class);
        type(create, R.id.rival_ET, "Bears");
        click(create, R.id.create_button);
        LiveActivity live = follow(LiveActivity.class);
        ((ViewPager) live.findViewById(R.id.pager)).setCurrentItem(2);
        // Switches main to the team tab, where its stats button is.
        click(main, R.id.nav_team);

        Activity[] gates = {main, player, detail, live};
        // The main screen shares through its team_settings item and the others through share;
        // index i pairs with gates[i].
        int[] shareItems = {R.id.team_settings, R.id.share, R.id.share, R.id.share};
        for (int i = 0; i < gates.length; i++) {
            click(gates[i], R.id.buttonStats);
            // While unpaid, the stats area stays invisible and each gate starts PremiumActivity,
            // read from the queue of started intents.
            assertEquals(View.INVISIBLE, gates[i].findViewById(R.id.statsRL).getVisibility());
            assertEquals(PremiumActivity.class.getName(), started());
            shadowOf(gates[i]).clickMenuItem(shareItems[i]);
            assertEquals(PremiumActivity.class.getName(), started());
        }

        shadowOf(main).clickMenuItem(R.id.team_settings);
        PremiumActivity premium = follow(PremiumActivity.class);
        // The expected price is 9.99 in the default locale's currency format, on both the button
        // and the text.
        String price = NumberFormat.getCurrencyInstance().format(9.99);
        assertEquals("Subscribe " + price + "|Premium unlocks every statistic. " + price,
                text(premium, R.id.subscribeButton) + "|" + text(premium, R.id.subscribeTextView));
        click(premium, R.id.subscribeButton);
        // Without a paid answer nothing changes: the local user is not premium, the server user
        // has no expirationDate, and the screen stays open.
        assertFalse(user().userIsPremium() || serverUser().has("expirationDate") || premium.isFinishing());

        BillingClient.testAnswersPaid = true;
        click(premium, R.id.subscribeButton);
        // With the paid answer the screen shows the premiumOk message.
        await("premiumOk", () -> ShadowAlertDialog.getLatestAlertDialog() != null && premium.getString(R.string.premiumOk)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The expiry is in seconds and year is the time left until it, e.g. 365 days is 31,536,000
        // s, which lies between 364 and 367 days.
        long expiry = serverUser().get("expirationDate").getAsLong(), year = expiry - System.currentTimeMillis() / 1000;
        // The local user's private expirationDate must equal the server's.
        assertEquals(expiry, (long) field(user(), "expirationDate"));
        assertTrue(user().userIsPremium() && year > 364 * 86400 && year < 367 * 86400);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(premium.isFinishing());

        // The extra expected on each gate's share intent, in the same order as gates.
        String[] extras = {"teamId", "playerId", "matchId", "matchId"};
        for (int i = 0; i < gates.length; i++) {
            click(gates[i], R.id.buttonStats);
            assertEquals(View.VISIBLE, gates[i].findViewById(R.id.statsRL).getVisibility());
            shadowOf(gates[i]).clickMenuItem(shareItems[i]);
            Intent share = nextStarted();
            // Now the stats area shows and sharing opens ShareStatsActivity with the id of what is
            // shared.
            assertTrue(share.getComponent().getClassName().endsWith("ShareStatsActivity") && share.hasExtra(extras[i]));
        }
    }

    /** Premium through PUT user before login; player, match detail and team tab numbers against season(). */
    @Test
    public void statisticsFromSyncedMatches() throws Exception {
        // season's PUT runs before login, so the expiry has to arrive with the login.
        long expiry = season(true);
        MainActivity main = logIn(EMAIL, PASSWORD, MainActivity.class);
        assertEquals(expiry, (long) field(user(), "expirationDate"));

        click(main, R.id.nav_jugadores);
        tap(row(main, R.id.recycler_view, 0));
        CreatePlayerActivity ann = follow(CreatePlayerActivity.class);
        // Waits until the first stat, Minutes played, has loaded.
        loaded(ann, "Minutes played");
        click(ann, R.id.buttonStats);
        // Ann plays 0-600 and 1200-2400 s, 1800 s in all, which shows as 30 minutes.
        assertEquals("Ann 30", rows(ann, R.id.statsRecyclerView));
        pick(ann, R.id.spinnerStat, 1);
        // Stat 1 lists event counts; Ann scored the Cistellas at 100 and 1500.
        assertEquals(events(2, 0, 0), rows(ann, R.id.statsRecyclerView));
        back();

        click(main, R.id.nav_partidos);
        tap(row(main, R.id.recycler_view, 0));
        MatchDetailActivity detail = follow(MatchDetailActivity.class);
        loaded(detail, "Minutes played");
        click(detail, R.id.buttonStats);
        // The first match row is the one with events, so both players' minutes appear: Bob played
        // 600-1200, 10 minutes.
        assertEquals("Ann 30, Bob 10", rows(detail, R.id.statsRecyclerView));
        pick(detail, R.id.spinnerStat, 1);
        // All events: 3 Cistellas (Ann 2, Bob 1), one Cistella rival and one Falta.
        assertEquals(events(3, 1, 1), rows(detail, R.id.statsRecyclerView));
        // Item 2 is Bob, after Team and Ann, with one Cistella and the Falta.
        pick(detail, R.id.spinnerStatsItem, 2);
        assertEquals(events(1, 0, 1), rows(detail, R.id.statsRecyclerView));
        back();

        click(main, R.id.nav_team);
        loaded(main, "Wins");
        click(main, R.id.buttonStats);
        // The team tab starts on League: the 2-2 away draw and the 6-2 home win.
        assertEquals("Won 1, Drawn 1", slices(main));
        pick(main, R.id.spinnerStat, 1);
        assertEquals("Ann 30, Bob 10", rows(main, R.id.statsRecyclerView));
        pick(main, R.id.spinnerStat, 2);
        // Stat 2 gives the team's event counts within League.
        assertEquals(events(3, 0, 1), rows(main, R.id.statsRecyclerView));
        // Cup has no events, so every count is zero; back on stat 0 its pie shows the 3-1 away
        // loss.
        pick(main, R.id.spinnerCompeticion, 1);
        assertEquals(events(0, 0, 0), rows(main, R.id.statsRecyclerView));
        pick(main, R.id.spinnerStat, 0);
        assertEquals("Lost 1", slices(main));
    }

    /** A new match: both players start, Ann scores a Cistella, the clock (set here) reaches 30 minutes. */
    @Test
    public void liveDataPageStatistics() throws Exception {
        season(true);
        MainActivity main = logIn(EMAIL, PASSWORD, MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.match_settings);
        CreateMatchActivity create = follow(CreateMatchActivity.class);
        type(create, R.id.rival_ET, "Bears");
        click(create, R.id.create_button);
        LiveActivity live = follow(LiveActivity.class);
        // The first press starts the clock and the second pauses it, so only the time set below
        // counts.
        click(live, R.id.playButton);
        click(live, R.id.playButton);
        ((GridView) live.findViewById(R.id.gridView)).getChildAt(2).findViewById(R.id.nombre_accion).performClick();
        Activity assign = follow(AssignPlayerToEventActivity.class);
        // Assigns the first line-up row, Ann, who is item 1 in the check below.
        tap(row(assign, R.id.recycler_view, 0));
        click(assign, R.id.save_button);
        ((ViewPager) live.findViewById(R.id.pager)).setCurrentItem(2);
        // Sets the elapsed time directly to 1800 s; idling ten seconds of main-looper time lets
        // the page refresh with it.
        live.totalSeconds = 1800;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        click(live, R.id.buttonStats);
        // Both players started and never left, so each has 30 minutes.
        assertEquals("Ann 30, Bob 30", rows(live, R.id.statsRecyclerView));
        pick(live, R.id.spinnerStat, 1);
        pick(live, R.id.spinnerStatsItem, 1);
        assertEquals(events(1, 0, 0), rows(live, R.id.statsRecyclerView));
    }

    /** Team mode from Main's share item: the choices, the rows built, the header and the PNG sent. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareTeamStatistics() throws Exception {
        season(true);
        MainActivity main = logIn(EMAIL, PASSWORD, MainActivity.class);
        click(main, R.id.nav_team);
        shadowOf(main).clickMenuItem(R.id.team_settings);
        ShareStatsActivity share = follow(ShareStatsActivity.class);
        // The item spinner lists the team and then its players, and the second spinner lists the
        // competitions.
        assertEquals("Team, Ann, Bob", entries(share, R.id.spinnerStatsItem));
        assertEquals("League, Cup", entries(share, R.id.spinnerStatsItemTwo));
        StringBuilder names = new StringBuilder();
        // The first seven rows name the stats on offer; each one is scrolled into view before it
        // is read.
        for (int i = 0; i < 7; i++) {
            names.append(((TextView) row(share, R.id.statsRecyclerView, i).findViewById(R.id.statTV)).getText()).append(';');
        }
        assertEquals("Wins;Minutes played;Tir lliure;Cistella;Cistella rival;Triple;Falta;", names.toString());

        // Rows 3 and 6 are Cistella and Falta.
        tap(row(share, R.id.statsRecyclerView, 3).findViewById(R.id.checkBox));
        tap(row(share, R.id.statsRecyclerView, 6).findViewById(R.id.checkBox));
        click(share, R.id.create_button);
        // The team's League totals: 3 Cistellas and one Falta.
        assertEquals("Cistella 3, Falta 1", rows(share, R.id.statsGeneratedRecyclerView));
        // The header shows the team name twice, the competition and the chosen stats.
        assertEquals("Lions|Lions|League|Cistella, Falta", text(share, R.id.statsTitleLabel) + "|" + text(share, R.id.circleLabel)
                + "|" + text(share, R.id.statsDetailLabel) + "|" + text(share, R.id.statsTopLabel));
        assertEquals(View.GONE, share.findViewById(R.id.pieChartLL).getVisibility());
        // Creating also starts a chooser that wraps an ACTION_SEND of the image.
        Intent chooser = nextStarted(), send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " image/png", chooser.getAction() + " "
                + send.getAction() + " " + send.getType());
        // The receiving app is granted read access to the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.obmero.personalstats.fileprovider", png.getScheme() + "://" + png.getAuthority());
        // The file sits in the cache dir under the URI's last segment; bytes 1 to 3 of every PNG
        // file are the ASCII letters PNG, and native graphics mode lets the image actually be
        // drawn.
        byte[] bytes = Files.readAllBytes(new File(share.getCacheDir(), png.getLastPathSegment()).toPath());
        assertEquals("PNG", new String(bytes, 1, 3));

        // Checking Wins turns the result into a pie: the list is empty and the pie shows League's
        // win and draw.
        tap(row(share, R.id.statsRecyclerView, 0).findViewById(R.id.checkBox));
        click(share, R.id.create_button);
        assertEquals("", rows(share, R.id.statsGeneratedRecyclerView));
        assertEquals(View.VISIBLE, share.findViewById(R.id.pieChartLL).getVisibility());
        assertEquals("Won 1, Drawn 1", slices(share));
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    // ---- helpers ----

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the stats the screen asked the server for. */
    private static void loaded(Activity a, String shown) {
        // statsTopLabel shows the stat's name once its data has loaded.
        await(shown, () -> text(a, R.id.statsTopLabel).equals(shown));
    }

    private static String started() {
        return nextStarted().getComponent().getClassName();
    }

    /** The list's row at position, scrolled to and laid out. */
    private static View row(Activity a, int id, int position) {
        RecyclerView list = a.findViewById(id);
        // RecyclerView only creates holders for laid-out positions, so it scrolls first and waits
        // until the holder exists.
        list.scrollToPosition(position);
        await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View v) {
        // Fails if the view has no click listener; idle then runs the work the click posted.
        assertTrue(v.performClick());
        idle();
    }

    private static void pick(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        idle();
    }

    private static String entries(Activity a, int id) {
        Spinner s = a.findViewById(id);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.getCount(); i++) {
            // Joins the items with ", ", e.g. "League, Cup".
            b.append(i == 0 ? "" : ", ").append(s.getItemAtPosition(i));
        }
        return b.toString();
    }

    /** The StatsAdapter rows as the list shows them: "label value, ...". */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String rows(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates a new holder for each position with view type 0 and binds it directly, so
            // every item counts whether or not it is on screen; each bound row must have itemLabel
            // and valueLabel.
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(h, i);
            b.append(i == 0 ? "" : ", ").append(((TextView) h.itemView.findViewById(R.id.itemLabel)).getText())
                    .append(' ').append(((TextView) h.itemView.findViewById(R.id.valueLabel)).getText());
        }
        return b.toString();
    }

    private static String events(int cistella, int rival, int falta) {
        // Counts follow the order in which the stats list gives the sport's actions.
        return "Tir lliure 0, Cistella " + cistella + ", Cistella rival " + rival + ", Triple 0, Falta " + falta;
    }

    /** The slices the pie chart was given: "label value, ...". */
    private static String slices(Activity a) throws Exception {
        // Reads the chart's private data field; field() sees only fields declared on the object's
        // own class, not inherited ones.
        PieData data = (PieData) field(a.findViewById(R.id.idPieChart), "data");
        StringBuilder b = new StringBuilder();
        for (PieEntry e : data.getDataSet().getEntries()) {
            // Values are cast to int, e.g. 1.0 becomes 1.
            b.append(b.length() == 0 ? "" : ", ").append(e.getLabel()).append(' ').append((int) e.getValue());
        }
        return b.toString();
    }

    private static User user() {
        return RealmManager.getInstance(RuntimeEnvironment.getApplication()).getUser();
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static JsonObject serverUser() throws Exception {
        // Logs in again to read the user as the server holds it.
        return call("POST", "login", null, Map.of("email", EMAIL, "password", PASSWORD)).getAsJsonObject();
    }

    private static int id(JsonElement e) {
        return e.getAsJsonObject().get("id").getAsInt();
    }

    /**
     * A played season on the server, Ann and Bob in every line-up. League: drawn 2-2 away, then won 6-2 at home
     * (40 min; Ann plays 0-600 and 1200-2400, Bob 600-1200; Cistella Ann 2, Bob 1; Falta Bob; Cistella rival).
     * Cup: lost 3-1 away. Premium: PUT user with an expiry a year ahead, which is returned.
     */
    private static long season(boolean premium) throws Exception {
        String token = coachWithTeam();
        int ann = addPlayer(token, "Ann", "7"), bob = addPlayer(token, "Bob", "8");
        int team = id(call("GET", "team", token, null).getAsJsonArray().get(0));
        int season = id(call("GET", "seasons?t=" + team, token, null).getAsJsonArray().get(0));
        int league = id(call("GET", "competitions?t=" + team + "&s=" + season, token, null).getAsJsonArray().get(0));
        // Cup is made with a form POST, so it is the second competition after the default League.
        int cup = id(send(new Request.Builder().post(new FormBody.Builder().add("season_id", "" + season)
                .add("name", "Cup").build()), "competitions", token));
        // Both players start every match with status 0.
        Object lineUp = List.of(Map.of("playerId", ann, "status", 0), Map.of("playerId", bob, "status", 0));
        int[] ids = new int[3];
        // Each row is {competition, local, resultat}: League 2-2 away, League 6-2 at home, Cup 3-1
        // away, the home score first.
        Object[][] matches = {{league, 0, "2-2"}, {league, 1, "6-2"}, {cup, 0, "3-1"}};
        for (int i = 0; i < 3; i++) {
            ids[i] = id(call("POST", "match", token, Map.of("teamId", team, "competition", matches[i][0],
                    "local", matches[i][1], "rival", "Tigers", "alineacio", lineUp)));
            // All three matches share a start_time and 2400 s of play.
            call("PUT", "match/" + ids[i], token, Map.of("resultat", matches[i][2], "start_time", 1_700_000_000L, "temps", 2400));
        }
        Map<String, Integer> actions = new HashMap<>();
        for (JsonElement a : call("GET", "actions?sport_id=1", token, null).getAsJsonArray()) {
            actions.put(a.getAsJsonObject().get("name").getAsString(), id(a));
        }
        // Triples of action name, player and seconds; only the 6-2 match, ids[1], gets them.
        Object[] events = {"JUGADOR_ENTRA", ann, 0, "JUGADOR_SURT", bob, 0, "Cistella", ann, 100, "JUGADOR_SURT", ann, 600,
                "JUGADOR_ENTRA", bob, 600, "Falta", bob, 700, "Cistella", bob, 900, "JUGADOR_SURT", bob, 1200,
                "JUGADOR_ENTRA", ann, 1200, "Cistella rival", null, 1300, "Cistella", ann, 1500};
        for (int i = 0; i < events.length; i += 3) {
            int seconds = (Integer) events[i + 2];
            // Part and clock come from the seconds, e.g. 1500 gives part 2 and "05:00", and 700
            // gives part 1 and "11:40"; the map is copied into a HashMap because Map.of is
            // immutable and rejects null, so the player is added only when present.
            Map<String, Object> v = new HashMap<>(Map.of("part", seconds < 1200 ? 1 : 2, "seconds", seconds,
                    "time", String.format("%02d:%02d", seconds % 1200 / 60, seconds % 60)));
            if (events[i + 1] != null) {
                v.put("player", events[i + 1]);
            }
            call("POST", "match/" + ids[1] + "/actions/" + actions.get(events[i]) + "/value", token, v);
        }
        for (int part = 1; part <= 2; part++) {
            // Two parts of 1200 s each, starting at the matches' shared start time.
            long start = 1_700_000_000L + (part - 1) * 1200;
            call("POST", "match/" + ids[1] + "/parts", token, Map.of("part", part, "startTime", start, "endTime", start + 1200));
        }
        // A year from now in seconds; it is returned even when it is not sent.
        long expiry = System.currentTimeMillis() / 1000 + 365 * 86400;
        if (premium) {
            call("PUT", "user", token, Map.of("expirationDate", expiry));
        }
        return expiry;
    }
}
