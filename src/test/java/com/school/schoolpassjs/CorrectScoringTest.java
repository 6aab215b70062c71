/*
 * Tests scoring a subjective answer on the checkout screens. The homework screen sends a score
 * only after its confirm dialog. A remark drawn over the answer image is uploaded and later
 * withdrawn, and scoring can start at the first student and move to the next. The quiz screen
 * stores full marks without a dialog. Setup stores the session for user 1001, the selected class
 * 301 and the day, and every check of what was saved reads the server store through Store.str and
 * Store.num.
 */
package com.school.schoolpassjs;

import static com.school.schoolpassjs.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.school.schoolpassjs.model.bean.AssignSubject;
import com.school.schoolpassjs.util.SpUtil;
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutMain1Activity;
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutMainActivity;
import com.school.schoolpassjs.view.CorrectHomeWorkRemarkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/**
 * Job 3: score a subjective answer student by student (seed: answer 5011 of 李浩然 (30102) to question 103, full
 * marks 5, unscored), remark its image and withdraw the remark; the in-class quiz flavour scores answer 7011.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrectScoringTest {
    private final AppHost host = new AppHost();

    @Before
    public void teacherAndDay() {
        storeSession("1001", host.server.store().newToken(1001));
        // What the home screen stores: the teacher's class and subject, and the homework's day.
        SpUtil.INSTANCE.writeObject(app(), SpUtil.INSTANCE.getSUBMIT_ASSGIN_WORK(), new AssignSubject(new ArrayList<>(List.of(301)), 3, 1));
        SpUtil.INSTANCE.writeObject(app(), SpUtil.INSTANCE.getSTIME(), "2026-12-10");
        SpUtil.INSTANCE.writeObject(app(), SpUtil.INSTANCE.getTIME(), "2026-12-10");
    }

    @After
    public void stop() {
        host.server.stop();
    }

    private JsonObject answer(int id) {
        return host.server.store().find("hw_answers", "id", id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** As the question list opens one student's answer to a subjective question. */
    private static CorrectHomeWorkCheckoutMainActivity openAnswer() {
        // The student id is sent as the string "30102". The wait on both the name and the "/5"
        // full-marks label makes sure the answer has loaded before anything is clicked.
        CorrectHomeWorkCheckoutMainActivity main = launch(new Intent(app(), CorrectHomeWorkCheckoutMainActivity.class)
                .putExtra("student_id", "30102").putExtra("id", 103).putExtra("type", 2).putExtra("name", "主观题").putExtra("xt_type", 2));
        waitUntil("the answer of 李浩然", () -> "李浩然".equals(text(main, R.id.tv_name)) && "/5".equals(text(main, R.id.tv_play_score_all)));
        return main;
    }

    private static void ok() {
        // Confirms the latest dialog through its tv_ok button. Scoring and withdrawal both send
        // nothing without this.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
    }

    @Test
    public void fullMarksAfterConfirmingAreStoredAndShownAgain() {
        CorrectHomeWorkCheckoutMainActivity main = openAnswer();
        Thread thread = Thread.currentThread();
        // Temporarily collects uncaught exceptions on the test thread so a failure inside the
        // voice click becomes a list entry. The old handler is restored before asserting.
        Thread.UncaughtExceptionHandler was = thread.getUncaughtExceptionHandler();
        List<Throwable> thrown = new ArrayList<>();
        thread.setUncaughtExceptionHandler((t, e) -> thrown.add(e));
        click(main, R.id.iv_voice2); // the answer has no voice explanation: nothing is played, nothing thrown
        thread.setUncaughtExceptionHandler(was);
        assertEquals(List.of(), thrown);
        assertNull(main.getMediaPlayer2());
        click(main, R.id.tv_full_mark);
        // The score stays "0" until the dialog is confirmed.
        assertEquals("0", Store.str(answer(5011), "get_score")); // nothing is sent before the teacher confirms
        ok();
        waitUntil("the score stored", () -> "5".equals(Store.str(answer(5011), "get_score")));
        assertEquals(1, Store.num(answer(5011), "is_check"));

        CorrectHomeWorkCheckoutMainActivity again = openAnswer();
        assertEquals("5", text(again, R.id.tv_play_score));
        // Reopening shows the stored 5, and the full-mark button's text is white, marking it as
        // the chosen score.
        assertEquals(Color.WHITE, ((TextView) again.findViewById(R.id.tv_full_mark)).getCurrentTextColor());
    }

    @Test
    public void remarkIsUploadedStoredAndWithdrawn() {
        CorrectHomeWorkCheckoutMainActivity main = openAnswer();
        click(main, R.id.ll_postil);
        // The remark screen is started for a result with request code 66 and receives the answer
        // image's path as "value".
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(66, started.requestCode);
        assertTrue(started.intent.getStringExtra("value").endsWith("img/ans_30102_103.png")); // drawn over the answer
        CorrectHomeWorkRemarkActivity remark = launch(started.intent);
        View pad = remark.findViewById(R.id.gv_remark);
        // A down, move and up sequence with rising event times draws one stroke across the pad.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 120, 90, 0));
        // Save is clicked again on each poll because the screen only finishes once the answer
        // picture has loaded.
        waitUntil("saved once the answer picture is loaded", () -> { click(remark, R.id.tv_save); return remark.isFinishing(); });
        assertEquals(66, shadowOf(remark).getResultCode());
        // The saved file decodes to an image 160 pixels wide.
        assertEquals(160, BitmapFactory.decodeFile(shadowOf(remark).getResultIntent().getStringExtra("path")).getWidth());
        // The result is handed to the answer screen by hand. The screen uploads it and stores a
        // postil path containing "uploads/".
        shadowOf(main).receiveResult(started.intent, 66, shadowOf(remark).getResultIntent());
        waitUntil("the remark stored", () -> Store.str(answer(5011), "postil").contains("uploads/"));
        waitUntil("withdraw offered", () -> main.findViewById(R.id.ll_recall).getVisibility() == View.VISIBLE);

        // The harmless mistake: withdrawing the remark of an answer not yet scored.
        click(main, R.id.ll_recall);
        // Withdrawing is refused while the answer is unscored: only a toast appears, and the
        // postil is kept.
        waitToast("请先批改");
        assertFalse(Store.str(answer(5011), "postil").isEmpty());

        click(main, R.id.tv_zero_mark);
        ok();
        waitUntil("scored", () -> Store.num(answer(5011), "is_check") == 1);
        // Waits until the screen's own loaded data also reports is_check 1 before trying the
        // withdrawal again.
        waitUntil("reloaded as scored", () -> main.mCheckoutObjectiveJson.getData().is_check() == 1);
        click(main, R.id.ll_recall);
        ok();
        waitUntil("the remark withdrawn", () -> Store.str(answer(5011), "postil").isEmpty());
        waitUntil("withdraw hidden", () -> main.findViewById(R.id.ll_recall).getVisibility() == View.GONE);
    }

    /** As the question list opens the scoring (student "0"): the first student who handed in, then 下一个学生. */
    @Test
    public void scoringStartsAtTheFirstStudentAndGoesOn() {
        Store st = host.server.store();
        // Deep copies of student 30101 and answer 5011 become student 30100 with answer 6001, who
        // is expected to be the first student to open.
        JsonObject pupil = st.find("students", "student_id", 30101).deepCopy(), a = answer(5011).deepCopy();
        pupil.addProperty("student_id", 30100);
        pupil.addProperty("student_name", "周小满");
        st.insert("students", pupil);
        a.addProperty("id", 6001);
        a.addProperty("student_id", 30100);
        st.insert("hw_answers", a);
        CorrectHomeWorkCheckoutMainActivity main = launch(new Intent(app(), CorrectHomeWorkCheckoutMainActivity.class)
                .putExtra("student_id", "0").putExtra("id", 103).putExtra("type", 2).putExtra("name", "主观题").putExtra("xt_type", 2));
        waitUntil("the first student", () -> "周小满".equals(text(main, R.id.tv_name)));
        click(main, R.id.tv_half_mark);
        ok();
        waitUntil("the score stored", () -> "2.5".equals(Store.str(answer(6001), "get_score")));
        waitUntil("reloaded as scored", () -> main.mCheckoutObjectiveJson.getData().is_check() == 1);
        click(main, R.id.tv_next);
        // The next student is the seed's 30101, whose stored score starts with 4.
        waitUntil("the next student, scored", () -> "张子涵".equals(text(main, R.id.tv_name)) && text(main, R.id.tv_play_score).startsWith("4"));
    }

    @Test
    public void quizAnswerIsScoredThroughStCorrection() {
        CorrectHomeWorkCheckoutMain1Activity main = launch(new Intent(app(), CorrectHomeWorkCheckoutMain1Activity.class)
                .putExtra("student_id", "30102").putExtra("id", "803").putExtra("stime", "1796864400")
                .putExtra("s_g_c_id", "1_3_301").putExtra("room_id", "8").putExtra("name", "主观题"));
        waitUntil("the quiz answer of 李浩然", () -> "李浩然".equals(text(main, R.id.tv_name)) && "/4".equals(text(main, R.id.tv_play_score_all)));
        // No confirm dialog here: the quiz screen sends full marks at once, storing get_score "4",
        // is_check 1 and status 1 on answer 7011.
        click(main, R.id.tv_full_mark);
        JsonObject row = host.server.store().find("quiz_answers", "dtjl_id", 7011);
        waitUntil("the quiz score stored", () -> "4".equals(Store.str(row, "get_score")) && Store.num(row, "is_check") == 1);
        assertEquals(1, Store.num(row, "status"));
    }
}
