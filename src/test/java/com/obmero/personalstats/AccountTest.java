/*
 * Robolectric tests for the account flows reached from the app's start screen: routing on a later
 * start, logging in with a full sync into Realm, validating input, forgot password and
 * registering. Each test seeds the server through TestApp's call and send using the coach's token.
 * It then drives screens with start, follow, type and click. Results are checked in three places:
 * the default Realm, the "pStatsKey" shared preferences and the dialogs, toasts and intents
 * Robolectric records. The private helpers at the end build the server requests, such as a team or
 * a match, and read local state back.
 */
package com.obmero.personalstats;

import static com.obmero.personalstats.TestApp.EMAIL;
import static com.obmero.personalstats.TestApp.PASSWORD;
import static com.obmero.personalstats.TestApp.await;
import static com.obmero.personalstats.TestApp.click;
import static com.obmero.personalstats.TestApp.follow;
import static com.obmero.personalstats.TestApp.nextStarted;
import static com.obmero.personalstats.TestApp.start;
import static com.obmero.personalstats.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obmero.personalstats.activities.CreateCampeonatoActivity;
import com.obmero.personalstats.activities.CreateTeamActivity;
import com.obmero.personalstats.activities.CreateTemporadaActivity;
import com.obmero.personalstats.activities.LoginActivity;
import com.obmero.personalstats.activities.MainActivity;
import com.obmero.personalstats.activities.RegisterActivity;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.Campeonato;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.Player;
import com.obmero.personalstats.model.Sport;
import com.obmero.personalstats.model.Team;
import com.obmero.personalstats.model.Temporada;
import com.obmero.personalstats.model.User;

import io.realm.Realm;
import io.realm.RealmObject;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from the app's start: start routing, log in, forgot password, register. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
    }

    @Test
    public void secondStartSyncsFromServerThenShowsMain() throws Exception {
        String token = TestApp.coachWithTeam();
        TestApp.addPlayer(token, "Ann", "7");
        TestApp.logIn(EMAIL, PASSWORD, MainActivity.class);
        // Bob and the match are added only after the first login, so they can reach Realm only if
        // the later start syncs again from the server.
        TestApp.addPlayer(token, "Bob", "9");
        addMatch(token, "Tigers");
        TestApp.newProcess();
        // The first activity of the new process must route onward and finish itself rather than
        // stay on screen.
        Activity check = start();
        follow(MainActivity.class);
        assertTrue(check.isFinishing());
        // Two players: Ann comes from the login sync and Bob from the sync on the second start.
        assertEquals(2, count(Player.class));
        assertEquals("Tigers", realm().where(Match.class).findFirst().getRival());
    }

    @Test
    public void logInSyncsEverythingIntoRealmAndShowsMain() throws Exception {
        String token = TestApp.coachWithTeam();
        TestApp.addPlayer(token, "Ann", "7");
        addMatch(token, "Tigers");
        start();
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.emailET, EMAIL);
        type(login, R.id.passwordET, PASSWORD);
        // A one-element array lets the lambda pass the rotated activity out, because a lambda can
        // only capture effectively final locals.
        Activity[] rotated = new Activity[1];
        TestApp.serverWaits(() -> {
            click(login, R.id.loginBt);
            rotated[0] = TestApp.rotate(); // while the sync runs
        });
        follow(MainActivity.class);
        // The pre-rotation instance is finishing and MainActivity is still reached, so the login
        // and sync carry on across the configuration change.
        assertTrue(rotated[0].isFinishing());
        // Exactly one User row means the sync stored the coach once and did not duplicate it.
        assertEquals(1, realm().where(User.class).equalTo("email", EMAIL).findAll().size());
        assertEquals(2, count(Sport.class));
        assertEquals(1, count(Team.class));
        assertEquals(1, count(Player.class));
        assertEquals(1, count(Temporada.class));
        assertEquals(1, count(Campeonato.class));
        assertEquals(1, count(Match.class));
        assertEquals(7, count(Action.class));
        // The selected competition after sync is the League championship that the coach's seeded
        // season holds.
        assertEquals("League", realmManager().getSelectedCompetition().getName());
    }

    @Test
    public void logInAndStartRouteToTheFirstUnfinishedSetUpStep() throws Exception {
        String token = TestApp.register(EMAIL, PASSWORD);
        logInTo(CreateTeamActivity.class);
        int team = postTeam(token);
        logInTo(CreateTemporadaActivity.class);
        // Adding a season named "2026" for the new team leaves the championship as the only
        // missing step, so the next login must stop at CreateCampeonatoActivity.
        TestApp.send(new Request.Builder().post(new FormBody.Builder().add("team_id", "" + team)
                .add("name", "2026").build()), "seasons", token);
        logInTo(CreateCampeonatoActivity.class);
    }

    @Test
    public void logInRejectsBadInputAndWrongPassword() throws Exception {
        TestApp.register(EMAIL, PASSWORD);
        start();
        LoginActivity login = follow(LoginActivity.class);
        // Each case sets both fields, taps log in and expects the given error on the given field.
        // Blank input is checked before format, and the email before the password.
        assertLoginError(login, "", PASSWORD, R.id.emailET, R.string.LoginAllFields);
        assertLoginError(login, "coach@", PASSWORD, R.id.emailET, R.string.email_not_valid);
        assertLoginError(login, EMAIL, "", R.id.passwordET, R.string.LoginAllFields);
        assertLoginError(login, EMAIL, "abc", R.id.passwordET, R.string.password_lenght);
        // None of the invalid inputs got past the checks to open a dialog, not even the progress
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // The email field still holds EMAIL from the last assertLoginError call, so only the
        // password is wrong in this attempt.
        type(login, R.id.passwordET, "wrong1");
        click(login, R.id.loginBt);
        await("the error alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // get() throws if no ProgressDialog was ever shown. This line therefore checks both that
        // one appeared for the request and that it was hidden after the failure.
        assertFalse(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst()
                .get().isShowing());
        assertNull(realm().where(User.class).findFirst());
        // A rejected login leaves no access token in preferences.
        assertNull(token());
    }

    @Test
    public void forgotPasswordChecksTheEmailAndAsksTheServer() throws Exception {
        TestApp.register(EMAIL, PASSWORD);
        start();
        LoginActivity login = follow(LoginActivity.class);
        click(login, R.id.forgotPsswd);
        Dialog forgot = ShadowDialog.getLatestDialog();
        EditText email = forgot.findViewById(R.id.forgotET);
        // Sending with an empty field sets the blank-field error on the dialog's own EditText, not
        // on the login screen.
        forgot.findViewById(R.id.enviarBT).performClick();
        assertEquals(login.getString(R.string.LoginAllFields), email.getError().toString());
        email.setText("coach@");
        forgot.findViewById(R.id.enviarBT).performClick();
        assertEquals(login.getString(R.string.email_not_valid), email.getError().toString());
        // An address with no account makes the server fail. The error alert appears while the
        // forgot dialog stays open for another try.
        email.setText("nobody@example.com");
        forgot.findViewById(R.id.enviarBT).performClick();
        await("the error alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(forgot.isShowing());
        email.setText(EMAIL);
        forgot.findViewById(R.id.enviarBT).performClick();
        // A known email closes the dialog and confirms with a toast.
        await("the dialog to hide", () -> !forgot.isShowing());
        assertEquals(login.getString(R.string.contrasena_enviada), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerStoresTheSessionAndOpensCreateTeam() throws Exception {
        RegisterActivity register = openRegister();
        fill(register, "Coach", EMAIL, PASSWORD);
        // performClick toggles the checkbox, so one click ticks the terms box.
        register.findViewById(R.id.termsCB).performClick();
        click(register, R.id.registrateBt);
        Intent next = nextStarted();
        assertEquals(CreateTeamActivity.class.getName(), next.getComponent().getClassName());
        User user = realm().where(User.class).equalTo("email", EMAIL).findFirst();
        // The token saved in preferences must be the one stored on the new User in Realm.
        assertEquals(user.getAccessToken(), token());
        // Using the saved token against the server proves it is valid: a new account has an empty
        // team list.
        assertEquals(0, TestApp.call("GET", "team", token(), null).getAsJsonArray().size());
    }

    @Test
    public void registerChecksFieldsTermsAndTakenEmailAndOpensTheLinks() throws Exception {
        // Registering EMAIL first makes the final, otherwise valid attempt hit an email that is
        // already taken.
        TestApp.register(EMAIL, PASSWORD);
        RegisterActivity register = openRegister();
        assertRegisterError(register, "", EMAIL, PASSWORD, R.id.nameET, R.string.LoginAllFields);
        assertRegisterError(register, "Coach", "", PASSWORD, R.id.emailET, R.string.LoginAllFields);
        assertRegisterError(register, "Coach", "coach@", PASSWORD, R.id.emailET, R.string.email_not_valid);
        assertRegisterError(register, "Coach", EMAIL, "", R.id.passwordET, R.string.LoginAllFields);
        assertRegisterError(register, "Coach", EMAIL, "abc", R.id.passwordET, R.string.password_lenght);
        // All fields are valid but the terms are unticked, so the error lands on the checkbox
        // itself.
        assertRegisterError(register, "Coach", EMAIL, PASSWORD, R.id.termsCB, R.string.MustAccept);
        register.findViewById(R.id.termsCB).performClick();
        click(register, R.id.registrateBt);
        await("the error alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The server's refusal of the taken email shows the "Error Register" alert and stores no
        // user.
        assertEquals("Error Register", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(realm().where(User.class).findFirst());
        click(register, R.id.terminos);
        assertBrowser(nextStarted(), "http://app-site.example/terms");
        click(register, R.id.politica);
        assertBrowser(nextStarted(), "http://app-site.example/policy");
    }

    // ---- helpers ----

    /** Logged out (empty Realm), logs in from the start to the expected screen; then a second start (a new process)
     * sends the coach to create a team. */
    private static void logInTo(Class<? extends Activity> expected) throws Exception {
        TestApp.newProcess();
        // Emptying Realm leaves no stored user, so the next start shows the login screen again.
        realm().executeTransaction(r -> r.deleteAll());
        TestApp.logIn(EMAIL, PASSWORD, expected);
        TestApp.newProcess();
        start();
        follow(CreateTeamActivity.class);
    }

    private static RegisterActivity openRegister() {
        start();
        click(follow(LoginActivity.class), R.id.registerBt);
        return follow(RegisterActivity.class);
    }

    private static void fill(Activity a, String name, String email, String password) {
        type(a, R.id.nameET, name);
        type(a, R.id.emailET, email);
        type(a, R.id.passwordET, password);
    }

    private static void assertLoginError(LoginActivity a, String email, String password, int field, int message) {
        type(a, R.id.emailET, email);
        type(a, R.id.passwordET, password);
        click(a, R.id.loginBt);
        // String.valueOf turns a missing error into "null", so the assertion fails with a message
        // instead of throwing.
        assertEquals(a.getString(message), String.valueOf(((TextView) a.findViewById(field)).getError()));
    }

    private static void assertRegisterError(RegisterActivity a, String name, String email, String password,
                                            int field, int message) {
        fill(a, name, email, password);
        click(a, R.id.registrateBt);
        // Same check as assertLoginError. Fields are refilled on every call, so one form serves
        // each case in turn.
        assertEquals(a.getString(message), String.valueOf(((TextView) a.findViewById(field)).getError()));
    }

    private static void assertBrowser(Intent i, String url) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    private static int postTeam(String token) throws Exception {
        // Sends team "Lions" for sport 1 as a multipart form and returns the id from the server's
        // JSON answer.
        MultipartBody team = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", "Lions").addFormDataPart("sport_id", "1").build();
        return TestApp.send(new Request.Builder().post(team), "team", token).getAsJsonObject().get("id").getAsInt();
    }

    private static void addMatch(String token, String rival) throws Exception {
        // Takes the coach's first team, that team's first season and that season's first
        // competition, and posts the match there.
        JsonObject team = TestApp.call("GET", "team", token, null).getAsJsonArray().get(0).getAsJsonObject();
        JsonArray seasons = TestApp.call("GET", "seasons?t=" + team.get("id"), token, null).getAsJsonArray();
        JsonArray comps = TestApp.call("GET", "competitions?t=" + team.get("id") + "&s="
                + seasons.get(0).getAsJsonObject().get("id"), token, null).getAsJsonArray();
        JsonObject match = new JsonObject();
        match.add("teamId", team.get("id"));
        match.add("competition", comps.get(0).getAsJsonObject().get("id"));
        // local 1 and an empty "alineacio" array make a home match with no players, against the
        // given rival.
        match.addProperty("local", 1);
        match.addProperty("rival", rival);
        match.add("alineacio", new JsonArray());
        TestApp.call("POST", "match", token, match);
    }

    private static Realm realm() {
        return Realm.getDefaultInstance();
    }

    private static com.obmero.personalstats.model.RealmManager realmManager() {
        return com.obmero.personalstats.model.RealmManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static int count(Class<? extends RealmObject> c) {
        // Counts every object of the class in the default Realm.
        return realm().where(c).findAll().size();
    }

    private static String token() {
        // Mode 0 is Context.MODE_PRIVATE; the result is null when no token has been saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("pStatsKey", 0).getString("access_token", null);
    }
}
