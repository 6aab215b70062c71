// Stand-in for the school's backend server, written from the app's calls: the statistics endpoints (meter/homework_detail,
// meter/error_student, Meter/results_rank, Meter/review, Meter/review_lang, Meter/summary), the calendar's
// Homeworks/homework_time_date and the growth ranking my/grow. newApi/lxc_list is in CorrectEndpoints.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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
 * Everything is computed at each request from CorrectEndpoints' tables (homeworks, hw_submissions, hw_answers,
 * questions, students), so a verify or a score made in the correction screens changes it: an answer is wrong when its
 * status is 2, a student's score is the sum of get_score over their answers, and the students counted are those who
 * uploaded (hw_submissions). With hw_type "2" the same is computed for the in-class quiz of the class and subject whose
 * stime is addtime (quizzes, quiz_questions, quiz_answers): its room stands for the workbook (lxc_id = room_id), a
 * question's type is sent in the xt_types coding (主观题 2), and the students counted are those who answered.
 * Own tables (seed.json): reviews {hw_id, student_id, desc, addtime} (a teacher's comment on a student's homework),
 * review_langs {text} (the preset comment phrases), grows {teacher_id, teacher_name, image, day "yyyy-MM-dd",
 * grow_number, dz} (growth points and likes a teacher got on a day; my/grow ranks the teachers of a school by the sum
 * of today's rows (iss 0) or of all rows (iss 1)). Seed: teacher 1001 has 120 points over 2026-12-08..10, colleagues
 * 1002 张明 150 and 1003 赵静 90; phrases 作业认真，书写工整 / 完成得很好，继续保持 / 注意审题，细心作答 / 错题要及时订正.
 */
final class StatisticsEndpoints {
    private StatisticsEndpoints() {}

    static void register(BackendServer s) {
        s.route("meter/homework_detail", true, StatisticsEndpoints::homeworkDetail);
        s.route("meter/error_student", true, StatisticsEndpoints::errorStudent);
        s.route("Meter/results_rank", true, StatisticsEndpoints::resultsRank);
        s.route("Meter/review", true, StatisticsEndpoints::review);
        s.route("Meter/review_lang", true, StatisticsEndpoints::reviewLang);
        s.route("Meter/summary", true, StatisticsEndpoints::summary);
        s.route("Homeworks/homework_time_date", true, StatisticsEndpoints::homeworkTimeDate);
        s.route("my/grow", true, StatisticsEndpoints::grow);
    }

    // ---- meter/homework_detail: HomeWorkStatisticsBean, per question of a workbook: wrong and other answers ----
    static JsonObject homeworkDetail(Request r) {
        Hw hw = Hw.find(r);
        int lxc = r.intParam("lxc_id", 0), sort = r.intParam("sort", 0);
        List<JsonObject> qs = hw.questions.stream().filter(q -> lxc == 0 || num(q, "lxc_id") == lxc).toList();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : qs) {
            List<JsonObject> as = hw.answersOf(num(q, "id"));
            int wrong = (int) as.stream().filter(a -> num(a, "status") == 2).count();
            String title = str(q, "xt_title").isEmpty() ? str(q, "xt_ask") : str(q, "xt_title") + "：" + str(q, "xt_ask");
            rows.add(o("error_num", wrong, "num", as.size() - wrong, "other_id", num(q, "id"), "ti_id", num(q, "id"),
                    "ti_title", title, "xt_ask", str(q, "xt_ask"), "xt_order", str(q, "xt_order"), "xt_type", str(q, "xt_type"),
                    "lxc_id", String.valueOf(num(q, "lxc_id"))));
        }
        // sort 0: most wrong answers first, 1: fewest first (question order among equals).
        rows.sort(Comparator.comparingInt(x -> (sort == 1 ? 1 : -1) * num(x, "error_num")));
        int all = 0, wrong = 0;
        for (JsonObject q : qs) for (JsonObject a : hw.answersOf(num(q, "id"))) { all++; if (num(a, "status") == 2) wrong++; }
        double mean = 0;
        List<Integer> up = hw.uploaded();
        for (int sid : up) mean += hw.score(sid);
        mean = up.isEmpty() ? 0 : round1(mean / up.size());
        List<String> chapters = new ArrayList<>();
        for (JsonObject q : qs) {
            JsonObject ch = r.store.find("chapters", "id", num(q, "ml_id"));
            String name = ch == null ? "" : (str(ch, "ml_name") + " " + str(ch, "title")).trim();
            if (!name.isEmpty() && !chapters.contains(name)) chapters.add(name);
        }
        return ok(o("error_rate", all == 0 ? 0 : round1(wrong * 100.0 / all), "gc_name", hw.className(), "list", page(rows, r, "count"),
                "lxc_name", qs.isEmpty() ? "" : hw.quiz ? str(hw.row, "room_name") : lxcName(r, num(qs.get(0), "lxc_id")), "mean_score", mean,
                "ml_name", String.join("、", chapters), "subject_name", hw.subjectName()));
    }

    // ---- meter/error_student: ErrorStudentBean, the students whose answer to question id is wrong (page size "cunt") ----
    static JsonObject errorStudent(Request r) {
        Hw hw = Hw.find(r);
        int qid = r.intParam("id", 0);
        if (hw.questions.stream().noneMatch(q -> num(q, "id") == qid)) throw new Fail("题目不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : hw.answersOf(qid))
            if (num(a, "status") == 2)
                rows.add(o("student_id", num(a, "student_id"), "student_name", studentName(r, num(a, "student_id")),
                        "s_g_c_id", str(hw.row, "s_g_c_id"), "room_id", str(hw.row, "room_id"), "stime", str(hw.row, "stime")));
        return ok(page(rows, r, "cunt"));
    }

    // ---- Meter/results_rank: ResultRankingBean, the uploaded students by score (equal scores share a rank) ----
    static JsonObject resultsRank(Request r) {
        Hw hw = Hw.find(r);
        List<JsonObject> rows = new ArrayList<>();
        for (int sid : hw.uploaded()) {
            List<JsonObject> as = hw.answersOfStudent(sid);
            int wrong = (int) as.stream().filter(a -> num(a, "status") == 2).count();
            JsonObject rev = hw.review(sid);
            rows.add(o("error_rate", as.isEmpty() ? "0%" : Math.round(wrong * 100.0 / as.size()) + "%", "rank", 0,
                    "score_sum", fmt(hw.score(sid)), "student_id", sid, "student_name", studentName(r, sid),
                    "is_dp", rev == null ? 0 : 1, "dp_desc", rev == null ? "" : str(rev, "desc"), "s_g_c_id", str(hw.row, "s_g_c_id"),
                    "room_id", str(hw.row, "room_id")));
        }
        rows.sort(Comparator.comparingDouble((JsonObject x) -> -dbl(str(x, "score_sum"))).thenComparingInt(x -> num(x, "student_id")));
        for (int i = 0; i < rows.size(); i++) {
            boolean tie = i > 0 && str(rows.get(i), "score_sum").equals(str(rows.get(i - 1), "score_sum"));
            rows.get(i).addProperty("rank", tie ? num(rows.get(i - 1), "rank") : i + 1);
        }
        double full = 0;
        for (JsonObject q : hw.questions) full += dbl(str(q, "score"));
        return ok(o("gc_name", hw.className(), "list", page(rows, r, "cunt"), "score_sum", full));
    }

    // ---- Meter/review: a comment (desc) on an uploaded student's homework; a new one replaces the old ----
    static JsonObject review(Request r) {
        Hw hw = Hw.find(r);
        String desc = r.param("desc", "").trim();
        if (desc.isEmpty()) throw new Fail("请输入评语");
        int sid = r.intParam("student_id", 0);
        if (!hw.uploaded().contains(sid)) throw new Fail("该学生未上传作业");
        JsonObject rev = hw.review(sid);
        if (rev == null) rev = r.store.insert("reviews", hw.quiz ? o("room_id", hw.id, "stime", str(hw.row, "stime"), "student_id", sid)
                : o("hw_id", hw.id, "student_id", sid));
        rev.addProperty("desc", desc);
        rev.addProperty("addtime", str(hw.row, "addtime"));
        return ok(null);
    }

    // ---- Meter/review_lang: CommentJson, the preset phrases ----
    static JsonObject reviewLang(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject l : r.store.all("review_langs")) out.add(str(l, "text"));
        return ok(out);
    }

    // ---- Meter/summary: ErrorSubjectBean, the wrongly answered questions of a workbook in the homeworks from stime to etime, a page of count rows ----
    static JsonObject summary(Request r) {
        int cls = r.intParam("class_id", 0), subject = r.intParam("subject_id", 0), sort = r.intParam("sort", 0);
        Hw.teaches(r, cls, subject);
        LocalDate from = day(r.require("stime")), to = day(r.require("etime"));
        if (from.isAfter(to)) throw new Fail("开始时间不能晚于结束时间");
        List<Hw> hws = new ArrayList<>();
        for (JsonObject h : r.store.all("homeworks")) {
            LocalDate d = day(str(h, "addtime"));
            if (num(h, "class_id") == cls && num(h, "subject_id") == subject && !d.isBefore(from) && !d.isAfter(to)) hws.add(new Hw(r, h));
        }
        Map<Integer, JsonObject> lxcs = new LinkedHashMap<>();
        for (Hw hw : hws) for (JsonObject q : hw.questions)
            lxcs.computeIfAbsent(num(q, "lxc_id"), id -> o("id", id, "lxc_id", id, "lxc_name", lxcName(r, id)));
        int lxc = r.intParam("lxc_id", 0);
        if (!lxcs.containsKey(lxc)) lxc = lxcs.isEmpty() ? 0 : lxcs.keySet().iterator().next();
        List<JsonObject> rows = new ArrayList<>();
        for (Hw hw : hws) for (JsonObject q : hw.questions) {
            if (num(q, "lxc_id") != lxc) continue;
            List<JsonObject> as = hw.answersOf(num(q, "id"));
            int wrong = (int) as.stream().filter(a -> num(a, "status") == 2).count();
            if (wrong == 0) continue;
            rows.add(o("count", wrong, "creatime", (int) day(str(hw.row, "addtime")).toEpochDay() * 86400, "d_count", as.size(),
                    "error_rate", Math.round(wrong * 100.0 / as.size()) + "%", "other_id", num(q, "id"), "xt_ask", str(q, "xt_ask"),
                    "is_check", false, "xt_order", str(q, "xt_order")));
        }
        rows.sort(Comparator.comparingInt(x -> (sort == 1 ? 1 : -1) * num(x, "count")));
        JsonArray list = page(rows, r, "count");
        JsonArray lxcList = new JsonArray();
        lxcs.values().forEach(lxcList::add);
        return ok(o("error_ti_list", o("id", lxc, "list", list, "lxc_id", lxc, "lxc_name", lxc == 0 ? "" : lxcName(r, lxc), "ti_sum", rows.size()),
                "lxc_list", lxcList));
    }

    // ---- Homeworks/homework_time_date: HasDate, the days of month "dates" (yyyy-M) with the teacher's homework ----
    static JsonObject homeworkTimeDate(Request r) {
        String[] ym = r.require("dates").split("-");
        int y, m;
        try { y = Integer.parseInt(ym[0].trim()); m = Integer.parseInt(ym[1].trim()); } catch (RuntimeException e) { throw new Fail("参数dates格式错误"); }
        int tid = num(r.teacher(), "teacher_id");
        java.util.TreeSet<Integer> days = new java.util.TreeSet<>();
        for (JsonObject h : r.store.all("homeworks")) {
            LocalDate d = day(str(h, "addtime"));
            if (num(h, "teacher_id") == tid && d.getYear() == y && d.getMonthValue() == m) days.add(d.getDayOfMonth());
        }
        JsonArray out = new JsonArray();
        days.forEach(out::add);
        return ok(out);
    }

    // ---- my/grow: RankingTodayBeans (iss 0, today) / TotalRankingBean (iss 1, all days): the school's teachers by points ----
    static JsonObject grow(Request r) {
        boolean today = !"1".equals(r.param("iss", "0").trim());
        String now = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE);
        JsonObject me = r.teacher();
        int school = num(me, "school_id");
        Map<Integer, int[]> sums = new LinkedHashMap<>();
        Map<Integer, JsonObject> who = new LinkedHashMap<>();
        sums.put(num(me, "teacher_id"), new int[2]);
        who.put(num(me, "teacher_id"), me);
        for (JsonObject g : r.store.all("grows")) {
            JsonObject t = r.store.teacher(num(g, "teacher_id"));
            if ((t != null ? num(t, "school_id") : num(g, "school_id")) != school) continue;
            who.putIfAbsent(num(g, "teacher_id"), t != null ? t : g);
            int[] s = sums.computeIfAbsent(num(g, "teacher_id"), k -> new int[2]);
            if (today && !str(g, "day").equals(now)) continue;
            s[0] += num(g, "grow_number");
            s[1] += num(g, "dz");
        }
        List<Integer> ids = new ArrayList<>(sums.keySet());
        ids.sort(Comparator.comparingInt((Integer id) -> -sums.get(id)[0]).thenComparingInt(id -> id));
        JsonArray pm = new JsonArray();
        int myRank = 0;
        for (int i = 0; i < ids.size(); i++) {
            int id = ids.get(i);
            int[] s = sums.get(id);
            if (id == num(me, "teacher_id")) myRank = i + 1;
            JsonObject t = who.get(id);
            pm.add(o("dz", s[1], "grow_number", today ? (Object) String.valueOf(s[0]) : (Object) s[0], "image", str(t, "image"),
                    today ? "paa" : "pbb", i + 1, "teacher_id", id, "teacher_name", str(t, "teacher_name")));
        }
        int[] mine = sums.get(num(me, "teacher_id"));
        JsonObject per = o("dz", mine[1], "grow_number", mine[0], today ? "pa" : "pb", myRank, "teacher_name", str(me, "teacher_name"));
        return ok(o("per", per, "pm", pm));
    }

    // =============================== model ===============================

    /**
     * The after-class homework (or, with hw_type "2", the in-class quiz) of the fields class_id, subject_id, addtime,
     * with its class's students and answers. A quiz's questions are read into the homework's fields and its answers'
     * ti_id is read as xt_id.
     */
    private static final class Hw {
        final Store st;
        final JsonObject row;
        final int id;
        final boolean quiz;
        final List<JsonObject> questions = new ArrayList<>(), students, answers;

        Hw(Request r, JsonObject row) {
            this.st = r.store;
            this.row = row;
            this.quiz = row.has("room_id");
            this.id = num(row, quiz ? "room_id" : "id");
            students = new ArrayList<>(st.where("students", "class_id", num(row, "class_id")));
            students.sort(Comparator.comparingInt(x -> num(x, "student_id")));
            if (quiz) {
                String[] xtType = {"1", "2", "3"}; // quiz type 0 选择题, 1 主观题, 2 判断题
                int n = 0;
                for (JsonObject q : st.all("quiz_questions"))
                    if (num(q, "room_id") == id && str(q, "stime").equals(str(row, "stime")))
                        questions.add(o("id", num(q, "id"), "lxc_id", id, "ml_id", 0, "xt_order", String.valueOf(++n),
                                "xt_type", xtType[num(q, "type")], "xt_title", "", "xt_ask", str(q, "title"), "score", str(q, "score")));
                answers = new ArrayList<>();
                for (JsonObject a : st.all("quiz_answers"))
                    if (num(a, "room_id") == id && str(a, "stime").equals(str(row, "stime"))) {
                        JsonObject v = a.deepCopy();
                        v.addProperty("xt_id", num(a, "ti_id"));
                        answers.add(v);
                    }
                return;
            }
            for (JsonElement e : row.getAsJsonArray("questions")) {
                JsonObject q = st.find("questions", "id", e.getAsInt());
                if (q != null) questions.add(q);
            }
            questions.sort(Comparator.<JsonObject>comparingInt(q -> num(q, "lxc_id")).thenComparingInt(q -> num(q, "ml_id"))
                    .thenComparingInt(q -> num(q, "xt_order")).thenComparingInt(q -> num(q, "id")));
            List<Integer> qids = questions.stream().map(q -> num(q, "id")).toList();
            answers = st.where("hw_answers", "hw_id", id).stream().filter(a -> qids.contains(num(a, "xt_id"))).toList();
        }

        static Hw find(Request r) {
            int cls = r.intParam("class_id", 0), subject = r.intParam("subject_id", 0);
            teaches(r, cls, subject);
            String day = r.param("addtime", "").trim();
            if ("2".equals(r.param("hw_type", "").trim())) {
                for (JsonObject z : r.store.all("quizzes"))
                    if (num(z, "class_id") == cls && num(z, "subject_id") == subject && str(z, "stime").equals(day)) return new Hw(r, z);
                throw new Fail("没有该随堂测");
            }
            for (JsonObject h : r.store.all("homeworks"))
                if (num(h, "class_id") == cls && num(h, "subject_id") == subject && Store.sameDay(str(h, "addtime"), day)) return new Hw(r, h);
            throw new Fail("该日没有作业");
        }

        static void teaches(Request r, int classId, int subjectId) {
            JsonElement sf = r.teacher().get("sf");
            if (sf != null && sf.isJsonArray())
                for (JsonElement e : sf.getAsJsonArray())
                    if (num(e.getAsJsonObject(), "class_id") == classId && num(e.getAsJsonObject(), "subject_id") == subjectId) return;
            throw new Fail("您没有任教该班级该科目");
        }

        /** The students who uploaded the homework or answered the quiz. */
        List<Integer> uploaded() {
            List<Integer> out = new ArrayList<>();
            List<JsonObject> subs = quiz ? answers : st.where("hw_submissions", "hw_id", id);
            for (JsonObject s : students)
                if (subs.stream().anyMatch(x -> num(x, "student_id") == num(s, "student_id"))) out.add(num(s, "student_id"));
            return out;
        }

        List<JsonObject> answersOf(int qid) {
            return answers.stream().filter(a -> num(a, "xt_id") == qid).sorted(Comparator.comparingInt(a -> num(a, "student_id"))).toList();
        }

        List<JsonObject> answersOfStudent(int sid) { return answers.stream().filter(a -> num(a, "student_id") == sid).toList(); }

        double score(int sid) {
            double s = 0;
            for (JsonObject a : answersOfStudent(sid)) s += dbl(str(a, "get_score"));
            return s;
        }

        JsonObject review(int sid) {
            return st.all("reviews").stream().filter(x -> (quiz ? num(x, "room_id") == id && str(x, "stime").equals(str(row, "stime"))
                    : !x.has("room_id") && num(x, "hw_id") == id) && num(x, "student_id") == sid).findFirst().orElse(null);
        }

        String className() {
            JsonObject c = st.find("classes", "class_id", num(row, "class_id"));
            JsonObject g = c == null ? null : st.find("grades", "grade_id", num(c, "grade_id"));
            return (g == null ? "" : str(g, "grade_name")) + (c == null ? "" : str(c, "class_name"));
        }

        String subjectName() { return str(st.find("subjects", "subject_id", num(row, "subject_id")), "subject_name"); }
    }

    // =============================== helpers ===============================

    /** Rows page*size .. of the page "page" (from 0), size from the field sizeField (default 10). */
    private static JsonArray page(List<JsonObject> rows, Request r, String sizeField) {
        int page = Math.max(0, r.intParam("page", 0)), size = Math.max(1, r.intParam(sizeField, 10));
        JsonArray out = new JsonArray();
        for (int i = page * size; i < rows.size() && i < (page + 1) * size; i++) out.add(rows.get(i));
        return out;
    }

    /** A day written yyyy-M-d, with or without zero padding. */
    private static LocalDate day(String s) {
        try {
            String[] p = s.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw new Fail("日期格式错误");
        }
    }

    private static String lxcName(Request r, int lxc) { return str(r.store.find("textbooks", "id", lxc), "lxc_name"); }

    private static String studentName(Request r, int sid) { return str(r.store.find("students", "student_id", sid), "student_name"); }

    private static double dbl(String s) { try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return 0; } }

    private static double round1(double d) { return Math.round(d * 10) / 10.0; }

    private static String fmt(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }
}
