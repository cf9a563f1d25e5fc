/*
 * Navigation and update-prompt callbacks that the splash presenter invokes. In the activity, each
 * move method also finishes the splash screen.
 */
package cn.vallatia.paime.vp.splash;

import cn.vallatia.common.framework.view.IBaseView;

/**
 * Splash View
 */
public interface ISplashView extends IBaseView {

    /**
     * 显示升级 dialog
     *
     * @param url     升级地址
     * @param isForce 是否强制更新
     */
    void showUpdateDialog(String url, boolean isForce);

    void moveToMainView();

    void moveToGuideView();

    void moveToChooseLogin();

}
