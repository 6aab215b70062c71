package com.school.schoolpassjs;

import static com.school.schoolpassjs.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.school.schoolpassjs.view.AddTeacherInfoActivity;
import com.school.schoolpassjs.view.LoginActivity;
import com.school.schoolpassjs.view.MainActivity;
import com.school.schoolpassjs.view.ModifyTeacherinfoActivity;
import com.school.schoolpassjs.view.RegisterActivity;
import com.school.schoolpassjs.view.WebViewActivity;
import com.school.schoolpassjs.view.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start and the account jobs, each from the screen the app reaches them by. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String TEACHER_PHONE = "13912345678", NEW_PHONE = "13800000001", KOULING = "xhl2024";
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.server.stop();
    }

    private static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String requestCode(android.app.Activity a, String phone, int phoneField) {
        type(a, phoneField, phone);
        click(a, R.id.get_yzm_tv);
        waitToast("验证码发送成功");
        return host.server.store().lastCode(phone);
    }

    @Test
    public void welcomeWithoutSessionOpensLoginAfterItsDelay() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        idleFor(1500);
        started(welcome, LoginActivity.class);
    }

    @Test
    public void welcomeWithStoredSessionOpensMain() {
        storeSession("1001", host.server.store().newToken(1001));
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        idleFor(1500);
        started(welcome, MainActivity.class);
    }

    @Test
    public void welcomeWithUnknownTokenSendsBackToLogin() {
        storeSession("1001", "no-such-token");
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        idleFor(1500);
        started(welcome, LoginActivity.class);
        assertEquals("登录失效，重新登录", lastToast());
    }

    @Test
    public void firstLoginShowsAgreementThenLogsInWithSmsCode() {
        LoginActivity login = launch(LoginActivity.class);
        Dialog agreement = ShadowDialog.getLatestDialog();
        WebView text = agreement.findViewById(R.id.tv_connect66);
        waitUntil("agreement text", () -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("用户协议"));
        click(agreement.findViewById(R.id.tongyi_tv));
        assertTrue(prefs("user_xy").getBoolean("isBoo", false));
        assertFalse(agreement.isShowing());

        String code = requestCode(login, TEACHER_PHONE, R.id.phone_ev);
        assertFalse(((com.school.schoolpassjs.util.CountDownButton) login.findViewById(R.id.get_yzm_tv)).isFinish());
        type(login, R.id.tzm_et, code);
        click(login, R.id.login_btn);
        started(login, MainActivity.class);
        SharedPreferences session = prefs("login");
        assertEquals("1001", session.getString("teacher_id", ""));
        assertTrue(session.getBoolean("isToken", false));
        assertEquals(1001, teacherOfToken(session.getString("token_id", "")));
    }

    private int teacherOfToken(String token) {
        JsonObject t = host.server.store().teacherByToken(token);
        return t == null ? -1 : t.get("teacher_id").getAsInt();
    }

    @Test
    public void loginRefusesEmptyPhoneUnagreedTermsAndWrongCode() {
        LoginActivity login = launch(LoginActivity.class);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.no_tongyi_tv));
        assertFalse(prefs("user_xy").getBoolean("isBoo", false));

        click(login, R.id.login_btn);
        assertEquals("请输入正确手机号", lastToast());
        type(login, R.id.phone_ev, TEACHER_PHONE);
        type(login, R.id.tzm_et, "0000");
        click(login, R.id.login_btn);
        assertEquals("请选中用户协议", lastToast());

        click(login, R.id.user_agreements);
        click(login, R.id.login_btn);
        waitToast("验证码错误");
        assertFalse(prefs("login").getBoolean("isToken", false));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.start_web_tvs);
        WebViewActivity page = launch(started(login, WebViewActivity.class));
        WebView text = page.findViewById(R.id.tv_connect);
        waitUntil("agreement page", () -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("用户协议"));
    }

    @Test
    public void registerChecksPassphraseAndCodeThenOpensProfile() {
        RegisterActivity register = launch(RegisterActivity.class);
        String code = requestCode(register, NEW_PHONE, R.id.phone_ev);
        click(register, R.id.user_agreement);
        type(register, R.id.yzm_et, code);
        type(register, R.id.klh_et, "wrong");
        click(register, R.id.register_btn);
        waitToast("口令错误");
        type(register, R.id.klh_et, KOULING);
        type(register, R.id.yzm_et, "0000");
        click(register, R.id.register_btn);
        waitToast("验证码错误");

        type(register, R.id.yzm_et, code);
        click(register, R.id.register_btn);
        Intent profile = started(register, AddTeacherInfoActivity.class);
        String id = profile.getStringExtra("teacher_id");
        assertEquals(NEW_PHONE, host.server.store().teacher(Integer.parseInt(id)).get("phone").getAsString());
        assertEquals(id, prefs("login").getString("teacher_id", ""));
    }

    private static void clickItem(RecyclerView list, int position) {
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void completingTheProfileSavesNameAndIdentityThenOpensMain() {
        JsonObject teacher = host.server.store().insert("teachers", new JsonObject());
        teacher.addProperty("teacher_id", 2001);
        teacher.addProperty("school_id", 12);
        teacher.addProperty("phone", NEW_PHONE);
        teacher.addProperty("is_del", 0);
        String token = host.server.store().newToken(2001);
        prefs("login").edit().putString("teacher_id", "2001").putString("token_id", token).commit();

        AddTeacherInfoActivity profile = launch(new Intent(app(), AddTeacherInfoActivity.class).putExtra("teacher_id", "2001"));
        TextView school = profile.findViewById(R.id.school_name_tv);
        waitUntil("school data", () -> school.getText().length() > 0);
        clickItem(profile.findViewById(R.id.nainji_rv), 1);
        clickItem(profile.findViewById(R.id.banji_rv), 1);
        click(profile, R.id.kemu_value);
        View popup = com.school.schoolpassjs.util.PopupWindowUtil.INSTANCE.getLayoutView();
        clickItem(popup.findViewById(R.id.subject_popup_rv), 1);
        type(profile, R.id.name_value, "张老师");
        click(profile, R.id.qr_add_sf_info_btn);
        RecyclerView identities = profile.findViewById(R.id.sf_info);
        assertEquals(1, identities.getAdapter().getItemCount() - 1);

        // change only the subject of the 四年级 entry in the editor it opens, to one 三年级 lacks
        waitUntil("identity row", () -> identities.findViewHolderForAdapterPosition(0) != null);
        View row = identities.findViewHolderForAdapterPosition(0).itemView;
        tap(identities, row.findViewById(R.id.modify_img));
        Intent edit = started(profile, ModifyTeacherinfoActivity.class);
        ModifyTeacherinfoActivity editor = launch(edit);
        click(editor, R.id.kemu_value);
        clickItem(com.school.schoolpassjs.util.PopupWindowUtil.INSTANCE.getLayoutView().findViewById(R.id.subject_popup_rv), 3);
        click(editor, R.id.qr_add_sf_info_btn);
        assertTrue(editor.isFinishing());
        shadowOf(profile).receiveResult(edit, 100, shadowOf(editor).getResultIntent());
        idle();
        waitUntil("edited row", () -> identities.findViewHolderForAdapterPosition(0) != null);
        TextView grade = identities.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grad_tv);
        assertEquals("四年2班", grade.getText().toString());

        waitUntil("footer", () -> identities.findViewById(R.id.wc_btn) != null);
        click(identities.findViewById(R.id.wc_btn));
        started(profile, MainActivity.class);
        JsonObject saved = host.server.store().teacher(2001);
        assertEquals("张老师", saved.get("teacher_name").getAsString());
        assertEquals(1, saved.getAsJsonArray("sf").size());
        assertEquals(402, saved.getAsJsonArray("sf").get(0).getAsJsonObject().get("class_id").getAsInt());
        assertEquals(4, saved.getAsJsonArray("sf").get(0).getAsJsonObject().get("subject_id").getAsInt());
        assertTrue(prefs("login").getBoolean("isToken", false));
    }
}
