/*
 * Gives video activities one lazily created, non-cancelable ProgressDialog, shown and hidden by
 * these methods and dismissed when the activity is destroyed.
 */
package cn.vallatia.extras.vitamio.base;

import android.app.ProgressDialog;

import roboguice.activity.RoboActivity;

/**
 * Base of the video screens, with a waiting dialog (mProgressDialog) whose message the screen may change.
 */
public abstract class SkeletonVitamioActivity extends RoboActivity {

    protected ProgressDialog mProgressDialog;

    public void showWaitingDialog(String message) {
        // Created once and reused, so a second showWaitingDialog only changes the message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void hideWaitingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving its activity's
        // window.
        hideWaitingDialog();
        super.onDestroy();
    }
}
