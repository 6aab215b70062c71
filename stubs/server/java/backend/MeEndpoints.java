// Stand-in for the school's backend server, written from the app's calls: the Me tab's endpoints
// (my/personal, my/edit_avatar, my/tea_phone_yz, my/tea_phone_edit, my/help, my/back, my/about, my/history,
// my/service) and code/code for the masked number the phone screen sends. my/mine is in AccountEndpoints,
// my/upload_js (the avatar file) in CorrectEndpoints, news/news_info in AccountEndpoints.
package backend;

import static backend.BackendServer.ok;
import static backend.CorrectEndpoints.o;
import static backend.Store.num;
import static backend.Store.str;

import backend.BackendServer.Fail;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;

/**
 * Seed tables: store_info (one row: store_address, store_email, store_phone, store_service the customer
 * service number, store_version), help {id, question, answer HTML, creatime}, messages {id, teacher_id,
 * message_order, message_title, message_content HTML, creatime}: the teacher's past messages. Feedback sent
 * is kept in the table feedback {id, teacher_id, content, creatime}.
 * <p>
 * A new avatar (the url my/upload_js gave) or phone number is stored in the teacher's row, so my/mine,
 * my/personal and login/login show it. Changing the number: my/tea_phone_yz checks the code sent to the
 * current number (the app sends it masked, "139****5678", which matches the teacher's number) and marks the
 * teacher's row "phone_verified"; my/tea_phone_edit then needs that mark and the code sent to the new number.
 */
final class MeEndpoints {
    private MeEndpoints() {}

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** Registered after AccountEndpoints: code/code here takes the masked number and passes the rest on. */
    static void register(BackendServer s) {
        s.route("code/code", false, MeEndpoints::code);
        s.route("my/personal", true, MeEndpoints::personal);
        s.route("my/edit_avatar", true, MeEndpoints::editAvatar);
        s.route("my/tea_phone_yz", true, MeEndpoints::phoneCheck);
        s.route("my/tea_phone_edit", true, MeEndpoints::phoneEdit);
        s.route("my/help", false, MeEndpoints::help);
        s.route("my/back", true, MeEndpoints::feedback);
        s.route("my/about", true, MeEndpoints::about);
        s.route("my/history", true, MeEndpoints::history);
        s.route("my/service", true, MeEndpoints::service);
    }

    // ---- code/code: a masked number ("139****5678") gets its code sent to the one teacher's number it matches ----
    static JsonObject code(Request r) {
        String phone = r.param("phone", "").trim();
        if (phone.matches("\\d{3}\\*{4}\\d{4}")) {
            List<JsonObject> matching = r.store.teachers().stream().filter(t -> masks(phone, str(t, "phone"))).toList();
            if (matching.size() != 1) throw new Fail("请输入正确手机号");
            String real = str(matching.get(0), "phone");
            System.out.println("[sms] " + real + " code " + r.store.newCode(real));
            return ok(null);
        }
        return AccountEndpoints.code(r);
    }

    // ---- my/personal: PersonalBean ----
    static JsonObject personal(Request r) {
        JsonObject t = r.teacher();
        return ok(o("image", str(t, "image"), "phone", str(t, "phone"), "teacher_id", num(t, "teacher_id"),
                "teacher_name", str(t, "teacher_name")));
    }

    // ---- my/edit_avatar (avatar): EditAvatarBean ----
    static JsonObject editAvatar(Request r) {
        r.teacher().addProperty("image", r.require("avatar"));
        return ok(o("code", 1, "msg", "修改成功"));
    }

    // ---- my/tea_phone_yz (phone: the current number, possibly masked; yzm): JszyJsDpBean ----
    static JsonObject phoneCheck(Request r) {
        JsonObject t = r.teacher();
        String phone = r.param("phone", "").trim(), current = str(t, "phone");
        if (!phone.equals(current) && !masks(phone, current)) throw new Fail("手机号不正确");
        if (!r.store.useCode(current, r.param("yzm", "").trim())) throw new Fail("验证码错误");
        t.addProperty("phone_verified", 1);
        return ok(o("code", 1, "msg", "验证成功"));
    }

    // ---- my/tea_phone_edit (phone: the new number, yzm): JszyJsDpBean ----
    static JsonObject phoneEdit(Request r) {
        JsonObject t = r.teacher();
        if (num(t, "phone_verified") != 1) throw new Fail("请先验证原手机号");
        String phone = r.param("phone", "").trim();
        if (!phone.matches("\\d{11}")) throw new Fail("请输入正确手机号");
        JsonObject other = r.store.teacherByPhone(phone);
        if (other != null && other != t) throw new Fail("该手机号已注册");
        if (!r.store.useCode(phone, r.param("yzm", "").trim())) throw new Fail("验证码错误");
        t.addProperty("phone", phone);
        t.remove("phone_verified");
        return ok(o("code", 1, "msg", "更换成功"));
    }

    // ---- my/help: HelpBean ----
    static JsonObject help(Request r) {
        JsonArray list = new JsonArray();
        r.store.all("help").forEach(h -> list.add(o("question", str(h, "question"), "answer", str(h, "answer"),
                "creatime", str(h, "creatime"))));
        return ok(list);
    }

    // ---- my/back (content): FeedbackBean; the text is kept in feedback ----
    static JsonObject feedback(Request r) {
        String content = r.require("content");
        r.store.insert("feedback", o("id", r.store.nextId("feedback", "id"), "teacher_id", num(r.teacher(), "teacher_id"),
                "content", content, "creatime", LocalDateTime.now().format(TIME)));
        return ok(o("code", 1, "msg", "提交成功"));
    }

    // ---- my/about: AboutBean ----
    static JsonObject about(Request r) {
        JsonObject s = storeInfo(r);
        return ok(o("store_address", str(s, "store_address"), "store_email", str(s, "store_email"),
                "store_phone", str(s, "store_phone"), "store_version", str(s, "store_version")));
    }

    // ---- my/history: HistoricalNewsBean, the teacher's messages in their order ----
    static JsonObject history(Request r) {
        JsonArray list = new JsonArray();
        r.store.where("messages", "teacher_id", num(r.teacher(), "teacher_id")).stream()
                .sorted(Comparator.comparingInt(m -> num(m, "message_order")))
                .forEach(m -> list.add(o("message_title", str(m, "message_title"), "message_content", str(m, "message_content"),
                        "message_order", num(m, "message_order"), "creatime", str(m, "creatime"))));
        return ok(list);
    }

    // ---- my/service: MyServiceBean ----
    static JsonObject service(Request r) {
        return ok(o("store_service", str(storeInfo(r), "store_service")));
    }

    private static JsonObject storeInfo(Request r) {
        List<JsonObject> rows = r.store.all("store_info");
        if (rows.isEmpty()) throw new Fail("暂无信息");
        return rows.get(0);
    }

    /** "139****5678" masks "13912345678": the first three and the last four digits agree. */
    private static boolean masks(String masked, String phone) {
        return phone.length() == 11 && masked.length() == 11 && masked.substring(0, 3).equals(phone.substring(0, 3))
                && masked.substring(7).equals(phone.substring(7));
    }
}
