// Stand-in for the school's backend server, written from the app's calls: the account endpoints
// (SMS code, login, register, the agreement/news text, "my" page, teacher profile and teaching identities).
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.BackendServer.ok;
import static backend.Store.num;
import static backend.Store.str;

/**
 * A teacher row holds the LoginBean.Data.Teacher fields plus "sf": its teaching identities,
 * [{grade_id, class_id, subject_id, header}] (header 1 = head teacher of that class).
 */
final class AccountEndpoints {
    private AccountEndpoints() {}

    static void register(BackendServer s) {
        s.route("code/code", false, AccountEndpoints::code);
        s.route("login/login", false, AccountEndpoints::login);
        s.route("login/register", false, AccountEndpoints::register);
        s.route("news/news_info", false, AccountEndpoints::newsInfo);
        s.route("my/mine", true, AccountEndpoints::mine);
        s.route("teacher/add", true, AccountEndpoints::add);
        s.route("teacher/add_data", true, AccountEndpoints::addData);
        s.route("teacher/edit", true, AccountEndpoints::edit);
        s.route("teacher/edit_list", true, AccountEndpoints::editList);
        s.route("teacher/edit_data", true, AccountEndpoints::editData);
    }

    private static final String[] TEACHER_TEXT = {"image", "phone", "pwd", "teacher_name"};
    private static final String[] TEACHER_NUM = {"class_id", "creatime", "dz", "grade_id", "grow_number", "is_del", "school_id", "sex", "teacher_id"};

    // ---- code/code: VerificationCodeBean ----
    static JsonObject code(Request r) {
        String phone = phone(r);
        String code = r.store.newCode(phone);
        System.out.println("[sms] " + phone + " code " + code);
        return ok(null);
    }

    // ---- login/login: LoginBean ----
    static JsonObject login(Request r) {
        String phone = phone(r);
        JsonObject t = r.store.teacherByPhone(phone);
        if (t == null) throw new Fail("该手机号未注册，请先注册");
        if (!r.store.useCode(phone, r.param("code", "").trim())) throw new Fail("验证码错误");
        if (num(t, "is_del") == 1) throw new Fail(BackendServer.ACCOUNT_DISABLED, "账号已停用");
        JsonObject data = new JsonObject();
        data.addProperty("status", incomplete(t) ? 1 : 0);
        data.add("teacher", teacherJson(t));
        data.addProperty("token_id", r.store.newToken(num(t, "teacher_id")));
        return ok(data);
    }

    // ---- login/register: RegisterBean ----
    static JsonObject register(Request r) {
        String phone = phone(r), code = r.param("code", "").trim();
        JsonObject school = r.store.schoolByKouling(r.param("kouling"));
        if (school == null) throw new Fail("口令错误");
        if (!r.store.checkCode(phone, code)) throw new Fail("验证码错误");
        if (r.store.teacherByPhone(phone) != null) throw new Fail("手机号已注册");
        r.store.useCode(phone, code);
        JsonObject t = newTeacher(r.store, phone, num(school, "school_id"));
        JsonObject data = new JsonObject();
        data.addProperty("status", 1);
        data.addProperty("teacher_id", str(t, "teacher_id"));
        data.addProperty("token_id", r.store.newToken(num(t, "teacher_id")));
        return ok(data);
    }

    // ---- news/news_info: InformationMessageDetailJson (id 47 = user agreement / privacy HTML); counts reads in num ----
    static JsonObject newsInfo(Request r) {
        JsonObject news = r.store.find("news", "id", r.intParam("id", 0));
        if (news == null) throw new Fail("资讯不存在");
        news.addProperty("num", num(news, "num") + 1);
        return ok(news.deepCopy());
    }

    // ---- my/mine: MeBeans ----
    static JsonObject mine(Request r) {
        JsonObject t = r.teacher(), data = new JsonObject();
        data.addProperty("image", str(t, "image"));
        data.addProperty("teacher_id", num(t, "teacher_id"));
        data.addProperty("teacher_name", str(t, "teacher_name"));
        data.addProperty("subject_name", subjectNames(r.store, t));
        return ok(data);
    }

    // ---- teacher/add: AddTeacherBean for the teacher's own school (empty grade list when it has none yet) ----
    static JsonObject add(Request r) {
        JsonObject t = r.teacher();
        String asked = r.param("teacher_id", "").trim();
        if (!asked.isEmpty() && !asked.equals(str(t, "teacher_id"))) throw new Fail("教师信息不匹配");
        return ok(schoolData(r, r.store.school(num(t, "school_id"))));
    }

    // ---- teacher/edit_data (kouling): AddTeacherBean for the school of that passphrase ----
    static JsonObject editData(Request r) {
        JsonObject school = r.store.schoolByKouling(r.param("kouling"));
        if (school == null) throw new Fail("口令错误");
        return ok(schoolData(r, school));
    }

    // ---- teacher/add_data (teacher_id, teacher_name, school_id, teacher=SfDataBean JSON): TeacherAddDataBean ----
    static JsonObject addData(Request r) {
        JsonObject t = r.teacher(), payload = payload(r);
        String asked = r.param("teacher_id", "").trim();
        if (!asked.isEmpty() && !asked.equals(str(t, "teacher_id"))) throw new Fail("教师信息不匹配");
        String name = firstNonBlank(r.param("teacher_name"), str(payload, "name"));
        String schoolId = firstNonBlank(r.param("school_id"), str(payload, "school_id"));
        applyProfile(r.store, t, name, schoolId, payload.get("sf"));
        return status(t);
    }

    // ---- teacher/edit_list (teacher=SfDataBean JSON): replaces name, school and identities; TeachInfoMoviceBean ----
    static JsonObject editList(Request r) {
        JsonObject t = r.teacher(), payload = payload(r);
        String name = firstNonBlank(str(payload, "name"), str(t, "teacher_name"));
        String schoolId = firstNonBlank(str(payload, "school_id"), str(t, "school_id"));
        applyProfile(r.store, t, name, schoolId, payload.get("sf"));
        return status(t);
    }

    // ---- teacher/edit: TeacherEditBean, the school data plus the current identities in "sf" ----
    static JsonObject edit(Request r) {
        JsonObject t = r.teacher();
        JsonObject data = schoolData(r, r.store.school(num(t, "school_id")));
        data.addProperty("teacher_id", num(t, "teacher_id"));
        JsonArray sf = new JsonArray();
        for (JsonElement e : identities(t)) {
            JsonObject id = e.getAsJsonObject(), o = new JsonObject();
            o.add("class", pick(r.store.find("classes", "class_id", num(id, "class_id")), "class_id", "class_name"));
            o.add("grade", pick(r.store.find("grades", "grade_id", num(id, "grade_id")), "grade_id", "grade_name"));
            o.addProperty("header", num(id, "header"));
            o.add("subject", pick(r.store.find("subjects", "subject_id", num(id, "subject_id")), "subject_id", "subject_name"));
            sf.add(o);
        }
        data.add("sf", sf);
        return ok(data);
    }

    // ---- helpers ----

    private static String phone(Request r) {
        String phone = r.param("phone", "").trim();
        if (!phone.matches("\\d{11}")) throw new Fail("请输入正确手机号");
        return phone;
    }

    private static JsonObject newTeacher(Store store, String phone, int schoolId) {
        JsonObject t = new JsonObject();
        for (String f : TEACHER_NUM) t.addProperty(f, 0);
        for (String f : TEACHER_TEXT) t.addProperty(f, "");
        t.addProperty("teacher_id", store.nextId("teachers", "teacher_id"));
        t.addProperty("phone", phone);
        t.addProperty("school_id", schoolId);
        t.addProperty("creatime", System.currentTimeMillis() / 1000);
        t.add("sf", new JsonArray());
        return store.insert("teachers", t);
    }

    /** LoginBean.Data.Teacher: every field present, numbers as numbers, texts never null. */
    private static JsonObject teacherJson(JsonObject t) {
        JsonObject o = new JsonObject();
        for (String f : TEACHER_NUM) o.addProperty(f, num(t, f));
        for (String f : TEACHER_TEXT) o.addProperty(f, str(t, f));
        return o;
    }

    private static JsonArray identities(JsonObject t) {
        return t.has("sf") && t.get("sf").isJsonArray() ? t.getAsJsonArray("sf") : new JsonArray();
    }

    private static boolean incomplete(JsonObject t) {
        return str(t, "teacher_name").isBlank() || identities(t).isEmpty();
    }

    private static JsonObject status(JsonObject t) {
        JsonObject data = new JsonObject();
        data.addProperty("status", incomplete(t) ? 1 : 0);
        return ok(data);
    }

    /** Distinct subject names of the teacher's identities, joined with "、" ("" when none). */
    private static String subjectNames(Store store, JsonObject t) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonElement e : identities(t))
            names.add(str(store.find("subjects", "subject_id", num(e.getAsJsonObject(), "subject_id")), "subject_name"));
        names.remove("");
        return String.join("、", names);
    }

    /** Subject ids of a grade: its "subject_id" text, e.g. "1,2,3". */
    private static List<Integer> gradeSubjectIds(JsonObject grade) {
        List<Integer> ids = new ArrayList<>();
        for (String s : str(grade, "subject_id").split(","))
            if (s.trim().matches("\\d+")) ids.add(Integer.parseInt(s.trim()));
        return ids;
    }

    /** AddTeacherBean.Data (also the base of TeacherEditBean.Data): grades with classes and subjects. */
    private static JsonObject schoolData(Request r, JsonObject school) {
        JsonArray grades = new JsonArray();
        if (school != null) {
            for (JsonObject g : r.store.where("grades", "school_id", num(school, "school_id"))) {
                JsonObject o = pick(g, "grade_id", "grade_name");
                JsonArray classes = new JsonArray(), subjects = new JsonArray();
                for (JsonObject c : r.store.where("classes", "grade_id", num(g, "grade_id"))) classes.add(pick(c, "class_id", "class_name"));
                for (int id : gradeSubjectIds(g)) {
                    JsonObject s = r.store.find("subjects", "subject_id", id);
                    if (s != null) subjects.add(pick(s, "subject_id", "subject_name"));
                }
                o.add("classes", classes);
                o.add("subject", subjects);
                o.addProperty("subject_id", str(g, "subject_id"));
                grades.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("grade", grades);
        data.addProperty("school_id", num(school, "school_id"));
        data.addProperty("school_name", str(school, "school_name"));
        data.addProperty("teacher_id", str(r.teacher(), "teacher_id"));
        data.addProperty("token_id", r.token);
        return data;
    }

    /** Copies the named fields, ids as numbers and names as text. */
    private static JsonObject pick(JsonObject row, String idField, String nameField) {
        JsonObject o = new JsonObject();
        o.addProperty(idField, num(row, idField));
        o.addProperty(nameField, str(row, nameField));
        return o;
    }

    /** The "teacher" field: Gson of SfDataBean, {"teacher":{"name","school_id","sf":[{"grade_class":"3_301","header":"1","subject":"1"}]}}. */
    private static JsonObject payload(Request r) {
        try {
            JsonObject o = JsonParser.parseString(r.require("teacher")).getAsJsonObject();
            return o.has("teacher") && o.get("teacher").isJsonObject() ? o.getAsJsonObject("teacher") : o;
        } catch (Fail f) {
            throw f;
        } catch (RuntimeException e) {
            throw new Fail("任教信息格式错误");
        }
    }

    /** Validates everything first, then stores name, school and identities on the teacher. */
    private static void applyProfile(Store store, JsonObject t, String name, String schoolId, JsonElement sfIn) {
        if (name == null || name.isBlank()) throw new Fail("请输入姓名");
        JsonObject school = schoolId != null && schoolId.trim().matches("\\d+") ? store.school(Integer.parseInt(schoolId.trim())) : null;
        if (school == null) throw new Fail("学校不存在");
        if (sfIn == null || !sfIn.isJsonArray() || sfIn.getAsJsonArray().isEmpty()) throw new Fail("请添加任教信息");
        JsonArray sf = new JsonArray();
        Set<Integer> seenClasses = new LinkedHashSet<>();
        for (JsonElement e : sfIn.getAsJsonArray()) {
            if (!e.isJsonObject()) throw new Fail("任教信息格式错误");
            JsonObject in = e.getAsJsonObject();
            String[] gc = str(in, "grade_class").split("_");
            JsonObject grade = gc.length == 2 ? store.find("grades", "grade_id", gc[0].trim()) : null;
            JsonObject cls = gc.length == 2 ? store.find("classes", "class_id", gc[1].trim()) : null;
            if (grade == null || num(grade, "school_id") != num(school, "school_id") || cls == null || num(cls, "grade_id") != num(grade, "grade_id"))
                throw new Fail("年级班级不存在");
            int subject = num(in, "subject");
            if (!gradeSubjectIds(grade).contains(subject)) throw new Fail("该年级没有此科目");
            if (!seenClasses.add(num(cls, "class_id"))) throw new Fail("已经添加过该班级不能重复添加");
            JsonObject id = new JsonObject();
            id.addProperty("grade_id", num(grade, "grade_id"));
            id.addProperty("class_id", num(cls, "class_id"));
            id.addProperty("subject_id", subject);
            id.addProperty("header", "1".equals(str(in, "header").trim()) ? 1 : 0);
            sf.add(id);
        }
        t.addProperty("teacher_name", name.trim());
        t.addProperty("school_id", num(school, "school_id"));
        t.add("sf", sf);
        JsonObject first = sf.get(0).getAsJsonObject();
        t.addProperty("grade_id", num(first, "grade_id"));
        t.addProperty("class_id", num(first, "class_id"));
    }

    private static String firstNonBlank(String a, String b) { return a != null && !a.isBlank() ? a.trim() : b; }
}
