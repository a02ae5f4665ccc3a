// Stand-in for the match and profile server: the in-memory state (users, sessions, games, teams,
// players, schedules with their lineup and events, uploaded pictures), loaded from seed.json.
package matchserver;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Holds the server state in maps keyed by id, filled once from a JSON seed read with Gson. While
 * loading, missing lists become empty ones, passwords are lowercased, a quarter below 1 becomes 1,
 * and picture paths starting with "/" get baseUrl in front. The counters for new event and player
 * ids start above every seeded id. A schedule's lineup entry overrides a player's team jersey
 * number. Tokens are 32 hex characters from 16 random bytes, and verify codes are six digits. The
 * Json methods build insertion-ordered maps for the responses.
 */
public class Store {

    public static class User {
        public int userId;
        public String userName;      // the cellphone
        public String realName;
        public String password;      // lowercase SHA-1 hex, as the app sends it
        public List<Integer> authorizedGames = new ArrayList<Integer>();
    }

    public static class Game {
        public int id;
        public String gameName, name, backgroundPicture, startDate, endDate;
        public int gameType;
    }

    public static class Player {
        public int memberUserId, userId, teamId, jerseyNo;
        public String realName, pictureUrl, idNo;
    }

    public static class Team {
        public int id;
        public String name, picture;
        public List<Player> players = new ArrayList<Player>();
    }

    /** A player's state in one schedule. */
    public static class LineupEntry {
        public int memberUserId, signIn, starter, jerseyNo, onCourt;
    }

    public static class Event {
        public int id, memberUserId, techItem, teamId, jerseyNo, withdraw, quarter, seconds;
        public String teamName;
    }

    public static class Schedule {
        public int id, gameId, homeTeamId, awayTeamId, gameStageId;
        public String stageName, scheduleDate, gameCourt;
        public int status, gameType, homeTeamScore, awayTeamScore, homeTeamPoint, awayTeamPoint;
        public int quarter = 1;
        public boolean techStats;
        public Map<Integer, LineupEntry> lineup = new LinkedHashMap<Integer, LineupEntry>();
        public List<Event> events = new ArrayList<Event>();
    }

    public static class Upload {
        public final String contentType;
        public final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static class Seed {
        List<User> users;
        List<Game> games;
        List<Team> teams;
        List<Schedule> schedules;
    }

    public final Map<Integer, User> users = new TreeMap<Integer, User>();
    public final Map<Integer, Game> games = new TreeMap<Integer, Game>();
    public final Map<Integer, Team> teams = new TreeMap<Integer, Team>();
    public final Map<Integer, Schedule> schedules = new TreeMap<Integer, Schedule>();
    public final Map<String, Integer> sessions = new HashMap<String, Integer>();      // token -> userId
    public final Map<String, String> sessionDevices = new HashMap<String, String>(); // token -> "<device id> <width>x<height>"
    public final Map<String, String> verifyCodes = new HashMap<String, String>();     // cellphone -> code
    public final Map<String, Upload> uploads = new HashMap<String, Upload>();         // file name -> bytes
    public final String baseUrl;

    private final SecureRandom random = new SecureRandom();
    private int nextEventId = 1;
    private int nextMemberUserId = 1;
    private int uploadCounter = 0;

    public Store(File seedFile, String baseUrl) {
        this.baseUrl = baseUrl;
        Seed seed;
        try (Reader r = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + seedFile, e);
        }
        if (seed == null) throw new IllegalArgumentException("empty seed " + seedFile);
        if (seed.users != null) for (User u : seed.users) {
            if (u.password != null) u.password = u.password.toLowerCase();
            if (u.authorizedGames == null) u.authorizedGames = new ArrayList<Integer>();
            users.put(u.userId, u);
        }
        if (seed.games != null) for (Game g : seed.games) {
            g.backgroundPicture = picture(g.backgroundPicture);
            games.put(g.id, g);
        }
        if (seed.teams != null) for (Team t : seed.teams) {
            t.picture = picture(t.picture);
            if (t.players == null) t.players = new ArrayList<Player>();
            for (Player p : t.players) {
                p.teamId = t.id;
                if (p.realName == null) p.realName = "";
                p.pictureUrl = picture(p.pictureUrl);
                nextMemberUserId = Math.max(nextMemberUserId, p.memberUserId + 1);
            }
            teams.put(t.id, t);
        }
        if (seed.schedules != null) for (Schedule s : seed.schedules) {
            if (s.quarter < 1) s.quarter = 1;
            if (s.lineup == null) s.lineup = new LinkedHashMap<Integer, LineupEntry>();
            if (s.events == null) s.events = new ArrayList<Event>();
            for (Event e : s.events) nextEventId = Math.max(nextEventId, e.id + 1);
            schedules.put(s.id, s);
        }
    }

    /** Seed pictures given as "/path" become absolute; "/uploads/x.png" gets a generated placeholder. */
    private String picture(String path) {
        if (path == null || !path.startsWith("/")) return path;
        if (path.startsWith("/uploads/")) {
            String name = path.substring("/uploads/".length());
            if (!uploads.containsKey(name)) uploads.put(name, new Upload("image/png", placeholderPng(name)));
        }
        return baseUrl + path;
    }

    // ---- lookups ----

    public User userByName(String userName) {
        for (User u : users.values()) if (u.userName != null && u.userName.equals(userName)) return u;
        return null;
    }

    public Player player(int memberUserId) {
        for (Team t : teams.values()) for (Player p : t.players) if (p.memberUserId == memberUserId) return p;
        return null;
    }

    /** The player if it plays for the home or away team of the schedule, else null. */
    public Player playerIn(Schedule s, int memberUserId) {
        Player p = player(memberUserId);
        return p != null && (p.teamId == s.homeTeamId || p.teamId == s.awayTeamId) ? p : null;
    }

    public Player playerByJersey(Schedule s, int teamId, int jerseyNo) {
        if (teamId != s.homeTeamId && teamId != s.awayTeamId) return null;
        Team t = teams.get(teamId);
        if (t == null) return null;
        for (Player p : t.players) if (jersey(s, p) == jerseyNo) return p;
        return null;
    }

    public int jersey(Schedule s, Player p) {
        LineupEntry e = s.lineup.get(p.memberUserId);
        return e != null ? e.jerseyNo : p.jerseyNo;
    }

    public LineupEntry entry(Schedule s, Player p) {
        LineupEntry e = s.lineup.get(p.memberUserId);
        if (e == null) {
            e = new LineupEntry();
            e.memberUserId = p.memberUserId;
            e.jerseyNo = p.jerseyNo;
            s.lineup.put(p.memberUserId, e);
        }
        return e;
    }

    public Event event(Schedule s, int id) {
        for (Event e : s.events) if (e.id == id) return e;
        return null;
    }

    // ---- changes ----

    public String newToken(int userId) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        sessions.put(sb.toString(), userId);
        return sb.toString();
    }

    public String newVerifyCode(String cellphone) {
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(cellphone, code);
        return code;
    }

    public int newEventId() {
        return nextEventId++;
    }

    public Player addPlayer(Team t, String realName, int jerseyNo, String idNo) {
        Player p = new Player();
        p.memberUserId = nextMemberUserId++;
        p.userId = 0;
        p.teamId = t.id;
        p.jerseyNo = jerseyNo;
        p.realName = realName;
        p.idNo = idNo;
        t.players.add(p);
        return p;
    }

    /** Keeps the bytes in memory and returns the URL they are served at. */
    public String storeUpload(String prefix, String filename, String partType, byte[] bytes) {
        String ext = null;
        if (filename != null && filename.lastIndexOf('.') >= 0) {
            ext = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();
            if (!ext.matches("[a-z0-9]{1,5}")) ext = null;
        }
        String type = ext == null ? null : typeOf(ext);
        if (type == null && partType != null && partType.startsWith("image/") && !partType.contains("*")) type = partType;
        if (type == null) type = "image/jpeg";
        if (ext == null) ext = type.substring(6).replaceAll("[^a-z0-9]", "");
        String name = prefix + "-" + (++uploadCounter) + "." + ext;
        uploads.put(name, new Upload(type, bytes));
        return baseUrl + "/uploads/" + name;
    }

    private static String typeOf(String ext) {
        if (ext.equals("jpg") || ext.equals("jpeg")) return "image/jpeg";
        if (ext.equals("png") || ext.equals("gif") || ext.equals("webp") || ext.equals("bmp")) return "image/" + ext;
        return null;
    }

    /** Sums the live (withdraw 1) events: techItem 1, 2, 3 are 1, 2, 3 points. */
    public void finishFromEvents(Schedule s) {
        int home = 0, away = 0;
        for (Event e : s.events) {
            if (e.withdraw == 0 || e.techItem < 1 || e.techItem > 3) continue;
            if (e.teamId == s.homeTeamId) home += e.techItem;
            else if (e.teamId == s.awayTeamId) away += e.techItem;
        }
        s.homeTeamScore = home;
        s.awayTeamScore = away;
        s.status = 1;
        s.techStats = false;
    }

    // ---- JSON shapes (ids of games and schedules are strings) ----

    public Map<String, Object> gameJson(Game g) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", String.valueOf(g.id));
        m.put("gameName", g.gameName);
        m.put("name", g.name);
        m.put("backgroundPicture", g.backgroundPicture == null ? "" : g.backgroundPicture);
        m.put("startDate", g.startDate);
        m.put("endDate", g.endDate);
        m.put("gameType", g.gameType);
        return m;
    }

    public Map<String, Object> scheduleJson(Schedule s) {
        Team home = teams.get(s.homeTeamId), away = teams.get(s.awayTeamId);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", String.valueOf(s.id));
        m.put("gameId", String.valueOf(s.gameId));
        m.put("homeTeamId", String.valueOf(s.homeTeamId));
        m.put("awayTeamId", String.valueOf(s.awayTeamId));
        m.put("homeTeamName", home == null ? "" : home.name);
        m.put("awayTeamName", away == null ? "" : away.name);
        m.put("homeTeamPicture", home == null || home.picture == null ? "" : home.picture);
        m.put("awayTeamPicture", away == null || away.picture == null ? "" : away.picture);
        m.put("gameStageId", String.valueOf(s.gameStageId));
        m.put("stageName", s.stageName);
        m.put("scheduleDate", s.scheduleDate);
        m.put("gameCourt", s.gameCourt);
        m.put("status", s.status);
        m.put("gameType", s.gameType);
        m.put("homeTeamScore", s.homeTeamScore);
        m.put("awayTeamScore", s.awayTeamScore);
        m.put("homeTeamPoint", s.homeTeamPoint);
        m.put("awayTeamPoint", s.awayTeamPoint);
        return m;
    }

    public Map<String, Object> teamPlayerJson(Schedule s, Player p) {
        LineupEntry e = s.lineup.get(p.memberUserId);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("memberUserId", p.memberUserId);
        m.put("userId", p.userId);
        m.put("teamId", p.teamId);
        m.put("jerseyNo", e != null ? e.jerseyNo : p.jerseyNo);
        m.put("realName", p.realName == null ? "" : p.realName);
        if (p.pictureUrl != null) m.put("pictureUrl", p.pictureUrl);
        m.put("signIn", e != null ? e.signIn : 0);
        m.put("starter", e != null ? e.starter : 0);
        m.put("onCourt", e != null ? e.onCourt : 0);
        m.put("isHomeTeam", p.teamId == s.homeTeamId);
        return m;
    }

    public List<Map<String, Object>> rosterJson(Schedule s, int teamId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Team t = teams.get(teamId);
        if (t != null) for (Player p : t.players) list.add(teamPlayerJson(s, p));
        return list;
    }

    public Map<String, Object> eventJson(Event e) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", e.id);
        m.put("seconds", e.seconds);
        m.put("techItem", e.techItem);
        m.put("teamId", e.teamId);
        m.put("memberUserId", e.memberUserId);
        m.put("withdraw", e.withdraw);
        m.put("quarter", e.quarter);
        return m;
    }

    public Map<String, Object> memberJson(Player p) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", p.memberUserId);
        m.put("realName", p.realName == null ? "" : p.realName);
        m.put("picture_url", p.pictureUrl);   // null is written as null
        return m;
    }

    // ---- a small solid-colour PNG as placeholder picture for seeded URLs ----

    static byte[] placeholderPng(String name) {
        int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040, size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write('P');
        out.write('N');
        out.write('G');
        out.write(0x0d);
        out.write(0x0a);
        out.write(0x1a);
        out.write(0x0a);
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xff);
        out.write(v >>> 8 & 0xff);
        out.write(v & 0xff);
    }
}
