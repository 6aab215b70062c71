/*
 * Exercises the home tab of the main screen against AppHost's server: a session is stored before
 * each test, MainActivity is launched, and the test waits for the class row to fill. Picking a day
 * or class and tapping sessions or entries writes state through SpUtil (day, class, session type,
 * quiz time) that the next screens read. The tests check both those stored values and the Intents
 * started, launching the started screens themselves where their content matters. Two further tests
 * cover recreation of the main screen and the full path of the update dialog, from download to the
 * install request after the unknown-sources permission.
 */
package com.school.schoolpassjs;

import static com.school.schoolpassjs.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.school.schoolpassjs.model.bean.AssignSubject;
import com.school.schoolpassjs.model.http.Contans;
import com.school.schoolpassjs.util.SpUtil;
import com.school.schoolpassjs.view.CorrectHomeWork1Activity;
import com.school.schoolpassjs.view.CorrectHomeWorkActivity;
import com.school.schoolpassjs.view.GrowUpActivity;
import com.school.schoolpassjs.view.HomeWorkStatisticsActivity;
import com.school.schoolpassjs.view.HomeworkAssignActivity;
import com.school.schoolpassjs.view.MainActivity;
import com.school.schoolpassjs.view.MedalActivity;
import com.school.schoolpassjs.view.ResultRankingActivity;
import com.school.schoolpassjs.view.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The home tab of MainActivity: the teacher's classes (job 1), a day's homework sessions opening the correction
 * dashboards (job 2), the entries to the class's other screens (job 3) and the update (job 4), on the seed's day
 * 2026-12-10 (class 301 语文: homework 1 and quiz "1_3_301").
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh server and store,
     * which stop() shuts down.
     */
    private final AppHost host = new AppHost();

    @Before
    public void session() {
        // Runs before each test, so every launch reaches the home screen logged in as teacher
        // 1001.
        storeSession("1001", host.server.store().newToken(1001));
    }

    @After
    public void stop() {
        host.server.stop();
    }

    private static Object stored(String key) {
        // readObject returns an Object, so callers cast it to the type they stored under the key.
        return SpUtil.INSTANCE.readObject(app(), key);
    }

    private static LinearLayout classes(Activity main) {
        // Classes arrive as TextView children of `ll_class` once the server answers, so the helper
        // waits for the first one before returning.
        LinearLayout row = main.findViewById(R.id.ll_class);
        waitUntil("classes", () -> row.getChildCount() > 0);
        return row;
    }

    private static int sessions(Activity main) {
        RecyclerView rv = main.findViewById(R.id.rv_homework_time);
        // Reads the adapter's data list rather than its item count, so zero means no sessions even
        // if the list shows other rows.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    /** Picks a day in the date dialog of the home screen. */
    private static void pickDay(Activity main, int year, int month, int day) {
        click(main, R.id.tv_date);
        // The cast assumes the latest dialog is the date picker that the tap on `tv_date` just
        // opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 12 is passed as 11.
        picker.updateDate(year, month - 1, day);
        // The dialog applies the date only when its positive button is pressed.
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void welcomeOpensHomeWithTheTeachersClasses() throws InterruptedException {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // The welcome screen moves on only after a delay, and 1500 ms of idling lets it pass.
        idleFor(1500);
        MainActivity main = launch(started(welcome, MainActivity.class));
        LinearLayout row = classes(main);
        assertEquals(2, row.getChildCount());
        assertEquals("三年级1班语文", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("三年级2班语文", ((TextView) row.getChildAt(1)).getText().toString());
        // The first class is drawn in the theme colour as the selected one, and its id 301 is
        // stored for later screens.
        assertEquals(main.getColor(R.color.theme_color), ((TextView) row.getChildAt(0)).getCurrentTextColor());
        assertEquals(301, ((AssignSubject) stored(SpUtil.INSTANCE.getSUBMIT_ASSGIN_WORK())).getClass_id_List().get(0).intValue());
        // The default day is today, formatted the same way as the stored TIME value.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(today, stored(SpUtil.INSTANCE.getTIME()));
        assertEquals("已发布 2", ((TextView) main.findViewById(R.id.tv_publish_num)).getText().toString());
        // The stand-in names the app's own version: no update is offered.
        Thread.sleep(300);
        idle();
        // A null result means no dialog was shown at any point in the test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A main screen recreated (a rotation) shows the pages the fragment manager restored, not a second home page over them. */
    @Test
    public void recreatedMainScreenShowsOnePage() {
        // setup runs create, start and resume; recreate then destroys the activity and builds it
        // again, as a rotation would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        idle();
        // Only fragments in `main_content` that are not hidden count, so a second home page added
        // over the restored one would make this 2.
        long shown = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(page -> page.getId() == R.id.main_content && !page.isHidden()).count();
        assertEquals(1, shown);
    }

    @Test
    public void daySessionsOpenTheirCorrectionDashboards() {
        // A homework being prepared for class 302 that day, not published: not a session.
        JsonObject draft = new JsonObject();
        draft.addProperty("id", 2);
        draft.addProperty("grade_id", 3);
        draft.addProperty("class_id", 302);
        draft.addProperty("subject_id", 1);
        draft.addProperty("addtime", "2026-12-10");
        draft.add("questions", new JsonArray());
        host.server.store().insert("homeworks", draft);

        MainActivity main = launch(MainActivity.class);
        LinearLayout row = classes(main);
        pickDay(main, 2026, 12, 10);
        assertEquals("2026-12-10", stored(SpUtil.INSTANCE.getTIME()));
        // Row 0 is the homework session and row 1 the quiz.
        View homework = row(main, R.id.rv_homework_time, 0), quiz = row(main, R.id.rv_homework_time, 1);
        assertEquals("语文课后作业", text(homework, R.id.tv_state));
        assertEquals("未批改", text(homework, R.id.tv_text));
        assertEquals("《大青树下的小学》随堂测", text(quiz, R.id.tv_state));

        click(homework);
        CorrectHomeWorkActivity dashboard = launch(started(main, CorrectHomeWorkActivity.class));
        // Tapping a homework session stores type "1" before opening the homework dashboard.
        assertEquals("1", stored(SpUtil.INSTANCE.getHW_TYPE()));
        assertEquals("选择题", text(row(dashboard, R.id.mRlConnect, 1), R.id.tv_title));

        click(row(main, R.id.rv_homework_time, 1));
        Intent open = started(main, CorrectHomeWork1Activity.class);
        // The quiz session passes its `s_g_c_id` as an extra and also writes it to a separate
        // preferences file named by `Contans.getS_G_C_ID()`, along with type "2" and its time
        // string.
        assertEquals("1_3_301", open.getStringExtra("s_g_c_id"));
        assertEquals("2", stored(SpUtil.INSTANCE.getHW_TYPE()));
        assertEquals("1796864400", stored(SpUtil.INSTANCE.getSTIME()));
        assertEquals("1_3_301", SpUtil.INSTANCE.upSp(app(), Contans.INSTANCE.getS_G_C_ID()).getString("s_g_c_id", ""));
        CorrectHomeWork1Activity quizDashboard = launch(open);
        // The quiz dashboard's second row shows "3/4".
        assertEquals("3/4", text(row(quizDashboard, R.id.mRlConnect, 1), R.id.tv_question1));

        // Picking class 302 replaces the stored class list and reloads the day's sessions, and the
        // unpublished draft must not appear among them.
        click(row.getChildAt(1)); // class 302: its draft isn't listed
        assertEquals(302, ((AssignSubject) stored(SpUtil.INSTANCE.getSUBMIT_ASSGIN_WORK())).getClass_id_List().get(0).intValue());
        waitUntil("no sessions", () -> sessions(main) == 0);
    }

    @Test
    public void entriesOpenTheClassScreens() {
        // The flag is set before launch with a synchronous commit, so the assign screen sees it
        // set when it opens.
        SpUtil.INSTANCE.saveSp(app(), SpUtil.INSTANCE.getSUBMIT_SUCCESS()).putBoolean(SpUtil.INSTANCE.getSUBMIT_SUCCESS(), true).commit();
        MainActivity main = launch(MainActivity.class);
        classes(main);
        // Today has no session: nothing to show statistics of.
        click(main, R.id.tv_statistics);
        // The day has no session, so statistics only shows a toast and starts no screen.
        assertEquals("当日没有作业", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.tv_assign);
        HomeworkAssignActivity assign = launch(started(main, HomeworkAssignActivity.class));
        assertFalse(assign.isFinishing()); // the last publish's flag was reset

        pickDay(main, 2026, 12, 10);
        // The second session row is looked up only so that the day's sessions have loaded before
        // statistics is tapped.
        row(main, R.id.rv_homework_time, 1);
        click(main, R.id.tv_statistics);
        HomeWorkStatisticsActivity statistics = launch(started(main, HomeWorkStatisticsActivity.class));
        // Statistics receives the picked day.
        assertEquals("2026-12-10", ((TextView) statistics.findViewById(R.id.tv_date)).getText().toString());
        click(main, R.id.tv_ranking);
        ResultRankingActivity ranking = launch(started(main, ResultRankingActivity.class));
        // The ranking screen shows the selected class.
        assertEquals("三年级1班", ((TextView) ranking.findViewById(R.id.tv_class)).getText().toString());
        click(main, R.id.tv_grow);
        // For growth and medals the test only checks that the screens were started.
        started(main, GrowUpActivity.class);
        click(main, R.id.tv_medal);
        started(main, MedalActivity.class);
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() {
        // deepCopy leaves the seed edition untouched, and the copy becomes edition 2 with a higher
        // version number, its own description and its own APK name.
        JsonObject edition = host.server.store().find("editions", "edition_id", 1).deepCopy();
        edition.addProperty("edition_id", 2);
        edition.addProperty("edition_number", "1.0.1");
        edition.addProperty("edition_describe", "修复已知问题");
        edition.addProperty("apk_name", "schoolpassjs_1.0.1.apk");
        host.server.store().insert("editions", edition);

        MainActivity main = launch(MainActivity.class);
        // The wait is on a dialog that holds `tv_update_now`, not just on any dialog.
        waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_now) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", ((TextView) offer.findViewById(R.id.tv_update_describe)).getText().toString());
        click(offer.findViewById(R.id.tv_update_now));
        // Accepting the offer replaces it with a download dialog whose progress bar the later
        // checks read.
        Dialog download = ShadowDialog.getLatestDialog();
        ProgressBar bar = download.findViewById(R.id.pb_download);

        // Installing unknown apps is not allowed yet: the permission screen opens once the file is saved.
        Intent permission = waitStarted(main);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, permission.getAction());
        // The file is saved in the cache dir as "WiseSchoolt.apk" whatever the edition's
        // `apk_name`, and its 204800 bytes must all have arrived.
        File apk = new File(app().getCacheDir(), "WiseSchoolt.apk");
        assertEquals(204800, apk.length());
        assertEquals(100, bar.getProgress());
        assertFalse(download.isShowing());

        // Install permission is granted, and the install Intent gets a resolver, before the
        // permission result is returned.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        // The Intent is built with the same FileProvider authority, so its content URI can be
        // compared with the one the app starts.
        Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(
                FileProvider.getUriForFile(app(), "com.school.schoolpassjs.fileprovider", apk), "application/vnd.android.package-archive");
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "InstallStart";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(install, installer);
        // Returning RESULT_OK from the settings screen makes the app go on and start the install
        // view for the saved file.
        shadowOf(main).receiveResult(permission, Activity.RESULT_OK, null);
        Intent started = waitStarted(main);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(install.getData(), started.getData());
        assertEquals("application/vnd.android.package-archive", started.getType());
    }
}
