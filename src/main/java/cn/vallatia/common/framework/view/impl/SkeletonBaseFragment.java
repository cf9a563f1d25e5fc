/*
 * Base fragment that implements IBaseView through its host activity. Every method first checks
 * that the fragment is attached and the activity is not finishing, and the dialog is closed when
 * the fragment's view is destroyed.
 */
package cn.vallatia.common.framework.view.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import cn.vallatia.common.framework.view.IBaseView;

import roboguice.fragment.RoboFragment;

/**
 * Base of the app's fragments: a waiting dialog and toast messages for the presenters, shown in
 * the host activity.
 */
public abstract class SkeletonBaseFragment extends RoboFragment implements IBaseView {

    protected ProgressDialog mProgressDialog;

    @Override
    public void showWaitingDialog(String msg) {
        // getActivity() is null once the fragment is detached, and a dialog needs a live activity.
        if (!isActivityAlive()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    @Override
    public void showWaitingDialog(int idRes) {
        // getString needs an attached fragment, so the check comes before the resource lookup.
        if (isActivityAlive()) {
            showWaitingDialog(getString(idRes));
        }
    }

    @Override
    public void hideWaitingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showErrorMessage(String err) {
        // Checked before the toast because the toast needs the activity as its context.
        if (isActivityAlive() && !TextUtils.isEmpty(err)) {
            Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErrorMessage(int idRes) {
        if (isActivityAlive()) {
            showErrorMessage(getString(idRes));
        }
    }

    @Override
    public Activity getActivityContext() {
        // Null while the fragment is detached.
        return getActivity();
    }

    @Override
    public boolean isActivityAlive() {
        // Checks for null first because getActivity() returns null after detach.
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to the activity's window, so it is closed when the fragment's view
        // goes away.
        hideWaitingDialog();
        super.onDestroyView();
    }
}
