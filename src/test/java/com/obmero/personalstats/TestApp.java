package com.obmero.personalstats;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obmero.personalstats.activities.CheckActivity;
import com.obmero.personalstats.activities.LoginActivity;
import com.obmero.personalstats.activities.MainActivity;
import com.obmero.personalstats.network.ApiFactory;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test support: the server stand-in in-process, a fresh app per test, and the steps a person takes. */
public final class TestApp {
    public static final String EMAIL = "coach@example.com";
    public static final String PASSWORD = "secret1";
    private static StubServer server;
    /** The open screens, the one shown first. */
    private static final Deque<ActivityController<?>> stack = new ArrayDeque<>();
    private static final OkHttpClient http = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Server back to its seed, empty local store, a new process (see newProcess). */
    public static void fresh() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            ApiFactory.baseUrl = "http://localhost:" + server.port() + "/";
        }
        newProcess();
        server.reset();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.deleteAll());
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The process ends once the app's requests have ended (their events reach no one): no screens, singletons,
     * subscribers or pending starts left; Realm, preferences and the server kept. */
    public static void newProcess() throws Exception {
        stack.clear();
        singletons();
        settle();
        singletons();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Waits until the app's requests have ended and their answers have run on the main looper. */
    public static void settle() throws Exception {
        Field f = ApiFactory.class.getDeclaredField("retrofit");
        f.setAccessible(true);
        if (f.get(null) != null) {
            Dispatcher d = ((OkHttpClient) ((Retrofit) f.get(null)).callFactory()).dispatcher();
            await("the app's requests to end", () ->
                    d.runningCallsCount() + d.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        }
    }

    /** Runs the steps while the server stand-in leaves every request waiting; it answers them after. */
    public static void serverWaits(Runnable steps) {
        synchronized (server) {
            steps.run();
        }
    }

    /** The screen shown is made anew, as on a rotation. Returns the new instance. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T rotate() {
        stack.peek().recreate();
        idle();
        return (T) stack.peek().get();
    }

    /** The person leaves the screen shown for another app (the gallery, the home screen): it pauses and stops. */
    public static void leave() {
        stack.peek().pause().stop();
    }

    /** The person comes back to the screen left: it restarts and resumes. */
    public static void comeBack() {
        stack.peek().restart().resume();
        idle();
    }

    private static void singletons() throws Exception {
        for (Class<?> c : new Class<?>[]{EventBus.class, com.obmero.personalstats.network.ApiManager.class,
                com.obmero.personalstats.model.RealmManager.class, com.obmero.personalstats.model.DataManager.class,
                com.obmero.personalstats.helpers.ChartGenerator.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && (f.getType() == c || f.getType() == Realm.class)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper; finished screens are destroyed and the one below comes back, as on a device. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<?> top = stack.peek();
        for (ActivityController<?> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                stack.remove(c);
                c.close();
            }
        }
        if (top != stack.peek() && !stack.isEmpty()) {
            stack.peek().restart().resume();
            idle();
        }
    }

    /** The person presses Back on the screen shown. */
    public static void back() {
        stack.peek().get().onBackPressed();
        idle();
    }

    /** Runs the main looper until the condition holds (Retrofit answers on it), for at most 10 s. */
    public static void await(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        idle();
        boolean ok;
        while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue("timed out waiting for " + what, ok);
    }

    /** The next activity started by the app, waited for. */
    public static Intent nextStarted() {
        Intent[] found = new Intent[1];
        await("an activity to start", () ->
                (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Creates and resumes the activity the intent names over the screen shown, which pauses and stops, as
     * Android does; CLEAR_TOP first closes an open instance of it and the screens above. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<?> under = stack.peek();
            if (under != null) {
                under.pause();
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.stream().anyMatch(a -> a.get().getClass() == c)) {
                ActivityController<?> gone;
                do {
                    (gone = stack.pop()).close();
                } while (gone.get().getClass() != c);
            }
            ActivityController<T> shown = Robolectric.buildActivity(c, intent).setup();
            if (stack.contains(under)) {
                under.stop();
            }
            stack.push(shown);
            idle();
            return shown.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Follows the app to the next screen it starts. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent next = nextStarted();
        assertTrue("expected " + expected.getSimpleName() + " but got " + next.getComponent(),
                next.getComponent().getClassName().equals(expected.getName()));
        return open(next);
    }

    /** The app's start: Application (made by Robolectric from the manifest) + the launcher. */
    public static CheckActivity start() {
        return open(new Intent(RuntimeEnvironment.getApplication(), CheckActivity.class));
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        assertTrue(v.performClick());
        idle();
    }

    /** From the start through the login screen, with the given account. Returns the screen reached. */
    public static <T extends Activity> T logIn(String email, String password, Class<T> expected) {
        start();
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.emailET, email);
        type(login, R.id.passwordET, password);
        click(login, R.id.loginBt);
        return follow(expected);
    }

    /** A coach with a team, season, championship and one player, logged in from the start: the main screen. */
    public static MainActivity loggedInMain() throws Exception {
        addPlayer(coachWithTeam(), "Ann", "7");
        return logIn(EMAIL, PASSWORD, MainActivity.class);
    }

    /** Draws the screen to target/NAME.png (needs @GraphicsMode(NATIVE) on the test to show text). */
    public static void shot(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    // ---- the server side, as another device of the same coach would set it up ----

    public static JsonElement call(String method, String path, String token, Object json) throws Exception {
        RequestBody body = json == null ? null : RequestBody.create(JSON, new Gson().toJson(json));
        return send(new Request.Builder().method(method, body), path, token);
    }

    public static JsonElement send(Request.Builder b, String path, String token) throws Exception {
        if (token != null) {
            b.header("Authorization", token);
        }
        try (Response r = http.newCall(b.url(ApiFactory.baseUrl + path).build()).execute()) {
            String text = r.body().string();
            assertTrue(path + " answered " + r.code() + " " + text, r.isSuccessful());
            return new Gson().fromJson(text, JsonElement.class);
        }
    }

    public static String register(String email, String password) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("name", "Coach");
        user.addProperty("password", password);
        return call("POST", "register", null, user).getAsJsonObject().get("access_token").getAsString();
    }

    /** A registered coach with a team (first seeded sport), a season and a championship. Returns the token. */
    public static String coachWithTeam() throws Exception {
        String token = register(EMAIL, PASSWORD);
        int sport = call("GET", "sport", token, null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt();
        RequestBody team = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", "Lions").addFormDataPart("sport_id", String.valueOf(sport)).build();
        int teamId = send(new Request.Builder().post(team), "team", token).getAsJsonObject().get("id").getAsInt();
        RequestBody season = new okhttp3.FormBody.Builder().add("team_id", String.valueOf(teamId)).add("name", "2026").build();
        int seasonId = send(new Request.Builder().post(season), "seasons", token).getAsJsonObject().get("id").getAsInt();
        RequestBody comp = new okhttp3.FormBody.Builder().add("season_id", String.valueOf(seasonId)).add("name", "League").build();
        send(new Request.Builder().post(comp), "competitions", token);
        return token;
    }

    public static int addPlayer(String token, String name, String number) throws Exception {
        int teamId = call("GET", "team", token, null).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt();
        RequestBody player = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("name", name)
                .addFormDataPart("number", number).addFormDataPart("team_id", String.valueOf(teamId)).build();
        return send(new Request.Builder().post(player), "player", token).getAsJsonObject().get("id").getAsInt();
    }

    /** The bytes the server stored for an uploaded image_url. */
    public static byte[] upload(String imageUrl) {
        return server.upload(imageUrl);
    }

    private TestApp() {
    }
}
