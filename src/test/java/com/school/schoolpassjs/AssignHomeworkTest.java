/*
 * Drives two homework-assignment flows through the app's screens under Robolectric, against the
 * test server held by AppHost, then checks what the server's store recorded. homeState runs before
 * each test and writes the preferences the assignment screens read: the session, the class list,
 * the chosen class, grade and subject, the day, and a cleared submit flag. stop shuts the server
 * afterwards. Each test finds list rows with row, and uses next to assert which screen the
 * previous one started before launching it, so the screens must be walked in the order the app
 * opens them. homework and ids read the saved record back so the picked question ids can be
 * compared.
 */
package com.school.schoolpassjs;

import static com.school.schoolpassjs.AppHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.school.schoolpassjs.model.bean.AssignSubject;
import com.school.schoolpassjs.model.bean.HomePageJson;
import com.school.schoolpassjs.model.http.Contans;
import com.school.schoolpassjs.util.SpUtil;
import com.school.schoolpassjs.view.HomeWorkClassRoom1Activity;
import com.school.schoolpassjs.view.HomeWorkClassRoom2Activity;
import com.school.schoolpassjs.view.HomeWorkClassRoomDetailActivity;
import com.school.schoolpassjs.view.HomeWorkDetailActivity;
import com.school.schoolpassjs.view.HomeWorkIssue1Activity;
import com.school.schoolpassjs.view.HomeWorkIssueActivity;
import com.school.schoolpassjs.view.HomeWorkMenu1Activity;
import com.school.schoolpassjs.view.HomeWorkListActivity;
import com.school.schoolpassjs.view.HomeWorkMenu2Activity;
import com.school.schoolpassjs.view.HomeWorkPreview1Activity;
import com.school.schoolpassjs.view.HomeWorkPreviewActivity;
import com.school.schoolpassjs.view.HomeworkAssignActivity;
import com.school.schoolpassjs.view.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Assigning after-class homework (job 1) and an in-class quiz (job 2) to class 301 (语文) on a day without homework,
 * each from HomeworkAssignActivity, started with the state the home screen writes.
 */
@RunWith(RobolectricTestRunner.class)
public class AssignHomeworkTest {
    /**
     * homeState stores this as the TIME preference, and homework() filters on it. The two must
     * match, or homework() returns null and the asserts throw a NullPointerException.
     */
    private static final String DAY = "2026-12-14";
    /**
     * JUnit makes a new instance for each test method, so each test gets its own AppHost, server
     * and store.
     */
    private final AppHost host = new AppHost();

    @Before
    public void homeState() {
        // The token is issued by the store for teacher 1001, so the app's requests are accepted
        // until a test swaps in an expired one.
        storeSession("1001", host.server.store().newToken(1001));
        SpUtil sp = SpUtil.INSTANCE;
        // Two classes of grade 3 with subject id 1. Class 301's name is the one the assign screen
        // shows in row 0.
        sp.writeObject(app(), sp.getCLASS_AND_SUBJECT(), new HomePageJson.Data(Arrays.asList(
                new HomePageJson.CGS(301, "三年级1班", 3, "语文", 1), new HomePageJson.CGS(302, "三年级2班", 3, "语文", 1)), 0, 0));
        // Only class 301 is chosen, with grade 3 and subject 1. The quiz key asserted later,
        // "1_3_301", is built from these three values. The list is wrapped in an ArrayList so that
        // it is mutable.
        sp.writeObject(app(), sp.getSUBMIT_ASSGIN_WORK(), new AssignSubject(new ArrayList<>(Collections.singletonList(301)), 3, 1));
        sp.writeObject(app(), sp.getTIME(), DAY);
        // The flag starts false, so the true read at the end of each test shows that the publish
        // set it.
        sp.saveSp(app(), sp.getSUBMIT_SUCCESS()).putBoolean(sp.getSUBMIT_SUCCESS(), false).commit();
    }

    @After
    public void stop() {
        // Stopping the server lets the next test's AppHost start a fresh one.
        host.server.stop();
    }

    /**
     * The wait ends only when the adapter holds more than position items and that item is a real
     * row. A list that never gets that many rows fails inside waitUntil rather than here.
     */
    private static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // Integer.MIN_VALUE + 1 is the view type of the adapter's no-data view.
        waitUntil("row " + position, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position
                && rv.getAdapter().getItemViewType(position) != Integer.MIN_VALUE + 1);
        // RecyclerView only binds holders for rows it lays out, so an off-screen row would have no
        // holder until it is scrolled into view.
        rv.scrollToPosition(position);
        waitUntil("row " + position + " shown", () -> rv.findViewHolderForAdapterPosition(position) != null);
        // Holders are recycled, so a view kept across list updates can be rebound to another
        // position. That is why the checks after clicks fetch the row again.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        // Throws if id is missing from v or is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * A flow that starts a different screen fails here with both class names. On success the
     * started screen is launched, so the caller can continue on it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = waitStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    /** Picks a deadline on the wheel picker: this year at 00:00 today (before now), or a year later. */
    private static void pickDeadline(Activity issue, boolean nextYear) {
        // The picker is read as the latest popup window, so this tap must be what shows it.
        click(issue, R.id.ll_end_time);
        View picker = org.robolectric.Shadows.shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.wheel_year)).setCurrentItem(nextYear ? 1 : 0);
        ((WheelView) picker.findViewById(R.id.wheel_hour)).setCurrentItem(0);
        ((WheelView) picker.findViewById(R.id.wheel_minute)).setCurrentItem(0);
        // With nextYear false the deadline is 00:00 today, which is earlier than the publish time.
        click(picker.findViewById(R.id.tv_sure));
    }

    /**
     * Returns the first stored homework for the class on DAY, or null if there is none.
     */
    private JsonObject homework(int classId) {
        return host.server.store().all("homeworks").stream()
                .filter(h -> h.get("class_id").getAsInt() == classId && DAY.equals(h.get("addtime").getAsString())).findFirst().orElse(null);
    }

    private static List<Integer> ids(JsonArray a) {
        List<Integer> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsInt()));
        // Sorting makes the comparison ignore the order in which the server stored the ids. For
        // example, [105, 101, 103, 102] becomes [101, 102, 103, 105].
        Collections.sort(out);
        return out;
    }

    @Test
    public void assignAfterClassHomework() {
        HomeworkAssignActivity assign = launch(HomeworkAssignActivity.class);
        // Row 0 of the tag list is the in-class quiz that assignInClassQuiz relies on as the
        // default.
        click(row(assign, R.id.mRlContent, 1).findViewById(R.id.tv_tag)); // 课后作业
        assertEquals("三年级1班", text(row(assign, R.id.mRlClass, 0), R.id.tv_tag));
        click(assign, R.id.mTvAdd);
        HomeWorkMenu1Activity menu1 = next(assign, HomeWorkMenu1Activity.class);

        assertEquals("第一单元 学校生活", text(row(menu1, R.id.mRlHomeWorkMenu1, 0), R.id.tv_text));
        // Unfolding puts the unit's lessons below it: lesson 1 at row 1 and lesson 2 at row 2.
        click(row(menu1, R.id.mRlHomeWorkMenu1, 0)); // unfolds the unit
        View lesson2 = row(menu1, R.id.mRlHomeWorkMenu1, 2);
        assertEquals("第2课 花的学校", text(lesson2, R.id.tv_text));
        click(lesson2.findViewById(R.id.tv_btn)); // the whole lesson
        // The button switches its label once the lesson is added. lesson2 is reused because
        // nothing has changed the list since it was fetched.
        waitUntil("lesson added", () -> "移除".equals(text(lesson2, R.id.tv_btn)));
        // Row 1 is lesson 1, whose questions the next screen lists.
        click(row(menu1, R.id.mRlHomeWorkMenu1, 1));
        HomeWorkMenu2Activity menu2 = next(menu1, HomeWorkMenu2Activity.class);

        View q101 = row(menu2, R.id.mRlHomeWorkMenu2, 1), q104 = row(menu2, R.id.mRlHomeWorkMenu2, 3);
        assertTrue(text(q101, R.id.tv_title_name2).contains("坝"));
        click(q101.findViewById(R.id.tv_btn));
        click(q104.findViewById(R.id.tv_btn));
        // Row 3 is fetched again because adding 104 rebinds it.
        waitUntil("104 added", () -> "移除".equals(text(row(menu2, R.id.mRlHomeWorkMenu2, 3), R.id.tv_btn)));
        click(row(menu2, R.id.mRlHomeWorkMenu2, 3).findViewById(R.id.tv_btn)); // removed again
        waitUntil("104 removed", () -> "添加".equals(text(row(menu2, R.id.mRlHomeWorkMenu2, 3), R.id.tv_btn)));
        click(row(menu2, R.id.mRlHomeWorkMenu2, 2));
        HomeWorkDetailActivity detail = next(menu2, HomeWorkDetailActivity.class);
        // The add button is tapped only after question 102 has loaded into the detail screen.
        waitUntil("question 102", () -> ((TextView) detail.findViewById(R.id.mTvVal)).getText().toString().equals("民族"));
        click(detail, R.id.mTvBtn);
        waitUntil("102 added", () -> "移除".equals(((TextView) detail.findViewById(R.id.mTvBtn)).getText().toString()));
        // Read from the store before publishing. 101 and 102 are the lesson 1 picks, and the
        // preview counts two for that lesson. So 103 and 105 come from adding lesson 2 whole, and
        // 104 is absent because it was removed.
        assertEquals(Arrays.asList(101, 102, 103, 105), ids(homework(301).getAsJsonArray("questions")));

        click(menu2, R.id.mLl_preview);
        HomeWorkPreviewActivity preview = next(menu2, HomeWorkPreviewActivity.class);
        // Row 0 is the textbook title, and the lessons follow at rows 2 and 3.
        assertEquals("三年级语文同步练习册（上）", text(row(preview, R.id.mRlContent, 0), R.id.tv_text));
        assertEquals("第1课 大青树下的小学", text(row(preview, R.id.mRlContent, 2), R.id.tv_text));
        RecyclerView lesson1Questions = row(preview, R.id.mRlContent, 2).findViewById(R.id.rv_subject);
        assertEquals(2, lesson1Questions.getAdapter().getItemCount());
        assertEquals("第2课 花的学校", text(row(preview, R.id.mRlContent, 3), R.id.tv_text));
        click(preview, R.id.mIvNext);
        HomeWorkIssueActivity issue = next(preview, HomeWorkIssueActivity.class);

        pickDeadline(issue, false); // before the publish time (now)
        waitToast("发布时间不能晚于截至时间");
        // After the refusal the field keeps its placeholder, so no deadline was taken.
        assertEquals("请选择截止时间", text(issue.getWindow().getDecorView(), R.id.tv_end_time));
        pickDeadline(issue, true);
        click(issue, R.id.mLl_create);
        waitToast("您已成功发布作业");
        // A successful publish closes the issue screen.
        assertTrue(issue.isFinishing());
        JsonObject hw = homework(301);
        assertEquals(1, hw.get("published").getAsInt());
        // This is a string comparison, so it orders the two times correctly only while both share
        // one fixed-width format.
        assertTrue(hw.get("etime").getAsString().compareTo(hw.get("stime").getAsString()) > 0);
        assertTrue(SpUtil.INSTANCE.upSp(app(), "SUBMIT_SUCCESS").getBoolean("SUBMIT_SUCCESS", false));
        assertTrue(launch(HomeworkAssignActivity.class).isFinishing()); // back at the start, it closes
    }

    @Test
    public void compositeQuestionAddedWholeAfterAnExpiredSession() {
        // The mistake: the session has expired when the composite question 106 opens; its answer carries no data.
        storeSession("1001", "expired");
        // Opened straight on composite question 106 through the id extra, skipping the menus.
        HomeWorkListActivity list = launch(new Intent(app(), HomeWorkListActivity.class).putExtra("id", 106));
        click(list, R.id.tv_add);
        waitToast("登录失效");

        storeSession("1001", host.server.store().newToken(1001));
        click(list, R.id.tv_add);
        // The same screen is tapped again after a fresh token is stored. The label change shows
        // the second request succeeded.
        waitUntil("106 added", () -> "移除".equals(text(list.getWindow().getDecorView(), R.id.tv_add)));
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.mRlHomeWorkMenu2)).getAdapter().getItemCount());
        // The composite question is stored as its own single id, not as the ids of its parts.
        assertEquals(List.of(106), ids(homework(301).getAsJsonArray("questions")));
    }

    @Test
    public void assignInClassQuiz() {
        HomeworkAssignActivity assign = launch(HomeworkAssignActivity.class); // 随堂微测 is chosen first
        click(assign, R.id.mTvAdd);
        HomeWorkClassRoom1Activity rooms = next(assign, HomeWorkClassRoom1Activity.class);

        click(rooms, R.id.mLl_preview); // nothing picked yet
        HomeWorkPreview1Activity empty = next(rooms, HomeWorkPreview1Activity.class);
        // With nothing picked, the preview screen shows its toast and closes itself.
        waitToast("没有要添加的数据");
        assertTrue(empty.isFinishing());

        View room = row(rooms, R.id.mRlHomeWorkMenu1, 0);
        assertEquals("《大青树下的小学》随堂测", text(room, R.id.tv_text));
        click(room.findViewById(R.id.tv_btn));
        waitUntil("room picked", () -> "移除".equals(text(row(rooms, R.id.mRlHomeWorkMenu1, 0), R.id.tv_btn)));
        // The pick is written into the app-wide Contans object, so it stays set for the rest of
        // the test.
        assertEquals("8", Contans.INSTANCE.getROOMID());
        click(row(rooms, R.id.mRlHomeWorkMenu1, 0));
        HomeWorkClassRoom2Activity questions = next(rooms, HomeWorkClassRoom2Activity.class);
        assertEquals("选择题", text(row(questions, R.id.mRlHomeWorkMenu1, 0), R.id.tv_title));
        click(row(questions, R.id.mRlHomeWorkMenu1, 1));
        HomeWorkClassRoomDetailActivity detail = next(questions, HomeWorkClassRoomDetailActivity.class);
        // The question's text must load before the test moves on to preview.
        waitUntil("question 801", () -> ((TextView) detail.findViewById(R.id.mTvContentTitle)).getText().toString().contains("绒球花"));

        click(questions, R.id.mLl_preview);
        HomeWorkPreview1Activity preview = next(questions, HomeWorkPreview1Activity.class);
        assertEquals("《大青树下的小学》随堂测", text(row(preview, R.id.mRlContent, 0), R.id.tv_text));
        click(preview, R.id.mIvNext);
        HomeWorkIssue1Activity issue = next(preview, HomeWorkIssue1Activity.class);
        pickDeadline(issue, true);
        click(issue, R.id.mLl_create);
        waitToast("您已成功发布作业");
        List<JsonObject> quizzes = host.server.store().all("quizzes");
        // The store already held one quiz, so the new one is at index 1.
        assertEquals(2, quizzes.size());
        JsonObject quiz = quizzes.get(1);
        assertEquals("1_3_301", quiz.get("s_g_c_id").getAsString());
        // The quiz's questions are linked to it through its stime. Four share this quiz's value.
        assertEquals(4, host.server.store().where("quiz_questions", "stime", quiz.get("stime").getAsLong()).size());
        assertTrue(SpUtil.INSTANCE.upSp(app(), "SUBMIT_SUCCESS").getBoolean("SUBMIT_SUCCESS", false));
    }
}
