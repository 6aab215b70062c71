/*
 * Tests the micro-lesson screens and the pen library under Robolectric, against AppHost's server
 * and the StandInPen and FirmwareServer classes. Every test stores a session for teacher 1001 and
 * stops the server afterwards. Screen tests follow the app's chain: MicroClassList, ChoseQuestion,
 * QuestionList, ReadyRecord, PenCanvas. At each step they take the intent a screen started and
 * launch it, then check the store's "videos" and "oss_objects" tables. penLibraryCalls drives
 * BlePenStreamManager directly: it connects, opens the stream on success, and reads results from
 * the Heard callback and from the commands the pen recorded.
 */
package com.school.schoolpassjs;

import static com.school.schoolpassjs.AppHost.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.minobex.blepenlib.BlePenStreamManager;
import com.minobex.blepenlib.callback.BleCheckVersionCallback;
import com.minobex.blepenlib.callback.BleGattCallback;
import com.minobex.blepenlib.callback.BlePenStreamCallback;
import com.minobex.blepenlib.callback.BleUpdateCallback;
import com.minobex.blepenlib.data.BleDevice;
import com.minobex.blepenlib.data.CoordinateInfo;
import com.minobex.blepenlib.exception.BleException;
import com.minobex.blepenlib.update.Updater;
import com.school.schoolpassjs.digital_pen.CanvasFrame;
import com.school.schoolpassjs.digital_pen.PenCanvasActivity;
import com.school.schoolpassjs.model.bean.AssignSubject;
import com.school.schoolpassjs.util.SpUtil;
import com.school.schoolpassjs.view.ChoseQuestionActivity;
import com.school.schoolpassjs.view.MainActivity;
import com.school.schoolpassjs.view.MicroClassListActivity;
import com.school.schoolpassjs.view.QuestionListActivity;
import com.school.schoolpassjs.view.ReadyRecordActivity;
import com.school.schoolpassjs.view.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import pen.FirmwareServer;
import pen.StandInPen;

/**
 * Micro-lessons of the seed's teacher (lessons on questions 101 and 103, see VideoEndpoints): browsing and
 * searching them, choosing a question for a new one, setting who may see one, recording with the digital pen,
 * and the pen library's own calls, against the stand-in pen (pen.StandInPen) and firmware server
 * (pen.FirmwareServer); a new lesson is recorded from the app's start through the Me tab and put into the stand-in's
 * object storage.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroLessonTest {
    /**
     * A fresh host per test, so edits to the store never carry into another test.
     */
    private final AppHost host = new AppHost();

    @Before
    public void session() {
        storeSession("1001", host.server.store().newToken(1001));
    }

    @After
    public void stop() {
        host.server.stop();
    }

    private static ReadyRecordActivity openLesson(Intent intent) {
        ReadyRecordActivity ready = launch(intent);
        // The question text is filled only after the lesson loads from the server.
        waitUntil("the question", () -> ((TextView) ready.findViewById(R.id.tv_tigan)).length() > 0);
        return ready;
    }

    @Test
    public void browseAndSearchLessons() {
        MicroClassListActivity list = launch(MicroClassListActivity.class);
        View first = row(list, R.id.rv_list, 0);
        // tv_tiCount shows how many lessons are listed.
        assertEquals("2", ((TextView) list.findViewById(R.id.tv_tiCount)).getText().toString());
        assertTrue(text(first, R.id.tv_text).contains("花的学校"));
        assertEquals("1", text(first, R.id.tv_count));
        assertEquals("05:40", text(row(list, R.id.rv_list, 1), R.id.tv_len));

        // The mistake: a word no question holds leaves the list empty.
        ((EditText) list.findViewById(R.id.et_search)).setText("长城");
        click(list, R.id.tv_search);
        waitUntil("no lesson", () -> "0".equals(((TextView) list.findViewById(R.id.tv_tiCount)).getText().toString()));
        // The list keeps one child beyond its lesson rows, so a child count of 1 means no lessons.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_list)).getChildCount() - 1);

        ((EditText) list.findViewById(R.id.et_search)).setText("坝");
        click(list, R.id.tv_search);
        waitUntil("one lesson", () -> "1".equals(((TextView) list.findViewById(R.id.tv_tiCount)).getText().toString()));
        View found = row(list, R.id.rv_list, 0);
        assertEquals("2", text(found, R.id.tv_count));
        click(found);
        Intent next = started(list, ReadyRecordActivity.class);
        // The lesson's intent carries the question id, 101, as its "id" extra.
        assertEquals(101, next.getIntExtra("id", 0));
        ReadyRecordActivity ready = openLesson(next);
        assertEquals("学校公开", ((TextView) ready.findViewById(R.id.tv_text)).getText().toString());
        assertEquals("“坝”的读音（重录）", ((TextView) ready.findViewById(R.id.tv_video_name)).getText().toString());
        // A question that already has a lesson offers "重新录制" instead of "开始录制".
        assertEquals("重新录制", ((TextView) ready.findViewById(R.id.tv_record)).getText().toString());
    }

    @Test
    public void chooseQuestionForNewLesson() {
        SpUtil sp = SpUtil.INSTANCE;
        // The AssignSubject is written to SpUtil before ChoseQuestionActivity starts, so it is
        // already stored when the screen opens.
        sp.writeObject(app(), sp.getSUBMIT_ASSGIN_WORK(), new AssignSubject(new ArrayList<>(Collections.singletonList(301)), 3, 1));
        ChoseQuestionActivity chose = launch(ChoseQuestionActivity.class);
        View book = row(chose, R.id.rv_list, 0);
        assertEquals("三年级语文同步练习册（上）", text(book, R.id.tv_text));
        // Tapping the book expands its rows in place, so the unit and lesson appear as rows 1 and
        // 2 of the same list.
        click(book);
        // The mistake: a unit has lessons under it, so tapping it opens them instead of a question list.
        View unit = row(chose, R.id.rv_list, 1);
        click(unit);
        // No activity was started, which shows the unit only expanded.
        assertNull(org.robolectric.Shadows.shadowOf(chose).getNextStartedActivity());
        View lesson = row(chose, R.id.rv_list, 2);
        assertEquals("第1课 大青树下的小学", text(lesson, R.id.tv_text));
        click(lesson);
        QuestionListActivity questions = launch(started(chose, QuestionListActivity.class));
        click(row(questions, R.id.rv_list, 0));
        View q = row(questions, R.id.rv_list, 2);
        assertEquals("2、", text(q, R.id.tv_num));
        click(q);
        ReadyRecordActivity ready = openLesson(started(questions, ReadyRecordActivity.class));
        assertTrue(((TextView) ready.findViewById(R.id.tv_tigan)).getText().toString().startsWith("2、大青树下的小学里"));
        assertEquals("开始录制", ((TextView) ready.findViewById(R.id.tv_record)).getText().toString());
        // The visibility choice is hidden for a question with no recorded lesson.
        assertEquals(View.GONE, ready.findViewById(R.id.ll_chose_type).getVisibility());
    }

    @Test
    public void setWhoMaySeeLesson() {
        // The question id is 103, but its lesson is the "videos" row with id 3, which is the row
        // checked below.
        Intent intent = new Intent(app(), ReadyRecordActivity.class).putExtra("id", 103);
        ReadyRecordActivity ready = openLesson(intent);
        TextView type = ready.findViewById(R.id.tv_text);
        assertEquals("只教班级可见", type.getText().toString());

        // The mistake: cancelling the choice stores nothing.
        click(ready, R.id.ll_chose_type);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tv_cancel));
        assertFalse(dialog.isShowing());
        // Cancelling sends nothing, so is_open keeps its stored "1".
        assertEquals("1", host.server.store().find("videos", "id", 3).get("is_open").getAsString());

        click(ready, R.id.ll_chose_type);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_type3));
        // tv_type3 stores is_open "3" on the server; the label then reads "全部公开".
        waitUntil("stored", () -> "3".equals(host.server.store().find("videos", "id", 3).get("is_open").getAsString()));
        waitUntil("shown", () -> "全部公开".equals(type.getText().toString()));
        // Finishing and reopening with the same intent shows that the setting is read back from
        // the server.
        ready.finish();

        ReadyRecordActivity again = openLesson(intent);
        assertEquals("全部公开", ((TextView) again.findViewById(R.id.tv_text)).getText().toString());
    }

    /**
     * Searches the view tree depth first and returns the drawing view of the first CanvasFrame
     * that is shown, skipping hidden pages. It returns null if there is none.
     */
    private static CanvasFrame.SignatureView page(View v) {
        if (v instanceof CanvasFrame && v.isShown()) return ((CanvasFrame) v).bDrawl;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CanvasFrame.SignatureView found = page(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static Dialog penDialog(ReadyRecordActivity ready) {
        waitUntil("the question", () -> ((TextView) ready.findViewById(R.id.tv_tigan)).length() > 0);
        // Tapping the record row opens the pen search dialog, which is the latest dialog.
        click(ready, R.id.ll_record);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void recordWithThePen() {
        ReadyRecordActivity ready = launch(new Intent(app(), ReadyRecordActivity.class).putExtra("id", 102));

        // The mistake: the pen is not switched on, so the search finds none.
        StandInPen.bluetoothOn(app());
        Dialog dialog = penDialog(ready);
        // Ten idle seconds let the search run out with no pen found.
        idleFor(10_000);
        waitToast("未找到数码笔，请打开笔后重新搜索");
        dialog.dismiss();

        StandInPen pen = StandInPen.switchOn(app());
        dialog = penDialog(ready);
        LinearLayout pens = dialog.findViewById(R.id.ll_pens);
        // The found pen is listed by its name as the first child.
        assertEquals(StandInPen.NAME, ((TextView) pens.getChildAt(0)).getText().toString());
        click(pens.getChildAt(0));
        Intent next = started(ready, PenCanvasActivity.class);
        assertEquals(102, next.getIntExtra("id", 0));
        PenCanvasActivity canvas = launch(next);
        TextView state = canvas.findViewById(R.id.tv_pen_state);
        // The state text starts with "电量" once the stream has reported the battery.
        waitUntil("the pen stream", () -> state.getText().toString().startsWith("电量"));

        CanvasFrame.SignatureView page = page(canvas.findViewById(R.id.fl_page));
        pen.stroke(new int[][] {{300, 400}, {320, 410}, {340, 430}});
        pen.stroke(new int[][] {{1500, 1200}, {1540, 1220}});
        // Each stroke call becomes one stroke on the shown page.
        waitUntil("the strokes", () -> page.getStrokes().size() == 2);
        click(canvas, R.id.tv_red);
        click(canvas, R.id.tv_thick);
        assertEquals(Color.RED, page.getPaint().getColor());
        // tv_red and tv_thick change the live paint: colour red and width 8.
        assertEquals(8f, page.getPaint().getStrokeWidth(), 0);
        click(canvas, R.id.tv_eraser);
        assertEquals(CanvasFrame.MODEL_ERASER, page.getModel());
        // A single point at (322, 412) lies on the first stroke; in eraser mode it removes that
        // stroke, leaving 1.
        pen.stroke(new int[][] {{322, 412}});
        waitUntil("the first stroke erased", () -> page.getStrokes().size() == 1);
        click(canvas, R.id.tv_clear);
        assertTrue(page.getStrokes().isEmpty());
    }

    @Test
    public void recordALessonFromTheMeTab() throws Exception {
        StandInPen pen = StandInPen.switchOn(app());
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // Lets the welcome screen's delay pass so it starts MainActivity with the stored session.
        idleFor(1500);
        MainActivity main = launch(started(welcome, MainActivity.class));
        click(main, R.id.tab_me);
        click(main, R.id.ll_my2); // 录制微课
        MicroClassListActivity list = launch(started(main, MicroClassListActivity.class));
        click(list, R.id.tv_add);
        ChoseQuestionActivity chose = launch(started(list, ChoseQuestionActivity.class));
        // The same rows as in chooseQuestionForNewLesson: book, unit, then lesson.
        click(row(chose, R.id.rv_list, 0));
        click(row(chose, R.id.rv_list, 1));
        click(row(chose, R.id.rv_list, 2));
        QuestionListActivity questions = launch(started(chose, QuestionListActivity.class));
        click(row(questions, R.id.rv_list, 0));
        click(row(questions, R.id.rv_list, 2));
        Intent question = started(questions, ReadyRecordActivity.class);
        ReadyRecordActivity ready = openLesson(question);
        assertEquals("开始录制", ((TextView) ready.findViewById(R.id.tv_record)).getText().toString());
        click(((LinearLayout) penDialog(ready).findViewById(R.id.ll_pens)).getChildAt(0));
        PenCanvasActivity canvas = launch(started(ready, PenCanvasActivity.class));
        waitUntil("the pen stream", () -> ((TextView) canvas.findViewById(R.id.tv_pen_state)).getText().toString().startsWith("电量"));
        TextView record = canvas.findViewById(R.id.tv_record);

        // The mistake: the session has expired when the recording is stopped, so nothing is uploaded.
        storeSession("1001", "expired");
        click(record);
        click(record);
        waitToast("登录失效");
        // After the failure the button returns to "录制", and no object reaches storage.
        assertEquals("录制", record.getText().toString());
        assertEquals(0, host.server.store().table("oss_objects").size());

        storeSession("1001", host.server.store().newToken(1001));
        click(record);
        assertEquals("停止", record.getText().toString());
        pen.stroke(new int[][] {{300, 400}, {320, 410}, {340, 430}});
        waitUntil("the stroke", () -> page(canvas.findViewById(R.id.fl_page)).getStrokes().size() == 1);
        // 65 000 ms of recording is 65 seconds, which the lesson's len records as "01:05".
        idleFor(65_000);
        // The host's encoder: Robolectric's recorder writes nothing, so the test writes the video file.
        File[] videos = app().getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles();
        // Sorts by file name and takes the last one as the recording.
        Arrays.sort(videos);
        byte[] bytes = "....ftypisom lesson".getBytes(StandardCharsets.UTF_8);
        Files.write(videos[videos.length - 1].toPath(), bytes);
        // Stopping uploads the file and publishes the lesson; the canvas then finishes.
        click(record);
        waitUntil("published", canvas::isFinishing);
        // The new lesson is the "videos" row with id 4, linked to question 102.
        JsonObject lesson = host.server.store().find("videos", "id", 4);
        assertEquals(102, lesson.get("xt_id").getAsInt());
        assertEquals("大青树下的小学里，同学们来自不同的______。", lesson.get("video_title").getAsString());
        assertEquals("01:05", lesson.get("len").getAsString());
        assertEquals("3", lesson.get("is_open").getAsString());
        String url = lesson.get("video_url").getAsString();
        assertTrue(url.startsWith(host.server.baseUrl() + "lessons/video/lesson_"));
        try (InputStream in = new URL(url).openStream()) {
            // Downloading the published URL returns exactly the bytes written, showing the file
            // went into object storage unchanged.
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // The same question intent now shows the new lesson and offers re-recording.
        ReadyRecordActivity again = openLesson(question);
        assertEquals("大青树下的小学里，同学们来自不同的______。", ((TextView) again.findViewById(R.id.tv_video_name)).getText().toString());
        assertEquals("全部公开", ((TextView) again.findViewById(R.id.tv_text)).getText().toString());
        assertEquals("重新录制", ((TextView) again.findViewById(R.id.tv_record)).getText().toString());
        View first = row(launch(MicroClassListActivity.class), R.id.rv_list, 0);
        assertTrue(text(first, R.id.tv_text).startsWith("大青树下的小学里"));
        assertEquals("01:05", text(first, R.id.tv_len));
    }

    /** What the library reports. */
    static final class Heard implements BlePenStreamCallback {
        /**
         * Filled from the library's callback threads and polled by waitUntil; memory stays -1
         * until the pen reports it.
         */
        String status = "", versions = "";
        int memory = -1;
        long time;

        public void onOpenPenStreamStatus(boolean ok, String msg) { status = msg; }
        public void onCoordDraw(CoordinateInfo info) {}
        public void onCurrentTime(long t) { time = t; }
        public void onRemainBatteryAndMemory(int battery, int mem, int offline) { memory = mem; }
        public void onVersionAndserialNumber(String hw, String sw, String serial) { versions = hw + " " + sw + " " + serial; }
        public void onWarnActiveReport(int code) {}
    }

    @Test
    public void penLibraryCalls() throws Exception {
        StandInPen pen = StandInPen.switchOn(app());
        FirmwareServer firmware = new FirmwareServer();
        // A static field, so every later Updater call in the library uses this server's address.
        Updater.firmwareServer = firmware.address;
        BlePenStreamManager lib = BlePenStreamManager.getInstance();
        assertTrue(lib.init(app(), null));
        Heard heard = new Heard();
        lib.connect(StandInPen.MAC, new BleGattCallback() {
            public void onStartConnect() {}
            public void onConnectFail(BleDevice d, BleException e) {}
            // The stream is opened only once the connection succeeds, with Heard receiving its
            // reports.
            public void onConnectSuccess(BleDevice d, BluetoothGatt g, int status) { lib.openPenStream(d, heard); }
            public void onDisConnected(boolean active, BleDevice d, BluetoothGatt g, int status) {}
        });
        waitUntil("the stream", () -> "建立通讯成功".equals(heard.status));
        // Hardware version, software version and serial, in that order, joined with spaces.
        assertEquals("2.0.1 1.6.5 " + StandInPen.SERIAL, heard.versions);
        assertEquals(12, heard.memory);

        lib.setHoverMode();
        waitUntil("hover", () -> pen.hover);
        lib.setStandMode();
        waitUntil("stand", () -> !pen.hover);
        long now = 1797235200000L; // 2026-12-14 08:00 +08:00
        lib.setPenRTC(now);
        waitUntil("clock set", () -> pen.commands.get(pen.commands.size() - 1).startsWith("021604"));
        lib.getPenRTC();
        // The pen's clock reply is 1000 ms after the time that was set.
        waitUntil("clock read", () -> heard.time == now + 1000);
        // Counts commands before three calls. Only two of them send anything, so the count must
        // grow by 2.
        int written = pen.commands.size();
        lib.setPenOFFTime(30); // not supported by this firmware: nothing is sent
        lib.clearMemoryCache();
        lib.getPenInfo();
        waitUntil("memory cleared", () -> heard.memory == 0);
        assertEquals(written + 2, pen.commands.size());

        // The mistake: checking for an update when the pen already has the server's firmware.
        String[] check = new String[2];
        // Keeps the code with the message, and the firmware URL that the update call needs next.
        BleCheckVersionCallback checked = (code, url, msg) -> { check[0] = code + " " + msg; check[1] = url; };
        firmware.version = "1.6.5";
        lib.checkVersion(false, checked);
        waitUntil("checked", () -> "0 当前已经是最新版本".equals(check[0]));
        firmware.version = "1.7.0";
        lib.checkVersion(false, checked);
        // Code 1 reports newer firmware, and check[1] then holds its URL.
        waitUntil("new firmware", () -> check[0].startsWith("1 "));

        String[] done = new String[1];
        lib.updata(check[1], new BleUpdateCallback() {
            public void onUpdateStart() {}
            public void onUpdating(int step, String msg, int progress) {}
            public void onUpdateFinished(int code, String msg) { done[0] = code + " " + msg; }
        });
        waitUntil("updated", () -> "0 OTA升级成功".equals(done[0]));
        // After a successful update the pen has been restarted.
        assertTrue(pen.restarted);
        // The firmware server adds to logs from its own thread, so reads lock on the list.
        waitUntil("update log", () -> { synchronized (firmware.logs) { return firmware.logs.size() == 1; } });
        assertTrue(firmware.logs.get(0).contains("serial=" + StandInPen.SERIAL));
        firmware.stop();
    }
}
