/*
 * Drives the Me tab's screens under Robolectric against the in-process server that AppHost runs,
 * and checks both what the screens show and what the server's store records. Each test starts with
 * a session token for teacher 1001 already stored. Afterwards the server is stopped and the
 * process-wide LocalBroadcastManager is reset. Most tests first try a step that is rejected or
 * cancelled, then the accepted path, then check store rows, toasts, started intents and
 * broadcasts. Broadcasts are counted by receivers registered before the screen opens. Helpers such
 * as personalData and meTab wait for each screen's asynchronous load before returning, so tests
 * can read views straight away.
 */
package com.school.schoolpassjs;

import static com.school.schoolpassjs.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lcw.library.imagepicker.ImagePicker;
import com.school.schoolpassjs.view.AboutTongActivity;
import com.school.schoolpassjs.view.AddTeacherInfoActivity;
import com.school.schoolpassjs.view.HelpFeedbackActivity;
import com.school.schoolpassjs.view.HistoricalNewsActivity;
import com.school.schoolpassjs.view.LoginActivity;
import com.school.schoolpassjs.view.MainActivity;
import com.school.schoolpassjs.view.PersonalDataActivity;
import com.school.schoolpassjs.view.PhoneActivity;
import com.school.schoolpassjs.view.PicActivity;
import com.school.schoolpassjs.view.ReplacePhoneActivity;
import com.school.schoolpassjs.view.ReplaceSuccessActivity;
import com.school.schoolpassjs.view.WebViewActivity;
import com.school.schoolpassjs.view.WelcomeActivity;
import com.tencent.liteav.trtccalling.model.CallService;
import com.tencent.liteav.trtccalling.model.ProfileManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Me tab's jobs, each from the screen the Me tab opens, with the seed teacher's session stored. The Me
 * tab's own jobs (the header, cache, customer service, logout) are at the end, waiting for MeFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * PHONE is the number the profile shows masked and the one the first SMS code is sent to;
     * NEW_PHONE gets the second code and must then work for login.
     */
    private static final String PHONE = "13912345678", NEW_PHONE = "13800000002";
    /**
     * JUnit builds a new test instance per test method, so every test gets its own AppHost, server
     * and store.
     */
    private final AppHost host = new AppHost();

    @Before
    public void session() {
        // The token comes from the store itself, so the server accepts it as teacher 1001's
        // session, and it is stored before any screen is launched.
        storeSession("1001", host.server.store().newToken(1001));
    }

    @After
    public void stop() throws Exception {
        // The server is stopped before the broadcast manager is reset, so no late server reply can
        // reach a receiver in the manager that is being dropped.
        host.server.stop();
        // LocalBroadcastManager is one per process, and Robolectric's process outlives the test: forget this
        // test's receivers (the Me tab never unregisters its own), as a new process would.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // A null static instance makes the next getInstance call build a fresh manager with no
        // receivers.
        instance.set(null, null);
    }

    /**
     * Reads the teacher row straight from the store, so assertions see what the server saved and
     * not what a screen displays.
     */
    private JsonObject teacher() {
        return host.server.store().teacher(1001);
    }

    /**
     * Casts without checking, so an id that is not an EditText throws ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Counts every local broadcast of the action from now on. Call it before the step that
     * broadcasts, because earlier broadcasts are missed. The AtomicInteger is a mutable counter
     * that the anonymous receiver can capture.
     */
    private static AtomicInteger broadcasts(String action) {
        AtomicInteger count = new AtomicInteger();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count.incrementAndGet();
            }
        }, new IntentFilter(action));
        return count;
    }

    private static PersonalDataActivity personalData() {
        PersonalDataActivity page = launch(PersonalDataActivity.class);
        // The masked phone text is filled only once the profile has been fetched, so a non-empty
        // value marks the page as loaded.
        waitUntil("profile", () -> text(page.getWindow().getDecorView(), R.id.p_phone_tv).length() > 0);
        return page;
    }

    @Test
    public void avatarPickedIsUploadedStoredAndAnnounced() throws Exception {
        // A real PNG from the app's resources gives the upload bytes that can be compared byte for
        // byte with what the server stores.
        byte[] png = Files.readAllBytes(new File("src/main/res/mipmap-xxhdpi/icon_grzl.png").toPath());
        // Written into the picker's folder before the picker opens, so the picker has the file to
        // list and choose.
        Files.write(new File(ImagePicker.folder(app()), "me.png").toPath(), png);
        // Registered before the page opens, so the single announcement from the successful upload
        // is counted.
        AtomicInteger changed = broadcasts("PersonalDataActivityaction");
        PersonalDataActivity page = personalData();
        // The eleven-digit number is shown with its middle four digits replaced: 139 + **** +
        // 5678.
        assertEquals("139****5678", text(page.getWindow().getDecorView(), R.id.p_phone_tv));

        // mistake: the picker is left without a choice, so nothing is uploaded
        click(page, R.id.pd_head_ll);
        Intent pick = waitStarted(page);
        // A cancelled result with no intent must leave the page open and upload nothing; the final
        // count of 1 confirms this.
        shadowOf(page).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertFalse(page.isFinishing());

        click(page, R.id.pd_head_ll);
        pick = waitStarted(page);
        // The picker's own activity is launched from the captured intent. Tapping row 0 sets its
        // result, which is then handed back to the page the way the system would.
        Activity picker = launch(pick);
        ListView files = picker.findViewById(android.R.id.list);
        shadowOf(files).performItemClick(0);
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitToast("头像上传成功");
        String image = teacher().get("image").getAsString();
        // The message includes the URL, so a failure shows the unexpected value.
        assertTrue(image, image.startsWith(host.server.baseUrl() + "uploads/"));
        // The text after the last '/' is the stored file's name, and its bytes must equal the PNG
        // exactly.
        assertArrayEquals(png, host.server.store().file(image.substring(image.lastIndexOf('/') + 1)));
        // Exactly one broadcast: the cancelled attempt sent none.
        assertEquals(1, changed.get());

        // the Me tab opens the avatar full size
        PicActivity full = launch(new Intent(app(), PicActivity.class).putExtra("imgUrl", image));
        ImageView photo = full.findViewById(R.id.photo_view_s);
        // The drawable stays null until the image at the URL has loaded.
        waitUntil("full-size avatar", () -> photo.getDrawable() != null);
    }

    /** Asks the screen for an SMS code and returns the code the stand-in sent to the phone. */
    private String sendCode(Activity a, String phone) {
        // Clears earlier toasts, because sendCode runs several times per test with the same
        // success toast, and an old one must not satisfy the wait.
        ShadowToast.reset();
        click(a, R.id.get_yzm_tv);
        waitToast("验证码发送成功");
        // Returns the code the store recorded for that phone, so the test types the code the
        // server expects.
        return host.server.store().lastCode(phone);
    }

    @Test
    public void phoneChangesAfterBothCodesAndTheNewNumberLogsIn() {
        PersonalDataActivity page = personalData();
        click(page, R.id.phone_rl);
        // started returns the intent the page started for PhoneActivity, and launch turns it into
        // the next screen. The same chaining is used throughout.
        PhoneActivity check = launch(started(page, PhoneActivity.class));
        // mistake: no code typed
        click(check, R.id.replace_phone_btn);
        // Read right after the click, because the empty-code check gives its toast without waiting
        // for the server.
        assertEquals("请输入验证码", lastToast());
        // The code sent to the current number must be accepted before ReplacePhoneActivity is
        // started.
        type(check, R.id.yanzhengma_et, sendCode(check, PHONE));
        click(check, R.id.replace_phone_btn);

        ReplacePhoneActivity replace = launch(started(check, ReplacePhoneActivity.class));
        type(replace, R.id.phone_ev, NEW_PHONE);
        // A second code, this time sent to the new number, is required before the change is saved.
        type(replace, R.id.yanzhgnma_et, sendCode(replace, NEW_PHONE));
        click(replace, R.id.replace_phone_btn);
        started(replace, ReplaceSuccessActivity.class);
        // The store holds the new number once the success screen has been started.
        assertEquals(NEW_PHONE, teacher().get("phone").getAsString());

        LoginActivity login = launch(LoginActivity.class);
        // The latest dialog, shown when the login screen opens, is answered through tongyi_tv
        // before the form is filled.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tongyi_tv));
        type(login, R.id.phone_ev, NEW_PHONE);
        type(login, R.id.tzm_et, sendCode(login, NEW_PHONE));
        click(login, R.id.login_btn);
        // Reaching MainActivity proves the server now accepts the new number for login.
        started(login, MainActivity.class);
    }

    private static void clickItem(RecyclerView list, int position) {
        // A row may not be bound until layout has run, so this waits for its view holder before
        // clicking its item view.
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * The order is required. The subject popup exists only after kemu_value is clicked, and its
     * view is then fetched from PopupWindowUtil to pick subject row 1 before confirming.
     */
    private static void addIdentity(AddTeacherInfoActivity editor, int grade, int cls) {
        clickItem(editor.findViewById(R.id.nainji_rv), grade);
        clickItem(editor.findViewById(R.id.banji_rv), cls);
        click(editor, R.id.kemu_value);
        View popup = com.school.schoolpassjs.util.PopupWindowUtil.INSTANCE.getLayoutView();
        clickItem(popup.findViewById(R.id.subject_popup_rv), 1);
        click(editor, R.id.qr_add_sf_info_btn);
    }

    @Test
    public void identitiesEditedFromTheProfileAreSavedAndAnnounced() {
        AtomicInteger reloads = broadcasts("AddTeacherInfoActivityACTION");
        PersonalDataActivity page = personalData();
        click(page, R.id.sf_info_ll);
        Intent edit = started(page, AddTeacherInfoActivity.class);
        // The profile passes id 1 to the identity editor.
        assertEquals(1, edit.getIntExtra("id", 0));
        AddTeacherInfoActivity editor = launch(edit);
        RecyclerView identities = editor.findViewById(R.id.sf_info);
        // The adapter holds one row more than the identities (the footer with wc_btn), so a count
        // of 3 means two identities loaded.
        waitUntil("identities", () -> identities.getAdapter().getItemCount() - 1 == 2);

        // mistake: 三年级1班 is already one of the teacher's classes
        addIdentity(editor, 0, 0);
        assertEquals("已经添加过该班级不能重复添加", lastToast());
        // Grade row 1 with class row 0 is a new class. The check at the end finds it appended
        // third with class_id 401.
        addIdentity(editor, 1, 0);
        // The save button lives in the list's footer row, so it can only be found after that row
        // is bound.
        waitUntil("footer", () -> identities.findViewById(R.id.wc_btn) != null);
        click(identities.findViewById(R.id.wc_btn));
        // The editor finishes only after the save succeeds; the store and broadcast checks rely on
        // that order.
        waitUntil("saved", editor::isFinishing);
        assertEquals(3, teacher().getAsJsonArray("sf").size());
        assertEquals(401, teacher().getAsJsonArray("sf").get(2).getAsJsonObject().get("class_id").getAsInt());
        assertEquals(1, reloads.get());
    }

    @Test
    public void helpListsEntriesAndFeedbackIsStored() {
        HelpFeedbackActivity page = launch(HelpFeedbackActivity.class);
        // row returns the bound view of that position in the RecyclerView.
        View help = row(page, R.id.help_rv, 0);
        assertEquals("如何布置课后作业？", text(help, R.id.help_title));
        // Opening one entry and then another opens the second as well.
        click(help.findViewById(R.id.help_img));
        View second = row(page, R.id.help_rv, 1);
        click(second.findViewById(R.id.help_img));
        assertEquals(View.VISIBLE, second.findViewById(R.id.help_content_ll).getVisibility());

        // Switches the page to its feedback form.
        click(page, R.id.feedback_rl);
        // mistake: nothing typed
        click(page, R.id.qr_commit);
        assertEquals("请输入意见反馈", lastToast());
        type(page, R.id.content_et, "希望增加夜间模式");
        click(page, R.id.qr_commit);
        // Both conditions are needed: a dialog may exist before the thanks dialog, which is the
        // one holding determine_btn.
        waitUntil("thanks", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.determine_btn) != null);
        // The text box is emptied after a successful send.
        assertEquals("", ((TextView) page.findViewById(R.id.content_et)).getText().toString());
        JsonObject sent = host.server.store().all("feedback").get(0);
        assertEquals("希望增加夜间模式", sent.get("content").getAsString());
        // The teacher id comes from the stored session, not from anything typed.
        assertEquals(1001, sent.get("teacher_id").getAsInt());
    }

    @Test
    public void aboutShowsTheInformationAndOpensTheAgreement() {
        AboutTongActivity page = launch(AboutTongActivity.class);
        View root = page.getWindow().getDecorView();
        // An empty phone field means the about data has not arrived yet.
        waitUntil("about", () -> text(root, R.id.store_phone_tv).length() > 0);
        assertEquals("025-84561234", text(root, R.id.store_phone_tv));
        assertEquals("service@school-app.example", text(root, R.id.store_email_tv));
        // Only the suffix is checked, so the test does not depend on the app's version number.
        assertTrue(text(root, R.id.store_version_tv).endsWith("版本"));
        click(page, R.id.yonghu_yinsi_rl);
        started(page, WebViewActivity.class);
    }

    @Test
    public void pastMessagesAreListedAndOpen() {
        HistoricalNewsActivity page = launch(HistoricalNewsActivity.class);
        View first = row(page, R.id.historical_news_rv, 0);
        assertEquals("开学通知", text(first, R.id.historical_title));
        // Exactly the two seeded messages are listed.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.historical_news_rv)).getAdapter().getItemCount());
        click(first.findViewById(R.id.historical_ll));
        // Tapping the row expands it to show the content.
        assertEquals(View.VISIBLE, first.findViewById(R.id.historical_content).getVisibility());
        assertEquals("新学期开学，请老师们按时完成班级设置。", text(first, R.id.historical_content).trim());
    }

    // ---- the Me tab itself (MeFragment in MainActivity's tab 3) ----

    private static MainActivity meTab() {
        // The Me tab is tab 3 of MainActivity. tv_name exists only after the tab's fragment is
        // created and is filled after the teacher loads, so both are checked.
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tab_me);
        waitUntil("the Me tab", () -> main.findViewById(R.id.tv_name) != null
                && text(main.getWindow().getDecorView(), R.id.tv_name).length() > 0);
        return main;
    }
    @Test
    public void meTabShowsTheTeacherAndReloadsANewAvatar() throws Exception {
        Files.write(new File(ImagePicker.folder(app()), "me.png").toPath(),
                Files.readAllBytes(new File("src/main/res/mipmap-xxhdpi/icon_grzl.png").toPath()));
        MainActivity main = meTab();
        View root = main.getWindow().getDecorView();
        assertEquals("王丽华", text(root, R.id.tv_name));
        assertTrue(text(root, R.id.tv_subject_name).endsWith("老师"));
        ImageView head = main.findViewById(R.id.iv_head);
        // Kept so the later wait can detect that a new Drawable object was set, by comparing
        // references.
        Object before = head.getDrawable();

        click(main, R.id.ll_my1);
        PersonalDataActivity page = launch(started(main, PersonalDataActivity.class));
        click(page, R.id.pd_head_ll);
        Intent pick = waitStarted(page);
        Activity picker = launch(pick);
        shadowOf((ListView) picker.findViewById(android.R.id.list)).performItemClick(0);
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitToast("头像上传成功");
        // The upload's broadcast makes the Me tab reload its avatar, replacing the drawable held
        // in before.
        waitUntil("the Me tab's new avatar", () -> head.getDrawable() != before);

        click(head);
        Intent full = started(main, PicActivity.class);
        // The full-size view is opened with the teacher's stored image URL.
        assertEquals(teacher().get("image").getAsString(), full.getStringExtra("imgUrl"));
        click(main, R.id.ll_my2); // 录制微课
        started(main, com.school.schoolpassjs.view.MicroClassListActivity.class);
    }
    @Test
    public void cacheIsClearedAndCustomerServiceIsDialled() throws Exception {
        File cached = new File(app().getCacheDir(), "page.tmp");
        // 2048 zero bytes give a shown cache size of 2048 / 1024 = 2.00, formatted as "2.00KB".
        Files.write(cached.toPath(), new byte[2048]);
        MainActivity main = meTab();
        View root = main.getWindow().getDecorView();
        assertEquals("2.00KB", text(root, R.id.cache_tv));

        // mistake: the clearing is cancelled
        click(main, R.id.ll_my4);
        // clean_cache_qx dismisses the prompt without deleting anything.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.clean_cache_qx));
        assertTrue(cached.exists());
        click(main, R.id.ll_my4);
        // clean_cache_qd deletes the cache and the shown size drops to "0B".
        click(ShadowDialog.getLatestDialog().findViewById(R.id.clean_cache_qd));
        assertFalse(cached.exists());
        assertEquals("0B", text(root, R.id.cache_tv));

        click(main, R.id.ll_my5);
        waitUntil("the dial prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent dial = waitStarted(main);
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008123456", dial.getDataString());
    }
    @Test
    public void logoutClearsTheSessionAndTheCallingAccount() {
        MainActivity main = meTab();
        // The Me tab logs into the calling service after loading; the logout checks need that
        // login to have finished first.
        waitUntil("calling login", () -> ProfileManager.getInstance().getUserModel() != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        // mistake: the question is answered 返回
        click(main, R.id.ll_quit);
        // The negative button keeps the session and the screen.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(main.isFinishing());
        click(main, R.id.ll_quit);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        started(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // Logout removes token_id from the "login" preferences.
        assertFalse(app().getSharedPreferences("login", Context.MODE_PRIVATE).contains("token_id"));
        assertNull(ProfileManager.getInstance().getUserModel());
        // Logout also stops CallService, which the shadow application records as a stopped
        // service.
        assertEquals(CallService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        WelcomeActivity again = launch(WelcomeActivity.class);
        // Welcome waits before routing; with no token left it sends the user to LoginActivity.
        idleFor(1500);
        started(again, LoginActivity.class);
    }
}
