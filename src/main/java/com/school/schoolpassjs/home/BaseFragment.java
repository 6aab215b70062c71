/*
 * Gives plain fragments a fixed order. The context is kept from onAttach, the layout is inflated
 * into v, and setData then setEvent run once the view exists, so both can find views in v. The
 * class also offers a loading dialog that is created lazily and hidden by onDestroy, a double-tap
 * guard, and small helpers that delegate to LoadingDialog.
 */
package com.school.schoolpassjs.home;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * Base of the plain fragments: inflates getFragmentLayoutId() into v, then, once the view exists,
 * calls setData() and setEvent().
 */
public abstract class BaseFragment extends Fragment {

    protected View v;
    protected Context mContext;
    private LoadingDialog loading;
    private long lastClick;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach, so it is already available in onCreateView and the hooks.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(getFragmentLayoutId(), container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData();
        setEvent();
    }

    @Override
    public void onDestroy() {
        dismissDialogs();
        super.onDestroy();
    }

    public abstract int getFragmentLayoutId();

    public abstract void setData();

    public abstract void setEvent();

    public View getV() {
        return v;
    }

    public int getStatusBarHeight() {
        return LoadingDialog.statusBarHeight(requireContext());
    }

    public void showDialogs() {
        // One dialog per fragment, created on first use and reused after.
        if (loading == null) loading = new LoadingDialog(requireContext());
        loading.show();
    }

    public void dismissDialogs() {
        if (loading != null) loading.dismiss();
    }

    /**
     * The same as showDialogs, under a second name; dismissLoading likewise mirrors
     * dismissDialogs.
     */
    public void showLoading() {
        showDialogs();
    }

    public void dismissLoading() {
        dismissDialogs();
    }

    /** True for a second tap within half a second of the last one. */
    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < 500;
        // Updated on every call, fast or not: with taps 400 ms apart, every tap after the first
        // counts as fast, since each is measured from the one before.
        lastClick = now;
        return fast;
    }

    public void imagloadingAnimation(ImageView img) {
        // The spinning itself is left to LoadingDialog.
        LoadingDialog.rotate(img);
    }
}
