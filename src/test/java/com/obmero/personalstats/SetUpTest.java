/*
 * Drives the app through Robolectric from its launcher, logs in as a freshly registered coach and
 * fills the team, season and championship creation screens. It then checks two things: the records
 * on the in-process server, and the Realm selection the app made. Every test begins with
 * TestApp.fresh, so the server, local store and singletons hold nothing but the account registered
 * in setUp. coachWithTeam seeds an existing team on the server before login when a test needs one.
 * Screens are reached only through TestApp.follow, which opens the activity the app last started,
 * so each follow must come after the action that starts that screen.
 */
package com.obmero.personalstats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obmero.personalstats.activities.CreateCampeonatoActivity;
import com.obmero.personalstats.activities.CreateMatchActivity;
import com.obmero.personalstats.activities.CreateTeamActivity;
import com.obmero.personalstats.activities.CreateTemporadaActivity;
import com.obmero.personalstats.activities.MainActivity;
import com.obmero.personalstats.model.RealmManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Team set-up jobs: create team (with crest), season and championship, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked crest is decoded and scaled
public class SetUpTest {
    /**
     * Token from registering in setUp. All direct server calls that seed or verify data use it, so
     * they don't depend on the token the app stores.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // fresh must run before register, because fresh resets the server to its seed and would
        // otherwise drop the new account.
        TestApp.fresh();
        token = TestApp.register(TestApp.EMAIL, TestApp.PASSWORD);
    }

    @Test
    public void createTeamAfterLogin() throws Exception {
        // With no team on the server, login lands straight on the team creation screen.
        CreateTeamActivity create = logIn(CreateTeamActivity.class);
        JsonArray sports = TestApp.call("GET", "sport", token, null).getAsJsonArray();
        Spinner sport = create.findViewById(R.id.sports_S);
        // The sport spinner fills asynchronously from the server, so the test waits until its
        // count equals the server's list before comparing position 1.
        TestApp.await("sports", () -> sport.getCount() == sports.size());
        assertEquals(name(sports.get(1)), sport.getItemAtPosition(1));

        // Clicking create with every field empty must flag the team, season and championship
        // fields.
        TestApp.click(create, R.id.crear_equipo_button);
        assertErrors(create, R.id.nombre_equipo_ET, R.id.nombre_temporada_ET, R.id.nombre_campeonato_ET);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 600x400 PNG; the checks below expect the stored crest to be 300x200, half of each
        // dimension.
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", png);
        pickCrest(create, png.toByteArray());
        // Selects index 1 rather than the first item, so the sport_id assertion below proves the
        // chosen sport was sent.
        sport.setSelection(1);
        TestApp.idle();
        MainActivity main = fillAndCreate(create, "Tigers", "2027", "Cup", MainActivity.class);

        // This coach has only one team, so index 0 is the one just created.
        JsonObject team = TestApp.call("GET", "team", token, null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Tigers", name(team));
        assertEquals(sports.get(1).getAsJsonObject().get("id"), team.get("sport_id"));
        // The crest is read back from the bytes the server stored under image_url, not from
        // anything the app keeps locally.
        BufferedImage crest = ImageIO.read(new ByteArrayInputStream(TestApp.upload(team.get("image_url").getAsString())));
        assertEquals(300, crest.getWidth());
        assertEquals(200, crest.getHeight());
        // The new season and championship must be selected in Realm and must also be listed by the
        // server under the new team's id.
        assertSelected(main, team.get("id").getAsInt(), "2027", "Cup");
        assertEquals("Tigers", header(main).getText().toString());
    }

    @Test
    public void createTeamFromDrawerWithBadCrest() throws Exception {
        // An existing team makes login reach MainActivity, whose drawer header carries a "New
        // team" button.
        coachWithTeam(true, true);
        MainActivity main = logIn(MainActivity.class);
        ArrayList<View> buttons = new ArrayList<>();
        ((View) header(main).getParent()).findViewsWithText(buttons, "New team", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(buttons.get(0).performClick());
        CreateTeamActivity create = TestApp.follow(CreateTeamActivity.class);
        Spinner sport = create.findViewById(R.id.sports_S);
        TestApp.await("sports", () -> sport.getCount() > 0);

        // Bytes that don't decode as an image must raise a toast, and the team is then created
        // without a crest.
        pickCrest(create, "not an image".getBytes());
        assertEquals("The picked file is not an image", ShadowToast.getTextOfLatestToast());
        main = fillAndCreate(create, "Tigers", "2027", "Cup", MainActivity.class);

        JsonArray teams = TestApp.call("GET", "team", token, null).getAsJsonArray();
        // The seeded "Lions" team plus the new one, with the new one at index 1.
        assertEquals(2, teams.size());
        JsonObject team = teams.get(1).getAsJsonObject();
        // The image_url key must be absent entirely, so the rejected file was never uploaded.
        assertNull(team.get("image_url"));
        assertSelected(main, team.get("id").getAsInt(), "2027", "Cup");
        assertEquals("Tigers", header(main).getText().toString());
    }

    @Test
    public void refusedCreateShowsErrorAlert() throws Exception {
        CreateTeamActivity create = logIn(CreateTeamActivity.class);
        TestApp.await("sports", () -> ((Spinner) create.findViewById(R.id.sports_S)).getCount() > 0);
        // Overwrites the app's stored access_token with an invalid value so its create request is
        // refused. The test's own token stays valid for the check below.
        create.getSharedPreferences("pStatsKey", Context.MODE_PRIVATE).edit().putString("access_token", "stale").commit();
        // Null expected class: no next screen is followed, because the screen is meant to stay
        // open.
        fillAndCreate(create, "Tigers", "2027", "Cup", null);
        // The alert is matched by its "Error" title, not just by being the latest dialog.
        TestApp.await("the error alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Error".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // The screen stays open, and the server holds no team at all.
        assertFalse(create.isFinishing());
        assertEquals(0, TestApp.call("GET", "team", token, null).getAsJsonArray().size());
    }

    @Test
    public void newSeasonFromMatchesTab() throws Exception {
        int teamId = coachWithTeam(true, true);
        MainActivity main = logIn(MainActivity.class);
        Spinner seasons = main.findViewById(R.id.spinnerTemporada);
        // Choosing the last season item opens team creation in season mode, where the team name
        // field is hidden.
        seasons.setSelection(seasons.getCount() - 1);
        CreateTeamActivity create = TestApp.follow(CreateTeamActivity.class);
        assertEquals(View.GONE, create.findViewById(R.id.nombre_equipo_ET).getVisibility());
        TestApp.click(create, R.id.crear_equipo_button);
        // In this mode only the season and championship fields are required.
        assertErrors(create, R.id.nombre_temporada_ET, R.id.nombre_campeonato_ET);

        // fillAndClose returns once the screen finishes. TestApp.idle has then brought
        // MainActivity back, and its spinners must show the new entries.
        fillAndClose(create, "2027", "Cup");
        assertSelected(main, teamId, "2027", "Cup");
        assertEquals("2027", seasons.getSelectedItem());
        assertEquals("Cup", ((Spinner) main.findViewById(R.id.spinnerCompeticion)).getSelectedItem());
    }

    @Test
    public void seasonScreenForTeamWithoutSeason() throws Exception {
        // A team without a season makes login land on the season screen.
        int teamId = coachWithTeam(false, false);
        CreateTemporadaActivity screen = logIn(CreateTemporadaActivity.class);
        TestApp.click(screen, R.id.crear_equipo_button);
        // This screen uses the nombre_equipo_ET id for the season name.
        assertErrors(screen, R.id.nombre_equipo_ET);
        TestApp.type(screen, R.id.nombre_equipo_ET, "2027");
        TestApp.click(screen, R.id.crear_equipo_button);
        CreateCampeonatoActivity next = TestApp.follow(CreateCampeonatoActivity.class);
        // The team's only season must be the one typed, and Realm must already point at it when
        // the championship screen opens.
        JsonObject season = TestApp.call("GET", "seasons?t=" + teamId, token, null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("2027", name(season));
        assertEquals(season.get("id").getAsInt(), (int) RealmManager.getInstance(next).getSelectedTeam().getSelectedTemporada());
    }

    @Test
    public void newChampionshipFromCreateMatch() throws Exception {
        int teamId = coachWithTeam(true, true);
        TestApp.addPlayer(token, "Ann", "7");
        MainActivity main = logIn(MainActivity.class);
        // Match settings in MainActivity's menu leads to CreateMatchActivity.
        shadowOf(main).clickMenuItem(R.id.match_settings);
        CreateMatchActivity match = TestApp.follow(CreateMatchActivity.class);
        Spinner comps = match.findViewById(R.id.spinnerCompeticion);
        // The last championship item opens team creation in championship mode, with the season
        // field hidden.
        comps.setSelection(comps.getCount() - 1);
        CreateTeamActivity create = TestApp.follow(CreateTeamActivity.class);
        assertEquals(View.GONE, create.findViewById(R.id.nombre_temporada_ET).getVisibility());
        TestApp.click(create, R.id.crear_equipo_button);
        assertErrors(create, R.id.nombre_campeonato_ET);

        // Null season leaves the hidden field untouched, so the seeded season "2026" stays
        // selected.
        fillAndClose(create, null, "Cup");
        assertSelected(match, teamId, "2026", "Cup");
        assertEquals("Cup", comps.getSelectedItem());
    }

    @Test
    public void championshipScreenForSeasonWithoutOne() throws Exception {
        // A season without a championship makes login land on the championship screen, which again
        // uses nombre_equipo_ET for the name.
        int teamId = coachWithTeam(true, false);
        CreateCampeonatoActivity screen = logIn(CreateCampeonatoActivity.class);
        TestApp.click(screen, R.id.crear_equipo_button);
        assertErrors(screen, R.id.nombre_equipo_ET);
        TestApp.type(screen, R.id.nombre_equipo_ET, "Cup");
        TestApp.click(screen, R.id.crear_equipo_button);
        // Creating the championship moves on to MainActivity with it selected.
        MainActivity main = TestApp.follow(MainActivity.class);
        assertSelected(main, teamId, "2026", "Cup");
        assertEquals("Cup", ((Spinner) main.findViewById(R.id.spinnerCompeticion)).getSelectedItem());
    }

    // ---- steps ----

    private static <T extends Activity> T logIn(Class<T> expected) {
        // Logs in with the account registered in setUp and returns the next screen, failing if it
        // is not of the expected class.
        return TestApp.logIn(TestApp.EMAIL, TestApp.PASSWORD, expected);
    }

    /**
     * A null team or season skips that field, for the modes where it is hidden; the championship
     * is always typed. A null expected class follows nothing and returns null.
     */
    private static <T extends Activity> T fillAndCreate(CreateTeamActivity create, String team, String season,
                                                       String comp, Class<T> expected) {
        if (team != null) {
            TestApp.type(create, R.id.nombre_equipo_ET, team);
        }
        if (season != null) {
            TestApp.type(create, R.id.nombre_temporada_ET, season);
        }
        TestApp.type(create, R.id.nombre_campeonato_ET, comp);
        TestApp.click(create, R.id.crear_equipo_button);
        return expected == null ? null : TestApp.follow(expected);
    }

    /** Creates in mode temporada/campeonato: the screen closes and the one below comes back. */
    private static void fillAndClose(CreateTeamActivity create, String season, String comp) {
        fillAndCreate(create, null, season, comp, null);
        // The screen only finishes after the create request is answered, so this polls isFinishing
        // instead of checking it once.
        TestApp.await("the screen to close", create::isFinishing);
    }

    /** Taps the crest, chooses "Gallery" and answers the ACTION_GET_CONTENT with the given content. */
    private static void pickCrest(Activity a, byte[] content) throws Exception {
        // The crest button shows a chooser dialog, and its item 0 is taken as "Gallery".
        TestApp.click(a, R.id.escudoButton);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        TestApp.idle();
        // The app must start ACTION_GET_CONTENT. The test answers it directly with RESULT_OK and a
        // content URI.
        Intent asked = TestApp.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // Registers the bytes under a fixed content URI, so the app's resolver reads exactly these
        // back.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
        TestApp.idle();
        // Every cache file named pick_* must still hold the given bytes unchanged; if there are
        // none, the loop checks nothing.
        for (File picked : a.getCacheDir().listFiles((dir, name) -> name.startsWith("pick_"))) {
            assertArrayEquals(content, Files.readAllBytes(picked.toPath())); // the picked file stays as it was
        }
    }

    private static void assertErrors(Activity a, int... fields) {
        for (int id : fields) {
            // Each listed field must carry an error. A missing view fails with an exception before
            // the assertion is reached.
            assertNotNull(((EditText) a.findViewById(id)).getError());
        }
    }

    /** Realm selects the team, and seasons/championships of those names, which the server holds for it. */
    private void assertSelected(Activity a, int teamId, String season, String comp) throws Exception {
        // Follows the Realm chain user → team → season → championship, then checks that the server
        // lists the selected ids under the expected names.
        RealmManager realm = RealmManager.getInstance(a);
        assertEquals(teamId, (int) realm.getUser().getSelectedTeam());
        int seasonId = realm.getSelectedTeam().getSelectedTemporada();
        int compId = realm.getSelectedTemporada().getSelectedCampeonato();
        assertEquals(season, realm.getSelectedTemporada().getName());
        assertEquals(comp, realm.getSelectedCompetition().getName());
        assertTrue(contains(TestApp.call("GET", "seasons?t=" + teamId, token, null), seasonId, season));
        // Championships are listed per team and season, so the selected season id is part of the
        // query.
        assertTrue(contains(TestApp.call("GET", "competitions?t=" + teamId + "&s=" + seasonId, token, null), compId, comp));
    }

    private static boolean contains(JsonElement list, int id, String name) {
        for (JsonElement e : list.getAsJsonArray()) {
            // The id and the name must match on the same entry; an empty list gives false.
            if (e.getAsJsonObject().get("id").getAsInt() == id && name(e).equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static String name(JsonElement e) {
        // Fails if the element is not an object or has no "name".
        return e.getAsJsonObject().get("name").getAsString();
    }

    private static TextView header(MainActivity main) {
        // The team name sits in the first header view of the navigation drawer.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.teamName);
    }

    /** The registered coach's team "Lions" (first sport), with season "2026" and championship "League" if asked. */
    private int coachWithTeam(boolean season, boolean comp) throws Exception {
        // Uses the first sport the server lists.
        int sport = TestApp.call("GET", "sport", token, null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt();
        // The team is posted as multipart form data, while seasons and championships go as
        // URL-encoded forms.
        MultipartBody team = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", "Lions").addFormDataPart("sport_id", String.valueOf(sport)).build();
        int teamId = TestApp.send(new Request.Builder().post(team), "team", token).getAsJsonObject().get("id").getAsInt();
        if (season) {
            FormBody s = new FormBody.Builder().add("team_id", String.valueOf(teamId)).add("name", "2026").build();
            int seasonId = TestApp.send(new Request.Builder().post(s), "seasons", token).getAsJsonObject().get("id").getAsInt();
            // A championship is only made when a season is, because it needs the season id.
            if (comp) {
                FormBody c = new FormBody.Builder().add("season_id", String.valueOf(seasonId)).add("name", "League").build();
                TestApp.send(new Request.Builder().post(c), "competitions", token);
            }
        }
        return teamId;
    }
}
