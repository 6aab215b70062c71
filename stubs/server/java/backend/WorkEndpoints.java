// Stand-in for the school's backend server, written from the app's calls: the endpoints of the Work tab
// (WorkFragment) and the screens it opens: jszy/js_zy, jszy/completion_status, jszy/js_tx and my/azjsd.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.BackendServer.ok;
import static backend.CorrectEndpoints.o;
import static backend.Store.num;
import static backend.Store.str;

/**
 * Works on the correction tables (see CorrectEndpoints): a class's homework of a subject and day is its homeworks row,
 * a student has uploaded when there is an hw_submissions row, and is marked when each question of the homework has an
 * hw_answers row of the student with is_check 1. A reminder is a reminds row {hw_id, student_ids, teacher_id, time}.
 * The app's school, class and grade are school_id, class_id and grade_id; subid is the subject_id.
 * - js_zy (school, class, grade, time): per subject the teacher teaches the class with homework that day, the counts
 *   xzt uploaded, tkt uploaded but not marked, zgt not uploaded; sub is the first such subject, su the others.
 * - completion_status (… subid): sub_name and the students in wsc (not uploaded), wpg (not marked), ypg (marked).
 * - js_tx (tx: a JSON list of {student_id, student_name}, sub): reminds them of the latest homework of their class in
 *   that subject; a list with no student is refused.
 * - my/azjsd: the newest version of the app, the editions row with the highest edition_id.
 */
final class WorkEndpoints {
    private WorkEndpoints() {}

    static void register(BackendServer s) {
        s.route("jszy/js_zy", true, WorkEndpoints::jsZy);
        s.route("jszy/completion_status", true, WorkEndpoints::completionStatus);
        s.route("jszy/js_tx", true, WorkEndpoints::jsTx);
        s.route("my/azjsd", true, WorkEndpoints::azjsd);
    }

    // ---- jszy/js_zy: JszyJszyBean, today's homework of a class per subject ----
    static JsonObject jsZy(Request r) {
        int cls = r.intParam("class", 0);
        String day = r.param("time", "");
        JsonObject sub = null;
        JsonArray su = new JsonArray();
        for (int subject : subjects(r, cls)) {
            JsonObject hw = homework(r, cls, subject, day);
            if (hw == null) continue;
            int[] c = counts(r, hw);
            String name = str(r.store.find("subjects", "subject_id", subject), "subject_name");
            if (sub == null) sub = o("sub", name, "subid", subject, "xzt", c[0], "tkt", c[1], "zgt", c[2]);
            else su.add(o("class", cls, "grade", r.intParam("grade", 0), "school", r.intParam("school", 0), "sub", name,
                    "subid", subject, "time", day, "xzt", c[0], "tkt", c[1], "zgt", c[2]));
        }
        JsonObject data = new JsonObject();
        if (sub != null) data.add("sub", sub);
        data.add("su", su);
        return ok(data);
    }

    // ---- jszy/completion_status: JszyJsUploadBean, who has uploaded and who is marked ----
    static JsonObject completionStatus(Request r) {
        int cls = r.intParam("class", 0), subject = r.intParam("subid", 0);
        JsonObject hw = homework(r, cls, subject, r.param("time", ""));
        JsonArray wsc = new JsonArray(), wpg = new JsonArray(), ypg = new JsonArray();
        for (JsonObject s : students(r, cls)) {
            int sid = num(s, "student_id");
            JsonObject row = o("student_id", sid, "student_name", str(s, "student_name"));
            if (hw == null || !uploaded(r, hw, sid)) wsc.add(row);
            else if (marked(r, hw, sid)) ypg.add(row);
            else wpg.add(row);
        }
        return ok(o("sub_name", str(r.store.find("subjects", "subject_id", subject), "subject_name"), "subid", subject,
                "wsc", wsc, "wpg", wpg, "ypg", ypg));
    }

    // ---- jszy/js_tx: TxUpLoadBean, remind students to upload ----
    static JsonObject jsTx(Request r) {
        System.out.println("[dbg] tx=" + r.param("tx") + " sub=" + r.param("sub"));
        JsonArray list = JsonParser.parseString(r.param("tx", "[]")).getAsJsonArray();
        if (list.isEmpty()) throw new Fail("没有需要提醒的学生");
        int subject = r.intParam("sub", 0);
        JsonArray ids = new JsonArray();
        int cls = 0;
        for (JsonElement e : list) {
            int sid = num(e.getAsJsonObject(), "student_id");
            ids.add(sid);
            cls = num(r.store.find("students", "student_id", sid), "class_id");
        }
        int c = cls;
        JsonObject hw = r.store.all("homeworks").stream().filter(h -> num(h, "class_id") == c && num(h, "subject_id") == subject)
                .max(Comparator.comparing(h -> str(h, "addtime"))).orElseThrow(() -> new Fail("没有作业"));
        r.store.insert("reminds", o("hw_id", num(hw, "id"), "student_ids", ids, "teacher_id", num(r.teacher(), "teacher_id"),
                "time", LocalDateTime.now().format(CorrectEndpoints.TIME)));
        return ok(o("code", 0, "msg", "提醒成功"));
    }

    // ---- my/azjsd: MyAzjsdBean, the newest version of the app ----
    static JsonObject azjsd(Request r) {
        JsonObject newest = r.store.all("editions").stream().max(Comparator.comparingInt(e -> num(e, "edition_id")))
                .orElseThrow(() -> new Fail("没有版本信息"));
        return ok(newest);
    }

    // ---- shared ----

    /** The subjects the teacher teaches class cls, in the order of the teacher's sf rows. */
    static List<Integer> subjects(Request r, int cls) {
        List<Integer> out = new ArrayList<>();
        JsonElement sf = r.teacher().get("sf");
        if (sf != null && sf.isJsonArray())
            for (JsonElement e : sf.getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject();
                if (num(row, "class_id") == cls && !out.contains(num(row, "subject_id"))) out.add(num(row, "subject_id"));
            }
        return out;
    }

    static JsonObject homework(Request r, int cls, int subject, String day) {
        for (JsonObject h : r.store.all("homeworks"))
            if (num(h, "class_id") == cls && num(h, "subject_id") == subject && str(h, "addtime").equals(day)) return h;
        return null;
    }

    static List<JsonObject> students(Request r, int cls) {
        return r.store.all("students").stream().filter(s -> num(s, "class_id") == cls)
                .sorted(Comparator.comparingInt(s -> num(s, "student_id"))).toList();
    }

    static boolean uploaded(Request r, JsonObject hw, int sid) {
        return r.store.all("hw_submissions").stream().anyMatch(s -> num(s, "hw_id") == num(hw, "id") && num(s, "student_id") == sid);
    }

    /** Each question of the homework has an answer of the student that has been checked. */
    static boolean marked(Request r, JsonObject hw, int sid) {
        for (JsonElement q : hw.getAsJsonArray("questions")) {
            JsonObject a = answer(r, hw, sid, q.getAsInt());
            if (a == null || num(a, "is_check") != 1) return false;
        }
        return true;
    }

    static JsonObject answer(Request r, JsonObject hw, int sid, int xtId) {
        for (JsonObject a : r.store.all("hw_answers"))
            if (num(a, "hw_id") == num(hw, "id") && num(a, "student_id") == sid && num(a, "xt_id") == xtId) return a;
        return null;
    }

    /** {uploaded, uploaded but not marked, not uploaded}. */
    static int[] counts(Request r, JsonObject hw) {
        int[] c = new int[3];
        for (JsonObject s : students(r, num(hw, "class_id"))) {
            int sid = num(s, "student_id");
            if (!uploaded(r, hw, sid)) c[2]++;
            else {
                c[0]++;
                if (!marked(r, hw, sid)) c[1]++;
            }
        }
        return c;
    }
}
