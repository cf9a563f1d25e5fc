/*
 * Runs the reset-password flow: a 60-second resend countdown, a verification-code request, and
 * then a code check followed by the password change. A java.util.Timer decrements lifeTime once a
 * second on its own thread and posts a message to a Handler bound to the thread that created the
 * presenter. That Handler updates the send button and ends the countdown once lifeTime goes
 * negative. lifeTime is shared by both threads and also gates resend clicks. Submission chains
 * checkVerifyCode into modifyPassword and keeps one waiting dialog open across both calls.
 */
package cn.vallatia.paime.vp.setting.reset_password;

import android.os.Handler;
import android.os.Message;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;
import cn.vallatia.paime.R;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.model.authentication.Authentication;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;

import com.google.inject.Inject;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordPresenter extends SkeletonBasePresenter<IResetPasswordView> {

    @Inject
    IAuthenticationManager manager;

    /**
     * Null when no countdown is running. Both recycleTimer and the handler cancel it and set it
     * back to null.
     */
    Timer timer;

    /**
     * Seconds left before another code may be requested. Any value above 0 blocks
     * onSendKeyBtnClick.
     */
    private int lifeTime = 60;
    private static final int TIMER_WHAT = 1;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks that arrive after the screen has started finishing are discarded.
            if (mView.getActivityContext().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case TIMER_WHAT:
                    // Trace: the countdown starts at 60 and the first tick runs immediately,
                    // giving 59. Each later second shows one less, down to 0. The tick that makes
                    // it -1, 60 seconds after the start, cancels the timer and re-enables the
                    // button.
                    if (lifeTime < 0) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        mView.enableSendButton();
                    } else {
                        mView.disableSendButtonFor(lifeTime);
                    }
                    break;
            }
        }
    };

    /**
     * true starts a fresh countdown immediately. false sets lifeTime to 0 so the first send is
     * allowed right away.
     */
    void init(boolean isTimeDown) {
        if (isTimeDown) {
            recycleTimer();
            lifeTime = 60;
            timer = new Timer();
            timer.schedule(new CountDownTask(), 0, 1000);
        } else
            lifeTime = 0;
    }

    void onSendKeyBtnClick(final String mobileNum) {
        // While counting down, for example at lifeTime 42, the click only shows the
        // frequent-request tip formatted with "42".
        if (lifeTime > 0) {
            String tip = String.format(mView.getActivityContext().getResources().getString(R.string.register_tips_request_frequent), String.valueOf(lifeTime));
            mView.showErrorMessage(tip);
            return;
        }
        // The countdown restarts before the request is sent, so even a failed request blocks the
        // next send for 60 seconds. Errors are only reported as messages.
        if (checkNetwork()) {
            recycleTimer();
            lifeTime = 60;
            timer = new Timer();
            timer.schedule(new CountDownTask(), 0, 1000);
            //type 为1表示修改密码时获取验证码
            manager.cellRequestVerifyCode(mobileNum, "1", new IDataCallback<SuccessBean>() {

                @Override
                public void onDataReturn(SuccessBean data) {
                    if (!mView.isActivityAlive()) {
                        return;
                    }
                }

                @Override
                public void onError(ErrorBean error) {
                    if (mView.isActivityAlive()) {
                        mView.showErrorMessage(error.getDescription());
                    }
                }
            });
            mView.updateSendBtnUi();
        }
    }

    void onSubmitBtnClick(final String mobileNum, String verifyCode, final String password) {
        if (checkNetwork()) {
            // The waiting dialog stays up through both the verification call and the password
            // call. Each error path and the final success hide it.
            mView.showWaitingDialog(R.string.tips_progress_text);
            manager.checkVerifyCode(mobileNum, verifyCode, new IDataCallback<SuccessBean>() {

                @Override
                public void onDataReturn(SuccessBean data) {
                    if (mView.isActivityAlive()) {
                        // Only a verified code leads on to the password change, which uses the
                        // number and password captured at submit.
                        modifyPassword(mobileNum, password);
                    }
                }

                @Override
                public void onError(ErrorBean error) {
                    if (mView.isActivityAlive()) {
                        mView.showErrorMessage(error.getDescription());
                        mView.hideWaitingDialog();
                    }
                }
            });
        }
    }

    private void modifyPassword(String mobileNum, String password) {
        manager.modifyPassword(mobileNum, password, new IDataCallback<Authentication>() {

            @Override
            public void onDataReturn(Authentication data) {
                if (mView.isActivityAlive()) {
                    // The success text is shown through showErrorMessage before the dialog is
                    // hidden and the screen leaves.
                    mView.showErrorMessage(R.string.reset_password_success);
                    mView.hideWaitingDialog();
                    mView.moveToLoginView();
                }
            }

            @Override
            public void onError(ErrorBean error) {
                if (mView.isActivityAlive()) {
                    mView.hideWaitingDialog();
                    mView.showErrorMessage(error.getDescription());
                }
            }
        });
    }

    /**
     * Does nothing when no timer exists. It is called before every new countdown, so at most one
     * Timer runs, and it is also called from the activity's onDestroy.
     */
    public void recycleTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    class CountDownTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread. The view is touched only on the Handler's thread, through
            // the posted message.
            lifeTime--;
            Message message = new Message();
            message.what = TIMER_WHAT;
            handler.sendMessage(message);
        }
    }
}
