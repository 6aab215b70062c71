/*
 * Tests the correction screens on the seeded data: the per-type dashboards for homework and quiz,
 * the upload and reminder screen, and one student's work down to a single question. Setup stores a
 * session for user 1001 and the preferences the home screen writes: the selected class 301, the
 * day and the homework type. The quiz tests then overwrite STIME and add the quiz's ids. Each
 * action is checked both on screen and in the server's store, through hwAnswer and quizAnswer.
 */
package com.school.schoolpassjs;

import static com.school.schoolpassjs.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.school.schoolpassjs.model.bean.AssignSubject;
import com.school.schoolpassjs.model.http.Contans;
import com.school.schoolpassjs.util.SpUtil;
import com.school.schoolpassjs.view.CorrectHomeWork1Activity;
import com.school.schoolpassjs.view.CorrectHomeWorkActivity;
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutQuestion1Activity;
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutQuestionActivity;
import com.school.schoolpassjs.view.CorrectHomeWorkPersonageDetail1Activity;
import com.school.schoolpassjs.view.CorrectHomeWorkPersonageDetailActivity;
import com.school.schoolpassjs.view.CorrectHomeWorkUpLoadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The day's correction progress (job 1), who has uploaded and the reminder (job 4), and one student's
 * homework down to one question (job 5), each in the after-class and the classroom-quiz flavour where
 * the brief asks, on the seed's homework of 2026-12-10 (class 301, 语文) and its quiz "1_3_301".
 */
@RunWith(RobolectricTestRunner.class)
public class CorrectProgressTest {
    /**
     * QUIZ is the quiz's s_g_c_id. QUIZ_STIME is its stime, which the quiz tests write to STIME in
     * place of the day.
     */
    private static final String QUIZ = "1_3_301", QUIZ_STIME = "1796864400";
    private final AppHost host = new AppHost();

    @Before
    public void homeState() {
        storeSession("1001", host.server.store().newToken(1001));
        // What the home screen writes before it opens the correction screens.
        SpUtil.INSTANCE.writeObject(app(), SpUtil.INSTANCE.getSUBMIT_ASSGIN_WORK(), new AssignSubject(new ArrayList<>(Collections.singletonList(301)), 3, 1));
        SpUtil.INSTANCE.writeObject(app(), SpUtil.INSTANCE.getSTIME(), "2026-12-10");
        SpUtil.INSTANCE.writeObject(app(), SpUtil.INSTANCE.getTIME(), "2026-12-10");
        SpUtil.INSTANCE.writeObject(app(), SpUtil.INSTANCE.getHW_TYPE(), "1");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Identifies a drawable by the resource id it was created from, so the marks can be compared
     * with R.mipmap ids instead of bitmaps.
     */
    private static int icon(ImageView v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * Homework answers are looked up by id, while quiz answers are looked up by dtjl_id.
     */
    private JsonObject hwAnswer(int id) {
        return host.server.store().find("hw_answers", "id", id);
    }

    private JsonObject quizAnswer(int dtjl) {
        return host.server.store().find("quiz_answers", "dtjl_id", dtjl);
    }

    @Test
    public void dashboardShowsCountsAndOneKeyVerifiesAType() {
        CorrectHomeWorkActivity a = launch(CorrectHomeWorkActivity.class);
        assertEquals("2026-12-10", ((TextView) a.findViewById(R.id.mTvTime)).getText().toString());
        View choice = row(a, R.id.mRlConnect, 1); // header of chapter 12, then its 选择题
        assertEquals("选择题", text(choice, R.id.tv_title));
        assertEquals("3/4", text(choice, R.id.tv_question1)); // uploaded / students
        assertEquals("0/3", text(choice, R.id.tv_question2)); // verified / uploaded
        assertEquals("未校验", text(choice, R.id.tv_is_checkout));

        // The one-key verify first asks for confirmation. Confirming sends it, and the wait
        // watches the verified counter go from 0/3 to 3/3.
        click(choice.findViewById(R.id.tv_checkout_all));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.tv_confirm));
        waitUntil("verified", () -> "3/3".equals(text(row(a, R.id.mRlConnect, 1), R.id.tv_question2)));
        assertEquals("已校验", text(row(a, R.id.mRlConnect, 1), R.id.tv_is_checkout));
        // Only answers of the verified type change.
        assertEquals(1, hwAnswer(5001).get("is_check").getAsInt());
        assertEquals(0, hwAnswer(5004).get("is_check").getAsInt()); // 填空题 untouched
    }

    @Test
    public void dashboardRefusesToCheckATypeNobodyUploaded() {
        // Clearing the submissions table in the store leaves 0 of 4 students uploaded.
        host.server.store().table("hw_submissions").asList().clear();
        CorrectHomeWorkActivity a = launch(CorrectHomeWorkActivity.class);
        View choice = row(a, R.id.mRlConnect, 1);
        assertEquals("0/4", text(choice, R.id.tv_question1));
        // With nothing uploaded, the per-type checkout button only toasts and starts no activity.
        click(choice.findViewById(R.id.tv_checkout));
        assertEquals("该题型暂无学生上传作业", lastToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void quizDashboardShowsCounts() {
        SpUtil.INSTANCE.writeObject(app(), SpUtil.INSTANCE.getSTIME(), QUIZ_STIME);
        // The quiz dashboard takes the quiz id from the intent extra and its stime from the STIME
        // preference.
        CorrectHomeWork1Activity a = launch(new Intent(app(), CorrectHomeWork1Activity.class).putExtra("s_g_c_id", QUIZ));
        View choice = row(a, R.id.mRlConnect, 1); // the quiz's title row, then its types
        assertEquals("选择题", text(choice, R.id.tv_title));
        assertEquals("3/4", text(choice, R.id.tv_question1));
        assertEquals("0/3", text(choice, R.id.tv_question2));
        // The dashboard writes the quiz's room id into the CROECT_TITLE preferences, the same file
        // the quiz detail test fills in by hand.
        assertEquals("8", SpUtil.INSTANCE.upSp(app(), Contans.INSTANCE.getCROECT_TITLE()).getString("room_id", ""));
    }

    @Test
    public void uploadScreenShowsWhoUploadedAndSendsTheReminder() {
        CorrectHomeWorkUpLoadActivity a = launch(CorrectHomeWorkUpLoadActivity.class);
        // Row 0 groups students who have not uploaded and row 1 those being corrected. The row's
        // tv_num holds the count, and each name tag's tv_num holds a name.
        View notUploaded = row(a, R.id.mRlConnect, 0), correcting = row(a, R.id.mRlConnect, 1);
        assertEquals("1", text(notUploaded, R.id.tv_num));
        assertEquals("陈雨桐", text(firstTag(notUploaded), R.id.tv_num));
        assertEquals("3", text(correcting, R.id.tv_num));
        assertEquals("张子涵", text(firstTag(correcting), R.id.tv_num));

        click(a, R.id.ll_upload);
        // The dialog counts as shown only once it is showing and has its confirm button. By then
        // the store holds one reminder, for 30103, the one student who has not uploaded.
        waitUntil("reminder dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        assertEquals("[30103]", host.server.store().all("reminds").get(0).get("student_ids").toString());
        Dialog sent = ShadowDialog.getLatestDialog();
        click(sent.findViewById(R.id.tv_confirm));
        // Confirming only closes the dialog.
        assertFalse(sent.isShowing());

        // Once everybody has uploaded there is nobody to remind: the server's refusal is shown.
        JsonObject up = new JsonObject();
        // Inserting an upload for the one missing student leaves nobody to remind.
        up.addProperty("hw_id", 1);
        up.addProperty("student_id", 30103);
        up.addProperty("upload_time", "2026-12-10 20:00");
        up.add("pages", new com.google.gson.JsonArray());
        host.server.store().insert("hw_submissions", up);
        click(a, R.id.ll_upload);
        waitToast("学生都已上传作业");
        // Still one reminder row: the refused request stored nothing.
        assertEquals(1, host.server.store().all("reminds").size());
    }

    /** The first name tag of an upload row. */
    private static View firstTag(View uploadRow) {
        // The tag list inside a row reuses the id mRlConnect. The method waits until the list's
        // first holder is bound before returning its item view.
        RecyclerView tags = uploadRow.findViewById(R.id.mRlConnect);
        waitUntil("tags", () -> tags.findViewHolderForAdapterPosition(0) != null);
        return tags.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void oneStudentsHomeworkDownToOneQuestion() {
        CorrectHomeWorkUpLoadActivity upload = launch(CorrectHomeWorkUpLoadActivity.class);
        click(firstTag(row(upload, R.id.mRlConnect, 1)).findViewById(R.id.tv_num)); // 张子涵, being corrected
        Intent open = waitStarted(upload);
        assertEquals(CorrectHomeWorkPersonageDetailActivity.class.getName(), open.getComponent().getClassName());
        // The student id travels as an int extra.
        assertEquals(30101, open.getIntExtra("student_id", 0));

        CorrectHomeWorkPersonageDetailActivity detail = launch(open);
        waitUntil("student name", () -> "张子涵".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        // tv_back moves to the previous student; at the first student it only toasts.
        click(detail, R.id.tv_back); // the first student has no previous one
        assertEquals("当前是第一个学生", lastToast());
        // 客观题, chapter 12, its question grid, 主观题, chapter 13, then the answer to 103 (5 marks, scored 4)
        View answer = row(detail, R.id.mRlConnect, 5);
        assertEquals("4", text(answer, R.id.tv_play_score));
        // Half of 5 marks stores 2.5 on answer 5010, replacing the earlier score of 4.
        click(answer.findViewById(R.id.tv_half_mark));
        waitUntil("half marks stored", () -> "2.5".equals(hwAnswer(5010).get("get_score").getAsString()));

        // Row 2 is chapter 12's question grid, and its first cell, question 101, opens the
        // checkout screen with id 101.
        RecyclerView grid = row(detail, R.id.mRlConnect, 2).findViewById(R.id.rv_connect);
        waitUntil("question numbers", () -> grid.findViewHolderForAdapterPosition(0) != null);
        click(grid.findViewHolderForAdapterPosition(0).itemView); // question 101
        Intent q = waitStarted(detail);
        assertEquals(CorrectHomeWorkCheckoutQuestionActivity.class.getName(), q.getComponent().getClassName());
        assertEquals(101, q.getIntExtra("id", 0));

        CorrectHomeWorkCheckoutQuestionActivity question = launch(q);
        ImageView mark = question.findViewById(R.id.iv_isture);
        waitUntil("mark", () -> mark.getBackground() != null);
        assertEquals(R.mipmap.icon_objective_true, icon(mark));
        // Each tap on iv_edit toggles answer 5001's status between 1 and 2. Each step waits first
        // for the store and then for the icon, which follows after reload.
        click(question, R.id.iv_edit);
        waitUntil("marked wrong", () -> hwAnswer(5001).get("status").getAsInt() == 2);
        waitUntil("shown wrong", () -> icon(mark) == R.mipmap.icon_objective_false);
        click(question, R.id.iv_edit);
        waitUntil("marked right again", () -> hwAnswer(5001).get("status").getAsInt() == 1);
        waitUntil("shown right", () -> icon(mark) == R.mipmap.icon_objective_true);
    }

    @Test
    public void oneStudentsQuizDownToOneQuestion() {
        // What the quiz dashboard stores before the upload screen opens a student.
        SpUtil.INSTANCE.writeObject(app(), SpUtil.INSTANCE.getSTIME(), QUIZ_STIME);
        // Writes the quiz id to the S_G_C_ID preferences and the room id and title to
        // CROECT_TITLE, as the quiz dashboard would.
        SpUtil.INSTANCE.saveSp(app(), Contans.INSTANCE.getS_G_C_ID()).putString("s_g_c_id", QUIZ).commit();
        SpUtil.INSTANCE.saveSp(app(), Contans.INSTANCE.getCROECT_TITLE()).putString("room_id", "8").putString("title", "课堂小测").commit();
        CorrectHomeWorkPersonageDetail1Activity detail = launch(new Intent(app(), CorrectHomeWorkPersonageDetail1Activity.class)
                .putExtra("student_id", 30101).putExtra("type", 1));
        waitUntil("student name", () -> "张子涵".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        // 客观题, 选择题, its grid, 判断题, its grid, 主观题, 主观题, then the answer to 803 (4 marks)
        View answer = row(detail, R.id.mRlConnect, 7);
        // Question 803 is worth 4, so full marks store "4", and the answer's status becomes 1.
        click(answer.findViewById(R.id.tv_full_mark));
        waitUntil("full marks stored", () -> "4".equals(quizAnswer(7010).get("get_score").getAsString()));
        assertEquals(1, quizAnswer(7010).get("status").getAsInt());

        RecyclerView grid = row(detail, R.id.mRlConnect, 2).findViewById(R.id.rv_connect);
        waitUntil("question numbers", () -> grid.findViewHolderForAdapterPosition(0) != null);
        click(grid.findViewHolderForAdapterPosition(0).itemView); // question 801
        Intent q = waitStarted(detail);
        assertEquals(CorrectHomeWorkCheckoutQuestion1Activity.class.getName(), q.getComponent().getClassName());
        assertEquals(801, q.getIntExtra("id", 0));

        CorrectHomeWorkCheckoutQuestion1Activity question = launch(q);
        // The quiz question screen lists one row per student's answer, and row 0 is the opened
        // student.
        View mine = row(question, R.id.rv_connect, 0);
        assertEquals("张子涵", text(mine, R.id.tv_name));
        assertEquals(R.mipmap.icon_objective_true, icon(mine.findViewById(R.id.iv_isture)));
        click(mine.findViewById(R.id.iv_edit));
        waitUntil("marked wrong", () -> quizAnswer(7001).get("status").getAsInt() == 2);
        waitUntil("shown wrong", () -> icon(row(question, R.id.rv_connect, 0).findViewById(R.id.iv_isture)) == R.mipmap.icon_objective_false);
        // Marking the answer wrong also shows a score of zero.
        assertEquals("0分", text(row(question, R.id.rv_connect, 0), R.id.tv_get_score));
    }
}
