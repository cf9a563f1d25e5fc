/*
 * View contract that lets the forgot-password presenter open the reset-password screen.
 */
package cn.vallatia.paime.vp.login.find_account;

import cn.vallatia.common.framework.view.IBaseView;

public interface IForgetPswView extends IBaseView {

    void moveToResetPswView(String phoneNum);

}
