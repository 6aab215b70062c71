/*
 * Tests the correction screens for homework and in-class quizzes against AppHost's server, reading
 * the store after each action to see what the app wrote. storeState writes the session and the
 * class, grade, subject, STIME and TIME preferences these screens read, and must run before a
 * screen is launched. openList builds the intent for a chapter's homework question list. answers
 * counts the stored answers of one question that have a given field value, so a test compares
 * counts before and after a tap. row and text here are the statically imported AppHost helpers.
 */
package com.school.schoolpassjs;

import static com.school.schoolpassjs.AppHost.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.school.schoolpassjs.model.bean.AssignSubject;
import com.school.schoolpassjs.util.SpUtil;
import com.school.schoolpassjs.view.CorrectHomeWorkCheckout1Activity;
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutActivity;
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutMainActivity;
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutObjective1Activity;
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutObjectiveActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Job 2: verify the auto-graded objective answers of a question (homework and in-class quiz). */
@RunWith(RobolectricTestRunner.class)
public class CorrectVerifyTest {
    /**
     * A new AppHost, with its own server and store, is made for each test method.
     */
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        // The server is stopped after each test so that none outlives it.
        host.server.stop();
    }

    /** What the home screen stores before the correction screens open: class 301, grade 3, 语文, the day. */
    private void storeState(String stime) {
        // A fresh token for teacher 1001, so the screens' requests are accepted.
        storeSession("1001", host.server.store().newToken(1001));
        SpUtil.INSTANCE.writeObject(app(), SpUtil.INSTANCE.getSUBMIT_ASSGIN_WORK(), new AssignSubject(new ArrayList<>(List.of(301)), 3, 1));
        // Homework tests pass a day string here. Quiz tests pass the same stime value they put in
        // the quiz intent.
        SpUtil.INSTANCE.writeObject(app(), SpUtil.INSTANCE.getSTIME(), stime);
        SpUtil.INSTANCE.writeObject(app(), SpUtil.INSTANCE.getTIME(), "2026-12-10");
    }

    /** The question list CorrectHomeWorkAdapter opens for one question type of a chapter. */
    private static CorrectHomeWorkCheckoutActivity openList(int type, String name, int mlId) {
        // Type 1 with ml_id 12 lists the objective questions. Type 2 with ml_id 13 lists the
        // subjective ones. lxc_id is always 1.
        return launch(new Intent(app(), CorrectHomeWorkCheckoutActivity.class)
                .putExtra("type", type).putExtra("name", name).putExtra("ml_id", mlId).putExtra("lxc_id", 1));
    }

    /**
     * Scans the whole table. If either field is missing from a row, getAsInt throws on it. For
     * example, with qKey xt_id, qid 101, key status and value 1, the count goes from 2 to 1 after
     * one flip.
     */
    private long answers(String table, String qKey, int qid, String key, int value) {
        return host.server.store().all(table).stream()
                .filter(a -> a.get(qKey).getAsInt() == qid && a.get(key).getAsInt() == value).count();
    }

    @Test
    public void verifyObjectiveQuestionFlipRecordAndFinish() throws IOException {
        storeState("2026-12-10");
        CorrectHomeWorkCheckoutActivity list = openList(1, "选择题", 12);
        View q101 = row(list, R.id.mRlConnect, 0);
        // The row shows corrected answers over total answers, here 0 of 3.
        waitUntil("question row", () -> text(q101, R.id.tv_connect).equals("已批改0/3名"));
        assertEquals("去校验", text(q101, R.id.tv_check));
        click(q101.findViewById(R.id.tv_check));
        // The screen is found as a started intent and then launched by hand, which lets the extras
        // be checked first.
        Intent open = started(list, CorrectHomeWorkCheckoutObjectiveActivity.class);
        assertEquals(101, open.getIntExtra("id", 0));
        CorrectHomeWorkCheckoutObjectiveActivity verify = launch(open);

        // every student's answer, with the auto-grade's mark
        RecyclerView rows = verify.findViewById(R.id.tv_context);
        // Four rows: a top row that holds the class-wide voice button, then the three answers,
        // with names from row 1 on.
        waitUntil("answers", () -> rows.getAdapter().getItemCount() == 4);
        assertEquals("张子涵", text(row(verify, R.id.tv_context, 1), R.id.tv_name));
        assertEquals("李浩然", text(row(verify, R.id.tv_context, 2), R.id.tv_name));
        // The finish label shows this is the last question of the list.
        assertEquals("完成校验", ((TextView) verify.findViewById(R.id.tv_next)).getText().toString());

        // 张子涵 (right) flipped to wrong: the question now has 1 right and 2 wrong answers
        assertEquals(2, answers("hw_answers", "xt_id", 101, "status", 1));
        click(row(verify, R.id.tv_context, 1).findViewById(R.id.iv_edit));
        waitUntil("flip stored", () -> answers("hw_answers", "xt_id", 101, "status", 2) == 2);
        assertEquals(1, answers("hw_answers", "xt_id", 101, "status", 1));

        // a voice explanation for the class: record, keep, upload; then delete it
        click(row(verify, R.id.tv_context, 0).findViewById(R.id.iv_voice));
        // Taken right after the tap, so it is the recording dialog.
        Dialog recording = ShadowDialog.getLatestDialog();
        // Starting a recording creates exactly one record file in the cache directory.
        File[] recorded = app().getCacheDir().listFiles((d, n) -> n.startsWith("record"));
        assertEquals(1, recorded.length);
        try (FileOutputStream out = new FileOutputStream(recorded[0])) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80}); // what the microphone would have given
        }
        // The file is filled before keep is tapped, since keeping is what uploads the recording.
        click(recording.findViewById(R.id.yy_dui));
        RecyclerView voices = row(verify, R.id.tv_context, 0).findViewById(R.id.rv_all_voce);
        waitUntil("voice explanation", () -> voices.getAdapter().getItemCount() == 1);
        JsonObject explain = host.server.store().all("explains").get(0);
        assertEquals(101, explain.get("xt_id").getAsInt());
        // The explanation was recorded from the top row, and it is stored with student id 0 for
        // the whole class.
        assertEquals(0, explain.get("student_id").getAsInt());
        click(row(verify, R.id.tv_context, 0).findViewById(R.id.rv_all_voce).findViewById(R.id.iv_del));
        // Deleting the voice from the list also removes its row on the server.
        waitUntil("voice deleted", () -> host.server.store().all("explains").isEmpty());

        // next on the last question: the app says so, verifies it, and closes the question and the list
        click(verify, R.id.tv_next);
        waitToast("已经是最后一题");
        // Leaving the last question closes both the verify screen and the list that opened it.
        waitUntil("closed", () -> verify.isFinishing() && list.isFinishing());
        // All three answers of 101 are marked checked when the question is finished.
        assertEquals(3, answers("hw_answers", "xt_id", 101, "is_check", 1));
    }

    @Test
    public void oneKeyGradeSubjectiveQuestionWithGradeDialog() {
        storeState("2026-12-10");
        CorrectHomeWorkCheckoutActivity list = openList(2, "主观题", 13);
        View q103 = row(list, R.id.mRlConnect, 0);
        // One of the three answers was already corrected before the test.
        waitUntil("question row", () -> text(q103, R.id.tv_connect).equals("已批改1/3名"));
        assertEquals("去批改", text(q103, R.id.tv_check));
        assertEquals(View.VISIBLE, q103.findViewById(R.id.tv_one_check).getVisibility());
        click(q103.findViewById(R.id.tv_one_check));
        // The one-key button opens a grade dialog, and the half-grade choice is taken from it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_grade_half));
        waitUntil("graded", () -> text(row(list, R.id.mRlConnect, 0), R.id.tv_check).equals("已批改"));
        assertEquals(3, answers("hw_answers", "xt_id", 103, "is_check", 1));
        // Checked answers go from 1 to 3, and two hold 2.5. So the tap graded the two uncorrected
        // answers, and the earlier one kept a different score.
        assertEquals(2, host.server.store().all("hw_answers").stream()
                .filter(a -> a.get("xt_id").getAsInt() == 103 && a.get("get_score").getAsString().equals("2.5")).count());

        click(row(list, R.id.mRlConnect, 0).findViewById(R.id.tv_check));
        // When all answers are graded, the same button opens the scoring screen, with student_id
        // given as the string "0".
        Intent score = started(list, CorrectHomeWorkCheckoutMainActivity.class);
        assertEquals(103, score.getIntExtra("id", 0));
        assertEquals(2, score.getIntExtra("xt_type", 0));
        assertEquals("0", score.getStringExtra("student_id"));
    }

    @Test
    public void quizSubjectiveQuestionsAfterAnExpiredSession() {
        storeState("1796864400");
        Intent open = new Intent(app(), CorrectHomeWorkCheckout1Activity.class)
                .putExtra("type_id", "1").putExtra("name", "主观题").putExtra("stime", "1796864400").putExtra("room_id", "8");
        // The mistake: the session has expired; the answer carries no questions and the list stays empty.
        storeSession("1001", "expired");
        CorrectHomeWorkCheckout1Activity stale = launch(open);
        // The loading dialog closing shows that the refused answer has arrived.
        waitUntil("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(stale.getMQuestionList().isEmpty());

        storeSession("1001", host.server.store().newToken(1001));
        // A second instance is launched with the same intent once the token is valid again.
        View q803 = row(launch(open), R.id.mRlConnect, 0);
        waitUntil("question row", () -> text(q803, R.id.tv_connect).equals("已批改0/3名"));
        assertEquals("去批改", text(q803, R.id.tv_check));
        assertEquals(View.VISIBLE, q803.findViewById(R.id.tv_one_check).getVisibility());
    }

    @Test
    public void quizFlavourFlipsThroughStCorrectionAndGoesToNextQuestion() {
        storeState("1796864400");
        CorrectHomeWorkCheckout1Activity list = launch(new Intent(app(), CorrectHomeWorkCheckout1Activity.class)
                .putExtra("type_id", "0").putExtra("name", "选择题").putExtra("stime", "1796864400").putExtra("room_id", "8"));
        View q801 = row(list, R.id.mRlConnect, 0);
        waitUntil("question row", () -> text(q801, R.id.tv_check).equals("去校验"));
        click(q801.findViewById(R.id.tv_check));
        Intent open = started(list, CorrectHomeWorkCheckoutObjective1Activity.class);
        // The quiz question id is passed as a string, unlike the int 101 on the homework side.
        assertEquals("801", open.getStringExtra("id"));
        CorrectHomeWorkCheckoutObjective1Activity verify = launch(open);
        RecyclerView rows = verify.findViewById(R.id.tv_context);
        waitUntil("answers", () -> rows.getAdapter().getItemCount() == 4);
        assertEquals("张子涵", text(row(verify, R.id.tv_context, 1), R.id.tv_name));

        click(row(verify, R.id.tv_context, 1).findViewById(R.id.iv_edit));
        // Quiz answers key their question by ti_id instead of xt_id.
        waitUntil("flip stored", () -> answers("quiz_answers", "ti_id", 801, "status", 2) == 2);

        click(verify, R.id.tv_next);
        waitUntil("next question", () -> text(row(verify, R.id.tv_context, 0), R.id.tv_title).contains("摔跤"));
        // Moving on marks all three answers of 801 as checked.
        assertEquals(3, answers("quiz_answers", "ti_id", 801, "is_check", 1));
        // Because 801 is not the last question, next loads the following one instead of closing.
        assertFalse(verify.isFinishing());
    }
}
