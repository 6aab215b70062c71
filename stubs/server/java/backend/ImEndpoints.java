// Stand-in for the school's backend server, written from the app's calls: the endpoints of the Phone tab
// (Im/address_book, Im/action_im, Im/user_name, Im/call_log) and the calling login (Im/tencent_sign).
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.BackendServer.ok;
import static backend.CorrectEndpoints.TIME;
import static backend.CorrectEndpoints.o;
import static backend.Store.num;
import static backend.Store.str;

/**
 * The teacher's address book is the parents of the students of the classes the teacher teaches (the teacher's "sf"),
 * one group per class ("三年级1班"); a parent is named "<student>家长" and has the student's id as contact id. Calling
 * accounts: "t<teacher_id>" for a teacher, "p<student_id>" for a parent; the signature is a hash of the account.
 * Im/action_im with a receive_id stores a call in im_calls {id, teacher_id, receive_id, uname, room_id (the id as
 * text), stime "yyyy-MM-dd HH:mm", len "mm:ss", is_to 1 answered / 2 not answered, type 1 made}; a call starts
 * unanswered, and action_im with the call's id and len (seconds) records it as answered with that length.
 * Im/call_log lists the teacher's calls newest first. Seed: one call of 2026-12-01 to the parent of 林晓晓 (30105),
 * a student who has since left the class, so calling back fails.
 */
final class ImEndpoints {
    private ImEndpoints() {}

    static void register(BackendServer s) {
        s.route("Im/tencent_sign", true, ImEndpoints::tencentSign);
        s.route("Im/address_book", true, ImEndpoints::addressBook);
        s.route("Im/action_im", true, ImEndpoints::actionIm);
        s.route("Im/user_name", true, ImEndpoints::userName);
        s.route("Im/call_log", true, ImEndpoints::callLog);
    }

    // ---- Im/tencent_sign: SignInfoJson, the teacher's calling account and its signature ----
    static JsonObject tencentSign(Request r) {
        String user = "t" + num(r.teacher(), "teacher_id");
        return ok(o("sign", sign(user), "user_id", user));
    }

    // ---- Im/address_book (search: part of a student's or parent's name, blank for all): PhoneListInfoJson ----
    static JsonObject addressBook(Request r) {
        String search = r.param("search", "").trim();
        JsonArray groups = new JsonArray();
        for (int cls : classes(r)) {
            JsonArray list = new JsonArray();
            for (JsonObject s : r.store.where("students", "class_id", cls)) {
                if (!search.isEmpty() && !str(s, "student_name").contains(search) && !str(s, "parent_name").contains(search)) continue;
                list.add(o("class_id", cls, "id", num(s, "student_id"), "source", 2, "uname", parent(s), "zm", ""));
            }
            if (!search.isEmpty() && list.isEmpty()) continue;
            JsonObject c = r.store.find("classes", "class_id", cls);
            JsonObject g = c == null ? null : r.store.find("grades", "grade_id", num(c, "grade_id"));
            groups.add(o("g_c_name", str(g, "grade_name") + str(c, "class_name"), "list", list));
        }
        return ok(groups);
    }

    // ---- Im/action_im (receive_id; id and len once a call ends): ActionImJsonInfo, the call's room and accounts ----
    static JsonObject actionIm(Request r) {
        int teacher = num(r.teacher(), "teacher_id");
        int id = r.intParam("id", 0), len = r.intParam("len", -1);
        JsonObject call;
        if (id > 0) {
            call = r.store.find("im_calls", "id", id);
            if (call == null || num(call, "teacher_id") != teacher) throw new Fail("通话不存在");
            if (len >= 0) {
                call.addProperty("len", String.format("%02d:%02d", len / 60, len % 60));
                call.addProperty("is_to", 1);
            }
        } else {
            int receive = r.intParam("receive_id", 0);
            JsonObject s = r.store.find("students", "student_id", receive);
            if (s == null || !classes(r).contains(num(s, "class_id"))) throw new Fail("该联系人不在您的通讯录中");
            int next = r.store.nextId("im_calls", "id");
            call = r.store.insert("im_calls", o("id", next, "teacher_id", teacher, "receive_id", receive, "uname", parent(s),
                    "room_id", String.valueOf(next), "stime", LocalDateTime.now().format(TIME), "len", "00:00", "is_to", 2, "type", 1));
        }
        return ok(o("room_id", str(call, "room_id"), "user1", "t" + teacher, "user2", "p" + num(call, "receive_id")));
    }

    // ---- Im/user_name (user_id: a calling account): ImUserInfoJson, its name and avatar ----
    static JsonObject userName(Request r) {
        String user = r.require("user_id");
        int id;
        try {
            id = Integer.parseInt(user.substring(1));
        } catch (RuntimeException e) {
            throw new Fail("用户不存在");
        }
        JsonObject row = user.startsWith("p") ? r.store.find("students", "student_id", id)
                : user.startsWith("t") ? r.store.teacher(id) : null;
        if (row == null) throw new Fail("用户不存在");
        return user.startsWith("p") ? ok(o("avatar", "", "uname", parent(row)))
                : ok(o("avatar", str(row, "image"), "uname", str(row, "teacher_name")));
    }

    // ---- Im/call_log (source, page from 0, count): PhoneRecordInfoJson, the teacher's calls newest first ----
    static JsonObject callLog(Request r) {
        int page = r.intParam("page", 0), count = r.intParam("count", 10);
        List<JsonObject> calls = new ArrayList<>(r.store.where("im_calls", "teacher_id", num(r.teacher(), "teacher_id")));
        calls.sort(Comparator.comparing((JsonObject c) -> str(c, "stime")).thenComparingInt(c -> num(c, "id")).reversed());
        JsonArray out = new JsonArray();
        for (int i = page * count; i < Math.min(calls.size(), (page + 1) * count); i++) {
            JsonObject c = calls.get(i);
            out.add(o("user_id", num(c, "receive_id"), "is_to", num(c, "is_to"), "len", str(c, "len"),
                    "stime", str(c, "stime"), "type", num(c, "type"), "uname", str(c, "uname")));
        }
        return ok(out);
    }

    // =============================== helpers ===============================

    /** The classes the logged-in teacher teaches, in the order of the teacher's identities. */
    private static Set<Integer> classes(Request r) {
        Set<Integer> out = new LinkedHashSet<>();
        JsonElement sf = r.teacher().get("sf");
        if (sf != null && sf.isJsonArray())
            for (JsonElement e : sf.getAsJsonArray()) out.add(num(e.getAsJsonObject(), "class_id"));
        return out;
    }

    private static String parent(JsonObject student) {
        return str(student, "student_name") + "家长";
    }

    private static String sign(String user) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(("schoolpass-im:" + user).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(h);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
