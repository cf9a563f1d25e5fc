/*
 * View contract the reset-password presenter drives: the send-button countdown, the messages and
 * dialogs inherited from the base view, and the final move back to login.
 */
package cn.vallatia.paime.vp.setting.reset_password;

import cn.vallatia.common.framework.view.IBaseView;

public interface IResetPasswordView extends IBaseView {

    void moveToLoginView();

    void updateSendBtnUi();

    public void setCellNum(String cellNum);

    public String getCellNum();

    public String getVerifyCode();

    public String getPsw();

    public String getConfirmPsw();

    public void disableSendButtonFor(int seconds);

    public void enableSendButton();
}
