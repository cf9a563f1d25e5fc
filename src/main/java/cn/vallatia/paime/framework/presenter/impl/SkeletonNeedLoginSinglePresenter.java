/*
 * Base presenter for single-item screens that require login, layered on the no-login single
 * presenter. startWithCheckLogin gates startLoadPage on the injected authentication manager and
 * toggles the login prompt on the optional login view. When the user is logged out, no load
 * starts.
 */
package cn.vallatia.paime.framework.presenter.impl;

import cn.vallatia.common.framework.model.IBaseBean;
import cn.vallatia.common.framework.presenter.INeedLoginPresenter;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginSinglePresenter;
import cn.vallatia.common.framework.view.INeedLoginView;
import cn.vallatia.common.framework.view.ISingleView;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;

import com.google.inject.Inject;

/**
 * 数据样板类用于需要登录的SingleView
 */

public abstract class SkeletonNeedLoginSinglePresenter<VI extends ISingleView, BB extends IBaseBean> extends SkeletonNoLoginSinglePresenter<VI, BB> implements INeedLoginPresenter<VI> {

    @Inject
    protected IAuthenticationManager authenticationManager;
    protected INeedLoginView loginView;

    public final void setLoginView(INeedLoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public final void onClickLogin(int requestCode) {
        // Throws if setLoginView was never called, unlike startWithCheckLogin, which tolerates a
        // missing view.
        loginView.moveToChooseLoginView(requestCode);
    }

    @Override
    public void startWithCheckLogin(String... params) {
        if (authenticationManager.isLogin()) {
            if (loginView != null) {
                loginView.hideNeedLogin();
            }
            startLoadPage(params);
        } else {
            if (loginView != null) {
                loginView.showNeedLogin();
            }
        }
    }
}
