// Stand-in for the school's backend server, written from the app's calls: the micro-lesson endpoints
// (Video/video_list, video_lxc, ml_xt, video_xt_info, save_open_status, oss_info, upload_video) on the seed's
// textbooks and questions, and for the object storage (Aliyun OSS) bucket the lessons' videos are put into.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Raw;
import backend.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.ok;
import static backend.CorrectEndpoints.o;
import static backend.Store.num;
import static backend.Store.str;

/**
 * A micro-lesson is a videos row {id, teacher_id, xt_id (questions.id), video_title, video_url, video_img,
 * len "mm:ss", is_open "1" only the classes taught | "2" the school | "3" everyone}. The seed gives teacher 1001
 * two lessons on question 101 and one on question 103 (is_open "1").
 * Video/video_list lists the questions the teacher has lessons on (newest first), with their count and total
 * length, filtered by searchKey in the question text, in pages of count from page 0. Video/video_lxc gives the
 * subject's workbooks of the teacher's grades (level 0) with their units (1) and lessons (2); Video/ml_xt a
 * unit's or lesson's questions by lesson; Video/video_xt_info a question with the teacher's latest lesson on it
 * (xt_video null when none); Video/save_open_status (id: a video, is_open 1–3) stores who may see it.
 * Video/oss_info gives the bucket BUCKET at this server's own address (oss_area, as the client reached it; the key
 * pair is not checked). The OSS SDK puts an object to an IP endpoint path-style, PUT /BUCKET/key: the bytes are kept
 * in table oss_objects {key, content_type, size, md5, data base64} and served back by GET at the same path.
 * Video/upload_video (title, url, id: a question, len seconds, is_open) adds a videos row for the teacher.
 */
final class VideoEndpoints {
    private VideoEndpoints() {}

    static void register(BackendServer s) {
        s.route("Video/video_list", true, VideoEndpoints::videoList);
        s.route("Video/video_lxc", true, VideoEndpoints::videoLxc);
        s.route("Video/ml_xt", true, VideoEndpoints::mlXt);
        s.route("Video/video_xt_info", true, VideoEndpoints::videoXtInfo);
        s.route("Video/save_open_status", true, VideoEndpoints::saveOpenStatus);
        s.route("Video/oss_info", true, VideoEndpoints::ossInfo);
        s.route("Video/upload_video", true, VideoEndpoints::uploadVideo);
        // Puts and gets here never see the request's headers, so no signature is checked and the
        // fixed key pair from oss_info is accepted as is, unlike Aliyun OSS, which refuses a
        // request whose Authorization signature does not match the access key.
        s.puts(BUCKET + "/", VideoEndpoints::putObject);
        s.files(BUCKET + "/", (store, key) -> {
            JsonObject obj = store.find("oss_objects", "key", key);
            return obj == null ? null : new Raw(str(obj, "content_type"), Base64.getDecoder().decode(str(obj, "data")));
        });
    }

    static final String BUCKET = "lessons";

    // ---- Video/video_list (searchKey?, page, count): MicroClassJson ----
    static JsonObject videoList(Request r) {
        String key = r.param("searchKey", "").trim();
        int page = r.intParam("page", 0), count = r.intParam("count", 10);
        Map<Integer, List<JsonObject>> byQuestion = new LinkedHashMap<>();
        List<JsonObject> mine = r.store.where("videos", "teacher_id", num(r.teacher(), "teacher_id"));
        for (int i = mine.size() - 1; i >= 0; i--) byQuestion.computeIfAbsent(num(mine.get(i), "xt_id"), k -> new ArrayList<>()).add(mine.get(i));
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, List<JsonObject>> e : byQuestion.entrySet()) {
            JsonObject q = r.store.find("questions", "id", e.getKey());
            if (q == null || !str(q, "xt_ask").contains(key)) continue;
            int seconds = 0;
            for (JsonObject v : e.getValue()) seconds += seconds(str(v, "len"));
            rows.add(o("id", e.getKey(), "xt_ask", str(q, "xt_ask"), "xt_order", str(q, "xt_order"),
                    "video_count", e.getValue().size(), "video_len", String.format("%02d:%02d", seconds / 60, seconds % 60)));
        }
        JsonArray list = new JsonArray();
        for (int i = page * count; i < Math.min(rows.size(), (page + 1) * count); i++) list.add(rows.get(i));
        return ok(o("count", rows.size(), "list", list));
    }

    // ---- Video/video_lxc (subject_id): ChoseQuestionJson, workbook > unit > lesson ----
    static JsonObject videoLxc(Request r) {
        int subject = r.intParam("subject_id", 0);
        List<Integer> grades = new ArrayList<>();
        for (var sf : r.teacher().getAsJsonArray("sf")) grades.add(num(sf.getAsJsonObject(), "grade_id"));
        JsonArray out = new JsonArray();
        for (JsonObject book : r.store.where("textbooks", "subject_id", subject)) {
            if (!grades.contains(num(book, "grade_id"))) continue;
            JsonArray units = new JsonArray();
            for (JsonObject unit : chapters(r, num(book, "id"), 0)) {
                JsonArray lessons = new JsonArray();
                for (JsonObject l : chapters(r, num(book, "id"), num(unit, "id")))
                    lessons.add(o("id", num(l, "id"), "ml_dj", 2, "ml_name", lessonName(l), "child", new JsonArray()));
                units.add(o("id", num(unit, "id"), "ml_dj", 1, "ml_name", lessonName(unit), "child", lessons));
            }
            out.add(o("id", num(book, "id"), "ml_dj", 0, "ml_name", str(book, "lxc_name"), "child", units));
        }
        return ok(out);
    }

    // ---- Video/ml_xt (id: a unit or a lesson): VideoQuestionListJson, its lessons with their questions ----
    static JsonObject mlXt(Request r) {
        JsonObject ch = r.store.find("chapters", "id", r.intParam("id", 0));
        if (ch == null) throw new Fail("目录不存在");
        List<JsonObject> lessons = num(ch, "is_last") == 1 ? List.of(ch) : chapters(r, num(ch, "lxc_id"), num(ch, "id"));
        JsonArray out = new JsonArray();
        for (JsonObject l : lessons) {
            JsonArray qs = new JsonArray();
            for (JsonObject q : r.store.where("questions", "ml_id", num(l, "id")))
                qs.add(o("id", num(q, "id"), "score", str(q, "score"), "xt_ask", str(q, "xt_ask"), "xt_order", num(q, "xt_order")));
            out.add(o("ml_name", lessonName(l), "list", qs));
        }
        return ok(out);
    }

    // ---- Video/video_xt_info (id: a question): QuestionInfoJson ----
    static JsonObject videoXtInfo(Request r) {
        JsonObject q = r.store.find("questions", "id", r.intParam("id", 0));
        if (q == null) throw new Fail("题目不存在");
        JsonObject latest = null;
        for (JsonObject v : r.store.where("videos", "xt_id", num(q, "id")))
            if (num(v, "teacher_id") == num(r.teacher(), "teacher_id")) latest = v;
        JsonObject out = o("id", num(q, "id"), "xt_ask", str(q, "xt_ask"), "xt_option", str(q, "xt_option"), "xt_order", str(q, "xt_order"));
        out.add("xt_video", latest == null ? JsonNull.INSTANCE : o("id", str(latest, "id"), "video_title", str(latest, "video_title"),
                "video_url", str(latest, "video_url"), "video_img", str(latest, "video_img"), "len", str(latest, "len"),
                "is_open", str(latest, "is_open")));
        return ok(out);
    }

    // ---- Video/save_open_status (id: a video, is_open): ResultJson ----
    static JsonObject saveOpenStatus(Request r) {
        JsonObject v = r.store.find("videos", "id", r.intParam("id", 0));
        if (v == null || num(v, "teacher_id") != num(r.teacher(), "teacher_id")) throw new Fail("视频不存在");
        String open = r.require("is_open");
        if (!List.of("1", "2", "3").contains(open)) throw new Fail("参数is_open格式错误");
        synchronized (r.store) {
            v.addProperty("is_open", open);
        }
        return ok(null);
    }

    // ---- Video/oss_info: OssJson ----
    static JsonObject ossInfo(Request r) {
        return ok(o("key_id", "stand-in", "secret", "stand-in", "oss_area", r.base.replaceAll("/$", ""), "oss_bucket", BUCKET));
    }

    // ---- PUT /BUCKET/key: an object put, answered with its ETag ----
    static String putObject(Store store, String key, Raw body) {
        String md5;
        try {
            md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body.bytes())));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        store.table("oss_objects").remove(store.find("oss_objects", "key", key));
        store.insert("oss_objects", o("key", key, "content_type", body.contentType(), "size", body.bytes().length, "md5", md5,
                "data", Base64.getEncoder().encodeToString(body.bytes())));
        return md5;
    }

    // ---- Video/upload_video (title, url, id, len, is_open): OssJson without data ----
    static JsonObject uploadVideo(Request r) {
        JsonObject q = r.store.find("questions", "id", r.intParam("id", 0));
        if (q == null) throw new Fail("题目不存在");
        String open = r.require("is_open");
        if (!List.of("1", "2", "3").contains(open)) throw new Fail("参数is_open格式错误");
        int len = r.intParam("len", 0);
        r.store.insert("videos", o("id", r.store.nextId("videos", "id"), "teacher_id", num(r.teacher(), "teacher_id"), "xt_id", num(q, "id"),
                "video_title", r.require("title"), "video_url", r.require("url"), "video_img", "",
                "len", String.format("%02d:%02d", len / 60, len % 60), "is_open", open,
                "addtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
        return ok(null);
    }

    // ---- helpers ----

    private static List<JsonObject> chapters(Request r, int book, int pid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.store.where("chapters", "lxc_id", book))
            if (num(c, "pid") == pid && num(c, "is_del") == 0) out.add(c);
        return out;
    }

    /** "第1课 大青树下的小学" from ml_name and title. */
    private static String lessonName(JsonObject ch) {
        String name = str(ch, "ml_name"), title = str(ch, "title");
        return title.isEmpty() || title.startsWith(name) ? (title.isEmpty() ? name : title) : name + " " + title;
    }

    private static int seconds(String len) {
        String[] p = len.split(":");
        try { return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim()); } catch (RuntimeException e) { return 0; }
    }
}
