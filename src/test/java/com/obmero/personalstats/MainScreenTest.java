/*
 * Robolectric tests, with native graphics, for the main screen: its matches, actions, players and
 * team tabs, the drawer and the toolbar. Each test reaches the screen by logging in through the
 * app as the coach created on the server in setUp. The server is seeded and later read back
 * through TestApp.call and send with that coach's token, as another device would. Screens are
 * driven by clicks and typing. Outcomes are checked against both the server's JSON and
 * RealmManager's local state. Helpers find the view a person would tap, lay out RecyclerView rows
 * so they can be read, and wait for forms that close once the server answers.
 */
package com.obmero.personalstats;

import static com.obmero.personalstats.TestApp.call;
import static com.obmero.personalstats.TestApp.click;
import static com.obmero.personalstats.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obmero.personalstats.activities.CreateMatchActivity;
import com.obmero.personalstats.activities.CreatePlayerActivity;
import com.obmero.personalstats.activities.EditActionActivity;
import com.obmero.personalstats.activities.LoginActivity;
import com.obmero.personalstats.activities.MainActivity;
import com.obmero.personalstats.activities.MatchDetailActivity;
import com.obmero.personalstats.fragments.PartidosFragment;
import com.obmero.personalstats.fragments.PlayersFragment;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.Team;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import io.realm.Realm;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 5: the main screen's tabs (matches, actions, players, team), drawer and toolbar, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * Seconds since the epoch. match() sends this as every seeded match's start_time, and the date
     * check multiplies it by 1000 for Date's milliseconds.
     */
    private static final long START = 1767225600L;
    /**
     * The coach's access token from setUp, used by every server helper in this class.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
        // Each test starts from a fresh app plus a coach that already has a team.
        token = TestApp.coachWithTeam();
    }

    @Test
    public void matchesTabListsTheChosenChampionshipsMatches() throws Exception {
        // Lions is the coach's seeded team; season and league are its first season and that
        // season's first championship.
        int lions = first("team"), ann = TestApp.addPlayer(token, "Ann", "7"), season = first("seasons?t=" + lions);
        int league = first("competitions?t=" + lions + "&s=" + season);
        // Friendlies sits beside League in the same season, and Cup goes in a second season,
        // "2027", so the spinners have something to switch between.
        int friendlies = comp(season, "Friendlies"), cup = comp(season(lions, "2027"), "Cup");
        // A championship under another team's season must never appear in Lions' lists.
        comp(season(team("Tigers"), "T-2026"), "T-League");
        // local 1 puts Lions first in the row text ("Lions - Bears"); local 0 puts the rival
        // first.
        match(lions, league, 1, "Bears", ann, "2-1");
        match(lions, league, 0, "Wolves", ann, "1-1");
        match(lions, league, 0, "Hawks", ann, "3-1");
        int sharks = match(lions, cup, 1, "Sharks", ann, "0-0");
        // Owls gets no result, which exercises the row with no score.
        match(lions, cup, 0, "Owls", ann, null);
        MainActivity main = loggedIn(false);
        Spinner seasons = main.findViewById(R.id.spinnerTemporada), comps = main.findViewById(R.id.spinnerCompeticion);
        String newComp = main.getString(R.string.NewCompetitionDropdown);
        assertEquals(List.of("2026", "2027", main.getString(R.string.NewSeasonDropdown)), entries(seasons));
        assertEquals(List.of("League", "Friendlies", newComp), entries(comps));
        // Rows list the newest match first. Hawks, created last in this season, shows "3-1 Hawks -
        // Lions": its score, then the rival first because Lions were away.
        assertEquals(List.of("3-1 Hawks - Lions", "1-1 Wolves - Lions", "2-1 Lions - Bears"), rows(main, R.id.teamsTV));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(START * 1000)),
                text(row(main, 0), R.id.dateTV));
        // Rows 0 to 2 are Hawks 3-1 with Lions away, Wolves 1-1, and Bears 2-1 with Lions at home.
        // They must carry these three circles in that order, compared by GradientDrawable fill
        // colour.
        int[] circles = {R.drawable.circle_derrota, R.drawable.circle_empat, R.drawable.circle_victoria};
        for (int i = 0; i < 3; i++) {
            assertEquals(color(main.getDrawable(circles[i])), color(row(main, i).findViewById(R.id.resultTV).getBackground()));
        }

        // Choosing Friendlies, entry 1, stores its id as the season's selected championship. It
        // has no matches, so the empty view shows.
        comps.setSelection(1);
        TestApp.idle();
        assertEquals(friendlies, (int) RealmManager.getInstance(main).getSelectedTemporada().getSelectedCampeonato());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noMatchesView).getVisibility());
        // Switching to season 2027 selects its only championship, Cup, and the competition spinner
        // is rebuilt with Cup and the new-competition entry.
        seasons.setSelection(1);
        TestApp.idle();
        assertEquals(cup, (int) RealmManager.getInstance(main).getSelectedCompetitionId());
        assertEquals(List.of("Cup", newComp), entries(comps));
        // Owls has no result yet: its row, recycled from another match's, shows neither score nor teams nor colour
        assertEquals(List.of(" ", "0-0 Lions - Sharks"), rows(main, R.id.teamsTV));
        assertNull(row(main, 0).findViewById(R.id.resultTV).getBackground());
        // Row 1 is Sharks, the older Cup match, so its id must travel in the matchId extra.
        row(main, 1).performClick();
        Intent detail = TestApp.nextStarted();
        assertEquals(List.of(MatchDetailActivity.class.getName(), sharks),
                List.of(detail.getComponent().getClassName(), detail.getIntExtra("matchId", -1)));
    }

    @Test
    public void actionsTabCreatesAnActionWithItsReverseAndDeletesBoth() throws Exception {
        MainActivity main = loggedIn(true);
        tab(main, R.id.nav_eventos);
        // The four seeded actions; an action with a reverse shows the reverse's name on a second
        // line.
        assertEquals(List.of("Tir lliure", "Cistella\nCistella rival", "Triple", "Falta"), rows(main, R.id.actionNameTV));
        withText(main.findViewById(R.id.toolbar), "New action").performClick();
        EditActionActivity edit = TestApp.follow(EditActionActivity.class);
        type(edit, R.id.nombre_evento_ET, "Rebot");
        click(edit, R.id.valueCB);
        click(edit, R.id.minusButton);
        click(edit, R.id.minusButton);
        click(edit, R.id.colorView);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup palette = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((ViewGroup) palette.getChildAt(1)).getChildAt(0).performClick(); // the first swatch
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(edit, R.id.reverseCB);
        type(edit, R.id.nombre_reverse_ET, "Rebot rival");
        save(edit, R.id.save_button);

        // Expected colour: HSV (0, 0.8, 0.9) turned into ARGB, with the alpha byte masked off and
        // formatted as six uppercase hex digits, as the server reports it.
        String red = String.format("%06X", Color.HSVToColor(new float[]{0, 0.8f, 0.9f}) & 0xFFFFFF);
        JsonObject made = serverAction("Rebot"), reverse = serverAction("Rebot rival");
        // The server stores score 2 and contra true for the new action, with reverse pointing at
        // the reverse action's id. The reverse itself has contra false.
        assertEquals(List.of(2, true, red, reverse.get("id"), false), List.of(made.get("score").getAsInt(), made.get("contra")
                .getAsBoolean(), made.get("color").getAsString(), made.get("reverse"), reverse.get("contra").getAsBoolean()));
        // Realm keeps the same reverse link as the server.
        assertEquals(reverse.get("id").getAsInt(), (int) stored("Rebot").getReverse());
        assertEquals("Rebot\nRebot rival", rows(main, R.id.actionNameTV).get(4));

        // Row 4 is the new action, added after the four seeded ones; reopened, its value shows as
        // -2.
        edit = openRow(main, 4);
        assertEquals("-2", text(edit, R.id.valueTV));
        // One delete removes both the action and its reverse, on the server and in Realm.
        save(edit, R.id.delete_button);
        assertNull(serverAction("Rebot"));
        assertNull(serverAction("Rebot rival"));
        assertNull(stored("Rebot rival"));
        assertEquals(4, rows(main, R.id.actionNameTV).size());
    }

    @Test
    public void editingAnActionRenamesAddsAndRemovesItsReverse() throws Exception {
        MainActivity main = loggedIn(true);
        tab(main, R.id.nav_eventos);
        // Row 3 is Falta, which starts with no reverse; ticking reverseCB and naming it creates
        // one.
        EditActionActivity edit = openRow(main, 3);
        click(edit, R.id.reverseCB);
        type(edit, R.id.nombre_reverse_ET, "Falta rival");
        save(edit, R.id.save_button);
        assertEquals(serverAction("Falta rival").get("id"), serverAction("Falta").get("reverse"));
        // The newly created reverse has type 0 on the server.
        assertEquals(0, serverAction("Falta rival").get("type").getAsInt());
        edit = openRow(main, 3);
        type(edit, R.id.nombre_reverse_ET, "Foul drawn");
        save(edit, R.id.save_button);
        // After the rename, Falta's reverse field still points at the action now named "Foul
        // drawn".
        assertEquals(serverAction("Foul drawn").get("id"), serverAction("Falta").get("reverse"));

        edit = openRow(main, 1);
        // The form opens pre-filled with Cistella's name, score 2 and its existing reverse.
        assertEquals(List.of("Cistella", "2", "Cistella rival"), List.of(text(edit, R.id.nombre_evento_ET),
                text(edit, R.id.valueTV), text(edit, R.id.nombre_reverse_ET)));
        type(edit, R.id.nombre_evento_ET, "Basket");
        // One plus tap raises the score from 2 to 3. Unticking reverseCB then makes the save
        // delete Cistella rival on the server and in Realm.
        click(edit, R.id.plusButton);
        click(edit, R.id.reverseCB);
        save(edit, R.id.save_button);
        assertEquals(3, serverAction("Basket").get("score").getAsInt());
        assertNull(serverAction("Cistella rival"));
        assertNull(stored("Cistella rival"));
        assertEquals(List.of("Tir lliure", "Basket", "Triple", "Falta\nFoul drawn"), rows(main, R.id.actionNameTV));

        // Deleting Triple straight on the server leaves the app with a stale copy. Saving it then
        // shows the Error alert and keeps the form open.
        call("DELETE", "actions/" + serverAction("Triple").get("id").getAsInt(), token, null);
        edit = openRow(main, 2);
        click(edit, R.id.save_button);
        TestApp.await("the error alert", () -> "Error".equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void playersTabCreatesAndEditsAPlayer() throws Exception {
        MainActivity main = loggedIn(false);
        tab(main, R.id.nav_jugadores);
        View empty = main.findViewById(R.id.noPlayersView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        withText(empty, "New player").performClick();
        CreatePlayerActivity form = TestApp.follow(CreatePlayerActivity.class);
        // Saving an empty form flags both the name and the number fields and sends nothing.
        click(form, R.id.crear_equipo_button);
        assertNotNull(((EditText) form.findViewById(R.id.nombre_player_ET)).getError());
        assertNotNull(((EditText) form.findViewById(R.id.numero_player_ET)).getError());
        type(form, R.id.nombre_player_ET, "Bob");
        type(form, R.id.numero_player_ET, "9");
        pick(form, R.id.escudoButton);
        save(form, R.id.crear_equipo_button);
        // Once a player exists, the empty-state view turns INVISIBLE.
        assertEquals(View.INVISIBLE, empty.getVisibility());
        assertEquals(List.of("Bob"), rows(main, R.id.playerNameTV));
        String players = "player?t=" + RealmManager.getInstance(main).getSelectedTeam().getId();
        JsonObject bob = call("GET", players, token, null).getAsJsonArray().get(0).getAsJsonObject();
        // The number reaches the server, and Realm keeps the same image URL the server returned
        // for the picked crest.
        assertEquals(List.of("9", bob.get("image_url").getAsString()),
                List.of(bob.get("number").getAsString(), RealmManager.getInstance(main).getPlayersList().get(0).getImageUrl()));

        row(main, 0).performClick();
        form = TestApp.follow(CreatePlayerActivity.class);
        // Opening an existing player pre-fills the form and relabels the button with SaveChanges.
        assertEquals(List.of("Bob", "9", main.getString(R.string.SaveChanges)), List.of(text(form, R.id.nombre_player_ET),
                text(form, R.id.numero_player_ET), text(form, R.id.crear_equipo_button)));
        type(form, R.id.numero_player_ET, "10");
        save(form, R.id.crear_equipo_button);
        // The new number 10 shows on the server and in Realm alike.
        assertEquals(List.of("10", "10"), List.of(call("GET", players, token, null).getAsJsonArray().get(0)
                .getAsJsonObject().get("number").getAsString(), RealmManager.getInstance(main).getPlayersList().get(0).getNumber()));
    }

    @Test
    public void teamTabRenamesTheTeamAndChangesItsCrest() throws Exception {
        MainActivity main = loggedIn(true);
        tab(main, R.id.nav_team);
        assertEquals("Lions", text(main, R.id.nombre_equipo_ET));
        type(main, R.id.nombre_equipo_ET, "");
        // An empty name is rejected with a field error before any request.
        click(main, R.id.crear_equipo_button);
        assertNotNull(((EditText) main.findViewById(R.id.nombre_equipo_ET)).getError());
        type(main, R.id.nombre_equipo_ET, "Lions FC");
        pick(main, R.id.escudoButton);
        click(main, R.id.crear_equipo_button);
        // The drawer header's team name changes only after the server answers, hence the wait.
        TestApp.await("the new name in the drawer", () -> "Lions FC".equals(text(main, R.id.teamName)));
        JsonObject team = call("GET", "team", token, null).getAsJsonArray().get(0).getAsJsonObject();
        Team stored = RealmManager.getInstance(main).getSelectedTeam();
        // Picking a crest gives the team an image_url, which Realm stores along with the new name.
        assertTrue(team.has("image_url"));
        assertEquals(List.of(team.get("name").getAsString(), team.get("image_url").getAsString()),
                List.of(stored.getName(), stored.getImageUrl()));
    }

    @Test
    public void drawerSwitchesTheTeamAndLogsOut() throws Exception {
        // Tigers gets one season holding two championships, with T-League created first, plus one
        // match against Eagles.
        int tigers = team("Tigers"), first = season(tigers, "T-2026"), league = comp(first, "T-League");
        comp(first, "T-Cup");
        match(tigers, league, 1, "Eagles", null, "1-0");
        MainActivity main = loggedIn(true);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertEquals("Lions", text(main, R.id.teamName));
        withText(drawer, "Tigers").performClick();
        TestApp.idle();
        Team selected = RealmManager.getInstance(main).getSelectedTeam();
        // Switching team in the drawer selects Tigers, its first season and that season's first
        // championship.
        assertEquals(List.of(tigers, first, league), List.of(selected.getId(), selected.getSelectedTemporada(),
                RealmManager.getInstance(main).getSelectedCompetitionId()));
        assertEquals("Tigers", text(main, R.id.teamName));
        // The drawer's first menu item now offers the other team, Lions.
        assertEquals("Lions", text(drawer.getMenu().getItem(0).getActionView(), R.id.textView));
        assertEquals(List.of("1-0 Tigers - Eagles"), rows(main, R.id.teamsTV));

        withText(drawer.getHeaderView(0), "Log out").performClick();
        // Logging out clears the stored user, opens the login screen and finishes the main screen.
        assertNull(RealmManager.getInstance(main).getUser());
        assertEquals(LoginActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void toolbarShowsTheTabsItemAndNewMatchAsksForAPlayerFirst() throws Exception {
        MainActivity main = loggedIn(false);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        int[] tabs = {R.id.nav_jugadores, R.id.nav_eventos, R.id.nav_team, R.id.nav_partidos};
        int[] items = {R.id.player_settings, R.id.action_settings, R.id.team_settings, R.id.match_settings};
        // Each tab leaves exactly one toolbar item visible: its own.
        for (int i = 0; i < tabs.length; i++) {
            tab(main, tabs[i]);
            assertEquals(List.of(items[i]), visible(menu));
        }
        withText(main.findViewById(R.id.toolbar), "New match").performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // With no players yet, "New match" asks for one first.
        assertEquals(main.getString(R.string.NeedPlayers), shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent form = TestApp.nextStarted();
        // Confirming opens the player form in mode "crear" and also moves the main screen to the
        // players tab and its toolbar item.
        assertEquals(List.of(CreatePlayerActivity.class.getName(), "crear"),
                List.of(form.getComponent().getClassName(), form.getStringExtra("mode")));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PlayersFragment);
        assertEquals(R.id.nav_jugadores, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_bar)).getSelectedItemId());
        assertEquals(List.of(R.id.player_settings), visible(menu));
        TestApp.back();
        // Coming back from the form returns to the matches tab and its toolbar item.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PartidosFragment);
        assertEquals(List.of(R.id.match_settings), visible(menu));
    }

    /** A team switched to in the drawer whose first season has no championship yet: its screens open, and
     * picking its other season lists that season's championship. */
    @Test
    public void teamWithoutChampionshipKeepsItsScreensWorking() throws Exception {
        int tigers = team("Tigers");
        // T-2026, the first season, gets no championship; T-2027 gets T-Cup.
        season(tigers, "T-2026");
        comp(season(tigers, "T-2027"), "T-Cup");
        player(tigers, "Tom");
        MainActivity main = loggedIn(false);
        withText(main.findViewById(R.id.nav_view), "Tigers").performClick();
        TestApp.idle();
        // -1 as the selected championship marks a season that has none.
        assertEquals(-1, (int) RealmManager.getInstance(main).getSelectedTemporada().getSelectedCampeonato());
        String newComp = main.getString(R.string.NewCompetitionDropdown);

        tab(main, R.id.nav_team);
        // On the team tab and in the player form, the season spinner lists only real
        // championships. The matches tab and the match form add the new-competition entry.
        assertEquals(List.of("T-Cup"), pickSeason(main, 1));
        // Each screen goes back to season 0, the one with no championship, before moving on, so
        // every screen opens with that empty selection.
        pickSeason(main, 0);
        tab(main, R.id.nav_jugadores);
        row(main, 0).performClick();
        CreatePlayerActivity tom = TestApp.follow(CreatePlayerActivity.class);
        assertEquals(List.of("T-Cup"), pickSeason(tom, 1));
        pickSeason(tom, 0);
        TestApp.back();
        tab(main, R.id.nav_partidos);
        assertEquals(List.of("T-Cup", newComp), pickSeason(main, 1));
        pickSeason(main, 0);
        shadowOf(main).clickMenuItem(R.id.match_settings);
        CreateMatchActivity create = TestApp.follow(CreateMatchActivity.class);
        assertEquals(List.of("T-Cup", newComp), pickSeason(create, 1));
    }

    /** A team switched to in the drawer that has no season yet: the matches and team tabs, new match and new player
     * open. */
    @Test
    public void teamWithoutSeasonKeepsItsScreensWorking() throws Exception {
        // Bears has a player but no season, so every season spinner is empty.
        player(team("Bears"), "Bo");
        MainActivity main = loggedIn(false);
        withText(main.findViewById(R.id.nav_view), "Bears").performClick();
        TestApp.idle();
        tab(main, R.id.nav_team);
        tab(main, R.id.nav_partidos);
        shadowOf(main).clickMenuItem(R.id.match_settings);
        // The match form opens with an empty season spinner instead of failing.
        assertEquals(0, ((Spinner) TestApp.follow(CreateMatchActivity.class).findViewById(R.id.spinnerTemporada)).getCount());
        TestApp.back();
        tab(main, R.id.nav_jugadores);
        shadowOf(main).clickMenuItem(R.id.player_settings);
        assertEquals(0, ((Spinner) TestApp.follow(CreatePlayerActivity.class).findViewById(R.id.spinnerTemporada)).getCount());
    }

    // ---- the screens ----

    /** TestApp.loggedInMain's coach (with or without the player Ann), logged in from the start. */
    private MainActivity loggedIn(boolean ann) throws Exception {
        if (ann) {
            // Ann is added on the server before login, so the login sync brings her into Realm.
            TestApp.addPlayer(token, "Ann", "7");
        }
        return TestApp.logIn(TestApp.EMAIL, TestApp.PASSWORD, MainActivity.class);
    }

    private static void tab(MainActivity main, int item) {
        main.findViewById(R.id.bottom_navigation_bar).findViewById(item).performClick();
        // Idling lets the fragment switch and the toolbar update finish before the caller checks
        // them.
        TestApp.idle();
    }

    /** Taps the button; on the server's answer the form closes and the main screen comes back. */
    private static void save(Activity form, int button) {
        click(form, button);
        // Any save that fails on the server leaves the form open, and this wait then times out.
        TestApp.await(form.getClass().getSimpleName() + " to close", form::isFinishing);
    }

    /** Picks season i in the screen's season spinner; returns the championships it then lists. */
    private static List<String> pickSeason(Activity a, int i) {
        ((Spinner) a.findViewById(R.id.spinnerTemporada)).setSelection(i);
        TestApp.idle();
        return entries(a.findViewById(R.id.spinnerCompeticion));
    }

    private static EditActionActivity openRow(MainActivity main, int i) {
        row(main, i).performClick();
        return TestApp.follow(EditActionActivity.class);
    }

    /** Picks an image through the PickImage stand-in's dialog, the gallery answering with a PNG file while the
     * screen is away; the picked file keeps its content. */
    private static void pick(Activity a, int button) throws Exception {
        click(a, button);
        // Item 0 of the image-source dialog is the one that launches ACTION_GET_CONTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestApp.idle();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A 60 by 40 PNG written to a temp file serves as the gallery's answer.
        File png = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered between leave and comeBack, so the screen receives it as if it
        // had been in the background.
        TestApp.leave();
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestApp.comeBack();
        // Bytes 1 to 3 of a PNG file are "PNG", so each cached copy named pick_ must still be a
        // PNG.
        for (File picked : a.getCacheDir().listFiles((dir, name) -> name.startsWith("pick_"))) {
            assertEquals("PNG", new String(Files.readAllBytes(picked.toPath()), 1, 3));
        }
    }

    private static List<Integer> visible(Menu menu) {
        // Ids of the visible menu items, in menu order.
        return IntStream.range(0, menu.size()).mapToObj(menu::getItem).filter(MenuItem::isVisible)
                .map(MenuItem::getItemId).collect(Collectors.toList());
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** What a person taps to reach the text: its nearest clickable ancestor. */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // get(0) throws if no view shows the text.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        // Climbs from the view holding the text up to the first ancestor with a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static int color(Drawable d) {
        // Holds only for GradientDrawable backgrounds; compares the fill's default colour.
        return ((GradientDrawable) d).getColor().getDefaultColor();
    }

    private static List<String> entries(Spinner s) {
        // Each adapter item's string form, in spinner order.
        return IntStream.range(0, s.getCount()).mapToObj(i -> "" + s.getItemAtPosition(i)).collect(Collectors.toList());
    }

    private static View row(Activity a, int i) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // An exact 720 by 4000 measure and layout makes the RecyclerView create child views, so
        // getChildAt(i) can return row i.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getChildAt(i);
    }

    /** Each row's text (a match row's starts with its score). */
    private static List<String> rows(Activity a, int textId) {
        // A row with a resultTV is prefixed by the score and a space. For example, "3-1" and
        // "Hawks - Lions" give "3-1 Hawks - Lions"; rows without one give just the text.
        return IntStream.range(0, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount())
                .mapToObj(i -> row(a, i)).map(r -> (r.findViewById(R.id.resultTV) == null ? "" : text(r, R.id.resultTV) + " ")
                        + text(r, textId)).collect(Collectors.toList());
    }

    private static Action stored(String name) {
        // The first local Action with that name, or null once none remains.
        return Realm.getDefaultInstance().where(Action.class).equalTo("name", name).findFirst();
    }

    // ---- the server, set up and read as another device of the coach would ----

    private JsonObject serverAction(String name) throws Exception {
        // Scans every sport 1 action on the server for a name match; null when none has it.
        for (JsonElement e : call("GET", "actions?sport_id=1", token, null).getAsJsonArray()) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int first(String list) throws Exception {
        // Id of the first element that a list endpoint returns.
        return call("GET", list, token, null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt();
    }

    private int post(String path, RequestBody body) throws Exception {
        // Posts the body with the coach's token and returns the created object's id.
        return TestApp.send(new Request.Builder().post(body), path, token).getAsJsonObject().get("id").getAsInt();
    }

    private int team(String name) throws Exception {
        // Teams and players go as multipart forms, seasons and championships as plain form bodies.
        return post("team", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", name).addFormDataPart("sport_id", "1").build());
    }

    private int season(int team, String name) throws Exception {
        return post("seasons", new FormBody.Builder().add("team_id", "" + team).add("name", name).build());
    }

    private int player(int team, String name) throws Exception {
        return post("player", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("name", name)
                .addFormDataPart("number", "1").addFormDataPart("team_id", "" + team).build());
    }

    private int comp(int season, String name) throws Exception {
        return post("competitions", new FormBody.Builder().add("season_id", "" + season).add("name", name).build());
    }

    private int match(int team, int comp, int local, String rival, Integer player, String result) throws Exception {
        // Map.of rejects null values, so a match without a player gets an empty line-up list
        // instead of a null entry.
        int id = call("POST", "match", token, Map.of("teamId", team, "competition", comp, "local", local, "rival", rival,
                "observacions", "", "alineacio", player == null ? List.of() : List.of(Map.of("playerId", player, "status", 0))))
                .getAsJsonObject().get("id").getAsInt();
        // The score is set by its own PUT, only when given; Owls stays without one.
        if (result != null) {
            call("PUT", "match/" + id, token, Map.of("resultat", result, "teamId", team));
        }
        // Every seeded match gets the same start_time, START.
        call("PUT", "match/" + id, token, Map.of("start_time", START, "teamId", team));
        return id;
    }
}
