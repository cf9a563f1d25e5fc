/*
 * View contract for the screen where a third-party user completes profile info.
 */
package cn.vallatia.paime.vp.login.third_party;

import android.content.Context;

import cn.vallatia.common.framework.view.IBaseView;

public interface IUpdateInfoView extends IBaseView {

    void moveToViewBeforeRegister();
    Context getContext();
}
