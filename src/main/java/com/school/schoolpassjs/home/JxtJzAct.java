/*
 * Fixes the start-up order of plain activities: the layout is set first, then the status bar, then
 * viewSetData and viewEvent, so both hooks can find views. A loading dialog is created on the
 * first showDialogs call, reused after that, and hidden in onDestroy.
 */
package com.school.schoolpassjs.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.school.schoolpassjs.R;

/**
 * Base of the plain screens: lays out getLayoutId(), sets the status bar, then calls viewSetData()
 * and viewEvent() in that order.
 */
public abstract class JxtJzAct extends AppCompatActivity {

    private LoadingDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initImmersionBar();
        viewSetData();
        viewEvent();
    }

    @Override
    protected void onDestroy() {
        dismissDialogs();
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract void viewSetData();

    public abstract void viewEvent();

    public void initImmersionBar() {
        // Subclasses may override this; by default the bar takes theme_color with dark status-bar
        // text.
        ImmersionBar.with(this).barColor(R.color.theme_color).statusBarDarkFont(true).init();
    }

    public Context getContext() {
        return this;
    }

    public void showDialogs() {
        // One dialog per screen, reused after the first call.
        if (loading == null) loading = new LoadingDialog(this);
        loading.show();
    }

    public void dismissDialogs() {
        if (loading != null) loading.dismiss();
    }

    public void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token; nothing happens when the service is unavailable.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void imagloadingAnimation(ImageView img) {
        LoadingDialog.rotate(img);
    }
}
