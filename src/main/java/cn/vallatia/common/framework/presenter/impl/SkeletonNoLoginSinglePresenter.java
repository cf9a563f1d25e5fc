/*
 * Single-bean presenter: startLoadPage stores params, shows loading and asks for the bean with the
 * start strategy, and refreshData asks again from the server. Replies arrive through
 * DefaultDataCallback, which fills mData and calls bindView.
 */
package cn.vallatia.common.framework.presenter.impl;

import cn.vallatia.common.framework.model.IBaseBean;
import cn.vallatia.common.framework.view.ISingleView;

/**
 * Presenter of a screen that shows one bean, mData, once loaded.
 */
public abstract class SkeletonNoLoginSinglePresenter<VI extends ISingleView, BB extends IBaseBean>
        extends SkeletonBasePresenter<VI> {

    /**
     * Null until the first reply; DefaultDataCallback uses that null to detect the first load and
     * to decide whether to show the reload view.
     */
    protected BB mData;

    public void startLoadPage(String... params) {
        onReceiveParams(params);
        mView.showLoadingView();
        loadSingleData(getStartStrategy());
    }

    /**
     * Loads the bean again from the server (HPDao strategy 257).
     */
    public void refreshData() {
        loadSingleData(SkeletonNoLoginListPresenter.STRATEGY_REMOTE);
    }

    /**
     * Called once, when the first bean has been bound.
     */
    protected void afterFirstDataLoaded(BB data) {
    }

    /**
     * Called by DefaultDataCallback for every returned bean, before showContentView.
     */
    protected abstract void bindView(BB data);

    public abstract void loadSingleData(int strategy);

    protected abstract int getStartStrategy();

    protected abstract void onReceiveParams(String... params);
}
