package com.school.schoolpassjs;

import static com.school.schoolpassjs.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.school.schoolpassjs.view.MainActivity;
import com.tencent.liteav.trtccalling.event.RefreshEvent;
import com.tencent.liteav.trtccalling.model.CallService;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Store;

/**
 * The Phone tab of the seed's teacher (classes 三年级1班 and 2班): find a parent in the address book and call them
 * (job 1), and call back from the call history (job 2), each from MainActivity with a stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneTabTest {
    private final AppHost host = new AppHost();
    private MainActivity main;

    @Before
    public void openPhoneTab() {
        storeSession("1001", host.server.store().newToken(1001));
        main = launch(MainActivity.class);
        // Main logs the teacher in to the calling service (Im/tencent_sign) and starts CallService.
        waitUntil("CallService started", () -> {
            Intent s = shadowOf(main.getApplication()).getNextStartedService();
            return s != null && s.getComponent().getClassName().equals(CallService.class.getName());
        });
        click(main, R.id.tab_phone);
    }

    @After
    public void stop() {
        host.server.stop();
    }

    private List<?> data(int list) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) main.findViewById(list)).getAdapter()).getData();
    }

    private void search(String text) {
        EditText field = main.findViewById(R.id.phone_search);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps row `position` of the list, waits for the call screen, checks whom it calls and hangs up. */
    private void callAndHangUp(int list, int position, String callee) {
        click(row(main, list, position));
        Activity call = launch(started(main, TRTCAudioCallActivity.class));
        assertEquals(callee, ((TextView) call.findViewById(TRTCAudioCallActivity.ID_NAME)).getText().toString());
        click(call, TRTCAudioCallActivity.ID_HANG_UP);
        assertTrue(call.isFinishing());
    }

    private List<JsonObject> calls() {
        return host.server.store().all("im_calls");
    }

    @Test
    public void findContactAndCall() {
        // The whole address book: two class headers and the seven parents.
        assertEquals("三年级1班", text(row(main, R.id.list_recycler, 0), R.id.phone_class_name));
        assertEquals("张子涵家长", text(row(main, R.id.list_recycler, 1), R.id.phone_stu_name));
        waitUntil("9 rows", () -> data(R.id.list_recycler).size() == 9);

        // Mistake: a name nobody in the classes has; the list empties and shows its no-data view.
        search("刘德华");
        waitUntil("no rows", () -> data(R.id.list_recycler).isEmpty());
        RecyclerView list = main.findViewById(R.id.list_recycler);
        waitUntil("no-data view", () -> list.getChildCount() == 1
                && "暂无数据".equals(((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString()));

        search("浩然");
        waitUntil("one match", () -> data(R.id.list_recycler).size() == 2);
        callAndHangUp(R.id.list_recycler, 1, "李浩然家长");
        assertEquals(2, calls().size());
        assertEquals(30102, Store.num(calls().get(1), "receive_id"));
    }

    @Test
    public void callHistoryAndCallBack() {
        click(main, R.id.tv_phone_left);
        assertEquals("林晓晓家长", text(row(main, R.id.record_recycler, 0), R.id.tv_record_name));
        // Mistake: calling back the parent of a student who has left the class; the server's refusal is shown.
        click(row(main, R.id.record_recycler, 0));
        waitToast("该联系人不在您的通讯录中");
        assertEquals(1, calls().size());

        click(main, R.id.tv_phone_right);
        callAndHangUp(R.id.list_recycler, 1, "张子涵家长");

        // The history, newest first: today's call above the seed's, then a call back from it.
        click(main, R.id.tv_phone_left);
        assertEquals("张子涵家长", text(row(main, R.id.record_recycler, 0), R.id.tv_record_name));
        assertEquals("林晓晓家长", text(row(main, R.id.record_recycler, 1), R.id.tv_record_name));
        callAndHangUp(R.id.record_recycler, 0, "张子涵家长");
        assertEquals(3, calls().size());
        // The hang-up reloads the history from its first page, so the call back is listed.
        waitUntil("3 calls listed", () -> data(R.id.record_recycler).size() == 3);

        // Two reloads from the first page that overlap (calls ending while the list reloads) list each call once.
        EventBus.getDefault().post(new RefreshEvent());
        EventBus.getDefault().post(new RefreshEvent());
        long settled = System.currentTimeMillis() + 2000;
        waitUntil("both answers", () -> data(R.id.record_recycler).size() > 3 || System.currentTimeMillis() > settled);
        assertEquals(3, data(R.id.record_recycler).size());
    }
}
