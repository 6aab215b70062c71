// Stand-in for the school's backend server, written from the app's calls: the homework-correction endpoints
// (correct/*, newApi/lxc_list, newApi/topic_action, my/upload_js, RecessHw/* of the in-class quiz) and the
// files they point at (GET uploads/<name>, GET img/<name>.png).
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Raw;
import backend.BackendServer.Request;
import backend.BackendServer.Upload;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static backend.BackendServer.ok;
import static backend.Store.num;
import static backend.Store.str;

/**
 * Data model (tables of seed.json):
 * - questions {id, lxc_id (textbooks.id), ml_id (chapters.id), xt_order, xt_type, xt_title, xt_ask, xt_option,
 *   xt_answer, xt_jiexi, score}; xt_types {xt_type, type_name, objective}: 1 选择题, 3 判断题, 4 填空题 are objective
 *   (auto-graded, the teacher verifies), 2 主观题 is scored by the teacher.
 * - homeworks {id, grade_id, class_id, subject_id, teacher_id, addtime "yyyy-MM-dd", etime (deadline), questions [ids]}:
 *   one after-class homework per class, subject and date (newApi/topic_action adds/removes its questions).
 * - hw_submissions {hw_id, student_id, upload_time, pages [scanned answer-sheet images]}: a row = uploaded.
 * - hw_answers {id (= dtjl_id), hw_id, student_id, xt_id, answer, answer_img, status 0 unchecked|1 right|2 wrong,
 *   get_score (text), is_check 0|1, postil (remark image url), op_time}.
 * - explains {id, hw_id, xt_id, student_id (0 = for the class), desc (voice url)}; reminds {hw_id, student_ids, time}.
 * - quizzes {room_id, room_name, s_g_c_id, stime (int), addtime, title, grade_id, class_id, subject_id, teacher_id},
 *   quiz_questions {id, room_id, stime, type 0 选择题|2 判断题 (objective) or 1 主观题, type_name, title, option, answer,
 *   jiexi, score}, quiz_answers {dtjl_id, room_id, stime, ti_id, student_id, answer, answer_img, status, get_score,
 *   is_check, time}: a student with answers has taken the quiz.
 * Counts, rates, ranks, progress and neighbours are computed from these rows at each request.
 * Image urls are stored relative ("img/x.png", answered as a generated PNG) or absolute (uploads), and sent absolute.
 *
 * Seed facts: teacher 1001 (phone 13912345678) teaches 语文 (subject 1) in 三年级(grade 3) 1班 (class 301).
 * Homework 1 of class 301 on 2026-12-10 (deadline 21:00), workbook 1, chapters 12 (questions 101 选择, 102 填空,
 * 104 判断) and 13 (103, 105 主观题, full marks 5 and 4). Students 30101, 30102 (late), 30104 uploaded, 30103 not;
 * answer 5010 (30101, q103) is already scored 4, the objective answers are auto-graded but not verified.
 * Quiz: s_g_c_id "1_3_301", room_id 8, stime 1796864400 (2026-12-10 09:00 +08): questions 801, 804 选择题, 802 判断题,
 * 803 主观题 (4 marks); 30101, 30102, 30104 answered, 30103 did not.
 *
 * Endpoints (all need a login): correct/homePage1, akey_check (xt_id ≠ 0: that question, else every question of
 * xt_type; marks unchecked answers checked, and scores unscored subjective ones when score_level is 1 full, 2 half,
 * 3 zero; an addtime equal to a quiz's stime of the class works on that quiz), xt_list, check_info, correction,
 * upload_explain, del_explain, postil, judge, completion, send_remind, homework_info, check_student_info, dtk_img;
 * newApi/lxc_list, newApi/topic_action (code 1 add / 0 remove; status 2 a question, 0|1 a chapter's questions);
 * my/upload_js; RecessHw/correct_hw, type_ti_list, type_ti_info, st_correction, st_completion, student_completion.
 */
final class CorrectEndpoints {
    private CorrectEndpoints() {}

    static void register(BackendServer s) {
        s.route("correct/homePage1", true, CorrectEndpoints::homePage1);
        s.route("correct/akey_check", true, CorrectEndpoints::akeyCheck);
        s.route("correct/xt_list", true, CorrectEndpoints::xtList);
        s.route("correct/check_info", true, CorrectEndpoints::checkInfo);
        s.route("correct/correction", true, CorrectEndpoints::correction);
        s.route("correct/upload_explain", true, CorrectEndpoints::uploadExplain);
        s.route("correct/del_explain", true, CorrectEndpoints::delExplain);
        s.route("correct/postil", true, CorrectEndpoints::postil);
        s.route("correct/judge", true, CorrectEndpoints::judge);
        s.route("correct/completion", true, CorrectEndpoints::completion);
        s.route("correct/send_remind", true, CorrectEndpoints::sendRemind);
        s.route("correct/homework_info", true, CorrectEndpoints::homeworkInfo);
        s.route("correct/check_student_info", true, CorrectEndpoints::checkStudentInfo);
        s.route("correct/dtk_img", true, CorrectEndpoints::dtkImg);
        s.route("newApi/lxc_list", true, CorrectEndpoints::lxcList);
        s.route("newApi/topic_action", true, CorrectEndpoints::topicAction);
        s.route("my/upload_js", true, CorrectEndpoints::uploadJs);
        s.route("RecessHw/correct_hw", true, CorrectEndpoints::correctHw);
        s.route("RecessHw/type_ti_list", true, CorrectEndpoints::typeTiList);
        s.route("RecessHw/type_ti_info", true, CorrectEndpoints::typeTiInfo);
        s.route("RecessHw/st_correction", true, CorrectEndpoints::stCorrection);
        s.route("RecessHw/st_completion", true, CorrectEndpoints::stCompletion);
        s.route("RecessHw/student_completion", true, CorrectEndpoints::studentCompletion);
        s.files("uploads/", (store, name) -> {
            byte[] b = store.file(name);
            return b == null ? null : new Raw(contentType(name), b);
        });
        s.files("img/", (store, name) -> name.endsWith(".png") ? new Raw("image/png", png(name)) : null);
    }

    // =============================== after-class homework ===============================

    // ---- correct/homePage1: CorrectHomeWork1Json, workbook > chapter > question type with upload/checked counts ----
    static JsonObject homePage1(Request r) {
        Hw hw = Hw.find(r, false);
        JsonArray lxcs = new JsonArray();
        if (hw != null) {
            for (Map.Entry<Integer, Map<Integer, Map<Integer, List<JsonObject>>>> l : hw.tree().entrySet()) {
                String lxcName = lxcName(r.store, l.getKey());
                JsonArray pids = new JsonArray();
                for (Map.Entry<Integer, Map<Integer, List<JsonObject>>> m : l.getValue().entrySet()) {
                    JsonObject ch = r.store.find("chapters", "id", m.getKey());
                    JsonArray types = new JsonArray();
                    for (Map.Entry<Integer, List<JsonObject>> t : m.getValue().entrySet())
                        types.add(o("count", hw.checkedStudents(t.getValue()), "type_name", typeName(r.store, t.getKey()), "xt_type", t.getKey(),
                                "stu_count", hw.students.size(), "up_count", hw.uploaded().size(), "type", 2, "lxc_id", l.getKey(),
                                "lxc_name", lxcName, "pid", num(ch, "pid"), "ml_name_str", mlName(r.store, m.getKey()), "ml_id", m.getKey()));
                    pids.add(o("ml_id", m.getKey(), "ml_name_str", mlName(r.store, m.getKey()), "pid", num(ch, "pid"), "typeList", types, "type", 1));
                }
                lxcs.add(o("lxc_id", l.getKey(), "lxc_name", lxcName, "pids", pids, "type", 0));
            }
        }
        return ok(o("lxcList", lxcs, "stu_count", hw == null ? 0 : hw.students.size(), "up_count", hw == null ? 0 : hw.uploaded().size()));
    }

    // ---- correct/akey_check: one-key verify (objective) / grade (subjective, by score_level) ----
    static JsonObject akeyCheck(Request r) {
        int xtId = r.intParam("xt_id", 0), xtType = r.intParam("xt_type", 0), level = r.intParam("score_level", 0);
        JsonObject quiz = r.store.all("quizzes").stream().filter(q -> str(q, "stime").equals(r.param("addtime", "").trim())
                && num(q, "class_id") == r.intParam("class_id", 0)).findFirst().orElse(null);
        if (quiz != null) {
            Quiz qz = Quiz.of(r, quiz);
            List<JsonObject> qs = qz.questions.stream().filter(q -> xtId != 0 ? num(q, "id") == xtId : num(q, "type") == xtType).toList();
            if (qs.isEmpty()) throw new Fail("没有要校验的题目");
            for (JsonObject q : qs) for (JsonObject a : qz.answersOf(num(q, "id"))) verify(a, str(q, "score"), num(q, "type") != 1, level);
            return ok(null);
        }
        Hw hw = Hw.find(r, true);
        List<JsonObject> qs = hw.questions.stream().filter(q -> xtId != 0 ? num(q, "id") == xtId : num(q, "xt_type") == xtType).toList();
        if (qs.isEmpty()) throw new Fail("没有要校验的题目");
        for (JsonObject q : qs) for (JsonObject a : hw.answersOf(num(q, "id"))) verify(a, str(q, "score"), objective(r.store, num(q, "xt_type")), level);
        return ok(null);
    }

    /** Marks an unchecked answer checked; an unscored subjective one only with a score_level 1 full, 2 half, 3 zero. */
    private static void verify(JsonObject a, String full, boolean objective, int level) {
        if (num(a, "is_check") == 1) return;
        if (!objective) {
            if (level < 1 || level > 3) return;
            double s = level == 1 ? dbl(full) : level == 2 ? dbl(full) / 2 : 0;
            a.addProperty("get_score", fmt(s));
            a.addProperty("status", s > 0 ? 1 : 2);
        }
        a.addProperty("is_check", 1);
    }

    // ---- correct/xt_list: QuestionListJson, the questions of a type (of a workbook/chapter), paged from page 0 ----
    static JsonObject xtList(Request r) {
        Hw hw = Hw.find(r, true);
        int type = r.intParam("xt_type", 0), ml = r.intParam("ml_id", 0), lxc = r.intParam("lxc_id", 0);
        int page = Math.max(0, r.intParam("page", 0)), count = Math.max(1, r.intParam("count", 10));
        List<JsonObject> qs = hw.questions.stream().filter(q -> num(q, "xt_type") == type
                && (ml == 0 || num(q, "ml_id") == ml) && (lxc == 0 || num(q, "lxc_id") == lxc)).toList();
        JsonArray out = new JsonArray();
        for (int i = page * count; i < qs.size() && i < (page + 1) * count; i++) {
            JsonObject q = qs.get(i);
            List<JsonObject> as = hw.answersOf(num(q, "id"));
            int checked = (int) as.stream().filter(a -> num(a, "is_check") == 1).count();
            out.add(o("check_count", checked, "id", num(q, "id"), "is_not_check", as.size() - checked, "xt_ask", str(q, "xt_ask"),
                    "sum_count", as.size(), "sort", String.valueOf(i + 1), "xt_order", str(q, "xt_order"), "xt_type", str(q, "xt_type"),
                    "xt_jiexi", str(q, "xt_jiexi"), "xt_cateid", num(q, "ml_id")));
        }
        return ok(out);
    }

    // ---- correct/check_info: CheckoutObjectiveJson, an objective question with every answer (student_id 0) or one student's (0: the first) ----
    static JsonObject checkInfo(Request r) {
        Hw hw = Hw.find(r, true);
        JsonObject q = hw.question(r.intParam("id", 0));
        int qid = num(q, "id"), sid = r.intParam("student_id", 0), type = r.intParam("xt_type", num(q, "xt_type"));
        List<JsonObject> scope = hw.questions.stream().filter(x -> num(x, "xt_type") == type).toList();
        if (scope.stream().noneMatch(x -> num(x, "id") == qid)) scope = List.of(q);
        List<JsonObject> all = hw.answersOf(qid);
        if (sid == 0 && !all.isEmpty() && !objective(r.store, num(q, "xt_type"))) sid = num(all.get(0), "student_id"); // scoring starts at the first
        int stu = sid;
        List<JsonObject> shown = sid == 0 ? all : all.stream().filter(a -> num(a, "student_id") == stu).toList();
        if (sid != 0 && shown.isEmpty()) throw new Fail("该学生未上传作业");
        Nav n = nav(ids(scope, "id"), id -> ids(hw.answersOf(id), "student_id"), qid, sid);
        JsonArray arr = new JsonArray();
        for (JsonObject a : shown)
            arr.add(o("answer_img", url(r, str(a, "answer_img")), "ltjl_id", num(a, "id"), "explain", hw.explains(qid, num(a, "student_id"), r),
                    "id", num(a, "id"), "op_time", str(a, "op_time"), "postil", url(r, str(a, "postil")), "status", num(a, "status"),
                    "student_id", num(a, "student_id"), "student_name", studentName(r.store, num(a, "student_id")),
                    "get_score", str(a, "get_score"), "other_id", qid, "voice", lastDesc(hw.explains(qid, num(a, "student_id"), r)), "postil_voice", ""));
        boolean checked = shown.stream().allMatch(a -> num(a, "is_check") == 1) && !shown.isEmpty();
        JsonArray explain = hw.explains(qid, 0, r);
        return ok(o("arr", arr, "explain", explain, "id", qid, "ml_name_str", mlName(r.store, num(q, "ml_id")), "score", str(q, "score"),
                "ti_rank", n.tiRank, "xia_ti_id", n.xiaTi, "shang_ti_id", n.shangTi, "xt_answer", str(q, "xt_answer"), "xt_ask", str(q, "xt_ask"),
                "xt_count", n.tiCount, "xt_id", qid, "xt_jiexi", str(q, "xt_jiexi"), "xt_option", str(q, "xt_option"),
                "student_sum", String.valueOf(all.size()), "now_student_rank", String.valueOf(n.rank), "shang_student_id", n.shangStudent,
                "xia_student_id", n.xiaStudent, "xt_title", str(q, "xt_title"), "is_check", checked ? 1 : 0, "xt_order", str(q, "xt_order"),
                "sort", String.valueOf(n.tiRank), "voice", lastDesc(explain)));
    }

    // ---- correct/correction (id = answer id, type 1 right | 2 wrong) ----
    static JsonObject correction(Request r) {
        JsonObject a = hwAnswer(r, r.intParam("id", 0));
        int type = r.intParam("type", 0);
        if (type != 1 && type != 2) throw new Fail("参数type错误");
        JsonObject q = r.store.find("questions", "id", num(a, "xt_id"));
        a.addProperty("status", type);
        a.addProperty("get_score", type == 1 ? str(q, "score") : "0");
        a.addProperty("is_check", 1);
        return ok(null);
    }

    // ---- correct/upload_explain: a voice explanation (url) of question id, for the class or for student_id ----
    static JsonObject uploadExplain(Request r) {
        Hw hw = Hw.find(r, true);
        JsonObject q = hw.question(r.intParam("id", 0));
        String url = r.require("url");
        int sid = r.intParam("student_id", 0);
        if (sid != 0 && hw.answer(sid, num(q, "id")) == null) throw new Fail("该学生未上传作业");
        r.store.insert("explains", o("id", r.store.nextId("explains", "id"), "hw_id", hw.id, "xt_id", num(q, "id"), "student_id", sid, "desc", url));
        return ok(null);
    }

    // ---- correct/del_explain (id = explain id) ----
    static JsonObject delExplain(Request r) {
        Hw hw = Hw.find(r, true);
        JsonObject e = r.store.find("explains", "id", r.intParam("id", 0));
        if (e == null || num(e, "hw_id") != hw.id) throw new Fail("讲解不存在");
        r.store.table("explains").remove(e);
        return ok(null);
    }

    // ---- /correct/postil (type "1": set remark image url on answer id; "0": withdraw it) ----
    static JsonObject postil(Request r) {
        int id = r.intParam("id", 0);
        JsonObject a = r.store.find("hw_answers", "id", id);
        if (a == null) a = r.store.find("quiz_answers", "dtjl_id", id);
        if (a == null) throw new Fail("答题记录不存在");
        String type = r.param("type", "").trim();
        if ("1".equals(type)) a.addProperty("postil", r.require("url"));
        else if ("0".equals(type)) a.addProperty("postil", "");
        else throw new Fail("参数type错误");
        return ok(null);
    }

    // ---- correct/judge (score, id = answer id) ----
    static JsonObject judge(Request r) {
        JsonObject a = hwAnswer(r, r.intParam("id", 0));
        JsonObject q = r.store.find("questions", "id", num(a, "xt_id"));
        score(a, r.require("score"), str(q, "score"), null);
        return ok(null);
    }

    // ---- correct/completion: CorrectHomeWorkUploadJson, students not uploaded / being corrected / corrected ----
    static JsonObject completion(Request r) {
        Hw hw = Hw.find(r, true);
        String etime = str(hw.row, "etime");
        boolean over = LocalDateTime.now().format(TIME).compareTo(etime) > 0;
        JsonArray none = new JsonArray(), doing = new JsonArray(), done = new JsonArray();
        for (JsonObject s : hw.students) {
            int sid = num(s, "student_id");
            JsonObject sub = hw.submission(sid);
            JsonObject info = o("student_id", sid, "student_name", str(s, "student_name"),
                    "is_not_time", sub != null && str(sub, "upload_time").compareTo(etime) > 0 ? "1" : "0");
            if (sub == null) none.add(info);
            else if (hw.answersOfStudent(sid).stream().allMatch(a -> num(a, "is_check") == 1)) done.add(info);
            else doing.add(info);
        }
        JsonObject notUp = group(none, over ? 0 : 3, over ? "已截止未上传" : "未上传");
        notUp.addProperty("time", over ? "" : etime);
        JsonObject up = group(doing, 1, "正在批改"), check = group(done, 2, "已批改完成");
        JsonArray arr = new JsonArray();
        arr.add(notUp);
        arr.add(up);
        arr.add(check);
        return ok(o("arr", arr, "check", check, "not_update", notUp, "upload", up));
    }

    private static JsonObject group(JsonArray info, int type, String name) {
        return o("count", info.size(), "info", info, "type", type, "type_name", name);
    }

    // ---- correct/send_remind: reminds the students who have not uploaded ----
    static JsonObject sendRemind(Request r) {
        Hw hw = Hw.find(r, true);
        JsonArray ids = new JsonArray();
        for (JsonObject s : hw.students) if (hw.submission(num(s, "student_id")) == null) ids.add(num(s, "student_id"));
        if (ids.isEmpty()) throw new Fail("学生都已上传作业");
        r.store.insert("reminds", o("hw_id", hw.id, "student_ids", ids, "teacher_id", num(r.teacher(), "teacher_id"), "time", LocalDateTime.now().format(TIME)));
        return ok(null);
    }

    // ---- correct/homework_info: CorrectHomeWorkInfoJson, one student's homework in workbook lxc_id ----
    static JsonObject homeworkInfo(Request r) {
        Hw hw = Hw.find(r, true);
        int sid = r.intParam("student_id", 0), lxc = r.intParam("lxc_id", 0);
        JsonObject stu = hw.student(sid);
        JsonArray objective = new JsonArray(), subjective = new JsonArray();
        Map<Integer, List<JsonObject>> byMl = new LinkedHashMap<>();
        for (JsonObject q : hw.questions) if (lxc == 0 || num(q, "lxc_id") == lxc) byMl.computeIfAbsent(num(q, "ml_id"), k -> new ArrayList<>()).add(q);
        for (Map.Entry<Integer, List<JsonObject>> m : byMl.entrySet()) {
            JsonArray obj = new JsonArray(), sub = new JsonArray();
            int answered = 0, wrong = 0;
            for (JsonObject q : m.getValue()) {
                JsonObject a = hw.answer(sid, num(q, "id"));
                if (a == null) continue;
                if (objective(r.store, num(q, "xt_type"))) {
                    answered++;
                    if (num(a, "status") == 2) wrong++;
                    obj.add(o("status", num(a, "status"), "xt_id", num(q, "id"), "xt_order", str(q, "xt_order"), "other_id", num(q, "id")));
                } else {
                    sub.add(o("answer_img", url(r, str(a, "answer_img")), "dtjl_id", num(a, "id"), "get_score", str(a, "get_score"),
                            "other_id", num(q, "id"), "postil", url(r, str(a, "postil")), "score", str(q, "score"), "xt_answer", str(q, "xt_answer"),
                            "xt_ask", str(q, "xt_ask"), "xt_id", num(q, "id"), "xt_jiexi", str(q, "xt_jiexi"), "xt_option", str(q, "xt_option"),
                            "xt_title", str(q, "xt_title"), "xt_type", num(q, "xt_type"), "xt_order", str(q, "xt_order")));
                }
            }
            String ml = mlName(r.store, m.getKey());
            if (!obj.isEmpty()) objective.add(o("arr", obj, "error_rate", rate(wrong, answered), "ml_id", m.getKey(), "ml_name", ml));
            if (!sub.isEmpty()) subjective.add(o("arr", sub, "ml_id", m.getKey(), "ml_name", ml));
        }
        List<Integer> up = hw.uploaded();
        int i = up.indexOf(sid);
        JsonObject student = o("shang_id", i > 0 ? up.get(i - 1) : 0, "xia_id", i >= 0 && i + 1 < up.size() ? up.get(i + 1) : 0,
                "student_id", sid, "student_name", str(stu, "student_name"));
        return ok(o("object", objective, "subject", subjective, "student", student));
    }

    // ---- correct/check_student_info: CheckStudenInfoJson, one student's answer to question id ----
    static JsonObject checkStudentInfo(Request r) {
        Hw hw = Hw.find(r, true);
        int sid = r.intParam("student_id", 0);
        JsonObject q = hw.question(r.intParam("id", 0)), stu = hw.student(sid);
        int qid = num(q, "id");
        JsonObject a = hw.answer(sid, qid);
        if (a == null) throw new Fail("该学生未上传作业");
        boolean obj = objective(r.store, num(q, "xt_type"));
        int next = 0;
        for (int i = hw.questions.indexOf(q) + 1; i < hw.questions.size() && next == 0; i++) {
            JsonObject x = hw.questions.get(i);
            if (objective(r.store, num(x, "xt_type")) == obj && hw.answer(sid, num(x, "id")) != null) next = num(x, "id");
        }
        JsonObject ch = r.store.find("chapters", "id", num(q, "ml_id"));
        return ok(o("explain", hw.explains(qid, sid, r), "lxc_name", lxcName(r.store, num(q, "lxc_id")), "ml_name", str(ch, "ml_name") + " " + str(ch, "title"),
                "op_time", str(a, "op_time"), "postil", url(r, str(a, "postil")), "score", str(q, "score"), "student_name", str(stu, "student_name"),
                "xt_title", str(q, "xt_title"), "xt_type", str(q, "xt_type"), "status", num(a, "status"), "id", qid, "xia_ti_id", next,
                "other_id", qid, "dtjl_id", num(a, "id"), "answer_img", url(r, str(a, "answer_img")), "xt_ask", str(q, "xt_ask"),
                "xt_order", str(q, "xt_order"), "xt_answer", str(q, "xt_answer"), "get_score", str(a, "get_score")));
    }

    // ---- correct/dtk_img (subject_id, addtime, student_id): AnswerSheetJson, the scanned answer-sheet pages ----
    static JsonObject dtkImg(Request r) {
        JsonObject stu = r.store.find("students", "student_id", r.intParam("student_id", 0));
        if (stu == null) throw new Fail("学生不存在");
        r.params.put("class_id", str(stu, "class_id"));
        Hw hw = Hw.find(r, true);
        JsonObject sub = hw.submission(num(stu, "student_id"));
        JsonArray out = new JsonArray();
        if (sub != null) for (JsonElement p : sub.getAsJsonArray("pages")) out.add(url(r, p.getAsString()));
        return ok(out);
    }

    // ---- newApi/lxc_list: WorkBookJson, the workbooks of that day's homework; with hw_type "2" the room of the quiz whose stime is addtime ----
    static JsonObject lxcList(Request r) {
        JsonArray out = new JsonArray();
        if ("2".equals(r.param("hw_type", "").trim())) {
            for (JsonObject z : r.store.all("quizzes"))
                if (num(z, "class_id") == r.intParam("class_id", 0) && num(z, "subject_id") == r.intParam("subject_id", 0)
                        && str(z, "stime").equals(r.param("addtime", "").trim())) out.add(o("lxc_id", num(z, "room_id"), "lxc_name", str(z, "room_name")));
            return ok(out);
        }
        Hw hw = Hw.find(r, false);
        if (hw != null) for (int lxc : hw.tree().keySet()) out.add(o("lxc_id", lxc, "lxc_name", lxcName(r.store, lxc)));
        return ok(out);
    }

    // ---- newApi/topic_action: code 1 add / 0 remove; status 2 = question id, 0|1 = every question under chapter id ----
    static JsonObject topicAction(Request r) {
        Hw hw = Hw.find(r, false);
        int id = r.intParam("id", 0), code = r.intParam("code", -1), status = r.intParam("status", 2), subject = r.intParam("subject_id", 0);
        if (code != 0 && code != 1) throw new Fail("参数code错误");
        List<JsonObject> qs = r.store.all("questions").stream().filter(q -> status == 2 ? num(q, "id") == id
                : num(q, "ml_id") == id || num(r.store.find("chapters", "id", num(q, "ml_id")), "pid") == id).toList();
        if (qs.isEmpty()) throw new Fail("题目不存在");
        if (qs.stream().anyMatch(q -> num(r.store.find("textbooks", "id", num(q, "lxc_id")), "subject_id") != subject)) throw new Fail("题目不属于该科目");
        JsonObject row = hw != null ? hw.row : r.store.insert("homeworks", o("id", r.store.nextId("homeworks", "id"),
                "grade_id", r.intParam("grade_id", 0), "class_id", r.intParam("class_id", 0), "subject_id", subject,
                "teacher_id", num(r.teacher(), "teacher_id"), "addtime", r.require("addtime"), "etime", r.require("addtime") + " 21:00",
                "questions", new JsonArray()));
        JsonArray ids = row.getAsJsonArray("questions");
        for (JsonObject q : qs) {
            JsonElement e = new com.google.gson.JsonPrimitive(num(q, "id"));
            if (code == 0) ids.remove(e);
            else if (!ids.contains(e)) ids.add(e);
        }
        return ok(null);
    }

    // ---- my/upload_js (multipart "file"): UploadJsBean, data.result = <base>uploads/<name> ----
    static JsonObject uploadJs(Request r) {
        Upload f = r.files.stream().filter(u -> "file".equals(u.name())).findFirst().orElse(r.files.isEmpty() ? null : r.files.get(0));
        if (f == null || f.bytes().length == 0) throw new Fail("请选择文件");
        String fn = f.filename(), ext = fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.')) : "";
        if (!ext.matches("\\.[A-Za-z0-9]{1,5}")) ext = "";
        return ok(o("result", r.base + "uploads/" + r.store.putFile(ext, f.bytes())));
    }

    // =============================== in-class quiz (RecessHw) ===============================

    // ---- RecessHw/correct_hw (subject_id, s_g_c_id, stime): CorrectGomeWork2Jsion ----
    static JsonObject correctHw(Request r) {
        Quiz qz = Quiz.find(r);
        JsonArray types = new JsonArray();
        for (Map.Entry<Integer, List<JsonObject>> t : qz.byType().entrySet())
            types.add(o("count", qz.checkedStudents(t.getValue()), "stu_count", qz.students.size(), "type_id", t.getKey(),
                    "type_name", str(t.getValue().get(0), "type_name"), "up_count", qz.takers().size()));
        JsonObject z = qz.row;
        return ok(o("room_id", str(z, "room_id"), "s_g_c_id", str(z, "s_g_c_id"), "stime", str(z, "stime"), "subject_id", str(z, "subject_id"),
                "title", str(z, "title"), "typeList", types));
    }

    // ---- RecessHw/type_ti_list (type_id, stime, room_id): QuestionList1Json ----
    static JsonObject typeTiList(Request r) {
        Quiz qz = Quiz.find(r);
        int type = r.intParam("type_id", 0);
        JsonArray out = new JsonArray();
        for (JsonObject q : qz.questions) {
            if (num(q, "type") != type) continue;
            List<JsonObject> as = qz.answersOf(num(q, "id"));
            int checked = (int) as.stream().filter(a -> num(a, "is_check") == 1).count();
            out.add(o("id", num(q, "id"), "not_pg_count", as.size() - checked, "pg_count", checked, "room_id", str(qz.row, "room_id"),
                    "stime", str(qz.row, "stime"), "stu_count", as.size(), "title", str(q, "title"), "type", type,
                    "type_name", str(q, "type_name"), "s_g_c_id", str(qz.row, "s_g_c_id")));
        }
        return ok(out);
    }

    // ---- RecessHw/type_ti_info (xt_id, room_id[, s_g_c_id, stime, student_id (0: the first who answered)]): TypeTiInfoJson / CheckStudenInfo1Json ----
    static JsonObject typeTiInfo(Request r) {
        if (r.param("stime", "").isBlank()) { // the classroom question detail sends only xt_id and room_id
            JsonObject q = r.store.all("quiz_questions").stream().filter(x -> num(x, "id") == r.intParam("xt_id", 0)
                    && str(x, "room_id").equals(r.param("room_id", "").trim())).findFirst().orElseThrow(() -> new Fail("题目不存在"));
            r.params.put("stime", str(q, "stime"));
        }
        Quiz qz = Quiz.find(r);
        JsonObject q = qz.question(r.intParam("xt_id", 0));
        int qid = num(q, "id"), sid = r.intParam("student_id", 0);
        List<JsonObject> scope = qz.questions.stream().filter(x -> num(x, "type") == num(q, "type")).toList();
        List<JsonObject> all = qz.answersOf(qid);
        if (sid == 0 && !all.isEmpty() && r.params.containsKey("student_id")) sid = num(all.get(0), "student_id"); // scoring starts at the first
        int stu = sid;
        List<JsonObject> shown = sid == 0 ? all : all.stream().filter(a -> num(a, "student_id") == stu).toList();
        if (sid != 0 && shown.isEmpty()) throw new Fail("该学生未作答");
        Nav n = nav(ids(scope, "id"), id -> ids(qz.answersOf(id), "student_id"), qid, sid);
        JsonArray list = new JsonArray();
        for (JsonObject a : shown)
            list.add(o("answer_img", url(r, str(a, "answer_img")), "dtjl_id", num(a, "dtjl_id"), "get_score", str(a, "get_score"),
                    "status", num(a, "status"), "student_name", studentName(r.store, num(a, "student_id")), "time", str(a, "time"),
                    "student_id", num(a, "student_id"), "answer", str(a, "answer"), "postil", url(r, str(a, "postil"))));
        JsonObject z = qz.row;
        boolean checked = !shown.isEmpty() && shown.stream().allMatch(a -> num(a, "is_check") == 1);
        return ok(o("addtime", str(z, "addtime"), "answer", str(q, "answer"), "answerList", list, "id", qid, "jiexi", str(q, "jiexi"),
                "option", str(q, "option"), "room_id", num(z, "room_id"), "room_name", str(z, "room_name"), "score", str(q, "score"),
                "student_rank", n.rank, "subject_id", num(z, "subject_id"), "teacher_id", num(z, "teacher_id"), "ti_count", n.tiCount,
                "ti_rank", n.tiRank, "title", str(q, "title"), "type", num(q, "type"), "type_name", str(q, "type_name"),
                "xia_student_id", n.xiaStudent, "xia_ti", n.xiaTi, "shang_ti", n.shangTi, "shang_student_id", n.shangStudent,
                "is_check", checked ? 1 : 0, "upload_stu_count", all.size(), "student_count", all.size()));
    }

    // ---- RecessHw/st_correction (dtjl_id, score and/or status 1 right | 2 wrong) ----
    static JsonObject stCorrection(Request r) {
        JsonObject a = r.store.find("quiz_answers", "dtjl_id", r.intParam("dtjl_id", 0));
        if (a == null) throw new Fail("答题记录不存在");
        JsonObject q = r.store.find("quiz_questions", "id", num(a, "ti_id"));
        Quiz.of(r, r.store.all("quizzes").stream().filter(z -> num(z, "room_id") == num(q, "room_id") && str(z, "stime").equals(str(q, "stime"))).findFirst().orElse(null));
        String score = r.param("score", "").trim();
        int status = r.intParam("status", 0);
        if (status != 0 && status != 1 && status != 2) throw new Fail("参数status错误");
        if (score.isEmpty() && status == 0) throw new Fail("缺少参数score");
        score(a, score.isEmpty() ? (status == 1 ? str(q, "score") : "0") : score, str(q, "score"), status == 0 ? null : status);
        return ok(null);
    }

    // ---- RecessHw/st_completion (s_g_c_id, stime): CorrectHomeWorkUpload1Json ----
    static JsonObject stCompletion(Request r) {
        Quiz qz = Quiz.find(r);
        JsonArray none = new JsonArray(), doing = new JsonArray(), done = new JsonArray();
        for (JsonObject s : qz.students) {
            int sid = num(s, "student_id");
            List<JsonObject> as = qz.answersOfStudent(sid);
            JsonObject info = o("student_id", sid, "student_name", str(s, "student_name"));
            (as.isEmpty() ? none : as.stream().allMatch(a -> num(a, "is_check") == 1) ? done : doing).add(info);
        }
        JsonArray out = new JsonArray();
        String[] names = {"未作答", "正在批改", "已批改完成"};
        JsonArray[] groups = {none, doing, done};
        for (int t = 0; t < 3; t++)
            out.add(o("count", groups[t].size(), "hw_type", t, "info", groups[t], "time", "", "type", t, "type_name", names[t]));
        return ok(out);
    }

    // ---- RecessHw/student_completion (s_g_c_id, stime, student_id, hw_type): CorrectHomeWorkInfo1Json ----
    static JsonObject studentCompletion(Request r) {
        Quiz qz = Quiz.find(r);
        int sid = r.intParam("student_id", 0);
        JsonObject stu = qz.students.stream().filter(s -> num(s, "student_id") == sid).findFirst().orElseThrow(() -> new Fail("学生不存在"));
        JsonArray objective = new JsonArray(), subjective = new JsonArray();
        for (Map.Entry<Integer, List<JsonObject>> t : qz.byType().entrySet()) {
            JsonArray list = new JsonArray();
            int wrong = 0;
            for (JsonObject q : t.getValue()) {
                JsonObject a = qz.answersOf(num(q, "id")).stream().filter(x -> num(x, "student_id") == sid).findFirst().orElse(null);
                if (a == null) continue;
                if (num(a, "status") == 2) wrong++;
                list.add(o("answer", str(a, "answer"), "answer_img", url(r, str(a, "answer_img")), "dtjl_id", num(a, "dtjl_id"),
                        "get_score", str(a, "get_score"), "id", str(q, "id"), "rank", qz.questions.indexOf(q) + 1, "room_id", num(qz.row, "room_id"),
                        "s_g_c_id", str(qz.row, "s_g_c_id"), "score", str(q, "score"), "status", num(a, "status"), "stime", num(qz.row, "stime"),
                        "title", str(q, "title"), "type", num(q, "type")));
            }
            if (list.isEmpty()) continue;
            JsonObject g = o("error_rate", rate(wrong, list.size()), "list", list, "type_id", t.getKey(), "type_name", str(t.getValue().get(0), "type_name"));
            (t.getKey() == 1 ? subjective : objective).add(g);
        }
        List<Integer> takers = qz.takers();
        int i = takers.indexOf(sid);
        JsonObject student = o("shang_id", i > 0 ? takers.get(i - 1) : 0, "student_id", String.valueOf(sid),
                "student_name", str(stu, "student_name"), "xia_id", i >= 0 && i + 1 < takers.size() ? takers.get(i + 1) : 0);
        return ok(o("object", objective, "student", student, "subject", subjective, "title", str(qz.row, "title")));
    }

    // =============================== model ===============================

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** A homework with its class's students, ordered questions and answers. */
    private static final class Hw {
        final Store st;
        final JsonObject row;
        final int id;
        final List<JsonObject> questions = new ArrayList<>(), students, answers;

        private Hw(Store st, JsonObject row) {
            this.st = st;
            this.row = row;
            this.id = num(row, "id");
            for (JsonElement e : row.getAsJsonArray("questions")) {
                JsonObject q = st.find("questions", "id", e.getAsInt());
                if (q != null) questions.add(q);
            }
            questions.sort(Comparator.<JsonObject>comparingInt(q -> num(q, "lxc_id")).thenComparingInt(q -> num(q, "ml_id"))
                    .thenComparingInt(q -> num(q, "xt_order")).thenComparingInt(q -> num(q, "id")));
            students = classStudents(st, num(row, "class_id"));
            List<Integer> qids = ids(questions, "id");
            answers = st.where("hw_answers", "hw_id", id).stream().filter(a -> qids.contains(num(a, "xt_id"))).toList();
        }

        /** The homework of the fields class_id, subject_id, addtime (checked against the teacher's classes). */
        static Hw find(Request r, boolean required) {
            int cls = r.intParam("class_id", 0), subject = r.intParam("subject_id", 0);
            teaches(r, cls, subject);
            String day = r.param("addtime", "").trim();
            for (JsonObject h : r.store.all("homeworks"))
                if (num(h, "class_id") == cls && num(h, "subject_id") == subject && Store.sameDay(str(h, "addtime"), day)) return new Hw(r.store, h);
            if (required) throw new Fail("该日没有作业");
            return null;
        }

        JsonObject question(int qid) {
            return questions.stream().filter(q -> num(q, "id") == qid).findFirst().orElseThrow(() -> new Fail("题目不存在"));
        }

        JsonObject student(int sid) {
            return students.stream().filter(s -> num(s, "student_id") == sid).findFirst().orElseThrow(() -> new Fail("学生不存在"));
        }

        JsonObject submission(int sid) {
            return st.where("hw_submissions", "hw_id", id).stream().filter(s -> num(s, "student_id") == sid).findFirst().orElse(null);
        }

        /** Ids of the students who uploaded, in student order. */
        List<Integer> uploaded() {
            List<Integer> out = new ArrayList<>();
            for (JsonObject s : students) if (submission(num(s, "student_id")) != null) out.add(num(s, "student_id"));
            return out;
        }

        JsonObject answer(int sid, int qid) {
            return answers.stream().filter(a -> num(a, "student_id") == sid && num(a, "xt_id") == qid).findFirst().orElse(null);
        }

        /** The answers to a question, in student order. */
        List<JsonObject> answersOf(int qid) {
            return answers.stream().filter(a -> num(a, "xt_id") == qid).sorted(Comparator.comparingInt(a -> num(a, "student_id"))).toList();
        }

        List<JsonObject> answersOfStudent(int sid) { return answers.stream().filter(a -> num(a, "student_id") == sid).toList(); }

        /** Uploaded students whose answers to all these questions are checked. */
        int checkedStudents(List<JsonObject> qs) {
            int n = 0;
            for (int sid : uploaded()) {
                boolean all = true;
                for (JsonObject q : qs) { JsonObject a = answer(sid, num(q, "id")); if (a != null && num(a, "is_check") != 1) all = false; }
                if (all) n++;
            }
            return n;
        }

        /** lxc_id -> ml_id -> xt_type -> questions, in question order. */
        Map<Integer, Map<Integer, Map<Integer, List<JsonObject>>>> tree() {
            Map<Integer, Map<Integer, Map<Integer, List<JsonObject>>>> t = new LinkedHashMap<>();
            for (JsonObject q : questions)
                t.computeIfAbsent(num(q, "lxc_id"), k -> new LinkedHashMap<>()).computeIfAbsent(num(q, "ml_id"), k -> new LinkedHashMap<>())
                        .computeIfAbsent(num(q, "xt_type"), k -> new ArrayList<>()).add(q);
            return t;
        }

        /** Voice explanations [{desc, id}] of a question for one student (0 = for the class). */
        JsonArray explains(int qid, int sid, Request r) {
            JsonArray out = new JsonArray();
            for (JsonObject e : st.where("explains", "hw_id", id))
                if (num(e, "xt_id") == qid && num(e, "student_id") == sid) out.add(o("desc", url(r, str(e, "desc")), "id", num(e, "id")));
            return out;
        }
    }

    /** An in-class quiz with its class's students, questions and answers. */
    private static final class Quiz {
        final JsonObject row;
        final List<JsonObject> questions, students, answers;

        private Quiz(Store st, JsonObject row) {
            this.row = row;
            Predicate<JsonObject> mine = x -> num(x, "room_id") == num(row, "room_id") && str(x, "stime").equals(str(row, "stime"));
            questions = st.all("quiz_questions").stream().filter(mine).toList();
            answers = st.all("quiz_answers").stream().filter(mine).toList();
            students = classStudents(st, num(row, "class_id"));
        }

        static Quiz of(Request r, JsonObject row) {
            if (row == null) throw new Fail("没有该随堂测");
            teaches(r, num(row, "class_id"), num(row, "subject_id"));
            return new Quiz(r.store, row);
        }

        /** By room_id and stime when room_id is sent, else by s_g_c_id and stime. */
        static Quiz find(Request r) {
            String stime = r.require("stime"), room = r.param("room_id", "").trim(), sgc = r.param("s_g_c_id", "").trim();
            return of(r, r.store.all("quizzes").stream().filter(z -> str(z, "stime").equals(stime)
                    && (!room.isEmpty() ? str(z, "room_id").equals(room) : str(z, "s_g_c_id").equals(sgc))).findFirst().orElse(null));
        }

        JsonObject question(int qid) {
            return questions.stream().filter(q -> num(q, "id") == qid).findFirst().orElseThrow(() -> new Fail("题目不存在"));
        }

        List<JsonObject> answersOf(int qid) {
            return answers.stream().filter(a -> num(a, "ti_id") == qid).sorted(Comparator.comparingInt(a -> num(a, "student_id"))).toList();
        }

        List<JsonObject> answersOfStudent(int sid) { return answers.stream().filter(a -> num(a, "student_id") == sid).toList(); }

        /** Students who answered, in student order. */
        List<Integer> takers() {
            List<Integer> out = new ArrayList<>();
            for (JsonObject s : students) if (!answersOfStudent(num(s, "student_id")).isEmpty()) out.add(num(s, "student_id"));
            return out;
        }

        int checkedStudents(List<JsonObject> qs) {
            int n = 0;
            for (int sid : takers())
                if (qs.stream().allMatch(q -> answersOf(num(q, "id")).stream().filter(a -> num(a, "student_id") == sid).allMatch(a -> num(a, "is_check") == 1))) n++;
            return n;
        }

        /** type -> questions, by type then question order. */
        Map<Integer, List<JsonObject>> byType() {
            Map<Integer, List<JsonObject>> t = new java.util.TreeMap<>();
            for (JsonObject q : questions) t.computeIfAbsent(num(q, "type"), k -> new ArrayList<>()).add(q);
            return t;
        }
    }

    /** Position of (question, student) among questions in order, each with its answering students in order. */
    private record Nav(int tiRank, int tiCount, int shangTi, int xiaTi, int rank, int shangStudent, int xiaStudent) {}

    private static Nav nav(List<Integer> qs, java.util.function.Function<Integer, List<Integer>> studentsOf, int q, int sid) {
        int i = qs.indexOf(q);
        int shangTi = i > 0 ? qs.get(i - 1) : 0, xiaTi = i >= 0 && i + 1 < qs.size() ? qs.get(i + 1) : 0;
        List<Integer> ss = studentsOf.apply(q);
        int j = ss.indexOf(sid);
        int shang = 0, xia = 0;
        if (j > 0) shang = ss.get(j - 1);
        else if (j == 0 && shangTi != 0) { List<Integer> p = studentsOf.apply(shangTi); shang = p.isEmpty() ? 0 : p.get(p.size() - 1); }
        if (j >= 0 && j + 1 < ss.size()) xia = ss.get(j + 1);
        else if (j >= 0 && xiaTi != 0) { List<Integer> p = studentsOf.apply(xiaTi); xia = p.isEmpty() ? 0 : p.get(0); }
        return new Nav(i + 1, qs.size(), shangTi, xiaTi, j + 1, shang, xia);
    }

    // =============================== helpers ===============================

    /** Fails unless the logged-in teacher teaches that class and subject. */
    private static void teaches(Request r, int classId, int subjectId) {
        JsonElement sf = r.teacher().get("sf");
        if (sf != null && sf.isJsonArray())
            for (JsonElement e : sf.getAsJsonArray())
                if (num(e.getAsJsonObject(), "class_id") == classId && num(e.getAsJsonObject(), "subject_id") == subjectId) return;
        throw new Fail("您没有任教该班级该科目");
    }

    private static List<JsonObject> classStudents(Store st, int classId) {
        List<JsonObject> s = new ArrayList<>(st.where("students", "class_id", classId));
        s.sort(Comparator.comparingInt(x -> num(x, "student_id")));
        return s;
    }

    private static JsonObject hwAnswer(Request r, int id) {
        JsonObject a = r.store.find("hw_answers", "id", id);
        if (a == null) throw new Fail("答题记录不存在");
        JsonObject hw = r.store.find("homeworks", "id", num(a, "hw_id"));
        teaches(r, num(hw, "class_id"), num(hw, "subject_id"));
        return a;
    }

    /** Stores a score (0..full) on an answer; status is the one given, else 1 when above 0 and 2 at 0. */
    private static void score(JsonObject a, String score, String full, Integer status) {
        double s;
        try { s = Double.parseDouble(score.trim()); } catch (NumberFormatException e) { throw new Fail("分数格式错误"); }
        if (s < 0 || s > dbl(full)) throw new Fail("分数超出范围");
        a.addProperty("get_score", fmt(s));
        a.addProperty("status", status != null ? status : s > 0 ? 1 : 2);
        a.addProperty("is_check", 1);
    }

    private static String typeName(Store st, int xtType) { return str(st.find("xt_types", "xt_type", xtType), "type_name"); }

    private static boolean objective(Store st, int xtType) { return num(st.find("xt_types", "xt_type", xtType), "objective") == 1; }

    private static String lxcName(Store st, int lxc) { return str(st.find("textbooks", "id", lxc), "lxc_name"); }

    /** "第一单元 第1课 大青树下的小学": parent chapter name, chapter name and title. */
    private static String mlName(Store st, int ml) {
        JsonObject c = st.find("chapters", "id", ml);
        JsonObject p = c == null ? null : st.find("chapters", "id", num(c, "pid"));
        return ((p == null ? "" : str(p, "ml_name") + " ") + str(c, "ml_name") + " " + str(c, "title")).trim();
    }

    private static String studentName(Store st, int sid) { return str(st.find("students", "student_id", sid), "student_name"); }

    private static List<Integer> ids(List<JsonObject> rows, String field) { return rows.stream().map(x -> num(x, field)).toList(); }

    private static String rate(int wrong, int all) { return all == 0 ? "" : Math.round(wrong * 100.0 / all) + "%"; }

    private static double dbl(String s) { try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return 0; } }

    private static String fmt(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }

    private static String lastDesc(JsonArray explains) {
        return explains.isEmpty() ? "" : str(explains.get(explains.size() - 1).getAsJsonObject(), "desc");
    }

    /** A stored url as the client can fetch it: relative paths are put under the stand-in's address. */
    private static String url(Request r, String u) {
        return u.isEmpty() || u.matches("(?i)^https?://.*") ? u : r.base + u;
    }

    /** A JSON object from key/value pairs (JsonElement, Number, Boolean or text). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement e) o.add(k, e);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean b) o.addProperty(k, b);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(java.util.Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".aac")) return "audio/aac";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".amr")) return "audio/amr";
        return "application/octet-stream";
    }

    /** A 160x120 PNG of one light colour picked from the name, standing in for a scanned answer. */
    static byte[] png(String name) {
        int w = 160, h = 120, c = name.hashCode();
        byte[] rgb = {(byte) (0xC0 | (c & 0x3F)), (byte) (0xC0 | ((c >> 6) & 0x3F)), (byte) (0xC0 | ((c >> 12) & 0x3F))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) raw.write(rgb, 0, 3);
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
