/*
 * Sends a request for a password-recovery verify code for a cell number, and on success moves the
 * view to the reset-password screen. The presenter keeps lastSendTime, which is set only after a
 * successful send, and refuses any new request within 60 seconds of it, telling the user how many
 * seconds remain. Both callbacks touch the view only while its activity is still alive.
 */
package cn.vallatia.paime.vp.login.find_account;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;
import cn.vallatia.paime.R;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;

import com.google.inject.Inject;

public class ForgetPswPresenter extends SkeletonBasePresenter<IForgetPswView> {

    @Inject
    IAuthenticationManager mAuthManager;

    /**
     * Starts at 0, so the first elapsed time is the whole epoch in seconds and passes the
     * 60-second check. A failed request leaves it unchanged, so a failure does not start the wait.
     */
    long lastSendTime = 0l;

    public void onRequestVerifyCode(final String cellNum) {

        // Whole seconds since the last successful send, rounded down by integer division. For
        // example, a send 25,400 ms ago gives sec = 25, and the message then shows 35.
        int sec = (int) ((System.currentTimeMillis() - lastSendTime) / 1000);

        if (sec < 60) {
            String tips = String.format(mView.getActivityContext().getResources().getString(R.string.register_tips_request_frequent), String.valueOf(60 - sec));
            mView.showErrorMessage(tips);
            return;
        }

        // "1" requests a verify code for finding the password
        mAuthManager.cellRequestVerifyCode(cellNum, "1",
                new IDataCallback<SuccessBean>() {
                    @Override
                    public void onDataReturn(final SuccessBean successBean) {
                        if (mView.isActivityAlive()) {
                            mView.moveToResetPswView(cellNum);
                            // The timestamp is taken only when the view is still alive, so a
                            // success that arrives after the screen has closed does not start the
                            // wait.
                            lastSendTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onError(ErrorBean error) {
                        if (mView.isActivityAlive()) {
                            mView.showErrorMessage(error.getDescription());
                        }
                    }
                });
    }
}
