// Stand-in for the school's backend server, written from the app's calls: the endpoints of the Work tab
// (WorkFragment) and the screens it opens: today's summary, upload status, per-question review, paper marking,
// the error summary's PDF and the update check (my/azjsd).
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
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
 * - my/azjsd is HomeEndpoints' (the update check of this tab and of the home screen).
 * Per-question review (a question is sent as homework_id/id, its question id; pt_order is its place in the homework):
 * - homework_mi_list: the chapters of the day's questions; homework_zyxq_new (lxc_id, ml_id, type): the questions of a
 *   chapter, type 1 by error rate high to low, 0 low to high; ti_xq: a question with its right/wrong counts, the class's
 *   comments (explains rows with student_id 0 and dp_type 0 picture, 1 video, 2 voice) and xyt_id, the next question;
 *   js_dp (type, dp, ti_id[, student_id]) stores a comment, js_dp_del (dp) removes it; ti_row_num: who answered right
 *   (status 1) and wrong (status 2).
 * Paper marking: pt_student_lis lists wpg (uploaded, not marked), pgz (not uploaded) and ypg (marked); pg_homework the
 *   student's first question not yet checked (data null when none is left), with dpg_num, how many are left, and the
 *   voice comments to that student; rt_or_wr (id, type 1 right | 2 wrong) stores the mark (is_check 1) and answers how
 *   many are left; pt_next_student the next student with questions left, or 0.
 * - question/index (teacher_id, subject_id, time1, time2, sgc_id "school_grade_class"): the teacher's classes and
 *   subjects (aligned lists, one entry per sf row) and the questions of the class's homework in that subject between
 *   the two days that someone answered wrong, with cwl, the error rate in percent; no subject means the first sf row's.
 *   A row's id names the homework's question: hw_id * HW_KEY + question id.
 * - js_accuracy (ti_id, such an id): the students who answered that question of that homework right and wrong, with
 *   their answer pictures.
 * - question/scpdf (checkbox "101,102," of question ids or summary ids): a PDF of the chosen questions, stored and
 *   answered as its url.
 * - GET api1/Login/tupian (student_id, subject_id, time; no login): a page of the student's uploaded pages of that
 *   day's homework of the subject (BannerActivity's web view).
 * Days sent by the app are compared as days (Store.sameDay): its calendars write them unpadded.
 */
final class WorkEndpoints {
    private WorkEndpoints() {}

    static void register(BackendServer s) {
        s.route("jszy/js_zy", true, WorkEndpoints::jsZy);
        s.route("jszy/completion_status", true, WorkEndpoints::completionStatus);
        s.route("jszy/js_tx", true, WorkEndpoints::jsTx);
        s.route("jszy/homework_mi_list", true, WorkEndpoints::homeworkMiList);
        s.route("jszy/homework_zyxq_new", true, WorkEndpoints::homeworkZyxq);
        s.route("jszy/ti_xq", true, WorkEndpoints::tiXq);
        s.route("jszy/js_dp", true, WorkEndpoints::jsDp);
        s.route("jszy/js_dp_del", true, WorkEndpoints::jsDpDel);
        s.route("jszy/ti_row_num", true, WorkEndpoints::tiRowNum);
        s.route("jszy/pt_student_lis", true, WorkEndpoints::ptStudentLis);
        s.route("jszy/pg_homework", true, WorkEndpoints::pgHomework);
        s.route("jszy/rt_or_wr", true, WorkEndpoints::rtOrWr);
        s.route("jszy/pt_next_student", true, WorkEndpoints::ptNextStudent);
        s.route("question/scpdf", true, WorkEndpoints::scpdf);
        s.route("question/index", true, WorkEndpoints::questionIndex);
        s.route("jszy/js_accuracy", true, WorkEndpoints::jsAccuracy);
        s.page("api1/Login/tupian", WorkEndpoints::tupian);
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
                .max(Comparator.comparing(h -> Store.day(str(h, "addtime")))).orElseThrow(() -> new Fail("没有作业"));
        r.store.insert("reminds", o("hw_id", num(hw, "id"), "student_ids", ids, "teacher_id", num(r.teacher(), "teacher_id"),
                "time", LocalDateTime.now().format(CorrectEndpoints.TIME)));
        return ok(o("code", 0, "msg", "提醒成功"));
    }

    // ---- jszy/homework_mi_list: JszyJsHomeWorkTitleBean, the chapters of the day's questions ----
    static JsonObject homeworkMiList(Request r) {
        JsonObject hw = dayHomework(r);
        JsonArray out = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (JsonObject q : questions(r, hw)) {
            int ml = num(q, "ml_id");
            if (seen.contains(ml)) continue;
            seen.add(ml);
            JsonObject ch = r.store.find("chapters", "id", ml);
            out.add(o("lxc_id", num(q, "lxc_id"), "lxc_name", str(r.store.find("textbooks", "id", num(q, "lxc_id")), "lxc_name"),
                    "ml_id", ml, "ml_name_str", str(ch, "ml_name") + " " + str(ch, "title"), "xt_order", num(q, "xt_order")));
        }
        return ok(out);
    }

    // ---- jszy/homework_zyxq_new: JszyJsHomeWorkListBean, a chapter's questions by error rate ----
    static JsonObject homeworkZyxq(Request r) {
        JsonObject hw = dayHomework(r);
        int ml = r.intParam("ml_id", 0);
        List<JsonObject> qs = new ArrayList<>(questions(r, hw).stream().filter(q -> ml == 0 || num(q, "ml_id") == ml).toList());
        Comparator<JsonObject> byRate = Comparator.comparingDouble(q -> errorRate(r, hw, num(q, "id")));
        qs.sort("0".equals(r.param("type", "1")) ? byRate : byRate.reversed());
        JsonArray out = new JsonArray();
        for (JsonObject q : qs) {
            JsonObject row = place(r, hw, q);
            row.addProperty("ml_name", str(r.store.find("chapters", "id", num(q, "ml_id")), "ml_name"));
            row.addProperty("pdfxq_id", 0);
            row.addProperty("xt_ask", str(q, "xt_ask"));
            row.addProperty("xt_order", num(q, "xt_order"));
            out.add(row);
        }
        return ok(out);
    }

    // ---- jszy/ti_xq: TiXqsData, a question with its counts and the class's comments ----
    static JsonObject tiXq(Request r) {
        JsonObject hw = dayHomework(r);
        JsonObject q = question(r, hw, r.intParam("homework_id", 0));
        List<JsonObject> qs = questions(r, hw);
        int at = qs.indexOf(q);
        int[] rw = rightWrong(r, hw, num(q, "id"));
        JsonArray dp = new JsonArray();
        for (JsonObject e : r.store.all("explains"))
            if (num(e, "hw_id") == num(hw, "id") && num(e, "xt_id") == num(q, "id") && num(e, "student_id") == 0)
                dp.add(o("dp", str(e, "desc"), "dp_id", num(e, "id"), "dp_type", e.has("dp_type") ? num(e, "dp_type") : 2));
        JsonObject row = place(r, hw, q);
        row.addProperty("homework_id", String.valueOf(num(q, "id")));
        row.addProperty("zq_num", String.valueOf(rw[0]));
        row.addProperty("cw_num", String.valueOf(rw[1]));
        row.add("dp", dp);
        row.addProperty("xt_ask", str(q, "xt_ask"));
        row.addProperty("xt_option", str(q, "xt_option"));
        row.addProperty("xt_answer", str(q, "xt_answer"));
        row.addProperty("xt_order", num(q, "xt_order"));
        row.addProperty("xt_type", num(q, "xt_type"));
        row.addProperty("xyt_id", at + 1 < qs.size() ? num(qs.get(at + 1), "id") : num(q, "id"));
        return ok(row);
    }

    // ---- jszy/js_dp: JszyJsDpBean, a comment (picture 0, video 1, voice 2) to the class or a student ----
    static JsonObject jsDp(Request r) {
        String dp = r.require("dp");
        int cls = r.intParam("class", 0), xt = r.intParam("ti_id", 0);
        JsonObject hw = r.store.all("homeworks").stream().filter(h -> num(h, "class_id") == cls && num(h, "subject_id") == r.intParam("sub", 0)
                && h.getAsJsonArray("questions").contains(new com.google.gson.JsonPrimitive(xt)))
                .max(Comparator.comparing(h -> Store.day(str(h, "addtime")))).orElseThrow(() -> new Fail("题目不存在"));
        r.store.insert("explains", o("id", r.store.nextId("explains", "id"), "hw_id", num(hw, "id"), "xt_id", xt,
                "student_id", r.intParam("student_id", 0), "desc", dp, "dp_type", r.intParam("type", 2)));
        return ok(o("code", 0, "msg", "点评成功"));
    }

    // ---- jszy/js_dp_del: JszyJsDpBean, removes a comment by its url ----
    static JsonObject jsDpDel(Request r) {
        String dp = r.require("dp");
        JsonObject e = r.store.find("explains", "desc", dp);
        if (e == null) throw new Fail("点评不存在");
        r.store.table("explains").remove(e);
        return ok(o("code", 0, "msg", "删除成功"));
    }

    // ---- jszy/ti_row_num: TiRowNumBean, who answered a question right and wrong ----
    static JsonObject tiRowNum(Request r) {
        JsonObject hw = dayHomework(r);
        int xt = r.intParam("homework_id", 0);
        JsonArray zq = new JsonArray(), cw = new JsonArray();
        for (JsonObject s : students(r, num(hw, "class_id"))) {
            JsonObject a = answer(r, hw, num(s, "student_id"), xt);
            if (a == null) continue;
            JsonObject row = o("student_id", num(s, "student_id"), "student_name", str(s, "student_name"));
            if (num(a, "status") == 1) zq.add(row);
            else if (num(a, "status") == 2) cw.add(row);
        }
        return ok(o("zq", zq, "cw", cw));
    }

    // ---- jszy/pt_student_lis: CorrectNumberData2, the students to mark ----
    static JsonObject ptStudentLis(Request r) {
        JsonObject hw = dayHomework(r);
        JsonArray wpg = new JsonArray(), pgz = new JsonArray(), ypg = new JsonArray();
        for (JsonObject s : students(r, num(hw, "class_id"))) {
            int sid = num(s, "student_id");
            JsonObject row = o("student_id", sid, "student_name", str(s, "student_name"));
            if (!uploaded(r, hw, sid)) pgz.add(row);
            else if (marked(r, hw, sid)) ypg.add(row);
            else wpg.add(row);
        }
        return ok(o("class", r.param("class", ""), "grade", r.param("grade", ""), "school", r.param("school", ""),
                "subid", r.param("subid", ""), "time", r.param("time", ""), "wpg", wpg, "wpg_num", wpg.size(),
                "pgz", pgz, "pgz_num", pgz.size(), "ypg", ypg, "ypg_num", ypg.size()));
    }

    // ---- jszy/pg_homework: PgHomeWorkData, a student's first question not yet checked ----
    static JsonObject pgHomework(Request r) {
        JsonObject hw = dayHomework(r);
        int sid = r.intParam("student_id", 0);
        List<JsonObject> left = left(r, hw, sid);
        if (left.isEmpty()) return ok(null);
        JsonObject q = left.get(0), a = answer(r, hw, sid, num(q, "id"));
        JsonArray dp = new JsonArray();
        for (JsonObject e : r.store.all("explains"))
            if (num(e, "hw_id") == num(hw, "id") && num(e, "xt_id") == num(q, "id") && num(e, "student_id") == sid)
                dp.add(o("dp", str(e, "desc")));
        JsonObject ch = r.store.find("chapters", "id", num(q, "ml_id"));
        JsonObject row = place(r, hw, q);
        row.addProperty("student_id", String.valueOf(sid));
        row.addProperty("student_name", str(r.store.find("students", "student_id", sid), "student_name"));
        row.addProperty("dpg_num", String.valueOf(left.size()));
        row.addProperty("ml_name_str", str(ch, "ml_name") + " " + str(ch, "title") + " 第" + num(q, "xt_order") + "题");
        row.addProperty("lxc_id", num(q, "lxc_id"));
        row.addProperty("ml_id", num(q, "ml_id"));
        row.addProperty("xt_ask", str(q, "xt_ask"));
        row.addProperty("xt_option", str(q, "xt_option"));
        row.addProperty("xt_answer", str(q, "xt_answer"));
        row.addProperty("xt_order", num(q, "xt_order"));
        row.addProperty("xt_type", num(q, "xt_type"));
        if (a != null && !str(a, "answer_img").isEmpty()) row.addProperty("answer_img", url(r, str(a, "answer_img")));
        row.add("dp", dp);
        return ok(row);
    }

    // ---- jszy/rt_or_wr: JszyJsPjsBeansss, marks a student's answer right (1) or wrong (2) ----
    static JsonObject rtOrWr(Request r) {
        JsonObject hw = dayHomework(r);
        int sid = r.intParam("student_id", 0), type = r.intParam("type", 0);
        if (type != 1 && type != 2) throw new Fail("参数type格式错误");
        JsonObject q = question(r, hw, r.intParam("id", 0));
        if (!uploaded(r, hw, sid)) throw new Fail("该学生未上传作业");
        JsonObject a = answer(r, hw, sid, num(q, "id"));
        if (a == null) a = r.store.insert("hw_answers", o("id", r.store.nextId("hw_answers", "id"), "hw_id", num(hw, "id"),
                "student_id", sid, "xt_id", num(q, "id"), "answer", "", "answer_img", "", "status", 0, "get_score", "0",
                "is_check", 0, "postil", "", "op_time", ""));
        a.addProperty("status", type);
        a.addProperty("is_check", 1);
        a.addProperty("get_score", type == 1 ? str(q, "score").isEmpty() ? "1" : str(q, "score") : "0");
        a.addProperty("op_time", LocalDateTime.now().format(CorrectEndpoints.TIME));
        return ok(new com.google.gson.JsonPrimitive(left(r, hw, sid).size()));
    }

    // ---- jszy/pt_next_student: NextStudentData, the next student with questions to mark, or 0 ----
    static JsonObject ptNextStudent(Request r) {
        JsonObject hw = dayHomework(r);
        for (JsonObject s : students(r, num(hw, "class_id"))) {
            int sid = num(s, "student_id");
            if (uploaded(r, hw, sid) && !left(r, hw, sid).isEmpty()) return ok(o("student_id", sid));
        }
        return ok(o("student_id", 0));
    }

    // ---- question/index: JszyJsPjBean, the error summary ----
    static JsonObject questionIndex(Request r) {
        JsonArray classes = new JsonArray(), grades = new JsonArray(), sgc = new JsonArray(), subjects = new JsonArray();
        JsonElement sfs = r.teacher().get("sf");
        List<JsonObject> sf = new ArrayList<>();
        if (sfs != null && sfs.isJsonArray()) for (JsonElement e : sfs.getAsJsonArray()) sf.add(e.getAsJsonObject());
        if (sf.isEmpty()) throw new Fail("您还没有任教班级");
        for (JsonObject row : sf) {
            JsonObject c = r.store.find("classes", "class_id", num(row, "class_id")), g = r.store.find("grades", "grade_id", num(row, "grade_id"));
            classes.add(o("class_id", num(c, "class_id"), "class_name", str(c, "class_name")));
            grades.add(o("grade_id", num(g, "grade_id"), "grade_name", str(g, "grade_name")));
            sgc.add(num(g, "school_id") + "_" + num(g, "grade_id") + "_" + num(c, "class_id"));
            subjects.add(o("subject_id", num(row, "subject_id"), "subject_name",
                    str(r.store.find("subjects", "subject_id", num(row, "subject_id")), "subject_name")));
        }
        int subject = r.intParam("subject_id", num(sf.get(0), "subject_id"));
        String[] parts = r.param("sgc_id", "").split("_");
        int cls = parts.length == 3 ? Integer.parseInt(parts[2]) : num(sf.get(0), "class_id");
        LocalDate from = Store.day(r.param("time1", "")), to = Store.day(r.param("time2", ""));
        JsonArray ti = new JsonArray();
        for (JsonObject hw : r.store.all("homeworks")) {
            String day = str(hw, "addtime");
            if (num(hw, "class_id") != cls || num(hw, "subject_id") != subject) continue;
            if (from != null && Store.day(day).isBefore(from) || to != null && Store.day(day).isAfter(to)) continue;
            for (JsonObject q : questions(r, hw)) {
                if (rightWrong(r, hw, num(q, "id"))[1] == 0) continue;
                ti.add(o("creatime", day, "id", num(hw, "id") * HW_KEY + num(q, "id"), "cwl", Math.round(errorRate(r, hw, num(q, "id")) * 1000) / 10.0,
                        "homework_id", num(hw, "id"), "is_del", 0, "pj_creatime", 0, "pj_img", "", "pj_name", "", "pjsp", "",
                        "xt_answer", str(q, "xt_answer"), "xt_ask", str(q, "xt_ask"), "xt_id", num(q, "id"),
                        "xt_jiexi", str(q, "xt_jiexi"), "xt_option", str(q, "xt_option"), "xt_order", num(q, "xt_order"),
                        "xt_tx_id", num(q, "xt_type"), "time", day));
            }
        }
        return ok(o("classes", classes, "dq_sub", o("sf_subid", subject), "grade", grades, "s_g_c_id", sgc,
                "subject", subjects, "ti_xq", ti));
    }

    // ---- jszy/js_accuracy: JsAccuracyBean, a homework question's right and wrong students ----
    static JsonObject jsAccuracy(Request r) {
        int key = r.intParam("ti_id", 0), xt = key % HW_KEY;
        List<Integer> classes = new ArrayList<>();
        JsonElement sf = r.teacher().get("sf");
        if (sf != null && sf.isJsonArray()) for (JsonElement e : sf.getAsJsonArray()) classes.add(num(e.getAsJsonObject(), "class_id"));
        JsonObject hw = r.store.find("homeworks", "id", key / HW_KEY);
        if (hw == null || !classes.contains(num(hw, "class_id"))
                || !hw.getAsJsonArray("questions").contains(new com.google.gson.JsonPrimitive(xt))) throw new Fail("题目不存在");
        JsonArray right = new JsonArray(), wrong = new JsonArray();
        for (JsonObject s : students(r, num(hw, "class_id"))) {
            JsonObject a = answer(r, hw, num(s, "student_id"), xt);
            if (a == null) continue;
            JsonObject row = o("student_id", num(s, "student_id"), "student_name", str(s, "student_name"), "ti_id", String.valueOf(xt));
            if (!str(a, "answer_img").isEmpty()) row.addProperty("answer_img", url(r, str(a, "answer_img")));
            if (num(a, "status") == 1) right.add(row);
            else if (num(a, "status") == 2) wrong.add(row);
        }
        return ok(o("student_right", right, "student_error", wrong));
    }

    // ---- GET api1/Login/tupian: a page of a student's uploaded pages of a day's homework ----
    static BackendServer.Raw tupian(Request r) {
        int sid = r.intParam("student_id", 0);
        JsonObject stu = r.store.find("students", "student_id", sid);
        JsonObject hw = stu == null ? null : homework(r, num(stu, "class_id"), r.intParam("subject_id", 0), r.param("time", ""));
        JsonObject sub = hw == null ? null : r.store.where("hw_submissions", "hw_id", num(hw, "id")).stream()
                .filter(s -> num(s, "student_id") == sid).findFirst().orElse(null);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(str(stu, "student_name")).append("</title></head><body>");
        if (sub == null) html.append("<p>没有上传作业</p>");
        else for (JsonElement p : sub.getAsJsonArray("pages")) html.append("<img style=\"width:100%\" src=\"").append(url(r, p.getAsString())).append("\">");
        return new BackendServer.Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---- question/scpdf: JszyScpdfBean, a PDF of the chosen questions ----
    static JsonObject scpdf(Request r) {
        List<String> lines = new ArrayList<>();
        for (String id : r.require("checkbox").split(",")) {
            if (id.isBlank()) continue;
            JsonObject q = r.store.find("questions", "id", Integer.parseInt(id.trim()) % HW_KEY);
            if (q == null) throw new Fail("题目不存在");
            lines.add("Question " + num(q, "id") + " (" + num(q, "xt_order") + ")");
        }
        if (lines.isEmpty()) throw new Fail("请选择打印题");
        return ok(new com.google.gson.JsonPrimitive(r.base + "uploads/" + r.store.putFile(".pdf", pdf(lines))));
    }

    /** A one-page PDF with one line of text a question (Helvetica, so the text is plain ASCII). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL (Error summary) Tj T*");
        for (String l : lines) text.append(" (").append(l.replaceAll("[()\\\\]", "")).append(") Tj T*");
        text.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format("%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    // ---- shared ----

    /** question/index's ids: hw_id * HW_KEY + question id (question ids stay below it). */
    static final int HW_KEY = 100000;

    /** The class's homework of subject subid on day time (the app's class, subid and time), or a Fail. */
    static JsonObject dayHomework(Request r) {
        JsonObject hw = homework(r, r.intParam("class", 0), r.intParam("subid", 0), r.param("time", ""));
        if (hw == null) throw new Fail("暂无作业");
        return hw;
    }

    static List<JsonObject> questions(Request r, JsonObject hw) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : hw.getAsJsonArray("questions")) out.add(r.store.find("questions", "id", id.getAsInt()));
        return out;
    }

    static JsonObject question(Request r, JsonObject hw, int id) {
        return questions(r, hw).stream().filter(q -> num(q, "id") == id).findFirst().orElseThrow(() -> new Fail("题目不存在"));
    }

    /** The fields that place a question: its class, day and subject, ids and order in the homework. */
    static JsonObject place(Request r, JsonObject hw, JsonObject q) {
        JsonObject c = r.store.find("classes", "class_id", num(hw, "class_id"));
        return o("class", String.valueOf(num(hw, "class_id")), "grade", String.valueOf(num(c, "grade_id")),
                "school", String.valueOf(num(r.store.find("grades", "grade_id", num(c, "grade_id")), "school_id")),
                "subid", String.valueOf(num(hw, "subject_id")), "time", str(hw, "addtime"), "homework_id", num(q, "id"),
                "id", num(q, "id"), "pt_order", questions(r, hw).indexOf(q) + 1);
    }

    /** {right, wrong} answers of a question. */
    static int[] rightWrong(Request r, JsonObject hw, int xt) {
        int[] c = new int[2];
        for (JsonObject a : r.store.all("hw_answers"))
            if (num(a, "hw_id") == num(hw, "id") && num(a, "xt_id") == xt) {
                if (num(a, "status") == 1) c[0]++;
                else if (num(a, "status") == 2) c[1]++;
            }
        return c;
    }

    static double errorRate(Request r, JsonObject hw, int xt) {
        int[] c = rightWrong(r, hw, xt);
        return c[0] + c[1] == 0 ? 0 : (double) c[1] / (c[0] + c[1]);
    }

    /** The questions of the homework whose answer of the student is not yet checked. */
    static List<JsonObject> left(Request r, JsonObject hw, int sid) {
        return questions(r, hw).stream().filter(q -> {
            JsonObject a = answer(r, hw, sid, num(q, "id"));
            return a == null || num(a, "is_check") != 1;
        }).toList();
    }

    static String url(Request r, String u) {
        return u.isEmpty() || u.matches("(?i)^https?://.*") ? u : r.base + u;
    }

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
            if (num(h, "class_id") == cls && num(h, "subject_id") == subject && Store.sameDay(str(h, "addtime"), day)) return h;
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
