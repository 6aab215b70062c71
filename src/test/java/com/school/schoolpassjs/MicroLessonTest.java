package com.school.schoolpassjs;

import static com.school.schoolpassjs.AppHost.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.schoolpassjs.model.bean.AssignSubject;
import com.school.schoolpassjs.util.SpUtil;
import com.school.schoolpassjs.view.ChoseQuestionActivity;
import com.school.schoolpassjs.view.MicroClassListActivity;
import com.school.schoolpassjs.view.QuestionListActivity;
import com.school.schoolpassjs.view.ReadyRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Micro-lessons of the seed's teacher (lessons on questions 101 and 103, see VideoEndpoints): browsing and
 * searching them, choosing a question for a new one, and setting who may see one. MicroClassListActivity is
 * started directly: MeFragment, which opens it, is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroLessonTest {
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
        waitUntil("the question", () -> ((TextView) ready.findViewById(R.id.tv_tigan)).length() > 0);
        return ready;
    }

    @Test
    public void browseAndSearchLessons() {
        MicroClassListActivity list = launch(MicroClassListActivity.class);
        View first = row(list, R.id.rv_list, 0);
        assertEquals("2", ((TextView) list.findViewById(R.id.tv_tiCount)).getText().toString());
        assertTrue(text(first, R.id.tv_text).contains("花的学校"));
        assertEquals("1", text(first, R.id.tv_count));
        assertEquals("05:40", text(row(list, R.id.rv_list, 1), R.id.tv_len));

        // The mistake: a word no question holds leaves the list empty.
        ((EditText) list.findViewById(R.id.et_search)).setText("长城");
        click(list, R.id.tv_search);
        waitUntil("no lesson", () -> "0".equals(((TextView) list.findViewById(R.id.tv_tiCount)).getText().toString()));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_list)).getChildCount() - 1);

        ((EditText) list.findViewById(R.id.et_search)).setText("坝");
        click(list, R.id.tv_search);
        waitUntil("one lesson", () -> "1".equals(((TextView) list.findViewById(R.id.tv_tiCount)).getText().toString()));
        View found = row(list, R.id.rv_list, 0);
        assertEquals("2", text(found, R.id.tv_count));
        click(found);
        Intent next = started(list, ReadyRecordActivity.class);
        assertEquals(101, next.getIntExtra("id", 0));
        ReadyRecordActivity ready = openLesson(next);
        assertEquals("学校公开", ((TextView) ready.findViewById(R.id.tv_text)).getText().toString());
        assertEquals("“坝”的读音（重录）", ((TextView) ready.findViewById(R.id.tv_video_name)).getText().toString());
        assertEquals("重新录制", ((TextView) ready.findViewById(R.id.tv_record)).getText().toString());
    }

    @Test
    public void chooseQuestionForNewLesson() {
        SpUtil sp = SpUtil.INSTANCE;
        sp.writeObject(app(), sp.getSUBMIT_ASSGIN_WORK(), new AssignSubject(new ArrayList<>(Collections.singletonList(301)), 3, 1));
        ChoseQuestionActivity chose = launch(ChoseQuestionActivity.class);
        View book = row(chose, R.id.rv_list, 0);
        assertEquals("三年级语文同步练习册（上）", text(book, R.id.tv_text));
        click(book);
        // The mistake: a unit has lessons under it, so tapping it opens them instead of a question list.
        View unit = row(chose, R.id.rv_list, 1);
        click(unit);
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
        assertEquals(View.GONE, ready.findViewById(R.id.ll_chose_type).getVisibility());
    }

    @Test
    public void setWhoMaySeeLesson() {
        Intent intent = new Intent(app(), ReadyRecordActivity.class).putExtra("id", 103);
        ReadyRecordActivity ready = openLesson(intent);
        TextView type = ready.findViewById(R.id.tv_text);
        assertEquals("只教班级可见", type.getText().toString());

        // The mistake: cancelling the choice stores nothing.
        click(ready, R.id.ll_chose_type);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tv_cancel));
        assertFalse(dialog.isShowing());
        assertEquals("1", host.server.store().find("videos", "id", 3).get("is_open").getAsString());

        click(ready, R.id.ll_chose_type);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_type3));
        waitUntil("stored", () -> "3".equals(host.server.store().find("videos", "id", 3).get("is_open").getAsString()));
        waitUntil("shown", () -> "全部公开".equals(type.getText().toString()));
        ready.finish();

        ReadyRecordActivity again = openLesson(intent);
        assertEquals("全部公开", ((TextView) again.findViewById(R.id.tv_text)).getText().toString());
    }
}
