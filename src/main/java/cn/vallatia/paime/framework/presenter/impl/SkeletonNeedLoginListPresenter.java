/*
 * Base presenter for list screens that may only load once the user is logged in, built on the
 * no-login list presenter. startWithCheckLogin asks the injected authentication manager, then
 * either hides the login prompt and starts loading or only shows the prompt. The login view is
 * optional there but required by onClickLogin.
 */
package cn.vallatia.paime.framework.presenter.impl;

import cn.vallatia.common.framework.adapter.IRenderer;
import cn.vallatia.common.framework.model.IBaseBean;
import cn.vallatia.common.framework.presenter.INeedLoginPresenter;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.common.framework.view.IListView;
import cn.vallatia.common.framework.view.INeedLoginView;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;

import com.google.inject.Inject;

/**
 * 数据样板类 用于需要登录的ListView
 */

public abstract class SkeletonNeedLoginListPresenter<LV extends IListView, BB extends IBaseBean, RD extends IRenderer<BB>> extends SkeletonNoLoginListPresenter<LV, BB, RD> implements INeedLoginPresenter<LV> {

    /**
     * Filled by Guice field injection, so it is null until the presenter has been injected;
     * startWithCheckLogin must not run before then.
     */
    @Inject
    IAuthenticationManager authenticationManager;
    protected INeedLoginView loginView;

    public SkeletonNeedLoginListPresenter(Class<RD> renderData) {
        super(renderData);
    }

    public final void setLoginView(INeedLoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public final void onClickLogin(int requestCode) {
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
            if (loginView != null)
                loginView.showNeedLogin();
        }
    }
}
