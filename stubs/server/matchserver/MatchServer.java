// Stand-in for the match and profile server: an HTTP server (JDK HttpServer + Gson) answering the
// app's profile and match REST calls from the in-memory Store.
package matchserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatchServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";

    private final int port;
    private final Store store;
    private final List<Route> routes = new ArrayList<Route>();
    private HttpServer server;
    private ExecutorService executor;

    public MatchServer(int port, File seedFile) {
        this.port = port != 0 ? port : freePort();
        this.store = new Store(seedFile, "http://127.0.0.1:" + this.port);
        routes();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        MatchServer s = new MatchServer(port, new File("stubs/server/seed.json"));
        s.start();
        System.out.println("Match/profile stand-in server listening on " + s.baseUrl());
    }

    public synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "matchserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    // ---- state for tests ----

    public int port() { return port; }

    public String baseUrl() { return store.baseUrl; }

    public Store store() { return store; }

    public Store.Schedule schedule(int id) { synchronized (store) { return store.schedules.get(id); } }

    public Store.Game game(int id) { synchronized (store) { return store.games.get(id); } }

    public Store.Player player(int memberUserId) { synchronized (store) { return store.player(memberUserId); } }

    public Store.User user(String cellphone) { synchronized (store) { return store.userByName(cellphone); } }

    public String lastVerifyCode(String cellphone) { synchronized (store) { return store.verifyCodes.get(cellphone); } }

    // ---- HTTP plumbing ----

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static class Req {
        String[] path;                 // the route's regex groups
        Map<String, String> query;
        byte[] body;
        String contentType;
        String token;
        Integer userId;
    }

    interface Handler {
        Reply handle(Req r);
    }

    static class Route {
        final String method;
        final Pattern pattern;
        final boolean auth;
        final Handler handler;

        Route(String method, String regex, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.auth = auth;
            this.handler = handler;
        }
    }

    static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) {
        Reply reply;
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String override = query.get("X-Method-Override");
            if (method.equals("POST") && override != null) method = override.toUpperCase();
            Req req = new Req();
            req.query = query;
            req.body = readAll(ex.getRequestBody());
            req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            req.token = ex.getRequestHeaders().getFirst("Authorization");
            reply = null;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!route.method.equals(method) || !m.matches()) continue;
                req.path = new String[m.groupCount()];
                for (int i = 0; i < req.path.length; i++) req.path[i] = m.group(i + 1);
                synchronized (store) {
                    if (route.auth) {
                        req.userId = req.token == null ? null : store.sessions.get(req.token);
                        if (req.userId == null) {
                            reply = new Reply(401, null, null);
                            break;
                        }
                    }
                    try {
                        reply = route.handler.handle(req);
                    } catch (HttpError e) {
                        reply = error(e.status, e.getMessage());
                    } catch (JsonParseException | IllegalStateException e) {
                        reply = error(400, "bad JSON body: " + e.getMessage());
                    }
                }
                break;
            }
            if (reply == null) reply = error(404, "no such path: " + ex.getRequestMethod() + " " + path);
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        try {
            if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
            if (reply.body == null) {
                ex.sendResponseHeaders(reply.status, -1);
            } else {
                ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
                OutputStream os = ex.getResponseBody();
                os.write(reply.body);
                os.close();
            }
        } catch (IOException ignored) {
            // client went away
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
            if (!q.containsKey(k)) q.put(k, v);
        }
        return q;
    }

    private static Reply json(Object o) {
        return new Reply(200, JSON, GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok() {
        return new Reply(200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("error", true);
        m.put("message", message);
        return new Reply(status, JSON, GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> item(Object item) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("error", false);
        m.put("item", item);
        return m;
    }

    private static Map<String, Object> items(Object items, Integer total) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("error", false);
        m.put("items", items);
        if (total != null) m.put("totalItems", total);
        return m;
    }

    private static <T> T body(Req r, Class<T> type) {
        T t = GSON.fromJson(new String(r.body, StandardCharsets.UTF_8), type);
        if (t == null) throw new HttpError(400, "missing JSON body");
        return t;
    }

    private static int intParam(String value, int dflt, String name) {
        if (value == null || value.isEmpty()) return dflt;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, name + " is not a number: " + value);
        }
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int page = intParam(r.query.get("page"), 1, "page"), size = intParam(r.query.get("pageSize"), 10, "pageSize");
        if (page < 1 || size < 1) throw new HttpError(400, "page and pageSize must be positive");
        long from = (long) (page - 1) * size;
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    private Store.Schedule schedule(String id) {
        Store.Schedule s = null;
        try {
            s = store.schedules.get(Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (s == null) throw new HttpError(404, "no schedule " + id);
        return s;
    }

    // ---- request bodies ----

    static class LoginIn { String userName, password, newDeviceId; int resolutionWidth, resolutionHeight; }

    static class VerifyIn { String cellphone; int verifyType; }

    static class ResetIn { String cellphone, verifyCode, password; }

    static class PlayerIn { int memberUserId, userId, teamId, jerseyNo, signIn, starter, onCourt, offMemberUserId; String realName; }

    static class LineupIn { List<PlayerIn> gameTeamMembers; }

    static class TechIn { int id, quarter, memberUserId, techItem, teamId, jerseyNo, withdraw, seconds; String teamName; }

    static class HistoryIn { List<TechIn> techData; }

    static class ForfeitIn { int teamId; }

    static class NameIn { int id; String realName; }

    static class RenameIn { List<NameIn> memberUserList; String scheduleId; }

    // ---- routes ----

    private static final String PROFILES_API = "/profiles.apps/api/", MATCH_API = "/match.apps/api/", GAME_SCHEDULE_API = MATCH_API + "gameSchedule/([^/]+)/";

    private void routes() {
        routes.add(new Route("POST", PROFILES_API + "mobileLogin", false, this::login));
        routes.add(new Route("POST", PROFILES_API + "verifycode", false, this::verifyCode));
        routes.add(new Route("PUT", PROFILES_API + "resetpassword", false, this::resetPassword));
        routes.add(new Route("POST", PROFILES_API + "mobileLogout", true, this::logout));
        routes.add(new Route("GET", PROFILES_API + "myProfile", true, this::myProfile));
        routes.add(new Route("GET", MATCH_API + "myAuthorizedGame", true, this::authorizedGames));
        routes.add(new Route("GET", MATCH_API + "game", true, this::games));
        routes.add(new Route("GET", MATCH_API + "searchGame", true, this::searchGame));
        routes.add(new Route("GET", MATCH_API + "game/([^/]+)/appGameSchedule", true, this::appGameSchedule));
        routes.add(new Route("GET", GAME_SCHEDULE_API + "player", true, this::players));
        routes.add(new Route("PUT", GAME_SCHEDULE_API + "techStatsOn", true, this::techStatsOn));
        routes.add(new Route("PUT", GAME_SCHEDULE_API + "techStatsOff", true, this::techStatsOff));
        routes.add(new Route("POST", GAME_SCHEDULE_API + "techStatistics", true, this::lineup));
        routes.add(new Route("POST", GAME_SCHEDULE_API + "techStatsHistory", true, this::history));
        routes.add(new Route("PUT", GAME_SCHEDULE_API + "forfeit", true, this::forfeit));
        routes.add(new Route("PUT", GAME_SCHEDULE_API + "stdQuarter", true, this::stdQuarter));
        routes.add(new Route("POST", GAME_SCHEDULE_API + "playerSubstitution", true, this::substitution));
        routes.add(new Route("PUT", GAME_SCHEDULE_API + "spotAdd", true, this::spotAdd));
        routes.add(new Route("PUT", MATCH_API + "memberUser/([^/]+)/image", true, this::changeImage));
        routes.add(new Route("PUT", MATCH_API + "memberUser", true, this::rename));
        routes.add(new Route("GET", "/uploads/([^/]+)", false, this::upload));
    }

    private Reply login(Req r) {
        LoginIn in = body(r, LoginIn.class);
        if (in.userName == null || in.password == null) throw new HttpError(400, "userName and password are required");
        Store.User u = store.userByName(in.userName);
        if (u == null || u.password == null || !u.password.equalsIgnoreCase(in.password))
            throw new HttpError(400, "wrong user name or password");
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("userId", u.userId);
        String token = store.newToken(u.userId);
        store.sessionDevices.put(token, in.newDeviceId + " " + in.resolutionWidth + "x" + in.resolutionHeight);
        m.put("token", token);
        m.put("userName", u.userName);
        return json(item(m));
    }

    private Reply verifyCode(Req r) {
        VerifyIn in = body(r, VerifyIn.class);
        if (in.cellphone == null || !in.cellphone.matches("1\\d{10}")) throw new HttpError(400, "bad cellphone number");
        String code = store.newVerifyCode(in.cellphone);
        System.out.println("[SMS to " + in.cellphone + "] verify code " + code + " (verifyType " + in.verifyType + ")");
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("cellphone", in.cellphone);
        return json(item(m));
    }

    private Reply resetPassword(Req r) {
        ResetIn in = body(r, ResetIn.class);
        if (in.cellphone == null || in.verifyCode == null || in.password == null)
            throw new HttpError(400, "cellphone, verifyCode and password are required");
        if (!in.password.matches("[0-9a-fA-F]{40}")) throw new HttpError(400, "password must be a SHA-1 hex digest");
        String code = store.verifyCodes.get(in.cellphone);
        if (code == null || !code.equals(in.verifyCode.trim())) throw new HttpError(400, "wrong verify code");
        Store.User u = store.userByName(in.cellphone);
        if (u == null) throw new HttpError(400, "no user with cellphone " + in.cellphone);
        u.password = in.password.toLowerCase();
        store.verifyCodes.remove(in.cellphone);
        return json(errorFalse());
    }

    private static Map<String, Object> errorFalse() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("error", false);
        return m;
    }

    private Reply logout(Req r) {
        store.sessions.remove(r.token);
        return json(errorFalse());
    }

    private Reply myProfile(Req r) {
        Store.User u = store.users.get(r.userId);
        if (u == null) throw new HttpError(404, "no user " + r.userId);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("userId", u.userId);
        m.put("realName", u.realName);
        m.put("cellphone", u.userName);
        return json(item(m));
    }

    private Reply gameList(List<Store.Game> games, Req r, boolean paged) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Store.Game g : paged ? page(games, r) : games) out.add(store.gameJson(g));
        return json(items(out, games.size()));
    }

    private Reply authorizedGames(Req r) {
        List<Store.Game> list = new ArrayList<Store.Game>();
        Store.User u = store.users.get(r.userId);
        for (Store.Game g : store.games.values()) if (u != null && u.authorizedGames.contains(g.id)) list.add(g);
        return gameList(list, r, false);
    }

    private Reply games(Req r) {
        String typeParam = r.query.get("gameType");
        Integer type = typeParam == null || typeParam.isEmpty() ? null : intParam(typeParam, 0, "gameType");
        List<Store.Game> list = new ArrayList<Store.Game>();
        for (Store.Game g : store.games.values()) if (type == null || g.gameType == type) list.add(g);
        return gameList(list, r, true);
    }

    private Reply searchGame(Req r) {
        String text = r.query.get("name");
        text = text == null ? "" : text.trim().toLowerCase();
        List<Store.Game> list = new ArrayList<Store.Game>();
        for (Store.Game g : store.games.values()) {
            if ((g.gameName != null && g.gameName.toLowerCase().contains(text)) || (g.name != null && g.name.toLowerCase().contains(text)))
                list.add(g);
        }
        return gameList(list, r, false);
    }

    private Reply appGameSchedule(Req r) {
        int gameId = intParam(r.path[0], -1, "gameId");
        if (!store.games.containsKey(gameId)) throw new HttpError(404, "no game " + r.path[0]);
        boolean all = "true".equalsIgnoreCase(r.query.get("isAllSchedule"));
        boolean upcoming = "true".equalsIgnoreCase(r.query.get("isUpcoming"));
        List<Store.Schedule> list = new ArrayList<Store.Schedule>();
        for (Store.Schedule s : store.schedules.values()) {
            if (s.gameId != gameId) continue;
            if (all || (upcoming ? s.status != 1 : s.status == 1)) list.add(s);
        }
        Comparator<Store.Schedule> byDate = new Comparator<Store.Schedule>() {
            public int compare(Store.Schedule a, Store.Schedule b) {
                int c = String.valueOf(a.scheduleDate).compareTo(String.valueOf(b.scheduleDate));
                return c != 0 ? c : Integer.compare(a.id, b.id);
            }
        };
        Collections.sort(list, all || upcoming ? byDate : Collections.reverseOrder(byDate));
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Store.Schedule s : page(list, r)) out.add(store.scheduleJson(s));
        return json(items(out, list.size()));
    }

    private Reply players(Req r) {
        Store.Schedule s = schedule(r.path[0]);
        Map<String, Object> team = new LinkedHashMap<String, Object>();
        team.put("homeTeam", store.rosterJson(s, s.homeTeamId));
        team.put("awayTeam", store.rosterJson(s, s.awayTeamId));
        return json(items(team, null));
    }

    private Reply techStatsOn(Req r) {
        schedule(r.path[0]).techStats = true;
        return ok();
    }

    private Reply techStatsOff(Req r) {
        store.finishFromEvents(schedule(r.path[0]));
        return ok();
    }

    private Store.Player find(Store.Schedule s, PlayerIn p) {
        Store.Player found = p.memberUserId != 0 ? store.playerIn(s, p.memberUserId) : store.playerByJersey(s, p.teamId, p.jerseyNo);
        if (found == null) throw new HttpError(400, "player " + (p.memberUserId != 0 ? "memberUserId " + p.memberUserId
                : "teamId " + p.teamId + " jerseyNo " + p.jerseyNo) + " does not play in schedule " + s.id);
        return found;
    }

    private Reply lineup(Req r) {
        Store.Schedule s = schedule(r.path[0]);
        LineupIn in = body(r, LineupIn.class);
        if (in.gameTeamMembers == null) throw new HttpError(400, "gameTeamMembers is required");
        List<Store.Player> found = new ArrayList<Store.Player>();
        for (PlayerIn p : in.gameTeamMembers) found.add(find(s, p));     // check all before changing anything
        for (int i = 0; i < found.size(); i++) {
            PlayerIn p = in.gameTeamMembers.get(i);
            Store.LineupEntry e = store.entry(s, found.get(i));
            e.signIn = p.signIn;
            e.starter = p.starter;
            e.jerseyNo = p.jerseyNo;
        }
        return ok();
    }

    private Reply history(Req r) {
        Store.Schedule s = schedule(r.path[0]);
        HistoryIn in = body(r, HistoryIn.class);
        if (in.techData == null) throw new HttpError(400, "techData is required");
        for (TechIn t : in.techData) {
            if (t == null) throw new HttpError(400, "null entry in techData");
            if (t.id != 0 && store.event(s, t.id) == null) throw new HttpError(404, "no event " + t.id + " in schedule " + s.id);
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (TechIn t : in.techData) {
            Store.Event e;
            if (t.id == 0) {
                e = new Store.Event();
                e.id = store.newEventId();
                s.events.add(e);
            } else {
                e = store.event(s, t.id);
            }
            int teamId = t.teamId;
            if (teamId == 0 && t.memberUserId != 0) {
                Store.Player p = store.player(t.memberUserId);
                if (p != null) teamId = p.teamId;
            }
            e.memberUserId = t.memberUserId;
            e.techItem = t.techItem;
            e.teamId = teamId;
            e.jerseyNo = t.jerseyNo;
            e.withdraw = t.withdraw;
            e.quarter = t.quarter;
            e.seconds = t.seconds;
            e.teamName = t.teamName;
            out.add(store.eventJson(e));
        }
        return json(items(out, null));
    }

    private Reply forfeit(Req r) {
        Store.Schedule s = schedule(r.path[0]);
        ForfeitIn in = body(r, ForfeitIn.class);
        if (in.teamId == s.homeTeamId) {
            s.homeTeamScore = 0;
            s.awayTeamScore = 20;
        } else if (in.teamId == s.awayTeamId) {
            s.homeTeamScore = 20;
            s.awayTeamScore = 0;
        } else {
            throw new HttpError(400, "team " + in.teamId + " does not play in schedule " + s.id);
        }
        s.status = 1;
        s.techStats = false;
        return ok();
    }

    private Reply stdQuarter(Req r) {
        schedule(r.path[0]).quarter++;
        return ok();
    }

    private Reply substitution(Req r) {
        Store.Schedule s = schedule(r.path[0]);
        PlayerIn in = body(r, PlayerIn.class);
        if (in.memberUserId == 0) throw new HttpError(400, "memberUserId is required");
        Store.Player on = find(s, in);
        Store.Player off = null;
        if (in.offMemberUserId != 0) {
            off = store.playerIn(s, in.offMemberUserId);
            if (off == null) throw new HttpError(400, "offMemberUserId " + in.offMemberUserId + " does not play in schedule " + s.id);
        }
        if (off != null) store.entry(s, off).onCourt = 0;
        Store.LineupEntry e = store.entry(s, on);
        e.onCourt = 1;
        e.signIn = 1;
        return ok();
    }

    private Map<String, Multipart.Part> multipart(Req r) {
        try {
            return Multipart.parse(r.contentType, r.body);
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "bad multipart body: " + e.getMessage());
        }
    }

    private static String text(Map<String, Multipart.Part> parts, String name) {
        Multipart.Part p = parts.get(name);
        return p == null ? "" : p.text().trim();
    }

    private Reply spotAdd(Req r) {
        Store.Schedule s = schedule(r.path[0]);
        Map<String, Multipart.Part> parts = multipart(r);
        String jersey = text(parts, "jerseyNo"), team = text(parts, "teamId");
        if (!jersey.matches("\\d{1,3}")) throw new HttpError(400, "jerseyNo must be a number: '" + jersey + "'");
        if (!team.matches("\\d{1,9}")) throw new HttpError(400, "teamId must be a number: '" + team + "'");
        int teamId = Integer.parseInt(team);
        Store.Team t = store.teams.get(teamId);
        if (t == null || (teamId != s.homeTeamId && teamId != s.awayTeamId))
            throw new HttpError(400, "team " + teamId + " does not play in schedule " + s.id);
        Store.Player p = store.addPlayer(t, text(parts, "realName"), Integer.parseInt(jersey), text(parts, "idNo"));
        Multipart.Part photo = parts.get("photo");
        if (photo != null && photo.data.length > 0)
            p.pictureUrl = store.storeUpload("player-" + p.memberUserId, photo.filename, photo.contentType, photo.data);
        Store.LineupEntry e = store.entry(s, p);
        e.signIn = 1;
        e.starter = "1".equals(text(parts, "starter")) ? 1 : 0;
        return json(item(store.memberJson(p)));
    }

    private Reply changeImage(Req r) {
        Store.Player p = store.player(intParam(r.path[0], -1, "muId"));
        if (p == null) throw new HttpError(404, "no member user " + r.path[0]);
        Multipart.Part photo = multipart(r).get("photo");
        if (photo == null || photo.data.length == 0) throw new HttpError(400, "photo part is required");
        p.pictureUrl = store.storeUpload("player-" + p.memberUserId, photo.filename, photo.contentType, photo.data);
        return json(item(store.memberJson(p)));
    }

    private Reply rename(Req r) {
        RenameIn in = body(r, RenameIn.class);
        if (in.memberUserList == null) throw new HttpError(400, "memberUserList is required");
        for (NameIn n : in.memberUserList) {
            if (n == null || n.realName == null) throw new HttpError(400, "each entry needs id and realName");
            if (store.player(n.id) == null) throw new HttpError(404, "no member user " + n.id);
        }
        for (NameIn n : in.memberUserList) store.player(n.id).realName = n.realName.trim();
        return ok();
    }

    private Reply upload(Req r) {
        Store.Upload u = store.uploads.get(r.path[0]);
        if (u == null) throw new HttpError(404, "no upload " + r.path[0]);
        return new Reply(200, u.contentType, u.bytes);
    }

    private static int freePort() {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
