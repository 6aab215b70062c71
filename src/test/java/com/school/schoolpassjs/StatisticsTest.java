/*
 * Robolectric tests that drive the teacher's statistics, result ranking, growth ranking, medal and
 * error-book screens against the local test server held by an AppHost. Each test first calls
 * storeState, which writes a fresh session token and the class, subject, date and homework type
 * into SpUtil. Most screens are then launched with no extras and work from that stored state. The
 * tests read rows and text, follow the intents that clicks start, and sometimes edit the server's
 * store mid-test to check that a screen reloads from it. Mistakes such as an expired session, an
 * empty day or a missing choice are checked alongside the normal path.
 */
package com.school.schoolpassjs;

import static com.school.schoolpassjs.AppHost.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.school.schoolpassjs.model.bean.AssignSubject;
import com.school.schoolpassjs.model.bean.HomePageJson;
import com.school.schoolpassjs.model.http.Contans;
import com.school.schoolpassjs.util.SpUtil;
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutQuestion1Activity;
import com.school.schoolpassjs.view.CorrectHomeWorkCheckoutQuestionActivity;
import com.school.schoolpassjs.view.CorrectHomeWorkPersonageDetail1Activity;
import com.school.schoolpassjs.view.CorrectHomeWorkPersonageDetailActivity;
import com.school.schoolpassjs.view.ErrorStudentActivity;
import com.school.schoolpassjs.view.ExplainActivity;
import com.school.schoolpassjs.view.GrowUpActivity;
import com.school.schoolpassjs.view.HomeWorkStatisticsActivity;
import com.school.schoolpassjs.view.MedalActivity;
import com.school.schoolpassjs.view.MyMedalAYhdActivity;
import com.school.schoolpassjs.view.ResultRankingActivity;
import com.school.schoolpassjs.view.ShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Statistics, result ranking, error book, growth ranking and medal screens, started with the state the home screen stores. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own AppHost, server
     * and store.
     */
    private final AppHost host = new AppHost();

    /**
     * Runs after every test, whether it passed or failed, so no server is left running into the
     * next test.
     */
    @After
    public void stop() {
        host.server.stop();
    }

    /** Class 301 (grade 3, 语文), the after-class homework of the day stime. */
    private void storeState(String stime) {
        // A new token for teacher 1001 from the store, so the screens' requests are accepted;
        // growthRankingTodayAndTotal later replaces it with "expired" to see a refusal.
        storeSession("1001", host.server.store().newToken(1001));
        SpUtil sp = SpUtil.INSTANCE;
        // The assigned class list holds only 301, with 3 and 1 as the other values;
        // quizStatisticsAndRanking finds these three again, joined as "1_3_301".
        sp.writeObject(app(), sp.getSUBMIT_ASSGIN_WORK(), new AssignSubject(new ArrayList<>(List.of(301)), 3, 1));
        // STIME and TIME start equal; quizStatisticsAndRanking replaces only STIME, so TIME keeps
        // the day.
        sp.writeObject(app(), sp.getSTIME(), stime);
        sp.writeObject(app(), sp.getTIME(), stime);
        // Type "1" selects the after-class homework; quizStatisticsAndRanking switches it to "2".
        sp.writeObject(app(), sp.getHW_TYPE(), "1");
        // Two classes in this order, 301 then 302, which is why row 1 of the class chooser in
        // resultRankingAndComment picks 三年级2班.
        sp.writeObject(app(), sp.getCLASS_AND_SUBJECT(), new HomePageJson.Data(Arrays.asList(
                new HomePageJson.CGS(301, "三年级1班", 3, "语文", 1), new HomePageJson.CGS(302, "三年级2班", 3, "语文", 1)), 0, 0));
    }

    /**
     * Looks the id up from the activity's root, so where the same id also occurs inside a list row
     * this returns the first match in the tree. A missing id gives a NullPointerException and a
     * view of another type gives a ClassCastException.
     */
    private static String shown(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeworkStatisticsFollowTheCorrections() {
        storeState("2026-12-10");
        HomeWorkStatisticsActivity stats = launch(HomeWorkStatisticsActivity.class);
        // row 0 is the header; the questions follow, most wrong answers first
        View q101 = row(stats, R.id.problem_rv, 1);
        assertEquals("1、", text(q101, R.id.tv_num));
        assertEquals("1", text(q101, R.id.tv_wc));
        assertEquals("2", text(q101, R.id.tv_last));
        // These two values are compared with the ones after the edit of answer 5002 further down.
        assertEquals("20.0", shown(stats, R.id.tv_error_rate));
        assertEquals("5.3", shown(stats, R.id.tv_mean_score));
        assertEquals("三年级语文同步练习册（上）", shown(stats, R.id.tv_lxc));

        // The click goes to the row's progress bar, not the row itself; it opens the wrong-student
        // list with question 101 as problem_id.
        click(q101.findViewById(R.id.progress));
        Intent open = started(stats, ErrorStudentActivity.class);
        assertEquals(101, open.getIntExtra("problem_id", 0));
        ErrorStudentActivity wrong = launch(open);
        View li = row(wrong, R.id.student_rv, 0);
        assertEquals("李浩然", text(li, R.id.tv_student_name));
        click(li);
        // Only the intent is checked: picking the first wrong student would open the correction
        // screen for student 30102, but that screen is not launched here.
        Intent correct = started(wrong, CorrectHomeWorkCheckoutQuestionActivity.class);
        assertEquals(30102, correct.getIntExtra("student_id", 0));

        // the teacher marks the answer right there (as correct/correction stores it): the statistics follow
        JsonObject a = host.server.store().find("hw_answers", "id", 5002);
        a.addProperty("status", 1);
        a.addProperty("get_score", "2");
        a.addProperty("is_check", 1);
        // Clicking ll_errorV makes the same screen ask the server again; no new activity is
        // launched.
        click(stats.findViewById(R.id.ll_errorV));
        // The figures fit one wrong answer fewer out of fifteen (3/15 = 20.0, 2/15 = 13.3) and 2
        // more points over three students (16/3 ≈ 5.3, 18/3 = 6.0).
        waitUntil("statistics reloaded", () -> shown(stats, R.id.tv_error_rate).equals("13.3"));
        assertEquals("6.0", shown(stats, R.id.tv_mean_score));

        // mistake: a day without homework shows the no-data page
        storeState("2026-12-11");
        HomeWorkStatisticsActivity none = launch(HomeWorkStatisticsActivity.class);
        waitUntil("no data", () -> none.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void quizStatisticsAndRanking() {
        storeState("2026-12-10");
        // Type "2" with STIME replaced by a number, while TIME still holds 2026-12-10 and the
        // other keys stay as storeState wrote them.
        SpUtil.INSTANCE.writeObject(app(), SpUtil.INSTANCE.getHW_TYPE(), "2");
        SpUtil.INSTANCE.writeObject(app(), SpUtil.INSTANCE.getSTIME(), "1796864400");
        HomeWorkStatisticsActivity stats = launch(HomeWorkStatisticsActivity.class);
        View q801 = row(stats, R.id.problem_rv, 1);
        assertEquals("1", text(q801, R.id.tv_wc));
        assertEquals("25.0", shown(stats, R.id.tv_error_rate));
        assertEquals("4.0", shown(stats, R.id.tv_mean_score));
        // tv_lxc shows the class and subject here, where the homework showed a workbook title.
        assertEquals("三年级1班语文课堂", shown(stats, R.id.tv_lxc));
        click(q801.findViewById(R.id.progress));
        ErrorStudentActivity wrong = launch(started(stats, ErrorStudentActivity.class));
        click(row(wrong, R.id.student_rv, 0));
        // For this type a wrong student opens CorrectHomeWorkCheckoutQuestion1Activity instead of
        // the screen used for homework.
        CorrectHomeWorkCheckoutQuestion1Activity answer = launch(started(wrong, CorrectHomeWorkCheckoutQuestion1Activity.class));
        waitUntil("the quiz's answer", () -> shown(answer, R.id.mTvTitle).equals("三年级1班语文课堂"));

        // HW_TYPE is still "2", so the ranking shows the quiz's scores: its top student has 6 here
        // and 10 in resultRankingAndComment.
        ResultRankingActivity rank = launch(ResultRankingActivity.class);
        View first = row(rank, R.id.ranking_rv, 0);
        assertEquals("张子涵", text(first, R.id.tv_name));
        assertEquals("6", text(first, R.id.tv_score));
        click(first);
        // Clicking a quiz row opens the Detail1 screen and also stores s_g_c_id, read back through
        // the preferences file that Contans names.
        assertEquals(30101, started(rank, CorrectHomeWorkPersonageDetail1Activity.class).getIntExtra("student_id", 0));
        assertEquals("1_3_301", SpUtil.INSTANCE.upSp(app(), Contans.INSTANCE.getS_G_C_ID()).getString("s_g_c_id", ""));
    }

    @Test
    public void resultRankingAndComment() {
        storeState("2026-12-10");
        ResultRankingActivity rank = launch(ResultRankingActivity.class);
        assertEquals("三年级1班", shown(rank, R.id.tv_class));
        View first = row(rank, R.id.ranking_rv, 0);
        assertEquals("张子涵", text(first, R.id.tv_name));
        assertEquals("10", text(first, R.id.tv_score));
        // The same id as the row's score, but shown searches from the activity's root and finds
        // the header's 15, not a row's 10.
        assertEquals("15", shown(rank, R.id.tv_score));
        View last = row(rank, R.id.ranking_rv, 2);
        assertEquals("李浩然", text(last, R.id.tv_name));
        // Row index 2 is rank 3, the last of three rows; 点评 on it means that student has no
        // comment yet.
        assertEquals("3", text(last, R.id.tv_index));
        assertEquals("点评", text(last, R.id.tv_operate));

        click(last.findViewById(R.id.tv_operate));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // mistake: sending with no phrase picked and nothing written
        click(dialog.findViewById(R.id.tv_ok));
        waitToast("请选择或输入评语");
        androidx.recyclerview.widget.RecyclerView phrases = dialog.findViewById(R.id.comment_rv);
        // The phrases arrive after the dialog opens, so the test waits for all four before it
        // clicks the third (index 2).
        waitUntil("phrases", () -> phrases.getChildCount() == 4);
        click(phrases.getChildAt(2));
        click(dialog.findViewById(R.id.tv_ok));
        // The row is looked up again on each check instead of keeping the old view, so the wait
        // sees the list's current state.
        waitUntil("commented", () -> text(row(rank, R.id.ranking_rv, 2), R.id.tv_operate).equals("已点评"));
        assertEquals("注意审题，细心作答", host.server.store().find("reviews", "student_id", 30102).get("desc").getAsString());

        // A plain row click, not tv_operate, opens the personal detail; for homework this is the
        // screen without the 1 suffix.
        click(row(rank, R.id.ranking_rv, 0));
        assertEquals(30101, started(rank, CorrectHomeWorkPersonageDetailActivity.class).getIntExtra("student_id", 0));

        // the class chooser: 三年级2班 has no homework that day
        click(rank, R.id.ll_chose_class);
        // The chooser's layout comes from PopupWindowUtil; row 1 is the second entry written by
        // storeState, 302.
        click(row(com.school.schoolpassjs.util.PopupWindowUtil.INSTANCE.getLayoutView().findViewById(R.id.class_rv), 1).findViewById(R.id.ll_all));
        assertEquals("三年级2班", shown(rank, R.id.tv_class));
        waitToast("该日没有作业");
    }

    @Test
    public void growthRankingTodayAndTotal() {
        storeState("2026-12-10");
        // The mistake: an expired session; the ranking's answer carries no data and nothing is shown.
        storeSession("1001", "expired");
        GrowUpActivity stale = launch(GrowUpActivity.class);
        // The loading layout going away is the sign that the refused request has finished; after
        // that the name field is still empty.
        waitUntil("the refusal", () -> stale.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals("", shown(stale, R.id.grow_up_name_tv));

        // A valid token again, and a new launch, because the first activity has already given up.
        storeSession("1001", host.server.store().newToken(1001));
        GrowUpActivity grow = launch(GrowUpActivity.class);
        waitUntil("today", () -> shown(grow, R.id.grow_up_name_tv).equals("王丽华"));
        assertEquals("0", shown(grow, R.id.jr_czz_tv));
        click(grow, R.id.total_tv);
        // zcz_tv is checked for null first, since it may not be in the view tree right after
        // switching to the total tab.
        waitUntil("total", () -> grow.findViewById(R.id.zcz_tv) != null && shown(grow, R.id.zcz_tv).equals("120"));
        // The teacher's own total is ranked second, below the first row's 150.
        assertEquals("2", shown(grow, R.id.zpm_tv));
        View top = row(grow, R.id.total_rv, 0);
        assertEquals("张明", text(top, R.id.ranking_name));
        assertEquals("150", text(top, R.id.ranking_czz));
        click(grow, R.id.explain_tv);
        // Only the started intent is checked; the explanation screen is not launched.
        started(grow, ExplainActivity.class);
    }

    @Test
    public void medalsAndShare() {
        storeState("2026-12-10");
        MedalActivity medal = launch(MedalActivity.class);
        click(medal, R.id.medal_ll);
        // Each step launches the intent the previous screen started, so extras pass along the
        // chain unchanged.
        MyMedalAYhdActivity mine = launch(started(medal, MyMedalAYhdActivity.class));
        click(mine, R.id.shar_my_meadl);
        ShareActivity share = launch(started(mine, ShareActivity.class));
        click(share, R.id.back_imgs);
        assertTrue(share.isFinishing());
    }

    @Test
    public void errorBookBetweenTwoDates() {
        storeState("2026-12-10");
        // the 错题本 tab of the main screen
        android.app.Activity host = launch(com.school.schoolpassjs.view.MainActivity.class);
        click(host, R.id.tab_error);
        waitUntil("empty today", () -> shown(host, R.id.tv_subjectCount).equals("0"));

        // the start date from the calendar, whose month marks the day with homework
        click(host, R.id.ll_startDate);
        Dialog cal = ShadowDialog.getLatestDialog();
        // The first child of the calendar's ViewFlipper is the month grid that is shown.
        android.widget.GridView grid = (android.widget.GridView) ((android.widget.ViewFlipper) cal.findViewById(R.id.vf_calendar_gv)).getChildAt(0);
        // Position 11 of the grid holds day 10; getView with a null convertView builds a fresh
        // cell whose event marker can be read.
        waitUntil("marked day 10", () -> grid.getAdapter().getView(11, null, grid).findViewById(R.id.v_calendar_event).getVisibility() == View.VISIBLE);
        // Selects cell 11 as the start date; idle lets the date label and the question list update
        // before they are read.
        grid.performItemClick(null, 11, 11);
        idle();
        View q = row(host, R.id.subject_rv, 0);
        assertEquals("2026-12-10", shown(host, R.id.tv_startDate));
        assertEquals("3", shown(host, R.id.tv_subjectCount));
        assertEquals("33%", text(q, R.id.tv_cwv));

        // mistake: an end date before the start date
        click(host, R.id.ll_endDate);
        // The end-date calendar opens on the same month; cell 10 lies just before the start day in
        // cell 11, so the range would end before it starts.
        android.widget.GridView grid2 = (android.widget.GridView) ((android.widget.ViewFlipper) ShadowDialog.getLatestDialog().findViewById(R.id.vf_calendar_gv)).getChildAt(0);
        grid2.performItemClick(null, 10, 10);
        waitToast("结束时间不能早于开始时间");

        click(q);
        // Clicking the question row opens its detail with the question id 101.
        assertEquals(101, started(host, com.school.schoolpassjs.view.HomeWorkDetailActivity.class).getIntExtra("id", 0));
        click(host, R.id.ll_show);
        // Confirming before any question is ticked gives the toast and starts nothing.
        click(host, R.id.tv_ok);
        waitToast("请选择题目");
        click(row(host, R.id.subject_rv, 0).findViewById(R.id.ll_check));
        click(host, R.id.tv_ok);
        // The printing screen is identified by class name, and only its intent is checked.
        Intent print = waitStarted(host);
        assertEquals("com.school.schoolpassjs.view.WorkErrorSummarySprintActivity", print.getComponent().getClassName());
        // The extra carries the ticked question's id as a string; with one question ticked it is
        // just "101".
        assertEquals("101", print.getStringExtra("checkbox"));
    }
}
