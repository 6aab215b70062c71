// Stand-in for the school's backend server, written from the app's calls: the endpoints of the Homework tab
// (HomeworkFragment) and its preview (PreviewActivity): jszy/teacher_bj, lxc_list, ml_list, find_cj, ml_ti_list,
// new_sc_homework and today_addti.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.ok;
import static backend.CorrectEndpoints.o;
import static backend.Store.num;
import static backend.Store.str;

/**
 * The tab works on the seed tables textbooks, chapters and questions (see CorrectEndpoints) and stores what it
 * generates in homeworks {id, grade_id, class_id, subject_id, teacher_id, addtime "yyyy-MM-dd", questions [ids]}, the
 * same row per class, subject and date that the assign and correction endpoints use, so what is generated here is the
 * class's homework for that day.
 * The app's parameters school, class and grade are school_id, class_id and grade_id; a class's textbooks are those of
 * its grade in the subjects the teacher teaches it (the teacher's sf rows).
 * Drill-down: lxc_list gives the textbooks; ml_list (lxc_id) its units (pid 0) with their children; find_cj (id) the
 * children of a chapter; ml_ti_list the questions of a chapter (a lesson, or every lesson of a unit), with
 * zyxq_xz_type 1 for those already in the day's homework. new_sc_homework replaces the day's questions of that
 * chapter by the ticked ones (xt, "[101, 102]"; none ticked clears them).
 * today_addti gives the day's questions of a class by textbook and lesson, for the subject subid or, when subid is
 * empty, for every subject the teacher teaches the class.
 */
final class JszyEndpoints {
    private JszyEndpoints() {}

    static void register(BackendServer s) {
        s.route("jszy/teacher_bj", true, JszyEndpoints::teacherBj);
        s.route("jszy/lxc_list", true, JszyEndpoints::lxcList);
        s.route("jszy/ml_list", true, JszyEndpoints::mlList);
        s.route("jszy/find_cj", true, JszyEndpoints::findCj);
        s.route("jszy/ml_ti_list", true, JszyEndpoints::mlTiList);
        s.route("jszy/new_sc_homework", true, JszyEndpoints::newScHomework);
        s.route("jszy/today_addti", true, JszyEndpoints::todayAddti);
    }

    // ---- jszy/teacher_bj: JszyTeacherBjBean, the classes the teacher teaches ----
    static JsonObject teacherBj(Request r) {
        JsonArray out = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (JsonObject sf : sf(r)) {
            int cls = num(sf, "class_id");
            if (seen.contains(cls)) continue;
            seen.add(cls);
            JsonObject c = r.store.find("classes", "class_id", cls), g = r.store.find("grades", "grade_id", num(c, "grade_id"));
            out.add(o("bj", str(g, "grade_name") + str(c, "class_name"), "class_id", cls, "grade_id", num(c, "grade_id"),
                    "school_id", num(g, "school_id")));
        }
        return ok(out);
    }

    // ---- jszy/lxc_list (school, class, grade): LxcListBean, the class's textbooks ----
    static JsonObject lxcList(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject b : books(r, r.intParam("class", 0))) out.add(o("id", num(b, "id"), "lxc_name", str(b, "lxc_name")));
        return ok(out);
    }

    // ---- jszy/ml_list (lxc_id): MlListDataBean, a textbook's units with their children ----
    static JsonObject mlList(Request r) {
        JsonObject book = r.store.find("textbooks", "id", r.intParam("lxc_id", 0));
        if (book == null) throw new Fail("练习册不存在");
        return ok(tree(r, num(book, "id"), 0, 3));
    }

    // ---- jszy/find_cj (id): PopupWindowListDataBean, the children of a chapter ----
    static JsonObject findCj(Request r) {
        int id = r.intParam("id", 0);
        if (r.store.find("chapters", "id", id) == null) throw new Fail("目录不存在");
        JsonArray out = new JsonArray();
        for (JsonObject c : children(r, id))
            out.add(o("id", num(c, "id"), "is_del", num(c, "is_del"), "is_last", num(c, "is_last"), "lxc_id", num(c, "lxc_id"),
                    "ml_dj", num(c, "ml_dj"), "ml_name", str(c, "ml_name"), "pid", num(c, "pid")));
        return ok(out);
    }

    // ---- jszy/ml_ti_list (school, class, grade, time, lxc_id, ml_id): OrderBean, a chapter's questions ----
    static JsonObject mlTiList(Request r) {
        int cls = r.intParam("class", 0);
        JsonObject book = book(r, cls, r.intParam("lxc_id", 0));
        String day = r.require("time").trim();
        JsonObject hw = homework(r, cls, num(book, "subject_id"), day);
        JsonArray out = new JsonArray();
        for (JsonObject q : questions(r, num(book, "id"), r.intParam("ml_id", 0))) {
            JsonObject lesson = r.store.find("chapters", "id", num(q, "ml_id"));
            JsonObject unit = r.store.find("chapters", "id", num(lesson, "pid"));
            out.add(o("creatime", day, "id", num(q, "id"), "is_del", 0, "lxc_id", num(q, "lxc_id"), "ml_id", num(q, "ml_id"),
                    "ml_name_str", unit == null ? name(lesson) : name(unit) + " " + name(lesson), "ml_str", str(lesson, "ml_name"),
                    "subject_id", num(book, "subject_id"), "xt_answer", str(q, "xt_answer"), "xt_ask", str(q, "xt_ask"),
                    "xt_jiexi", str(q, "xt_jiexi"), "xt_option", str(q, "xt_option"), "xt_order", num(q, "xt_order"), "xt_status", 0,
                    "xt_type", str(q, "xt_type"), "zyxq_xz_type", has(hw, num(q, "id")) ? 1 : 0));
        }
        return ok(out);
    }

    // ---- jszy/new_sc_homework (rea [{class_id, creatime, grade_id, school_id, subject_id, lxc_id, ml_id}], xt, school,
    //      class, grade, time, lxc_id, ml_id): LzyBcsBean ----
    static JsonObject newScHomework(Request r) {
        int cls = r.intParam("class", 0), mlId = r.intParam("ml_id", 0);
        String day = r.require("time").trim();
        JsonObject book = book(r, cls, r.intParam("lxc_id", 0));
        List<JsonObject> chapter = questions(r, num(book, "id"), mlId);
        if (chapter.isEmpty()) throw new Fail("目录不存在");
        List<Integer> ticked = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(r.require("xt")).getAsJsonArray()) ticked.add(e.getAsInt());
        } catch (RuntimeException e) {
            throw new Fail("参数xt错误");
        }
        for (int id : ticked)
            if (chapter.stream().noneMatch(q -> num(q, "id") == id)) throw new Fail("题目不存在");
        int subject = num(book, "subject_id");
        JsonObject hw = homework(r, cls, subject, day);
        if (hw == null) hw = r.store.insert("homeworks", o("id", r.store.nextId("homeworks", "id"),
                "grade_id", num(r.store.find("classes", "class_id", cls), "grade_id"), "class_id", cls, "subject_id", subject,
                "teacher_id", num(r.teacher(), "teacher_id"), "addtime", day, "questions", new JsonArray()));
        JsonArray kept = new JsonArray();
        for (JsonElement e : hw.getAsJsonArray("questions"))
            if (chapter.stream().noneMatch(q -> num(q, "id") == e.getAsInt())) kept.add(e);
        for (int id : ticked) kept.add(id);
        hw.add("questions", kept);
        return ok(o("count", ticked.size()));
    }

    // ---- jszy/today_addti (school, class, grade, time, subid): ToDayAddtiBean, the day's questions by lesson ----
    static JsonObject todayAddti(Request r) {
        int cls = r.intParam("class", 0);
        String day = r.require("time").trim(), subid = r.param("subid", "").trim();
        Map<String, List<JsonObject>> byLesson = new LinkedHashMap<>();
        List<JsonObject> qs = new ArrayList<>();
        for (JsonObject sf : sf(r)) {
            if (num(sf, "class_id") != cls || (!subid.isEmpty() && !subid.equals(str(sf, "subject_id")))) continue;
            JsonObject hw = homework(r, cls, num(sf, "subject_id"), day);
            if (hw != null) for (JsonElement e : hw.getAsJsonArray("questions")) {
                JsonObject q = r.store.find("questions", "id", e.getAsInt());
                if (q != null) qs.add(q);
            }
        }
        qs.sort(Comparator.<JsonObject>comparingInt(q -> num(q, "lxc_id")).thenComparingInt(q -> num(q, "ml_id"))
                .thenComparingInt(q -> num(q, "xt_order")));
        for (JsonObject q : qs) byLesson.computeIfAbsent(num(q, "lxc_id") + "_" + num(q, "ml_id"), k -> new ArrayList<>()).add(q);
        JsonArray out = new JsonArray();
        for (List<JsonObject> l : byLesson.values()) {
            JsonObject first = l.get(0);
            JsonArray hw = new JsonArray();
            for (JsonObject q : l) hw.add(o("homework_id", num(q, "id"), "xt_order", num(q, "xt_order")));
            out.add(o("homework", hw, "lxc_name", str(r.store.find("textbooks", "id", num(first, "lxc_id")), "lxc_name"),
                    "ml_name", name(r.store.find("chapters", "id", num(first, "ml_id"))), "zyxq_lxc_id", num(first, "lxc_id"),
                    "zyxq_ml_id", num(first, "ml_id")));
        }
        return ok(out);
    }

    // =============================== helpers ===============================

    private static List<JsonObject> sf(Request r) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement sf = r.teacher().get("sf");
        if (sf != null && sf.isJsonArray()) for (JsonElement e : sf.getAsJsonArray()) out.add(e.getAsJsonObject());
        return out;
    }

    /** The textbooks of the class's grade in the subjects the teacher teaches it; fails when the teacher doesn't teach it. */
    private static List<JsonObject> books(Request r, int cls) {
        List<Integer> subjects = new ArrayList<>();
        for (JsonObject sf : sf(r)) if (num(sf, "class_id") == cls) subjects.add(num(sf, "subject_id"));
        if (subjects.isEmpty()) throw new Fail("您没有任教该班级");
        int grade = num(r.store.find("classes", "class_id", cls), "grade_id");
        return r.store.all("textbooks").stream().filter(b -> num(b, "grade_id") == grade && subjects.contains(num(b, "subject_id")))
                .sorted(Comparator.comparingInt(b -> num(b, "id"))).toList();
    }

    private static JsonObject book(Request r, int cls, int lxcId) {
        return books(r, cls).stream().filter(b -> num(b, "id") == lxcId).findFirst().orElseThrow(() -> new Fail("练习册不存在"));
    }

    /** Chapters of a textbook under pid (0: its units), with their children down to depth levels, as MlListDataBean rows. */
    private static JsonArray tree(Request r, int lxcId, int pid, int depth) {
        JsonArray out = new JsonArray();
        for (JsonObject c : children(r, pid)) {
            if (num(c, "lxc_id") != lxcId) continue;
            JsonObject row = o("id", num(c, "id"), "is_del", num(c, "is_del"), "is_last", num(c, "is_last"), "lxc_id", lxcId,
                    "lxc_name", str(r.store.find("textbooks", "id", lxcId), "lxc_name"), "ml_dj", num(c, "ml_dj"),
                    "ml_name", str(c, "ml_name"), "pid", num(c, "pid"), "title", str(c, "title"));
            if (depth > 1) row.add("children", o("data", tree(r, lxcId, num(c, "id"), depth - 1), "error_code", 0, "msg", "成功"));
            out.add(row);
        }
        return out;
    }

    private static List<JsonObject> children(Request r, int pid) {
        return r.store.all("chapters").stream().filter(c -> num(c, "pid") == pid && num(c, "is_del") == 0)
                .sorted(Comparator.comparingInt(c -> num(c, "id"))).toList();
    }

    /** Questions of a lesson, or of every lesson of a unit, in order. */
    private static List<JsonObject> questions(Request r, int lxcId, int chapterId) {
        return r.store.all("questions").stream().filter(q -> num(q, "lxc_id") == lxcId && (num(q, "ml_id") == chapterId
                        || num(r.store.find("chapters", "id", num(q, "ml_id")), "pid") == chapterId))
                .sorted(Comparator.<JsonObject>comparingInt(q -> num(q, "ml_id")).thenComparingInt(q -> num(q, "xt_order"))).toList();
    }

    private static JsonObject homework(Request r, int cls, int subject, String day) {
        for (JsonObject h : r.store.all("homeworks"))
            if (num(h, "class_id") == cls && num(h, "subject_id") == subject && Store.sameDay(str(h, "addtime"), day)) return h;
        return null;
    }

    private static boolean has(JsonObject hw, int id) {
        return hw != null && hw.getAsJsonArray("questions").contains(new JsonPrimitive(id));
    }

    /** "第1课 大青树下的小学" from ml_name and title. */
    private static String name(JsonObject ch) {
        String n = str(ch, "ml_name"), title = str(ch, "title");
        return title.isEmpty() || title.startsWith(n) ? (title.isEmpty() ? n : title) : n + " " + title;
    }
}
