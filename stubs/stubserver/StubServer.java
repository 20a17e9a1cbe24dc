// Stand-in for the app's REST server: an in-memory HTTP server (JDK HttpServer + Gson) answering every
// endpoint of network/ApiService.java the way ApiManager calls it. Binds to the loopback address.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer implements HttpHandler {

    private static final Object[][] SPORTS = {{1, "Basket", "basket"}, {2, "Futbol", "futbol"}};
    // sport, name, color, type, score, contra, reverse of the row before
    private static final Object[][] SEED_ACTIONS = {
            {1, "JUGADOR_ENTRA", "4CAF50", 0, 0, false, false},
            {1, "JUGADOR_SURT", "F44336", 0, 0, false, false},
            {1, "Tir lliure", "2196F3", 1, 1, false, false},
            {1, "Cistella", "3F51B5", 1, 2, false, false},
            {1, "Cistella rival", "795548", 1, 2, true, true},
            {1, "Triple", "9C27B0", 1, 3, false, false},
            {1, "Falta", "FF9800", 0, 0, false, false},
            {2, "JUGADOR_ENTRA", "4CAF50", 0, 0, false, false},
            {2, "JUGADOR_SURT", "F44336", 0, 0, false, false},
            {2, "Gol", "3F51B5", 1, 1, false, false},
            {2, "Gol en contra", "795548", 1, 1, true, true},
            {2, "Targeta groga", "FFEB3B", 0, 0, false, false}};

    private static class Bad extends RuntimeException {
        final int status;

        Bad(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;
    private int next;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>(), teams = new LinkedHashMap<>(),
            players = new LinkedHashMap<>(), seasons = new LinkedHashMap<>(), comps = new LinkedHashMap<>(),
            matches = new LinkedHashMap<>(), actions = new LinkedHashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Integer> teamOwner = new HashMap<>(), actionOwner = new HashMap<>();
    private final Set<String> seeded = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("personalstats.port", "8093"));
        System.out.println("StubServer listening on http://127.0.0.1:" + start(port).port() + "/");
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.reset();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void reset() {
        for (Map<?, ?> m : new Map<?, ?>[]{users, teams, players, seasons, comps, matches, actions, passwords,
                tokens, teamOwner, actionOwner, uploads}) {
            m.clear();
        }
        seeded.clear();
        next = 1001;
    }

    public synchronized byte[] upload(String imageUrl) {
        return uploads.get(imageUrl);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            out = route(ex);
        } catch (Bad b) {
            status = b.status;
            out = error(b.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                | IllegalArgumentException | ClassCastException e) {
            status = 400;
            out = error("bad input: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = error(String.valueOf(e));
        }
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static JsonObject error(String message) {
        return put(new JsonObject(), "error", message);
    }

    // Sets each key to its value (JsonElement, number, boolean or text); a null value is left out.
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else if (v != null) {
                o.addProperty((String) kv[i], v.toString());
            }
        }
        return o;
    }

    private JsonObject add(Map<Integer, JsonObject> store, JsonObject o) {
        o.addProperty("id", next++);
        store.put(o.get("id").getAsInt(), o);
        return o;
    }

    private JsonElement route(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        String[] p = path.replaceAll("^/+|/+$", "").split("/");
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        byte[] body = read(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        StringBuilder shape = new StringBuilder(m + " " + p[0]);
        for (int i = 1; i < p.length; i++) {
            shape.append('/').append(i % 2 == 1 ? "#" : p[i]);
        }
        String key = shape.toString();
        if (key.equals("POST login")) {
            return login(json(body));
        } else if (key.equals("POST register")) {
            return register(json(body));
        } else if (key.equals("POST forgot")) {
            if (byEmail(reqStr(json(body), "email")) == null) {
                throw new Bad(404, "unknown e-mail");
            }
            return new JsonObject();
        }
        String token = ex.getRequestHeaders().getFirst("Authorization");
        Integer uid = token == null ? null : tokens.get(token);
        if (uid == null) {
            throw new Bad(401, "missing or unknown token");
        }
        switch (key) {
            case "GET sport":
                return sports();
            case "GET team":
                return list(teams.values(), uid);
            case "POST team":
            case "POST team/#":
                return saveTeam(uid, p.length > 1 ? p[1] : null, multipart(ct, body));
            case "GET player":
                return list(players.values(), uid, "teamId", ownedId(teams, q.get("t"), uid, "team"));
            case "POST player":
            case "POST player/#":
                return savePlayer(uid, p.length > 1 ? p[1] : null, multipart(ct, body));
            case "GET seasons":
                return list(seasons.values(), uid, "team_id", ownedId(teams, q.get("t"), uid, "team"));
            case "POST seasons":
                return createSeason(uid, form(new String(body, StandardCharsets.UTF_8)));
            case "GET competitions":
                return list(comps.values(), uid, "team_id", ownedId(teams, q.get("t"), uid, "team"),
                        "season_id", ownedId(seasons, q.get("s"), uid, "season"));
            case "POST competitions":
                return createCompetition(uid, form(new String(body, StandardCharsets.UTF_8)));
            case "GET actions":
                return listActions(uid, q.get("sport_id"));
            case "POST actions":
                return saveAction(uid, null, json(body));
            case "PUT actions/#":
                return saveAction(uid, ownedAction(uid, num(p[1], "action id")), json(body));
            case "DELETE actions/#":
                JsonObject a = ownedAction(uid, num(p[1], "action id"));
                unpair(a);
                actions.remove(a.get("id").getAsInt());
                actionOwner.remove(a.get("id").getAsInt());
                return new JsonObject();
            case "GET match":
                return list(matches.values(), uid, "teamId", ownedId(teams, q.get("t"), uid, "team"),
                        "competition", ownedId(comps, q.get("c"), uid, "competition"));
            case "POST match":
                return createMatch(uid, json(body));
            case "PUT match/#":
                return editMatch(owned(matches, num(p[1], "match id"), uid, "match"), json(body));
            case "POST match/#/parts":
                return savePart(owned(matches, num(p[1], "match id"), uid, "match"), json(body));
            case "POST match/#/actions/#/value":
                return addEvent(uid, owned(matches, num(p[1], "match id"), uid, "match"), num(p[3], "action id"),
                        json(body));
            case "POST match/#/player/#/status":
                return playerStatus(owned(matches, num(p[1], "match id"), uid, "match"), num(p[3], "player id"),
                        json(body));
            case "PUT user":
                Long expiration = optLong(json(body), "expirationDate");
                if (expiration == null) {
                    throw new Bad(400, "missing expirationDate");
                }
                users.get(uid).addProperty("expirationDate", expiration);
                return put(users.get(uid).deepCopy(), "access_token", token);
            case "GET stats":
                return stats(uid, q);
            default:
                throw new Bad(404, "no endpoint " + m + " " + path);
        }
    }

    // ---- users ----

    private JsonObject byEmail(String email) {
        for (JsonObject u : users.values()) {
            if (u.get("email").getAsString().equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private JsonObject withToken(int uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return put(users.get(uid).deepCopy(), "access_token", token);
    }

    private JsonObject login(JsonObject b) {
        JsonObject u = byEmail(reqStr(b, "email"));
        String password = reqStr(b, "password");
        if (u == null || !password.equals(passwords.get(u.get("id").getAsInt()))) {
            throw new Bad(401, "wrong e-mail or password");
        }
        return withToken(u.get("id").getAsInt());
    }

    private JsonObject register(JsonObject b) {
        String email = reqStr(b, "email").trim(), name = reqStr(b, "name"), password = reqStr(b, "password");
        if (byEmail(email) != null) {
            throw new Bad(409, "e-mail already registered");
        }
        int id = add(users, put(new JsonObject(), "name", name, "email", email)).get("id").getAsInt();
        passwords.put(id, password);
        return withToken(id);
    }

    // ---- sports, teams, players, seasons, competitions ----

    private static JsonArray sports() {
        JsonArray a = new JsonArray();
        for (Object[] s : SPORTS) {
            a.add(put(new JsonObject(), "id", s[0], "name", s[1], "icon", s[2], "icon_url", "icons/" + s[2] + ".png"));
        }
        return a;
    }

    private static int sport(int id) {
        for (Object[] s : SPORTS) {
            if (s[0].equals(id)) {
                return id;
            }
        }
        throw new Bad(404, "sport not found");
    }

    private int teamOf(JsonObject e) {
        return e.has("sport_id") ? e.get("id").getAsInt() : e.get(e.has("teamId") ? "teamId" : "team_id").getAsInt();
    }

    private JsonObject owned(Map<Integer, JsonObject> store, int id, int uid, String what) {
        JsonObject e = store.get(id);
        if (e == null) {
            throw new Bad(404, what + " not found");
        }
        if (!Integer.valueOf(uid).equals(teamOwner.get(teamOf(e)))) {
            throw new Bad(403, what + " belongs to another user");
        }
        return e;
    }

    private Integer ownedId(Map<Integer, JsonObject> store, String idText, int uid, String what) {
        return idText == null ? null : owned(store, num(idText, what + " id"), uid, what).get("id").getAsInt();
    }

    private JsonArray list(Collection<JsonObject> items, int uid, Object... filters) {
        JsonArray a = new JsonArray();
        outer:
        for (JsonObject e : items) {
            if (!Integer.valueOf(uid).equals(teamOwner.get(teamOf(e)))) {
                continue;
            }
            for (int i = 0; i < filters.length; i += 2) {
                if (filters[i + 1] != null && !filters[i + 1].equals(e.get((String) filters[i]).getAsInt())) {
                    continue outer;
                }
            }
            a.add(e);
        }
        return a;
    }

    private JsonObject saveTeam(int uid, String idText, Map<String, Object> f) {
        JsonObject t = idText == null ? new JsonObject() : owned(teams, num(idText, "team id"), uid, "team");
        checkPut(idText, f);
        String name = reqStr(f, "name");
        int sport = sport(num((String) f.get("sport_id"), "sport_id"));
        if (idText == null) {
            teamOwner.put(add(teams, t).get("id").getAsInt(), uid);
        }
        return image(put(t, "name", name, "sport_id", sport), f);
    }

    private JsonObject savePlayer(int uid, String idText, Map<String, Object> f) {
        JsonObject pl = idText == null ? new JsonObject() : owned(players, num(idText, "player id"), uid, "player");
        checkPut(idText, f);
        String name = reqStr(f, "name"), number = reqStr(f, "number");
        int team = owned(teams, num((String) f.get("team_id"), "team_id"), uid, "team").get("id").getAsInt();
        if (idText == null) {
            add(players, pl);
        }
        return image(put(pl, "name", name, "number", number, "teamId", team), f);
    }

    private static void checkPut(String idText, Map<String, Object> f) {
        if (idText != null && !"PUT".equalsIgnoreCase(String.valueOf(f.get("_method")))) {
            throw new Bad(405, "_method=PUT expected");
        }
    }

    private JsonObject image(JsonObject o, Map<String, Object> f) {
        Object file = f.get("image");
        if (file instanceof byte[] && ((byte[]) file).length > 0) {
            String url = "uploads/" + (uploads.size() + 1) + ".jpg";
            uploads.put(url, (byte[]) file);
            o.addProperty("image_url", url);
        }
        return o;
    }

    private JsonObject createSeason(int uid, Map<String, String> f) {
        String name = reqStr(f, "name");
        int team = owned(teams, num(f.get("team_id"), "team_id"), uid, "team").get("id").getAsInt();
        return add(seasons, put(new JsonObject(), "name", name, "team_id", team));
    }

    private JsonObject createCompetition(int uid, Map<String, String> f) {
        String name = reqStr(f, "name");
        JsonObject season = owned(seasons, num(f.get("season_id"), "season_id"), uid, "season");
        return add(comps, put(new JsonObject(), "name", name, "season_id", season.get("id"), "team_id",
                season.get("team_id")));
    }

    // ---- actions (per user and sport, seeded on first use) ----

    private void ensureActions(int uid, int sport) {
        if (!seeded.add(uid + ":" + sport)) {
            return;
        }
        JsonObject previous = null;
        for (Object[] s : SEED_ACTIONS) {
            if (!s[0].equals(sport)) {
                continue;
            }
            JsonObject a = newAction(uid);
            put(a, "name", s[1], "color", s[2], "type", s[3], "score", s[4], "contra", s[5], "sport_id", sport);
            if ((Boolean) s[6]) {
                pair(a, previous);
            }
            previous = a;
        }
    }

    private JsonObject newAction(int uid) {
        JsonObject a = add(actions, new JsonObject());
        actionOwner.put(a.get("id").getAsInt(), uid);
        return a;
    }

    private JsonObject ownedAction(int uid, int id) {
        JsonObject a = actions.get(id);
        if (a == null) {
            throw new Bad(404, "action not found");
        }
        if (!Integer.valueOf(uid).equals(actionOwner.get(id))) {
            throw new Bad(403, "action belongs to another user");
        }
        return a;
    }

    private void unpair(JsonObject a) {
        if (a.has("reverse")) {
            JsonObject partner = actions.get(a.get("reverse").getAsInt());
            if (partner != null) {
                partner.remove("reverse");
            }
            a.remove("reverse");
        }
    }

    private void pair(JsonObject a, JsonObject b) {
        unpair(a);
        unpair(b);
        a.addProperty("reverse", b.get("id").getAsInt());
        b.addProperty("reverse", a.get("id").getAsInt());
    }

    private JsonArray listActions(int uid, String sportText) {
        Integer sport = sportText == null ? null : sport(num(sportText, "sport_id"));
        JsonArray a = new JsonArray();
        for (Object[] s : SPORTS) {
            if (sport == null || sport.equals(s[0])) {
                ensureActions(uid, (Integer) s[0]);
            }
        }
        for (JsonObject action : actions.values()) {
            if (Integer.valueOf(uid).equals(actionOwner.get(action.get("id").getAsInt()))
                    && (sport == null || sport == action.get("sport_id").getAsInt())) {
                a.add(action);
            }
        }
        return a;
    }

    private JsonObject saveAction(int uid, JsonObject a, JsonObject b) {
        int sport = sport(reqInt(b, "sport_id"));
        ensureActions(uid, sport);
        String name = reqStr(b, "name"), color = reqStr(b, "color");
        Integer type = optInt(b, "type"), score = optInt(b, "score"), reverseId = optInt(b, "reverse");
        JsonObject reverse = reverseId == null ? null : ownedAction(uid, reverseId);
        if (reverse != null && reverse == a) {
            throw new Bad(400, "an action cannot be its own reverse");
        }
        if (a == null) {
            a = newAction(uid);
        }
        put(a, "name", name, "color", color, "type", type == null ? 0 : type, "score", score == null ? 0 : score,
                "contra", b.has("contra") && !b.get("contra").isJsonNull() && b.get("contra").getAsBoolean(),
                "sport_id", sport);
        if (reverse != null) {
            pair(a, reverse);
        }
        return a;
    }

    // ---- matches ----

    private JsonObject createMatch(int uid, JsonObject b) {
        int team = owned(teams, reqInt(b, "teamId"), uid, "team").get("id").getAsInt();
        JsonObject comp = owned(comps, reqInt(b, "competition"), uid, "competition");
        if (comp.get("team_id").getAsInt() != team) {
            throw new Bad(400, "competition is not of this team");
        }
        JsonArray lineUp = new JsonArray();
        if (b.has("alineacio") && !b.get("alineacio").isJsonNull()) {
            for (JsonElement e : b.get("alineacio").getAsJsonArray()) {
                JsonObject pl = players.get(reqInt(e.getAsJsonObject(), "playerId"));
                if (pl == null || pl.get("teamId").getAsInt() != team) {
                    throw new Bad(400, "line-up player not in this team");
                }
                lineUp.add(put(new JsonObject(), "playerId", pl.get("id"), "status",
                        reqInt(e.getAsJsonObject(), "status"), "name", pl.get("name"), "number", pl.get("number"),
                        "image_url", pl.get("image_url")));
            }
        }
        Integer local = optInt(b, "local");
        return add(matches, put(new JsonObject(), "teamId", team, "competition", comp.get("id"), "local",
                local == null ? 0 : local, "rival", optStr(b, "rival"), "observacions", optStr(b, "observacions"),
                "temps", 0, "alineacio", lineUp, "parts", new JsonArray(), "events", new JsonArray()));
    }

    private JsonObject editMatch(JsonObject m, JsonObject b) {
        Integer team = optInt(b, "teamId"), temps = optInt(b, "temps");
        Long start = optLong(b, "start_time");
        String result = optStr(b, "resultat");
        if (team != null && team != m.get("teamId").getAsInt()) {
            throw new Bad(400, "teamId does not match the match");
        }
        if (start == null && result == null && temps == null) {
            throw new Bad(400, "nothing to change: start_time, resultat or temps expected");
        }
        return put(m, "start_time", start, "resultat", result, "temps", temps);
    }

    private JsonObject savePart(JsonObject m, JsonObject b) {
        int number = reqInt(b, "part");
        Long start = optLong(b, "startTime"), end = optLong(b, "endTime");
        if (number < 1) {
            throw new Bad(400, "part must be 1 or more");
        }
        JsonObject part = null;
        for (JsonElement e : m.getAsJsonArray("parts")) {
            if (e.getAsJsonObject().get("part").getAsInt() == number) {
                part = e.getAsJsonObject();
            }
        }
        if (part == null) {
            part = put(new JsonObject(), "id", next++, "part", number, "startTime", -1L, "endTime", -1L);
            m.getAsJsonArray("parts").add(part);
        }
        return put(part, "startTime", start, "endTime", end);
    }

    private JsonObject addEvent(int uid, JsonObject m, int actionId, JsonObject b) {
        int team = m.get("teamId").getAsInt();
        ensureActions(uid, teams.get(team).get("sport_id").getAsInt());
        JsonObject action = ownedAction(uid, actionId);
        String time = reqStr(b, "time");
        int part = reqInt(b, "part"), seconds = reqInt(b, "seconds");
        Integer player = optInt(b, "player");
        if (player != null && (!players.containsKey(player) || players.get(player).get("teamId").getAsInt() != team)) {
            throw new Bad(400, "player not in this team");
        }
        JsonObject v = put(new JsonObject(), "actionId", actionId, "matchId", m.get("id"), "part", part, "time", time,
                "seconds", seconds, "player", player == null ? -1 : player);
        JsonObject ev = put(new JsonObject(), "id", actionId, "name", action.get("name"), "valors", v);
        m.getAsJsonArray("events").add(ev);
        return ev;
    }

    private JsonObject playerStatus(JsonObject m, int playerId, JsonObject b) {
        int status = reqInt(b, "status");
        for (JsonElement e : m.getAsJsonArray("alineacio")) {
            if (e.getAsJsonObject().get("playerId").getAsInt() == playerId) {
                e.getAsJsonObject().addProperty("status", status);
                return e.getAsJsonObject();
            }
        }
        throw new Bad(404, "player not in the line-up");
    }

    private JsonElement stats(int uid, Map<String, String> q) {
        String type = reqStr(q, "type");
        if (type.equals("match")) {
            return owned(matches, num(q.get("matchId"), "matchId"), uid, "match");
        } else if (type.equals("team")) {
            return list(matches.values(), uid, "teamId", ownedId(teams, reqStr(q, "teamId"), uid, "team"));
        } else if (!type.equals("player")) {
            throw new Bad(400, "type must be match, player or team");
        }
        int playerId = owned(players, num(q.get("playerId"), "playerId"), uid, "player").get("id").getAsInt();
        JsonArray a = new JsonArray();
        for (JsonElement m : list(matches.values(), uid)) {
            for (JsonElement s : m.getAsJsonObject().getAsJsonArray("alineacio")) {
                if (s.getAsJsonObject().get("playerId").getAsInt() == playerId) {
                    a.add(m);
                    break;
                }
            }
        }
        return a;
    }

    // ---- input parsing ----

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String raw) throws UnsupportedEncodingException {
        Map<String, String> f = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return f;
    }

    private static Map<String, Object> multipart(String ct, byte[] body) {
        int at = ct == null ? -1 : ct.indexOf("boundary=");
        if (at < 0 || !ct.startsWith("multipart/form-data")) {
            throw new Bad(400, "multipart/form-data body expected");
        }
        String boundary = ct.substring(at + 9).split(";")[0].replace("\"", "").trim();
        Map<String, Object> f = new HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) {
                continue;
            }
            String value = part.substring(h + 4);
            byte[] bytes = (value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value)
                    .getBytes(StandardCharsets.ISO_8859_1);
            f.put(name.group(1), part.substring(0, h).contains("filename=") ? bytes
                    : new String(bytes, StandardCharsets.UTF_8));
        }
        return f;
    }

    private static JsonObject json(byte[] body) {
        JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        if (!e.isJsonObject()) {
            throw new Bad(400, "JSON object expected");
        }
        return e.getAsJsonObject();
    }

    private static int num(String text, String name) {
        if (text == null || text.trim().isEmpty()) {
            throw new Bad(400, "missing " + name);
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new Bad(400, name + " must be a number");
        }
    }

    private static String reqStr(Map<String, ?> f, String key) {
        Object v = f.get(key);
        if (!(v instanceof String) || ((String) v).trim().isEmpty()) {
            throw new Bad(400, "missing " + key);
        }
        return (String) v;
    }

    private static String optStr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            throw new Bad(400, key + " must be text");
        }
        return e.getAsString();
    }

    private static String reqStr(JsonObject o, String key) {
        String s = optStr(o, key);
        if (s == null || s.trim().isEmpty()) {
            throw new Bad(400, "missing " + key);
        }
        return s;
    }

    private static Long optLong(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        try {
            return e.getAsJsonPrimitive().getAsNumber().longValue();
        } catch (RuntimeException x) {
            throw new Bad(400, key + " must be a number");
        }
    }

    private static Integer optInt(JsonObject o, String key) {
        Long v = optLong(o, key);
        return v == null ? null : v.intValue();
    }

    private static int reqInt(JsonObject o, String key) {
        Integer v = optInt(o, key);
        if (v == null) {
            throw new Bad(400, "missing " + key);
        }
        return v;
    }
}
