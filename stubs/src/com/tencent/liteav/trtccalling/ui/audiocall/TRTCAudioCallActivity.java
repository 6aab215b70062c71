// Stand-in for Tencent's TRTC calling module (TUICalling, not served by Maven Central), written from the app's
// callers: the one-to-one audio call screen. It shows who is called and a hang-up button; no audio is carried and
// the callee never answers. Hanging up ends the call and posts the module's events: HangUpEvent with the call's
// length in seconds (0, as no call connects) and RefreshEvent, which the call history listens for.
package com.tencent.liteav.trtccalling.ui.audiocall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.liteav.trtccalling.event.HangUpEvent;
import com.tencent.liteav.trtccalling.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TRTCAudioCallActivity extends Activity {
    private static final String SELF = "self_info", CALLEES = "user_list";
    /** Ids of the callee's name and the hang-up button. */
    public static final int ID_NAME = android.R.id.text1, ID_HANG_UP = android.R.id.button1;

    public static class UserInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String userId;
        public String userAvatar;
        public String userName;
    }

    /** Calls the users of the list from self's account. */
    public static void startCallSomeone(Context context, UserInfo selfInfo, List<UserInfo> callUserInfoList) {
        Intent intent = new Intent(context, TRTCAudioCallActivity.class)
                .putExtra(SELF, selfInfo)
                .putExtra(CALLEES, new ArrayList<>(callUserInfoList));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<UserInfo> callees = (List<UserInfo>) getIntent().getSerializableExtra(CALLEES);
        StringBuilder names = new StringBuilder();
        if (callees != null) {
            for (UserInfo u : callees) {
                if (names.length() > 0) names.append("、");
                names.append(u.userName != null ? u.userName : u.userId);
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setId(ID_NAME);
        name.setTextSize(22);
        name.setText(names);
        TextView state = new TextView(this);
        state.setText("正在呼叫，等待对方接听…");
        Button hangUp = new Button(this);
        hangUp.setId(ID_HANG_UP);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(v -> hangUp());
        root.addView(name);
        root.addView(state);
        root.addView(hangUp);
        setContentView(root);
    }

    private void hangUp() {
        finish();
        EventBus.getDefault().post(new HangUpEvent(0));
        EventBus.getDefault().post(new RefreshEvent());
    }
}
