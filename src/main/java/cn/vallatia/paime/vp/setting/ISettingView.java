/*
 * Contract the settings presenter uses to drive its screen: cache size, toggle states, visibility
 * of the reset-password row, and navigation to other screens or back to login.
 */
package cn.vallatia.paime.vp.setting;

import cn.vallatia.common.framework.view.IBaseView;

public interface ISettingView extends IBaseView {

    void setCacheSizeText(String sizeText);

    void setResetPasswordBtnVisible(int visible);

    void setNewMsgNotice(boolean notice);

    void setNoticeBySound(boolean sound);

    void setNoticeByVibrate(boolean vibrate);

    void moveToResetPasswordView();

    void moveToAboutView();

    void moveToLoginView();

}
