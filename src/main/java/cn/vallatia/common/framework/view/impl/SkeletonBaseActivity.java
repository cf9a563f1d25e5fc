/*
 * Base activity that implements IBaseView with one lazily created ProgressDialog and toasts. It
 * treats the activity as alive until it starts finishing, and it closes the dialog in onDestroy.
 */
package cn.vallatia.common.framework.view.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import cn.vallatia.common.framework.view.IBaseView;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of the app's activities: a waiting dialog and toast messages for the presenters.
 */
public abstract class SkeletonBaseActivity extends RoboFragmentActivity implements IBaseView {

    /**
     * Created on the first show and reused afterwards, so only the message changes.
     */
    protected ProgressDialog mProgressDialog;

    @Override
    public void showWaitingDialog(String msg) {
        // Showing a dialog on a finishing activity can fail with a window token error, so nothing
        // is shown then.
        if (!isActivityAlive()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // The back key can still cancel the dialog, because a dialog is cancelable by default.
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    @Override
    public void showWaitingDialog(int idRes) {
        showWaitingDialog(getString(idRes));
    }

    @Override
    public void hideWaitingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showErrorMessage(String err) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(err)) {
            Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErrorMessage(int idRes) {
        showErrorMessage(getString(idRes));
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }

    @Override
    public boolean isActivityAlive() {
        // Still true between finish() and onDestroy's completion? No: false from finish() onward,
        // which is the point at which callbacks stop touching the view.
        return !isFinishing();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so the dialog is not leaked.
        hideWaitingDialog();
        super.onDestroy();
    }
}
