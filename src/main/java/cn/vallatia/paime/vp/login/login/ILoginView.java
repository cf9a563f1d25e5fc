/*
 * Package-private view contract for leaving the login screen after success or opening password
 * recovery.
 */
package cn.vallatia.paime.vp.login.login;

import cn.vallatia.common.framework.view.IBaseView;

interface ILoginView extends IBaseView {

    void moveToViewBeforeLogin();

    void moveToForgetPswView();
}
