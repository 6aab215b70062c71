/*
 * Gives presenter fragments one lifecycle order. The layout is inflated and kept in v, then the
 * presenter is created and attached in onViewCreated, and only then do the subclass hooks run, so
 * views and mPresenter are both ready inside them. onDestroy detaches the presenter and hides the
 * loading dialog, which is created lazily.
 */
package com.school.schoolpassjs.basemvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.school.schoolpassjs.home.LoadingDialog;

/**
 * Base of the presenter-driven fragments: inflates getFragmentLayoutId() into v, then, once the
 * view exists, attaches the presenter and calls initData and initListener.
 */
public abstract class MvpBaseFragment<P extends BasePresenter> extends Fragment {

    protected P mPresenter;
    protected View v;
    private LoadingDialog loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(getFragmentLayoutId(), container, false);
        return v;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = onLoadPresenter();
        // The subclass must implement the presenter's view interface, or this cast throws.
        mPresenter.attachView((IView) this);
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        // A presenter exists only if onViewCreated ran; a fragment destroyed before its view was
        // made has none.
        if (mPresenter != null) mPresenter.detachView();
        dismissDialogs();
        super.onDestroy();
    }

    public abstract int getFragmentLayoutId();

    protected abstract P onLoadPresenter();

    public abstract void initData();

    public abstract void initListener();

    public P getMPresenter() {
        return mPresenter;
    }

    public int getStatusBarHeight() {
        return LoadingDialog.statusBarHeight(requireContext());
    }

    public void showDialogs() {
        // requireContext throws when the fragment is not attached, so this must be called while it
        // is attached.
        if (loading == null) loading = new LoadingDialog(requireContext());
        loading.show();
    }

    public void dismissDialogs() {
        if (loading != null) loading.dismiss();
    }
}
