/*
 * Gives screens intent-extra readers, click binding to onClick, main-thread posting tied to this
 * activity, and one loading dialog driven by counted show and hide calls. onFail toasts the error
 * by default, and onDestroy drops pending posts and closes the dialog.
 */
package com.welnerel.headset.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.OnHttpListener;
import com.welnerel.headset.R;
import com.welnerel.headset.action.ToastAction;
import com.welnerel.headset.ui.dialog.WaitDialog;

import java.io.Serializable;

/**
 * Base of every screen: lays out getLayoutId(), then runs initView() and initData().
 */
public abstract class AppActivity extends AppCompatActivity
        implements View.OnClickListener, ToastAction, OnHttpListener<Object> {

    /**
     * One main-thread handler serves all activities. Each activity posts with itself as the token,
     * so removeCallbacks clears only that activity's work.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private BaseDialog mDialog;
    /**
     * Number of showDialog calls not yet matched by a hideDialog call; it never goes below 0.
     */
    private int mDialogCount;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because its findViewById calls need it;
        // initData runs after the views exist.
        setContentView(getLayoutId());
        initView();
        initData();
    }

    public Context getContext() {
        return this;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return getIntent().getIntExtra(key, defaultValue);
    }

    public String getString(String key) {
        return getIntent().getStringExtra(key);
    }

    public boolean getBoolean(String key) {
        return getIntent().getBooleanExtra(key, false);
    }

    public Serializable getSerializable(String key) {
        return getIntent().getSerializableExtra(key);
    }

    public void setOnClickListener(int... ids) {
        for (int id : ids) {
            // Each id must exist in the current content view, since the found view is used without
            // a null check.
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Called by the right button of a title row.
     */
    public void onRightClick(View view) {
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    /**
     * Runs on the main thread, with this activity as the token that removeCallbacks() drops.
     */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // A negative delay is clamped to 0, so the run time is never earlier than now.
        return HANDLER.postAtTime(runnable, this, SystemClock.uptimeMillis() + Math.max(delayMillis, 0));
    }

    public void removeCallbacks() {
        HANDLER.removeCallbacksAndMessages(this);
    }

    /**
     * Shows the loading dialog; nested calls are counted, and the last hideDialog() closes it.
     */
    public void showDialog() {
        // A finishing or destroyed screen gets no dialog, and its count is left unchanged.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mDialogCount++;
        // The dialog is built once and reused; later calls only show it again.
        if (mDialog == null) {
            mDialog = new WaitDialog.Builder(this)
                    .setMessage(R.string.common_loading)
                    .setCancelable(false)
                    .create();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideDialog() {
        // Extra hideDialog calls leave the count at 0. Example: show, show, hide gives 1, so the
        // dialog stays; a second hide gives 0 and dismisses it.
        if (mDialogCount > 0) {
            mDialogCount--;
        }
        if (mDialogCount == 0 && mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }

    @Override
    protected void onDestroy() {
        // Pending posts are cleared first so none runs against a destroyed screen; the dialog is
        // then dismissed and released.
        removeCallbacks();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        super.onDestroy();
    }
}
