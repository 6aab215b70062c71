// Stand-in for the school's backend server, written from the app's calls: its in-memory database.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The data: named tables (JSON arrays of JSON objects) loaded from seed.json and changed by requests,
 * plus the SMS codes, session tokens and uploaded files. Tables in the seed: schools, grades, classes, subjects,
 * students, textbooks, chapters, questions, xt_types, news, teachers, and the correction data (homeworks,
 * hw_submissions, hw_answers, explains, reminds, quizzes, quiz_questions, quiz_answers; see CorrectEndpoints).
 * All public methods lock the store (the server does too).
 */
public final class Store {
    private final JsonObject db;
    private final Map<String, String> pendingCodes = new HashMap<>(), sentCodes = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> files = new HashMap<>();

    public Store(JsonObject db) { this.db = db; }

    public static Store fromSeed() {
        InputStream in = BackendServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IllegalStateException("seed.json not on the classpath");
        try (Reader r = new InputStreamReader(in, UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Store fromFile(Path path) {
        try (Reader r = Files.newBufferedReader(path, UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- generic tables ----

    /** The named table, created empty if the seed has none. Mutating it changes the store. */
    public synchronized JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** Rows whose field equals value (compared as text, so 12 matches "12"). */
    public synchronized List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (String.valueOf(value).equals(str(row, field))) out.add(row);
        }
        return out;
    }

    public synchronized JsonObject find(String table, String field, Object value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized int nextId(String table, String idField) {
        int max = 0;
        for (JsonElement e : table(table)) max = Math.max(max, num(e.getAsJsonObject(), idField));
        return max + 1;
    }

    public synchronized JsonObject insert(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    /** A field as text ("" when absent or null). */
    public static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as int (0 when absent, null or not a number). */
    public static int num(JsonObject row, String field) {
        try { return Integer.parseInt(str(row, field).trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** A day "yyyy-M-d", padded or not (the app's calendars write "2026-12-7"), or null when the text is no day. */
    public static LocalDate day(String s) {
        try {
            String[] p = s.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) { return null; }
    }

    /** Both name the same day ("2026-12-7" and "2026-12-07" do); text that is no day must be equal. */
    public static boolean sameDay(String a, String b) {
        LocalDate d = day(a);
        return d == null ? a.trim().equals(b.trim()) : d.equals(day(b));
    }

    // ---- SMS codes (stand-in for the SMS gateway) ----

    public synchronized String newCode(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        pendingCodes.put(phone, code);
        sentCodes.put(phone, code);
        return code;
    }

    /** The last code generated for the phone (still returned after it has been used), or null. */
    public synchronized String lastCode(String phone) { return sentCodes.get(phone); }

    public synchronized boolean checkCode(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(pendingCodes.get(phone));
    }

    /** Checks the code and, if right, consumes it. */
    public synchronized boolean useCode(String phone, String code) {
        return checkCode(phone, code) && pendingCodes.remove(phone) != null;
    }

    // ---- sessions ----

    public synchronized String newToken(int teacherId) {
        String token;
        do token = String.format("%032x", new java.math.BigInteger(128, random)); while (tokens.containsKey(token));
        tokens.put(token, teacherId);
        return token;
    }

    /** The teacher of a session token, or null for a missing/unknown token (the app sends "1" or ""). */
    public synchronized JsonObject teacherByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : teacher(id);
    }

    // ---- uploaded files (my/upload_js), served under uploads/ ----

    /** Stores the bytes under a new lowercase name "u<n><ext>" and returns that name. */
    public synchronized String putFile(String ext, byte[] bytes) {
        String name = "u" + (files.size() + 1) + ext.toLowerCase(java.util.Locale.ROOT);
        files.put(name, bytes);
        return name;
    }

    public synchronized byte[] file(String name) { return files.get(name); }

    // ---- shortcuts ----

    public synchronized List<JsonObject> teachers() { return all("teachers"); }

    public synchronized List<JsonObject> all(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    public synchronized JsonObject teacher(int teacherId) { return find("teachers", "teacher_id", teacherId); }

    public synchronized JsonObject teacherByPhone(String phone) { return find("teachers", "phone", phone); }

    public synchronized JsonObject school(int schoolId) { return find("schools", "school_id", schoolId); }

    public synchronized JsonObject schoolByKouling(String kouling) {
        return kouling == null || kouling.isBlank() ? null : find("schools", "kouling", kouling.trim());
    }
}
