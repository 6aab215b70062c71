/*
 * Runs the shared start-up of presenter screens in onCreate. It sets the layout, then the status
 * bar, then creates the presenter from onLoadPresenter and attaches this activity to it. Only then
 * do the three init hooks run, so they can already use mPresenter. onDestroy detaches the
 * presenter and hides the loading dialog, which is created lazily.
 */
package com.school.schoolpassjs.basemvp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.school.schoolpassjs.home.LoadingDialog;

/**
 * Base of the presenter-driven screens: lays out getLayoutId(), creates and attaches the presenter,
 * then calls initView, initData and initListener in that order.
 */
public abstract class MvpBaseActivity<P extends BasePresenter> extends AppCompatActivity {

    protected P mPresenter;
    private LoadingDialog loading;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initImmersionBar();
        mPresenter = onLoadPresenter();
        // The subclass must implement the presenter's view interface, and onLoadPresenter must not
        // return null; otherwise start-up throws here.
        mPresenter.attachView((IView) this);
        initView(savedInstanceState);
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        // Hides a loading dialog that is still showing; it does nothing if showDialogs was never
        // called.
        dismissDialogs();
        super.onDestroy();
    }

    public abstract int getLayoutId();

    protected abstract P onLoadPresenter();

    public abstract void initImmersionBar();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initListener();

    public P getMPresenter() {
        return mPresenter;
    }

    public Context getContext() {
        return this;
    }

    public void showDialogs() {
        // One dialog per activity, created on first use and reused after.
        if (loading == null) loading = new LoadingDialog(this);
        loading.show();
    }

    public void dismissDialogs() {
        if (loading != null) loading.dismiss();
    }

    @SuppressWarnings("deprecation")
    public boolean checkNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network and a network that is not connected all count as
        // offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
