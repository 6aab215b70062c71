// Stand-in for the school's backend server, written from the app's calls: the endpoints of assigning homework
// (newApi/get_lxc, getLxcTow, ti_info, ti_info2, ti_info3, getTemInfo, del_tem, publish) and in-class quizzes
// (RecessHw/room_list, ti_search, ti_list, preview, publish). newApi/topic_action and RecessHw/type_ti_info are in
// CorrectEndpoints; both files share its tables, so what is published here is what the correction screens find.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.BackendServer.ok;
import static backend.CorrectEndpoints.TIME;
import static backend.CorrectEndpoints.o;
import static backend.Store.num;
import static backend.Store.str;

/**
 * After-class homework: the day's homework of a class and subject is the homeworks row (class_id, subject_id,
 * addtime "yyyy-MM-dd") that newApi/topic_action fills; newApi/publish copies its questions to every chosen class
 * and stores stime (publish time) and etime (deadline), both "yyyy-MM-dd HH:mm", with published 1.
 * Chapters come from the seed textbooks of the class's grade and the subject: units (pid 0) hold lessons (is_last 1),
 * lessons hold questions (questions.ml_id). is_select is 1 when every question under it is in the day's homework;
 * is_down is 0 when the day's homework is set (published or handed in) with questions of that chapter. A composite
 * question carries its sub-questions in questions.list (seed: question 106, sub-questions 1061 and 1062), sent by
 * ti_info2 and, one at a time, by ti_info3; ti_info sends the teacher's latest lesson (videos) as xt_video, and
 * answers for a question of the class's quizzes (quiz_questions.id) too.
 *
 * In-class quiz: a quiz room (paper set) is a room_id of the quizzes table; its questions are the quiz_questions of
 * its earliest sitting. RecessHw/ti_search (action 1 pick / 2 unpick) keeps the teacher's pick per class in
 * quiz_picks {class_id, room_id}; RecessHw/publish adds a quizzes row (stime = the publish time in epoch seconds at
 * +08:00, s_g_c_id "subject_grade_class") with copies of the room's questions, and clears the pick.
 */
final class AssignEndpoints {
    private AssignEndpoints() {}

    static void register(BackendServer s) {
        s.route("newApi/get_lxc", true, AssignEndpoints::getLxc);
        s.route("newApi/getLxcTow", true, AssignEndpoints::getLxcTow);
        s.route("newApi/ti_info", true, AssignEndpoints::tiInfo);
        s.route("newApi/ti_info3", true, AssignEndpoints::tiInfo);
        s.route("newApi/ti_info2", true, AssignEndpoints::tiInfo2);
        s.route("newApi/getTemInfo", true, AssignEndpoints::getTemInfo);
        s.route("newApi/del_tem", true, AssignEndpoints::delTem);
        s.route("newApi/publish", true, AssignEndpoints::publish);
        s.route("RecessHw/room_list", true, AssignEndpoints::roomList);
        s.route("RecessHw/ti_search", true, AssignEndpoints::tiSearch);
        s.route("RecessHw/ti_list", true, AssignEndpoints::tiList);
        s.route("RecessHw/preview", true, AssignEndpoints::preview);
        s.route("RecessHw/publish", true, AssignEndpoints::publishQuiz);
    }

    // =============================== after-class homework ===============================

    // ---- newApi/get_lxc: HomeWorkMenu1Json, units (tier 0) with their lessons (tier 1) ----
    static JsonObject getLxc(Request r) {
        Day d = Day.of(r);
        JsonArray out = new JsonArray();
        for (JsonObject unit : d.chapters(0)) {
            JsonArray arr = new JsonArray();
            for (JsonObject ch : d.chapters(num(unit, "id"))) arr.add(d.menuRow(ch, 1));
            JsonObject row = d.menuRow(unit, 0);
            row.add("arr", arr);
            out.add(row);
        }
        return ok(out);
    }

    // ---- newApi/getLxcTow (id: a unit or a lesson): HomeWorkMenu2Json, its lessons with their questions ----
    static JsonObject getLxcTow(Request r) {
        Day d = Day.of(r);
        int id = r.intParam("id", 0);
        JsonObject ch = r.store.find("chapters", "id", id);
        if (ch == null) throw new Fail("目录不存在");
        List<JsonObject> lessons = num(ch, "is_last") == 1 ? List.of(ch) : d.chapters(id);
        JsonArray out = new JsonArray();
        for (JsonObject l : lessons) {
            JsonArray child = new JsonArray();
            for (JsonObject q : d.questions(num(l, "id")))
                child.add(o("id", num(q, "id"), "score", str(q, "score"), "xt_ask", str(q, "xt_ask"), "is_select", d.has(q) ? 1 : 0,
                        "is_dw", subs(q).isEmpty() ? 0 : 1, "xt_order", str(q, "xt_order")));
            out.add(o("id", num(l, "id"), "ml_name", lessonName(l), "is_select", d.allIn(d.questions(num(l, "id"))) ? 1 : 0,
                    "is_dw", 0, "xt_order", str(l, "ml_dj"), "child", child));
        }
        return ok(out);
    }

    // ---- newApi/ti_info, ti_info3 (id): HomeWorkDetail, one question, sub-question or question of the class's quiz ----
    static JsonObject tiInfo(Request r) {
        Day d = Day.of(r);
        int id = r.intParam("id", 0);
        JsonObject out;
        try {
            out = questionInfo(r, d, d.question(id));
        } catch (Fail e) {
            if ((out = d.quizQuestion(id)) == null) throw e;
        }
        return ok(out);
    }

    // ---- newApi/ti_info2 (id): HomeWorkListJson, a question with its sub-questions (questions.list) ----
    static JsonObject tiInfo2(Request r) {
        Day d = Day.of(r);
        JsonObject q = d.question(r.intParam("id", 0));
        JsonObject out = questionInfo(r, d, q);
        out.addProperty("sort", str(q, "xt_order"));
        JsonArray list = new JsonArray();
        for (JsonElement e : subs(q)) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.add("xt_video", lesson(r, num(s, "id")));
            list.add(s);
        }
        out.add("list", list);
        return ok(out);
    }

    private static JsonObject questionInfo(Request r, Day d, JsonObject q) {
        JsonObject lesson = r.store.find("chapters", "id", num(q, "ml_id"));
        JsonObject unit = r.store.find("chapters", "id", num(lesson, "pid"));
        String book = str(r.store.find("textbooks", "id", num(q, "lxc_id")), "lxc_name");
        return o("id", num(q, "id"), "is_select", d.has(q) ? 1 : 0, "knowledge", str(q, "knowledge"),
                "ml_name", lessonName(lesson), "name_str", unit == null ? book : book + " " + lessonName(unit), "video", new JsonArray(),
                "xt_video", lesson(r, num(q, "id")), "xt_answer", str(q, "xt_answer"), "xt_ask", str(q, "xt_ask"), "xt_jiexi", str(q, "xt_jiexi"),
                "xt_option", str(q, "xt_option"), "xt_title", str(q, "xt_title"), "xt_order", str(q, "xt_order"), "score", str(q, "score"));
    }

    // ---- newApi/getTemInfo: HomeWorkPreviewJson, the day's questions by workbook > unit > lesson ----
    static JsonObject getTemInfo(Request r) {
        Day d = Day.of(r);
        Map<Integer, Map<Integer, Map<Integer, List<JsonObject>>>> tree = new TreeMap<>();
        for (JsonObject q : d.picked()) {
            JsonObject lesson = r.store.find("chapters", "id", num(q, "ml_id"));
            tree.computeIfAbsent(num(q, "lxc_id"), k -> new TreeMap<>()).computeIfAbsent(num(lesson, "pid"), k -> new TreeMap<>())
                    .computeIfAbsent(num(q, "ml_id"), k -> new ArrayList<>()).add(q);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Map<Integer, Map<Integer, List<JsonObject>>>> b : tree.entrySet()) {
            JsonArray units = new JsonArray();
            for (Map.Entry<Integer, Map<Integer, List<JsonObject>>> u : b.getValue().entrySet()) {
                JsonArray lessons = new JsonArray();
                for (Map.Entry<Integer, List<JsonObject>> l : u.getValue().entrySet()) {
                    JsonArray qs = new JsonArray();
                    for (JsonObject q : l.getValue()) qs.add(o("xt_id", num(q, "id"), "xt_order", num(q, "xt_order")));
                    lessons.add(o("ml_id", l.getKey(), "ml_name", lessonName(r.store.find("chapters", "id", l.getKey())), "pid", u.getKey(), "list", qs));
                }
                units.add(o("pid", u.getKey(), "ml_name_str", lessonName(r.store.find("chapters", "id", u.getKey())), "ml_list", lessons));
            }
            out.add(o("lxc_id", b.getKey(), "lxc_name", str(r.store.find("textbooks", "id", b.getKey()), "lxc_name"), "list", units));
        }
        return ok(out);
    }

    // ---- newApi/del_tem: removes every question of the day's (unpublished) homework ----
    static JsonObject delTem(Request r) {
        Day d = Day.of(r);
        if (d.hw != null) {
            if (num(d.hw, "published") == 1) throw new Fail("作业已发布");
            d.hw.add("questions", new JsonArray());
        }
        return ok(null);
    }

    // ---- newApi/publish (g_c_ids [{grade_id, class_id}], subject_id, addtime, stime, etime) ----
    static JsonObject publish(Request r) {
        JsonArray gcs;
        try {
            gcs = JsonParser.parseString(r.require("g_c_ids")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("参数g_c_ids错误");
        }
        if (gcs.isEmpty()) throw new Fail("请选择班级");
        String stime = minute(r.require("stime")), etime = minute(r.require("etime"));
        if (!time(etime).isAfter(time(stime))) throw new Fail("截止时间不能早于发布时间");
        int subject = r.intParam("subject_id", 0);
        String day = r.require("addtime").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : gcs) {
            JsonObject gc = e.getAsJsonObject();
            teaches(r, num(gc, "class_id"), subject);
            rows.add(homework(r, num(gc, "class_id"), subject, day));
        }
        JsonObject first = rows.get(0);
        if (first == null || first.getAsJsonArray("questions").isEmpty()) throw new Fail("请先添加题目");
        for (int i = 0; i < rows.size(); i++) {
            JsonObject gc = gcs.get(i).getAsJsonObject(), row = rows.get(i);
            if (row == null) row = r.store.insert("homeworks", o("id", r.store.nextId("homeworks", "id"), "grade_id", num(gc, "grade_id"),
                    "class_id", num(gc, "class_id"), "subject_id", subject, "teacher_id", num(r.teacher(), "teacher_id"), "addtime", day,
                    "questions", new JsonArray()));
            if (row != first) row.add("questions", first.getAsJsonArray("questions").deepCopy());
            row.addProperty("stime", stime);
            row.addProperty("etime", etime);
            row.addProperty("published", 1);
        }
        return ok(null);
    }

    // =============================== in-class quiz (RecessHw) ===============================

    // ---- RecessHw/room_list (subject_id, class_id, page from 0, count): ClassRoomListJson ----
    static JsonObject roomList(Request r) {
        int cls = r.intParam("class_id", 0), subject = r.intParam("subject_id", 0);
        teaches(r, cls, subject);
        int grade = num(r.store.find("classes", "class_id", cls), "grade_id");
        int page = Math.max(0, r.intParam("page", 0)), count = Math.max(1, r.intParam("count", 10));
        String picked = str(r.store.find("quiz_picks", "class_id", cls), "room_id");
        List<JsonObject> rooms = rooms(r).stream().filter(z -> num(z, "subject_id") == subject && num(z, "grade_id") == grade).toList();
        JsonArray out = new JsonArray();
        for (JsonObject z : rooms.subList(Math.min(rooms.size(), page * count), Math.min(rooms.size(), (page + 1) * count)))
            out.add(o("id", str(z, "room_id"), "is_select", str(z, "room_id").equals(picked) ? "1" : "0", "title", str(z, "title")));
        return ok(out);
    }

    // ---- RecessHw/ti_search (room_id, class_id, action 1 pick | 2 unpick): ResultJson ----
    static JsonObject tiSearch(Request r) {
        int cls = r.intParam("class_id", 0), action = r.intParam("action", 0);
        JsonObject room = room(r, r.require("room_id").trim());
        teaches(r, cls, num(room, "subject_id"));
        JsonArray picks = r.store.table("quiz_picks");
        JsonObject mine = r.store.find("quiz_picks", "class_id", cls);
        if (action == 1) {
            if (mine != null && !str(mine, "room_id").equals(str(room, "room_id"))) throw new Fail("已选择其他随堂测");
            if (mine == null) r.store.insert("quiz_picks", o("class_id", cls, "room_id", num(room, "room_id")));
        } else if (action == 2) {
            if (mine != null) picks.remove(mine);
        } else throw new Fail("参数action错误");
        return ok(null);
    }

    // ---- RecessHw/ti_list (room_id): ClassTiJson, the room's questions by type ----
    static JsonObject tiList(Request r) {
        JsonObject room = room(r, r.require("room_id").trim());
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, List<JsonObject>> t : byType(r, room).entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonObject q : t.getValue())
                list.add(o("id", str(q, "id"), "is_select", 1, "room_id", str(room, "room_id"), "title", str(q, "title"), "score", str(q, "score")));
            out.add(o("is_select", 1, "list", list, "room_id", str(room, "room_id"), "type_id", t.getKey(),
                    "type_name", str(t.getValue().get(0), "type_name")));
        }
        return ok(out);
    }

    // ---- RecessHw/preview (class_id): HomeWorkPreview1Json, the picked room (room_id 0 and no list when none) ----
    static JsonObject preview(Request r) {
        int cls = r.intParam("class_id", 0);
        JsonObject pick = r.store.find("quiz_picks", "class_id", cls);
        JsonArray list = new JsonArray();
        if (pick == null) return ok(o("list", list, "room_id", 0, "title", ""));
        JsonObject room = room(r, str(pick, "room_id"));
        teaches(r, cls, num(room, "subject_id"));
        for (Map.Entry<Integer, List<JsonObject>> t : byType(r, room).entrySet()) {
            JsonArray qs = new JsonArray();
            int rank = 0;
            for (JsonObject q : t.getValue())
                qs.add(o("id", num(q, "id"), "rank", ++rank, "title", str(q, "title"), "type", num(q, "type"), "type_name", str(q, "type_name")));
            list.add(o("list", qs, "type_id", t.getKey(), "type_name", str(t.getValue().get(0), "type_name")));
        }
        return ok(o("list", list, "room_id", num(room, "room_id"), "title", str(room, "title")));
    }

    // ---- RecessHw/publish (room_id, stime, etime, grade_id, class_id) ----
    static JsonObject publishQuiz(Request r) {
        String roomId = r.param("room_id", "").trim();
        if (roomId.isEmpty()) throw new Fail("请选择随堂测");
        JsonObject room = room(r, roomId);
        int cls = r.intParam("class_id", 0), grade = r.intParam("grade_id", 0), subject = num(room, "subject_id");
        teaches(r, cls, subject);
        String stime = minute(r.require("stime")), etime = minute(r.require("etime"));
        if (!time(etime).isAfter(time(stime))) throw new Fail("截止时间不能早于发布时间");
        long epoch = time(stime).toEpochSecond(ZoneOffset.ofHours(8));
        if (r.store.all("quizzes").stream().anyMatch(z -> str(z, "room_id").equals(roomId) && num(z, "class_id") == cls
                && str(z, "stime").equals(String.valueOf(epoch)))) throw new Fail("该时间已发布过此随堂测");
        for (JsonObject q : questions(r, room)) {
            JsonObject c = q.deepCopy();
            c.addProperty("id", r.store.nextId("quiz_questions", "id"));
            c.addProperty("stime", epoch);
            r.store.insert("quiz_questions", c);
        }
        JsonObject className = r.store.find("classes", "class_id", cls), gradeRow = r.store.find("grades", "grade_id", grade);
        r.store.insert("quizzes", o("room_id", num(room, "room_id"), "room_name", str(gradeRow, "grade_name") + str(className, "class_name")
                        + str(r.store.find("subjects", "subject_id", subject), "subject_name") + "课堂",
                "s_g_c_id", subject + "_" + grade + "_" + cls, "stime", epoch, "addtime", stime, "etime", etime, "title", str(room, "title"),
                "grade_id", grade, "class_id", cls, "subject_id", subject, "teacher_id", num(r.teacher(), "teacher_id")));
        JsonObject pick = r.store.find("quiz_picks", "class_id", cls);
        if (pick != null) r.store.table("quiz_picks").remove(pick);
        return ok(null);
    }

    // =============================== model ===============================

    /** The day's homework of (class_id, subject_id, addtime) and the chapters of the class's grade and subject. */
    private static final class Day {
        final Request r;
        final JsonObject hw;
        final int cls, subject;
        final List<Integer> books = new ArrayList<>();

        private Day(Request r, JsonObject hw, int cls, int grade, int subject) {
            this.r = r;
            this.hw = hw;
            this.cls = cls;
            this.subject = subject;
            for (JsonObject b : r.store.all("textbooks"))
                if (num(b, "grade_id") == grade && num(b, "subject_id") == subject) books.add(num(b, "id"));
        }

        static Day of(Request r) {
            int cls = r.intParam("class_id", 0), subject = r.intParam("subject_id", 0);
            teaches(r, cls, subject);
            JsonObject hw = homework(r, cls, subject, r.param("addtime", "").trim());
            return new Day(r, hw, cls, num(r.store.find("classes", "class_id", cls), "grade_id"), subject);
        }

        /** Chapters of these workbooks under pid, in id order. */
        List<JsonObject> chapters(int pid) {
            return r.store.all("chapters").stream().filter(c -> books.contains(num(c, "lxc_id")) && num(c, "pid") == pid && num(c, "is_del") == 0)
                    .sorted(Comparator.comparingInt(c -> num(c, "id"))).toList();
        }

        /** Questions of a lesson, or of every lesson of a unit, in order. */
        List<JsonObject> questions(int chapterId) {
            return r.store.all("questions").stream().filter(q -> books.contains(num(q, "lxc_id")) && (num(q, "ml_id") == chapterId
                            || num(r.store.find("chapters", "id", num(q, "ml_id")), "pid") == chapterId))
                    .sorted(Comparator.<JsonObject>comparingInt(q -> num(q, "ml_id")).thenComparingInt(q -> num(q, "xt_order"))).toList();
        }

        /** A question of these workbooks, or a sub-question of one (its lesson and workbook, its sort as xt_order). */
        JsonObject question(int id) {
            JsonObject q = r.store.find("questions", "id", id), parent = sub(id);
            if (q == null && parent != null) {
                for (JsonElement e : subs(parent)) if (num(e.getAsJsonObject(), "id") == id) q = e.getAsJsonObject().deepCopy();
                q.addProperty("lxc_id", num(parent, "lxc_id"));
                q.addProperty("ml_id", num(parent, "ml_id"));
                q.addProperty("xt_order", str(q, "sort"));
            }
            if (q == null || !books.contains(num(q, "lxc_id"))) throw new Fail("题目不存在");
            return q;
        }

        /** The question whose sub-question has this id, or null. */
        JsonObject sub(int id) {
            for (JsonObject q : r.store.all("questions"))
                for (JsonElement e : subs(q)) if (num(e.getAsJsonObject(), "id") == id) return q;
            return null;
        }

        /** A question of one of the class's quizzes (quiz_questions.id, as the quiz statistics name it), or null. */
        JsonObject quizQuestion(int id) {
            for (JsonObject z : r.store.all("quizzes")) {
                if (num(z, "class_id") != cls || num(z, "subject_id") != subject) continue;
                List<JsonObject> qs = AssignEndpoints.questions(r, z);
                for (int i = 0; i < qs.size(); i++) {
                    JsonObject q = qs.get(i);
                    if (num(q, "id") == id)
                        return o("id", id, "is_select", 0, "knowledge", "", "ml_name", str(z, "title"), "name_str", str(z, "room_name"),
                                "video", new JsonArray(), "xt_video", JsonNull.INSTANCE, "xt_answer", str(q, "answer"), "xt_ask", str(q, "title"),
                                "xt_jiexi", str(q, "jiexi"), "xt_option", str(q, "option"), "xt_title", str(q, "type_name"),
                                "xt_order", String.valueOf(i + 1), "score", str(q, "score"));
                }
            }
            return null;
        }

        boolean has(JsonObject q) {
            return hw != null && hw.getAsJsonArray("questions").contains(new JsonPrimitive(num(q, "id")));
        }

        boolean allIn(List<JsonObject> qs) { return !qs.isEmpty() && qs.stream().allMatch(this::has); }

        List<JsonObject> picked() {
            List<JsonObject> out = new ArrayList<>();
            if (hw != null) for (JsonElement e : hw.getAsJsonArray("questions")) {
                JsonObject q = r.store.find("questions", "id", e.getAsInt());
                if (q != null) out.add(q);
            }
            out.sort(Comparator.<JsonObject>comparingInt(q -> num(q, "lxc_id")).thenComparingInt(q -> num(q, "ml_id"))
                    .thenComparingInt(q -> num(q, "xt_order")));
            return out;
        }

        /** is_down 0: the day's homework of the class is set (published or handed in) and holds questions of the chapter. */
        JsonObject menuRow(JsonObject ch, int tier) {
            boolean set = hw != null && (num(hw, "published") == 1 || !r.store.where("hw_submissions", "hw_id", num(hw, "id")).isEmpty());
            return o("id", num(ch, "id"), "is_last", num(ch, "is_last"), "tier", tier, "ml_name", lessonName(ch),
                    "is_select", allIn(questions(num(ch, "id"))) ? 1 : 0, "is_down", set && questions(num(ch, "id")).stream().anyMatch(this::has) ? 0 : 1);
        }
    }

    /** Quiz rooms: the earliest quizzes row of each room_id. */
    private static List<JsonObject> rooms(Request r) {
        Map<Integer, JsonObject> first = new TreeMap<>();
        for (JsonObject z : r.store.all("quizzes")) {
            JsonObject f = first.get(num(z, "room_id"));
            if (f == null || Long.parseLong(str(z, "stime")) < Long.parseLong(str(f, "stime"))) first.put(num(z, "room_id"), z);
        }
        return new ArrayList<>(first.values());
    }

    private static JsonObject room(Request r, String roomId) {
        return rooms(r).stream().filter(z -> str(z, "room_id").equals(roomId)).findFirst().orElseThrow(() -> new Fail("随堂测不存在"));
    }

    private static List<JsonObject> questions(Request r, JsonObject room) {
        return r.store.all("quiz_questions").stream().filter(q -> str(q, "room_id").equals(str(room, "room_id"))
                && str(q, "stime").equals(str(room, "stime"))).sorted(Comparator.comparingInt(q -> num(q, "id"))).toList();
    }

    private static Map<Integer, List<JsonObject>> byType(Request r, JsonObject room) {
        Map<Integer, List<JsonObject>> t = new TreeMap<>();
        for (JsonObject q : questions(r, room)) t.computeIfAbsent(num(q, "type"), k -> new ArrayList<>()).add(q);
        return t;
    }

    // =============================== helpers ===============================

    /** A composite question's sub-questions {id, sort, xt_ask, xt_option, xt_answer, xt_jiexi, knowledge, score}. */
    private static JsonArray subs(JsonObject q) {
        return q.has("list") ? q.getAsJsonArray("list") : new JsonArray();
    }

    /** The teacher's latest micro-lesson (videos row) on a question, null when none. */
    private static JsonElement lesson(Request r, int xtId) {
        JsonObject latest = null;
        for (JsonObject v : r.store.where("videos", "xt_id", xtId))
            if (num(v, "teacher_id") == num(r.teacher(), "teacher_id")) latest = v;
        return latest == null ? JsonNull.INSTANCE : o("video_title", str(latest, "video_title"), "video_url", str(latest, "video_url"),
                "video_img", str(latest, "video_img"));
    }

    /** "第1课 大青树下的小学" from ml_name and title. */
    private static String lessonName(JsonObject ch) {
        String name = str(ch, "ml_name"), title = str(ch, "title");
        return title.isEmpty() || title.startsWith(name) ? (title.isEmpty() ? name : title) : name + " " + title;
    }

    /** "yyyy-MM-dd HH:mm[:ss]" cut to the minute. */
    private static String minute(String t) {
        String s = t.trim();
        if (s.length() > 16) s = s.substring(0, 16);
        time(s);
        return s;
    }

    private static LocalDateTime time(String s) {
        try {
            return LocalDateTime.parse(s, TIME);
        } catch (DateTimeParseException e) {
            throw new Fail("时间格式错误");
        }
    }

    /** Fails unless the logged-in teacher teaches that class and subject. */
    private static void teaches(Request r, int classId, int subjectId) {
        JsonElement sf = r.teacher().get("sf");
        if (sf != null && sf.isJsonArray())
            for (JsonElement e : sf.getAsJsonArray())
                if (num(e.getAsJsonObject(), "class_id") == classId && num(e.getAsJsonObject(), "subject_id") == subjectId) return;
        throw new Fail("您没有任教该班级该科目");
    }

    private static JsonObject homework(Request r, int cls, int subject, String day) {
        for (JsonObject h : r.store.all("homeworks"))
            if (num(h, "class_id") == cls && num(h, "subject_id") == subject && Store.sameDay(str(h, "addtime"), day)) return h;
        return null;
    }
}
