/*
 * View contract for the three-step registration flow: the step constants select the visible step,
 * the resend button is disabled and enabled, and registration is either completed or cancelled.
 */
package cn.vallatia.paime.vp.login.register;

import android.content.Context;

import cn.vallatia.common.framework.view.IBaseView;

public interface IRegisterView extends IBaseView {

    /**
     * Values passed to showStep; the activity handles exactly these three and ignores any other.
     */
    int REGISTER_STEP_1 = 1;
    int REGISTER_STEP_2 = 2;
    int REGISTER_STEP_3 = 3;

    void initView();

    Context getContext();

    void disableSendButtonFor(int seconds);

    void enableSendButton();

    void cancelRegister();

    void moveToViewBeforeRegister();

    void showStep(int step);

    void resetStep2();
}
