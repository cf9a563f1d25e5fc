/*
 * Runs a three-step sign-up flow: request a phone verification code, then check the code and set
 * the password, then submit nickname, gender and age. Each request goes through the injected
 * managers, and its callback moves the view to the next step only while the activity is alive.
 * currentStep records the step that a server reply last reached, so the back button knows where it
 * is. A java.util.Timer decrements lifeTime once per second on its own thread and posts to a
 * Handler, which updates the send button on the handler's looper thread and cancels the timer once
 * the count goes below zero.
 */
package cn.vallatia.paime.vp.login.register;

import android.os.Handler;
import android.os.Message;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.IBasePresenter;
import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;
import cn.vallatia.extras.upyun.UpyunResultBean;
import cn.vallatia.paime.R;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.model.authentication.Authentication;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.SelfMemberBean;

import com.google.inject.Inject;

import java.util.Timer;
import java.util.TimerTask;

import roboguice.util.Ln;

public class RegisterPresenter extends SkeletonBasePresenter<IRegisterView> implements IBasePresenter<IRegisterView> {

    /**
     * The message code that CountDownTask posts and the handler switches on.
     */
    private static final int TIMER_WHAT = 1;

    /**
     * Changed only by successful callbacks and by onBackClick, never by showStep alone.
     */
    private int currentStep = IRegisterView.REGISTER_STEP_1;

    /**
     * Seconds left in the resend countdown; written by the timer thread and read by the handler
     * and requestVerifyCode.
     */
    private int lifeTime = 60;

    /**
     * The number of the last verify-code attempt; a repeat of it is refused while lifeTime is
     * still positive.
     */
    private String lastPhoneNo = "";

    Timer timer;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, so
     * button updates run there and not on the Timer thread.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            // Ticks that arrive after the activity starts finishing are dropped without touching
            // the view.
            if (!mView.getActivityContext().isFinishing()) {

                switch (msg.what) {
                    case TIMER_WHAT: {
                        // With lifeTime reset to 60 and a first tick at once, ticks show 59 down
                        // to 0, and the 61st tick brings it to -1 and re-enables the button.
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
            }
        };
    };

    @Inject
    IAuthenticationManager mAuthManager;

    @Inject
    IMemberManager mMemberManager;

    public void init() {
        mView.showStep(IRegisterView.REGISTER_STEP_1);
    }

    public void requestVerifyCode(String phoneNo) {
        // phoneNo must be non-null. Before any request, lastPhoneNo is "" and lifeTime is 60, so
        // an empty number is refused at once.
        if (phoneNo.equals(lastPhoneNo) && lifeTime > 0) {
            String tips = String.format(mView.getContext().getResources()
                    .getString(R.string.register_tips_request_frequent),
                    String.valueOf(lifeTime));
            mView.showErrorMessage(tips);
        } else {
            // The number is recorded before the network check, so it is stored even when no
            // request is sent.
            lastPhoneNo = phoneNo;
            if (checkNetwork()) {
                mView.showWaitingDialog(R.string.tips_progress_text);
                // Any running countdown is cancelled first, so only one timer ever decrements
                // lifeTime.
                recycleTimer();
                lifeTime = 60;
                timer = new Timer();
                // The countdown starts before the server answers and keeps running if the request
                // fails.
                timer.schedule(new CountDownTask(), 0, 1000);
                mAuthManager.cellRequestVerifyCode(phoneNo, "0", new IDataCallback<SuccessBean>() {

                    @Override
                    public void onDataReturn(SuccessBean data) {
                        if (mView.isActivityAlive()) {
                            currentStep = IRegisterView.REGISTER_STEP_2;
                            mView.showStep(IRegisterView.REGISTER_STEP_2);
                            mView.hideWaitingDialog();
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
    }

    public void checkVerifyCode(final String mobile, String verifyCode, final String password) {
        if (checkNetwork()) {
            mView.showWaitingDialog(R.string.tips_progress_text);
            mAuthManager.checkVerifyCode(mobile, verifyCode, new IDataCallback<SuccessBean>() {

                @Override
                public void onDataReturn(SuccessBean data) {
                    if (mView.isActivityAlive()) {
                        // The waiting dialog is left showing because requestSetPassword shows it
                        // again and hides it in its own callbacks.
                        requestSetPassword(mobile, password);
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

    public void requestSetPassword(String mobile, String password) {
        if (checkNetwork()) {
            mView.showWaitingDialog(R.string.tips_progress_text);
            // The password is set through modifyPassword; only its success moves the view to step
            // 3.
            mAuthManager.modifyPassword(mobile, password, new IDataCallback<Authentication>() {

                @Override
                public void onDataReturn(Authentication data) {
                    if (mView.isActivityAlive()) {
                        currentStep = IRegisterView.REGISTER_STEP_3;
                        mView.showStep(IRegisterView.REGISTER_STEP_3);
                        mView.showErrorMessage(R.string.register_success_and_fill_info);
                        mView.hideWaitingDialog();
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
    
    public void requestUserInfo(String nickName, int gender,int age){
        if(checkNetwork()){
            mView.showWaitingDialog(R.string.tips_progress_text);
            // The member bean carries only name, gender and age; no other field is set here.
            final SelfMemberBean member = new SelfMemberBean();
            member.setName(nickName);
            member.setGender(gender);
            member.setAge(age);
            mMemberManager.requestUpdateSelfMember(member, new IDataCallback<SelfMemberBean>() {

                @Override
                public void onDataReturn(SelfMemberBean data) {
                    if (mView.isActivityAlive()) {
                        // The view leaves the flow before the success message and dialog hide run.
                        mView.moveToViewBeforeRegister();
                        mView.showErrorMessage(R.string.register_finish);
                        mView.hideWaitingDialog();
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

    public void onBackClick() {
        // Step 3 has no case, so back does nothing once the password is set.
        switch (currentStep) {
            case IRegisterView.REGISTER_STEP_1: {
                mView.cancelRegister();
                break;
            }
            case IRegisterView.REGISTER_STEP_2: {
                // Going back to step 1 leaves the countdown running, so the same number stays
                // blocked until it ends.
                mView.resetStep2();
                currentStep = IRegisterView.REGISTER_STEP_1;
                mView.showStep(IRegisterView.REGISTER_STEP_1);
                break;
            }
        }
    }

    class CountDownTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread; the view is touched only through the handler message.
            lifeTime--;
            Message msg = new Message();
            msg.what = TIMER_WHAT;
            handler.sendMessage(msg);
        }
    }

    /**
     * Does nothing when no timer exists, so repeated calls are harmless.
     */
    public void recycleTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    /**
     * Success is only logged; a failed upload shows its error message.
     */
    public void uploadImage(String path,int index) {
        // Unlike the other requests, this sends no network check and shows no waiting dialog.
        mMemberManager.uploadMemberImage(path,index,
                new IDataCallback<UpyunResultBean>() {

                    @Override
                    public void onDataReturn(UpyunResultBean data) {
                        Ln.e("/nSuccess:卧槽，上传图片成功 : "); 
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
