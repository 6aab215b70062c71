/*
 * Tests the Homework tab of the main screen: building a class's homework from a chapter picked in
 * a bottom popup, a teacher with no classes, and previewing the day's homework per class.
 * homeworkTab logs in teacher 1001, switches to the tab, waits for the class list and pauses so
 * the next tap is not ignored. The first and third tests start from it. today is the device's
 * current date in the store's addtime format, so the homework rows these tests look up or insert
 * belong to the day the app is working on.
 */
package com.school.schoolpassjs;

import static com.school.schoolpassjs.AppHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.school.schoolpassjs.view.MainActivity;
import com.school.schoolpassjs.view.PreviewActivity;
import com.school.schoolpassjs.view.fragment.HomeworkFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Homework tab (布置作业) of the main screen: generate a class's homework from a chapter, and preview it. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTabTest {
    private final AppHost host = new AppHost();
    /**
     * Computed when the test instance is built, in the yyyy-MM-dd format that addtime strings are
     * compared with.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @After
    public void stop() {
        // The server is stopped after each test.
        host.server.stop();
    }

    /** The main screen of the seed's teacher, on the Homework tab with its classes loaded (三年级1班 selected). */
    private MainActivity homeworkTab() {
        storeSession("1001", host.server.store().newToken(1001));
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tab_homework);
        // Waiting on row 0's name also waits for the class list's answer.
        assertEquals("三年级1班", text(row(main, R.id.class_grad_rv, 0), R.id.class_grad_tv));
        idleFor(600); // a finger's pause: the tab's buttons ignore a second tap within 500 ms
        return main;
    }

    @Test
    public void generateHomeworkFromAChapter() {
        MainActivity main = homeworkTab();
        // A one-element array, because the anonymous receiver cannot assign a captured local
        // variable.
        boolean[] reload = new boolean[1];
        // Registered for the fragment's ACTION, so it records the reload broadcast that the save
        // sends.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) { reload[0] = true; }
        }, new IntentFilter(HomeworkFragment.Companion.getACTION()));

        // The mistake: saving before any chapter's questions are shown.
        click(main, R.id.generation_operation_tv);
        // Saving with no chapter chosen is refused with a toast, and nothing is stored.
        waitToast("请选择作业题");

        // Drill down textbook → unit → lesson in the bottom popup.
        click(main, R.id.homework_kemu_ll);
        // The latest popup window after the tap is the chapter picker.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView books = popup.getContentView().findViewById(R.id.book_rv);
        String[] path = {"三年级语文同步练习册（上）", "第一单元", "第1课"};
        // The same list shows each level in turn, so checking row 0's name tells one level from
        // the next before it is tapped.
        for (String name : path) {
            waitUntil(name, () -> books.getVisibility() == View.VISIBLE && books.getAdapter().getItemCount() > 0
                    && name.equals(text(row(books, 0), R.id.book_tv)));
            idleFor(400); // taps closer than this would make a double tap
            tap(books, row(books, 0));
        }
        // The label joins the three names, with a space only before the lesson.
        assertEquals("三年级语文同步练习册（上）第一单元 第1课", ((TextView) main.findViewById(R.id.homework_kemu_tv)).getText().toString());
        // Confirming closes the popup and shows the lesson's questions in jie_ti_rv.
        click(popup.getContentView().findViewById(R.id.book_queding_tv));

        // Tick questions 1 and 3 of the lesson and save.
        click(row(main, R.id.jie_ti_rv, 0));
        click(row(main, R.id.jie_ti_rv, 2));
        // Rows 0 and 2 are questions 1 and 3, which are saved as ids 101 and 104.
        assertEquals("3", text(row(main, R.id.jie_ti_rv, 2), R.id.book_ren_tv));
        // Waits out the repeat-tap guard again after the refused save.
        idleFor(600);
        click(main, R.id.generation_operation_tv);
        waitUntil("the saved dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.determine_content) != null);
        assertEquals("成功生成作业", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.determine_content));
        // Checked only after the dialog shows, once the save has finished.
        assertTrue("the Work tab's reload broadcast", reload[0]);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.determine_btn));

        JsonObject hw = host.server.store().all("homeworks").stream()
                .filter(h -> h.get("class_id").getAsInt() == 301 && today.equals(h.get("addtime").getAsString())).findFirst().orElseThrow();
        // The JsonArray's text also checks order: [101,104], in tick order.
        assertEquals("[101,104]", hw.get("questions").toString());
    }

    @Test
    public void aTeacherWithNoClassHasNoneToPick() {
        // A teacher in school 12 with no class rows.
        JsonObject teacher = host.server.store().insert("teachers", new JsonObject());
        teacher.addProperty("teacher_id", 2001);
        teacher.addProperty("school_id", 12);
        teacher.addProperty("is_del", 0);
        storeSession("2001", host.server.store().newToken(2001));
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tab_homework);
        // No shown dialog still showing means the class request has finished.
        waitUntil("the class answer", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.class_grad_rv)).getAdapter().getItemCount());
    }

    @Test
    public void previewShowsTheDaysQuestionsPerClass() {
        JsonArray qs = new JsonArray();
        qs.add(101);
        qs.add(104);
        // Stored unsorted. The preview groups 101 and 104 under lesson 1, and 103 under lesson 2.
        qs.add(103);
        JsonObject hw = new JsonObject();
        hw.addProperty("id", 50);
        hw.addProperty("grade_id", 3);
        hw.addProperty("class_id", 301);
        hw.addProperty("subject_id", 1);
        hw.addProperty("teacher_id", 1001);
        hw.addProperty("addtime", today);
        hw.add("questions", qs);
        host.server.store().insert("homeworks", hw);
        MainActivity main = homeworkTab();

        click(main, R.id.generation_operation_tv_s);
        PreviewActivity preview = launch(started(main, PreviewActivity.class));
        assertEquals(today, ((TextView) preview.findViewById(R.id.yk_title_tv)).getText().toString());
        View lesson1 = row(preview, R.id.preview_jie_ti_rv, 0);
        assertEquals("三年级语文同步练习册（上）第1课 大青树下的小学", text(lesson1, R.id.preview_rv_title));
        RecyclerView numbers = lesson1.findViewById(R.id.preview_rv_content_rv);
        // 104 is question 3 of lesson 1, as in the generate test.
        assertEquals("3", text(row(numbers, 1), R.id.book_ren_tv));
        assertEquals("三年级语文同步练习册（上）第2课 花的学校", text(row(preview, R.id.preview_jie_ti_rv, 1), R.id.preview_rv_title));

        // The mistake: a class with nothing for the day shows the no-data view.
        click(row(preview, R.id.preview_class_grad_rv, 1));
        waitUntil("no homework for 三年级2班", () -> preview.findViewById(R.id.not_data_rl).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, preview.findViewById(R.id.preview_jie_ti_rv).getVisibility());
    }
}
