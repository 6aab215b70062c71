/*
 * Robolectric tests of the main screen's Work tab and the screens it opens: the day's per-subject
 * upload and marking counts, the reminder, a question's wrong students and comments, paper
 * marking, the error summary with its PDF and WeChat share, answer cards and the update check.
 * Most tests first move seed homework 1 to today with homeworkToday, since the tab works on the
 * current date. They then reach the tab through workTab, which stores a fresh session, launches
 * MainActivity and waits for the first class's title. topQuestion and pickFirst chain the taps to
 * a question's detail screen and through the image picker. Tests edit the server's store directly
 * to set up other classes, days, versions and answers, then assert on views, started intents and
 * stored rows.
 */
package com.school.schoolpassjs;

import static com.school.schoolpassjs.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.school.schoolpassjs.view.BannerActivity;
import com.school.schoolpassjs.view.CompletionStatusActivity;
import com.lcw.library.imagepicker.ImagePicker;
import com.school.schoolpassjs.view.CorrectNumberActivity;
import com.school.schoolpassjs.view.CorrectWrongActivity;
import com.school.schoolpassjs.view.CorrectionActivity;
import com.school.schoolpassjs.view.StudentRightErrorActivity;
import com.school.schoolpassjs.view.LookInfoActivity;
import com.school.schoolpassjs.view.NiceVieoPlayerActivity;
import com.school.schoolpassjs.view.PicActivity;
import com.school.schoolpassjs.view.WorkContentActivity;
import com.school.schoolpassjs.view.ErrorCorrectionActivity;
import com.school.schoolpassjs.view.WorkErrorSummarySprintActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.school.schoolpassjs.view.MainActivity;
import com.school.schoolpassjs.view.StudentListActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The Work tab (作业) of the main screen, with the seed's teacher logged in. */
@RunWith(RobolectricTestRunner.class)
public class WorkTabTest {
    /**
     * A new AppHost for each test instance, so every test starts from the seed data on its own
     * server.
     */
    private final AppHost host = new AppHost();
    /**
     * Zero-padded year-month-day in the default time zone, computed once per test instance;
     * homeworkToday stores it and the status screen's time extra must equal it.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @After
    public void stop() {
        host.server.stop();
    }

    /** The seed's homework of 三年级1班 (语文) set for today, the day the tab shows. */
    private void homeworkToday() {
        // Edits the seed row in place so that today's view of the tab finds it;
        // errorSummaryDocument later sets it to 2020-01-01 to move it out of range.
        host.server.store().find("homeworks", "id", 1).addProperty("addtime", today);
    }

    private MainActivity workTab() {
        // A new token on every call, so workTab also restores a valid session after a test stored
        // an expired one; each call launches a fresh MainActivity.
        storeSession("1001", host.server.store().newToken(1001));
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tab_work);
        // The title shows the first class only once the tab has its data, so later rows and counts
        // are read after this point.
        waitUntil("the class", () -> "三年级1班".equals(((TextView) main.findViewById(R.id.work_title_class_tv)).getText().toString()));
        return main;
    }

    /** From the Work tab: the first subject's question with the highest error rate. */
    private static LookInfoActivity topQuestion(MainActivity main) {
        // Opens the first subject row of the tab; tap is given both the list and the row view.
        tap(main.findViewById(R.id.work_main_rv), row(main, R.id.work_main_rv, 0));
        WorkContentActivity content = launch(started(main, WorkContentActivity.class));
        View top = row(content, R.id.work_content_rv, 0);
        // The tap goes to the top row's title TextView, where the click that opens the question is
        // taken.
        tap(content.findViewById(R.id.work_content_rv), top.findViewById(R.id.job_content_title_tv));
        LookInfoActivity info = launch(started(content, LookInfoActivity.class));
        // The wrong-answer count is filled in after the screen opens, so callers get the screen
        // only once it is non-empty.
        waitUntil("the counts", () -> ((TextView) info.findViewById(R.id.cw_num_tv)).getText().length() > 0);
        return info;
    }

    private static View popupView(int id) {
        // The latest PopupWindow the application showed, from any screen; callers read it right
        // after the click that opens it, so it is the one they want.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** 图片/视频点评, then the picture (tp_upload) or video (sp_upload) entry, and the picker's first file. */
    private static void pickFirst(LookInfoActivity info, int entry) {
        click(info, R.id.add_pic_ll);
        click(popupView(entry));
        Intent pick = waitStarted(info);
        Activity picker = launch(pick);
        // The picker lists files in a ListView; item 0 is the first file, such as the one a test
        // wrote into ImagePicker's folder.
        shadowOf((ListView) picker.findViewById(android.R.id.list)).performItemClick(0);
        // Robolectric does not pass a result from one activity to another by itself, so the
        // picker's result code and data are handed to info with the original request intent.
        shadowOf(info).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Job 1 and 2: today's summary per subject (refresh, class picker), then who has uploaded and the reminder. */
    @Test
    public void todaysSummaryAndUploadStatus() throws Exception {
        MainActivity main = workTab();
        // The mistake: 提醒上传 on a day with no homework.
        waitUntil("no homework", () -> main.findViewById(R.id.not_data_rl_main).getVisibility() == View.VISIBLE);
        click(main, R.id.work_main_reminder_upload_tv);
        waitToast("没有科目可查看");

        homeworkToday();
        ((SmartRefreshLayout) main.findViewById(R.id.smart_layout)).autoRefresh(0);
        // The first row covers four students: three uploaded and one not; all three uploads are
        // still unmarked.
        View row = row(main, R.id.work_main_rv, 0);
        assertEquals("语文", text(row, R.id.work_main_title_tv));
        assertEquals("3", text(row, R.id.work_main_ysc_number)); // uploaded
        assertEquals("3", text(row, R.id.work_main_wpg_number)); // not marked
        assertEquals("1", text(row, R.id.work_main_wsc_number)); // not uploaded

        // The class picker: 三年级2班 has no homework today.
        click(main, R.id.work_title_class_ll);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView classes = popup.getContentView().findViewById(R.id.subject_rv);
        // Row 1 of the class list is 三年级2班, which has no homework today.
        tap(classes, row(classes, 1));
        waitUntil("三年级2班 empty", () -> main.findViewById(R.id.not_data_rl_main).getVisibility() == View.VISIBLE);
        click(main, R.id.work_title_class_ll);
        RecyclerView again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.subject_rv);
        // Row 0 switches back to 三年级1班, whose list becomes visible again.
        tap(again, row(again, 0));
        waitUntil("三年级1班 again", () -> main.findViewById(R.id.work_main_rv).getVisibility() == View.VISIBLE);

        click(main, R.id.work_main_reminder_upload_tv);
        Intent status = started(main, CompletionStatusActivity.class);
        // The status screen gets today's date in the padded form that today holds.
        assertEquals(today, status.getStringExtra("time"));
        CompletionStatusActivity screen = launch(status);
        // The remind button is only in the tree once the screen's data has loaded.
        waitUntil("the remind button", () -> screen.findViewById(R.id.reminder_upload_btn) != null);
        assertEquals("语文", ((TextView) screen.findViewById(R.id.upLoad_pro_course_tv)).getText().toString());
        click(screen.findViewById(R.id.reminder_upload_btn));
        // The reminder is checked in the stored reminds, by whether any stored student_ids mention
        // 30103.
        waitUntil("reminded", () -> host.server.store().all("reminds").stream()
                .anyMatch(r -> r.get("student_ids").toString().contains("30103")));
        // After the reminder a dialog is shown; determine_btn closes it.
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        done.findViewById(R.id.determine_btn).performClick();

        // A student who uploaded opens their pages: the page the app loads shows them.
        host.server.store().where("hw_submissions", "student_id", 30101).get(0).getAsJsonArray("pages").add("uploads/page3.png");
        RecyclerView ts = screen.findViewById(R.id.ts_upload_rv);
        // Child 3 of the status list holds the list of students who uploaded; its row 0 is student
        // 30101.
        RecyclerView uploaded = (RecyclerView) ts.getChildAt(3).findViewById(R.id.work_main_reminder_upload_wsc_rv);
        tap(uploaded, row(uploaded, 0));
        Intent pages = started(screen, BannerActivity.class);
        assertEquals("30101", pages.getStringExtra("student_id"));
        BannerActivity banner = launch(pages);
        // The URL the WebView was last told to load, taken from its Robolectric shadow.
        String url = shadowOf((WebView) banner.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("student_id=30101") && url.contains("time=" + today));
        // The test fetches that URL itself from the local server; the page must name 30101's sheet
        // image and the added page with the server's base URL in front.
        String page = new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(page, page.contains("img/sheet_30101_2.png") && page.contains(host.server.baseUrl() + "uploads/page3.png"));
    }

    /** Job 2 on a day picked in the status screen's calendar, which writes it unpadded ("2026-12-7"). */
    @Test
    public void uploadStatusOfAPickedDay() {
        homeworkToday();
        // A day of this month other than today: 7, or 8 when today is the 7th, so the second
        // homework never lands on today.
        int picked = java.time.LocalDate.now().getDayOfMonth() == 7 ? 8 : 7;
        // deepCopy leaves homework 1, still set for today, untouched, while the copy becomes
        // homework 2.
        JsonObject hw = host.server.store().find("homeworks", "id", 1).deepCopy(), sub = new JsonObject();
        hw.addProperty("id", 2);
        // Stored in padded ISO form such as "…-07", while the calendar sends the day unpadded, so
        // the final assertion passes only if the two forms are matched.
        hw.addProperty("addtime", java.time.LocalDate.now().withDayOfMonth(picked).toString());
        host.server.store().insert("homeworks", hw);
        // A submission with no pages for student 30103 on homework 2, so on the picked day that
        // student counts as uploaded.
        sub.addProperty("hw_id", 2);
        sub.addProperty("student_id", 30103);
        sub.add("pages", new com.google.gson.JsonArray());
        host.server.store().insert("hw_submissions", sub);
        MainActivity main = workTab();
        // The row is fetched only so that the tab has loaded before the reminder entry is clicked.
        row(main, R.id.work_main_rv, 0);
        click(main, R.id.work_main_reminder_upload_tv);
        Intent status = started(main, CompletionStatusActivity.class);
        // The mistake: the session has expired when the screen opens; its loading closes and nothing is listed.
        storeSession("1001", "expired");
        CompletionStatusActivity stale = launch(status);
        // The loading dialog closing is the sign that the refused request has finished.
        waitUntil("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        // With no data the list never gets an adapter.
        assertNull(((RecyclerView) stale.findViewById(R.id.ts_upload_rv)).getAdapter());
        storeSession("1001", host.server.store().newToken(1001));
        // The same intent again with a valid token, so this launch loads today's uploads.
        CompletionStatusActivity screen = launch(status);
        RecyclerView ts = screen.findViewById(R.id.ts_upload_rv);
        waitUntil("today's upload", () -> ts.getAdapter() != null);
        // Today's adapter is kept to be compared by identity; this local today hides the field of
        // the same name in this method.
        Object today = ts.getAdapter();
        click(screen, R.id.upLoad_pro_calendar_ll);
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(List.of(popupView(R.id.calendarView)));
        View day = null;
        // Breadth-first walk of the calendar popup's views for the first TextView that reads the
        // picked day and has a visible rectangle on screen. If none matches, pop on the emptied
        // deque throws NoSuchElementException and the test fails.
        while (day == null) {
            View v = views.pop();
            if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) views.add(g.getChildAt(i));
            else if (v instanceof TextView t && String.valueOf(picked).contentEquals(t.getText()) && t.getGlobalVisibleRect(new Rect())) day = v;
        }
        click(day);
        // Today's list stays until the picked day's answer replaces it with a new adapter.
        waitUntil("that day's upload", () -> ts.getAdapter() != today && ts.getChildCount() > 3 && ts.getChildAt(3).findViewById(R.id.work_main_reminder_upload_wsc_rv) != null);
        // The count check in the wait above makes sure child 3 is laid out before it is read here.
        RecyclerView uploaded = ts.getChildAt(3).findViewById(R.id.work_main_reminder_upload_wsc_rv);
        tap(uploaded, row(uploaded, 0));
        // The only upload on the picked day is 30103's empty submission, so its row opens that
        // student.
        assertEquals("30103", started(screen, BannerActivity.class).getStringExtra("student_id"));
    }

    /** Job 3: a subject's questions by error rate, one question's right and wrong students, a picture comment to the class. */
    @Test
    public void reviewAQuestion() throws Exception {
        // Copies an icon from the app's resources into the picker's folder, so the picker has an
        // image to list.
        Files.write(new File(ImagePicker.folder(app()), "comment.png").toPath(),
                Files.readAllBytes(new File("src/main/res/mipmap-xxhdpi/icon_grzl.png").toPath()));
        homeworkToday();
        LookInfoActivity info = topQuestion(workTab());
        // parseInt fails the test if the count is not plain digits.
        int wrong = Integer.parseInt(((TextView) info.findViewById(R.id.cw_num_tv)).getText().toString());
        assertTrue("the highest error rate first", wrong > 0);

        click(info, R.id.number_correct_wrong_ll);
        // The right and wrong student list must show at least one row.
        CorrectNumberActivity who = launch(started(info, CorrectNumberActivity.class));
        row(who, R.id.student_right_error_rv, 0);

        // The mistake: the picker left without a choice uploads nothing.
        click(info, R.id.add_pic_ll);
        click(popupView(R.id.tp_upload));
        Intent pick = waitStarted(info);
        // A cancelled pick with no data, handed back the same way pickFirst hands back a real
        // result.
        shadowOf(info).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // The count is taken after the cancelled pick, so the +1 below shows that the real pick
        // adds exactly one comment.
        int before = host.server.store().all("explains").size();
        pickFirst(info, R.id.tp_upload);
        View comment = row(info, R.id.rec_grid, 0);
        assertEquals(before + 1, host.server.store().all("explains").size());
        tap(info.findViewById(R.id.rec_grid), comment);
        Intent picture = started(info, PicActivity.class);
        // The picture opens from the URL the upload got under the server's uploads/ path.
        assertTrue(picture.getStringExtra("imgUrl").startsWith(host.server.baseUrl() + "uploads/"));
    }

    /** Job 3 with a video and a voice comment: each is uploaded and stored, and plays from the comment list. */
    @Test
    public void videoAndVoiceComments() throws Exception {
        // Eight bytes that begin an MP4 ftyp box, so the picker has a .mp4 file to list.
        Files.write(new File(ImagePicker.folder(app()), "lesson.mp4").toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        homeworkToday();
        LookInfoActivity info = topQuestion(workTab());
        pickFirst(info, R.id.sp_upload);
        View video = row(info, R.id.rec_grid, 0);
        // The newest explain row in the store is the video that was just uploaded.
        JsonObject stored = host.server.store().all("explains").get(host.server.store().all("explains").size() - 1);
        assertEquals(1, stored.get("dp_type").getAsInt());
        String url = stored.get("desc").getAsString();
        assertTrue(url, url.endsWith(".mp4"));
        tap(info.findViewById(R.id.rec_grid), video);
        Intent watch = started(info, NiceVieoPlayerActivity.class);
        assertEquals(url, watch.getStringExtra("videoUrl"));
        // The device decodes the video's first frame, which the player shows before it starts.
        ShadowMediaMetadataRetriever.addFrame(url, new HashMap<>(), 1,
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        NiceVieoPlayerActivity player = launch(watch);
        // Clicking the video area starts playback.
        click(player, R.id.videoView_rl);
        assertTrue(((VideoView) player.findViewById(R.id.videoView)).isPlaying());

        // A voice note: the microphone fills the recorder's file until 完成 is pressed.
        click(info, R.id.add_yy_ll);
        // The recorder's file in the cache directory whose name starts with record; if the click
        // created none, recording[0] fails the test.
        File[] recording = info.getCacheDir().listFiles((dir, name) -> name.startsWith("record"));
        // Fills the recording with bytes, as the microphone would, before 完成 is pressed.
        Files.write(recording[0].toPath(), new byte[] {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80});
        // yy_dui is the record dialog's 完成 button; pressing it uploads the note as a second
        // comment.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yy_dui));
        View voice = row(info, R.id.rec_grid, 1);
        String note = host.server.store().all("explains").get(host.server.store().all("explains").size() - 1).get("desc").getAsString();
        // Tells the shadow player the note's length of 3000 ms and a zero preparation delay, so it
        // can prepare and play that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note), new ShadowMediaPlayer.MediaInfo(3000, 0));
        tap(info.findViewById(R.id.rec_grid), voice);
        // idle lets the player prepare and start before isPlaying is read.
        idle();
        assertTrue(info.getMediaPlayer2().isPlaying());
    }

    /** Job 4: mark a student's paper homework question by question, then go on to the next student. */
    @Test
    public void markPaperHomework() {
        homeworkToday();
        MainActivity main = workTab();
        row(main, R.id.work_main_rv, 0);
        click(main, R.id.work_main_correction_tv);
        StudentListActivity list = launch(started(main, StudentListActivity.class));
        View unmarked = row(list, R.id.student_rv, 0);
        // The first group is the unmarked students.
        assertEquals("未批改", text(unmarked, R.id.right_title_name));
        // The mistake: a student who has not uploaded can't be marked.
        RecyclerView notUploaded = row(list, R.id.student_rv, 1).findViewById(R.id.zhengque_and_cuowu_rv);
        tap(notUploaded, row(notUploaded, 0));
        // Tapping a student who has not uploaded starts no activity.
        assertTrue(shadowOf(list).getNextStartedActivity() == null);

        RecyclerView students = unmarked.findViewById(R.id.zhengque_and_cuowu_rv);
        tap(students, row(students, 0));
        Intent open = started(list, CorrectionActivity.class);
        // The first unmarked student is 30101.
        assertEquals("30101", open.getStringExtra("student_id"));
        CorrectionActivity screen = launch(open);
        TextView left = screen.findViewById(R.id.dpg_tv);
        // dpg_tv is empty until the first question has loaded.
        waitUntil("the first question", () -> !left.getText().toString().isEmpty());
        // Only the first answer is marked wrong and the rest right, until dpg_tv reads "1"; the
        // last is then marked right below. The stored wrong mark checked further down therefore
        // needs at least two questions, since a paper that starts at "1" never enters the loop.
        boolean wrong = true;
        while (!"1".equals(left.getText().toString())) {
            String before = left.getText().toString();
            click(screen, wrong ? R.id.cuo_rl : R.id.dui_rl);
            wrong = false;
            waitUntil("the next question", () -> !before.equals(left.getText().toString()));
        }
        click(screen, R.id.dui_rl);
        // The prompt to go on to the next student is recognised by its confirm button
        // clean_cache_qd.
        waitUntil("the next-student prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.clean_cache_qd) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.clean_cache_qd).performClick();
        // Confirming saves the marks; the wait ends once none of 30101's answers is still
        // unchecked.
        waitUntil("the next student", () -> host.server.store().all("hw_answers").stream().noneMatch(a ->
                a.get("student_id").getAsInt() == 30101 && a.get("is_check").getAsInt() != 1));
        assertTrue("the wrong mark is stored", host.server.store().all("hw_answers").stream().anyMatch(a ->
                a.get("student_id").getAsInt() == 30101 && a.get("status").getAsInt() == 2));

        // A new launch with a copy of the list's intent, so it reloads the marking state.
        StudentListActivity again = launch(new Intent(list.getIntent()));
        // Row 2 is the group of finished students.
        View done = row(again, R.id.student_rv, 2);
        assertEquals("批改完成", text(done, R.id.right_title_name));
        assertEquals("张子涵", text(row((RecyclerView) done.findViewById(R.id.zhengque_and_cuowu_rv), 0), R.id.zhengque_cuowu_renshu_tv));
    }

    /** Job 5: the error summary of today's homework by class and subject, a PDF of the chosen questions, shared to WeChat; 日历 goes back. */
    @Test
    public void errorSummaryDocument() {
        homeworkToday();
        // 三年级2班 is taught 数学, with homework today that a student answered wrong.
        host.server.store().teacher(1001).getAsJsonArray("sf").get(1).getAsJsonObject().addProperty("subject_id", 2);
        // Gson's parseString is lenient, so the unquoted keys and single quotes in these strings
        // are accepted.
        host.server.store().insert("homeworks", JsonParser.parseString("{id: 2, grade_id: 3, class_id: 302, subject_id: 2, teacher_id: 1001, addtime: '"
                + today + "', questions: [201]}").getAsJsonObject());
        // One checked answer with status 2, the wrong mark, for question 201 of the new homework.
        host.server.store().insert("hw_answers", JsonParser.parseString("{id: 5101, hw_id: 2, student_id: 30201, xt_id: 201, status: 2, is_check: 1}").getAsJsonObject());
        MainActivity main = workTab();
        row(main, R.id.work_main_rv, 0);
        click(main, R.id.work_main_error_summary_img);
        View first = row(main, R.id.work_error_summary_rv, 0);
        assertEquals("语文", ((TextView) main.findViewById(R.id.work_error_summary_title_xk_tv)).getText().toString());
        // The summary header shows the shorter form 三年1班, not the class name 三年级1班.
        assertEquals("三年1班", ((TextView) main.findViewById(R.id.work_error_summary_title_class_tv)).getText().toString());
        // The chooser: 三年级2班 shows its 数学 rows.
        click(main, R.id.work_error_summary_title_class_ll);
        RecyclerView chooser = (RecyclerView) popupView(R.id.recyvlerview);
        tap(chooser, row(chooser, 1));
        // 100% is one wrong answer out of the class's one answer to question 201.
        waitUntil("三年级2班's rows", () -> "错误率:100%".equals(text(row(main, R.id.work_error_summary_rv, 0), R.id.work_error_summary_rv_cwl_tv)));
        assertEquals("数学", ((TextView) main.findViewById(R.id.work_error_summary_title_xk_tv)).getText().toString());
        assertEquals("三年2班", ((TextView) main.findViewById(R.id.work_error_summary_title_class_tv)).getText().toString());

        // Enters the selection mode for the document.
        click(main, R.id.work_error_summary_generate_documents_ll);
        // The mistake: confirming with no question chosen.
        click(main, R.id.work_error_summary_define_tv);
        waitToast("请选择打印题");
        click(row(main, R.id.work_error_summary_rv, 0).findViewById(R.id.work_error_summary_rv_select_rl));
        click(main, R.id.work_error_summary_define_tv);
        Intent sprint = started(main, WorkErrorSummarySprintActivity.class);
        WorkErrorSummarySprintActivity making = launch(sprint);
        // The making screen at once starts the document screen with the PDF's URL in data.
        Intent doc = started(making, ErrorCorrectionActivity.class);
        String url = doc.getStringExtra("data");
        assertTrue(url, url.endsWith(".pdf"));

        ErrorCorrectionActivity screen = launch(doc);
        waitUntil("the document", () -> ((android.view.ViewGroup) screen.findViewById(R.id.pdfView)).getChildCount() > 0);
        View page = ((android.view.ViewGroup) screen.findViewById(R.id.pdfView)).getChildAt(0);
        // The viewer's first child must be an ImageView, a drawn page.
        assertTrue("a drawn page, not 文档加载失败", page instanceof android.widget.ImageView);
        click(screen, R.id.send_btn);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(share.getContentView().findViewById(R.id.weixin_ll));
        // The last share recorded by ShareAction, which the WeChat entry must have made with the
        // PDF's URL.
        ShareAction.Shared shared = ShareAction.shared.get(ShareAction.shared.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        assertEquals(url, shared.url);

        // 三年级1班 with no wrong answers in the range: only 暂无错题, none of 三年级2班's rows.
        host.server.store().find("homeworks", "id", 1).addProperty("addtime", "2020-01-01");
        click(main, R.id.work_error_summary_title_class_ll);
        RecyclerView again = (RecyclerView) popupView(R.id.recyvlerview);
        tap(again, row(again, 0));
        waitUntil("暂无错题", () -> main.findViewById(R.id.ct_hz_rl).getVisibility() == View.VISIBLE);
        // The list is emptied too, so no rows from 三年级2班 remain from the previous choice.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.work_error_summary_rv)).getAdapter().getItemCount());

        // 日历 leaves the summary: the title and main group show again and the summary group is
        // hidden.
        click(main, R.id.work_title_calendar_ll);
        assertEquals(View.VISIBLE, main.findViewById(R.id.work_main_title_ll).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.work_main_group).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.work_main_error_summary_group).getVisibility());
    }

    /** Job 6: a summarised question's answer cards: who answered it right and wrong, paging through their sheets. */
    @Test
    public void answerCards() {
        homeworkToday();
        MainActivity main = workTab();
        row(main, R.id.work_main_rv, 0);
        click(main, R.id.work_main_error_summary_img);
        RecyclerView summary = main.findViewById(R.id.work_error_summary_rv);
        // The tap on the first summary row's time label opens that question's answer cards.
        tap(summary, row(summary, 0).findViewById(R.id.work_error_summary_rv_time_tv));
        Intent open = started(main, StudentRightErrorActivity.class);
        StudentRightErrorActivity cards = launch(open);
        RecyclerView rv = cards.findViewById(R.id.student_right_error_rv);
        // Five children: the header with its back button at 0, the 答错 title at 3 and the list of
        // wrong answers at 4.
        waitUntil("the groups", () -> rv.getChildCount() == 5);
        assertEquals("答错", text(rv.getChildAt(3), R.id.right_title_name));
        RecyclerView wrong = rv.getChildAt(4).findViewById(R.id.work_number_correct_rv);
        View first = row(wrong, 0);
        // The title shows the number of wrong answers in brackets, the same count as the list
        // under it.
        assertEquals("(" + wrong.getAdapter().getItemCount() + ")", text(rv.getChildAt(3), R.id.right_title_number));
        tap(wrong, first);
        CorrectWrongActivity pager = launch(started(cards, CorrectWrongActivity.class));
        // The pager's total reads "/" and the number of wrong answers, so it pages through that
        // group only.
        assertEquals("/" + wrong.getAdapter().getItemCount(), ((TextView) pager.findViewById(R.id.gong_position)).getText().toString());
        // The pager's card shows the name of the student whose row was tapped.
        assertEquals(text(first, R.id.grade_content), text(pager.findViewById(R.id.viewPager), R.id.card_name_tv));

        // The header's back closes the cards.
        click(rv.getChildAt(0).findViewById(R.id.work_number_correct_wrong_back));
        assertTrue(cards.isFinishing());
    }

    /** Job 6 for 三年级2班's homework of the same question: its answer cards show that class's students. */
    @Test
    public void answerCardsOfAnotherClass() {
        homeworkToday();
        // Copies of homework 1 and answer 5002, so the seed rows stay as they are.
        JsonObject hw = host.server.store().find("homeworks", "id", 1).deepCopy(), a = host.server.store().find("hw_answers", "id", 5002).deepCopy();
        hw.addProperty("id", 2);
        hw.addProperty("class_id", 302);
        // The copy asks only question 101, the one the copied answer belongs to.
        hw.add("questions", com.google.gson.JsonParser.parseString("[101]"));
        host.server.store().insert("homeworks", hw);
        a.addProperty("id", 6001);
        a.addProperty("hw_id", 2);
        // The copied answer now belongs to student 30202 on homework 2.
        a.addProperty("student_id", 30202);
        host.server.store().insert("hw_answers", a);
        MainActivity main = workTab();
        click(main, R.id.work_title_class_ll);
        RecyclerView classes = (RecyclerView) popupView(R.id.subject_rv);
        // 三年级2班 is chosen before the summary opens, so the summary and cards are that class's.
        tap(classes, row(classes, 1));
        row(main, R.id.work_main_rv, 0);
        click(main, R.id.work_main_error_summary_img);
        RecyclerView summary = main.findViewById(R.id.work_error_summary_rv);
        tap(summary, row(summary, 0).findViewById(R.id.work_error_summary_rv_time_tv));
        StudentRightErrorActivity cards = launch(started(main, StudentRightErrorActivity.class));
        RecyclerView rv = cards.findViewById(R.id.student_right_error_rv);
        waitUntil("the groups", () -> rv.getChildCount() == 5);
        // The copied answer puts student 30202 among the wrong answers, so the first card names
        // that student and no one from 三年级1班.
        assertEquals("赵欣怡", text(row((RecyclerView) rv.getChildAt(4).findViewById(R.id.work_number_correct_rv), 0), R.id.grade_content));
    }

    /** The Work tab's update dialog, once it shows (the home screen checks too, with its own dialog). */
    private static Dialog workUpdateDialog() {
        // Scans every dialog shown so far for one still showing that has the version field; it
        // returns null when none has.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.news_version_number_tv) != null) return d;
        }
        return null;
    }

    /** Job 7: the update check at start offers a newer version, and says nothing when the app is current. */
    @Test
    public void updateCheck() {
        workTab();
        // The seed holds only the current version, so no update dialog is showing.
        assertNull("no update offered when current", workUpdateDialog());

        // Edition 1 copied as edition 2 with a higher number and a description.
        JsonObject newer = host.server.store().find("editions", "edition_id", 1).deepCopy();
        newer.addProperty("edition_id", 2);
        newer.addProperty("edition_number", "1.1"); // above 1.0.0 part by part, not as 11 against 100
        newer.addProperty("edition_describe", "错题汇总可分享到微信");
        host.server.store().insert("editions", newer);
        // A fresh launch checks for updates again and now finds edition 2.
        workTab();
        waitUntil("the update dialog", () -> workUpdateDialog() != null);
        Dialog dialog = workUpdateDialog();
        assertEquals("1.1", ((TextView) dialog.findViewById(R.id.news_version_number_tv)).getText().toString());
        assertEquals("1.0.0", ((TextView) dialog.findViewById(R.id.this_version_number_tv)).getText().toString());
        // 稍后 (later_tv) closes the dialog; idle lets the dismissal finish before isShowing is
        // read.
        dialog.findViewById(R.id.later_tv).performClick();
        idle();
        assertTrue(!dialog.isShowing());

        // 立即更新 downloads the new APK in the app and asks to install it.
        MainActivity main = workTab();
        // A third launch shows a new dialog, told apart from the closed one by identity.
        waitUntil("the update dialog", () -> workUpdateDialog() != null && workUpdateDialog() != dialog);
        workUpdateDialog().findViewById(R.id.update_tv).performClick();
        // The next started intent must ask to view the downloaded file with the APK MIME type,
        // which starts the install.
        Intent install = waitStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
