/*
 * Callback that stores the bean in the single presenter, binds it to the view and switches to
 * content. It decides whether this is the first load from whether mData was null, and it shows
 * errors with a reload view only when nothing has been shown yet.
 */
package cn.vallatia.common.framework.presenter.impl;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IBaseBean;
import cn.vallatia.common.framework.model.IDataCallback;

/**
 * Binds a returned bean to the single presenter's view; the first bean also goes to
 * afterFirstDataLoaded. Replies after the screen is gone are dropped.
 */
public class DefaultDataCallback<T extends IBaseBean> implements IDataCallback<T> {

    private final SkeletonNoLoginSinglePresenter<?, T> mPresenter;

    public DefaultDataCallback(SkeletonNoLoginSinglePresenter<?, T> presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDataReturn(T data) {
        // A reply that arrives after the screen has finished is ignored, so views are never
        // touched late.
        if (!mPresenter.mView.isActivityAlive()) {
            return;
        }
        // Computed before mData is overwritten; for example, a refresh after the first load finds
        // mData non-null, so the hook is not run again.
        boolean first = mPresenter.mData == null;
        mPresenter.mData = data;
        mPresenter.bindView(data);
        mPresenter.mView.showContentView();
        if (first) {
            mPresenter.afterFirstDataLoaded(data);
        }
    }

    @Override
    public void onError(ErrorBean error) {
        if (!mPresenter.mView.isActivityAlive()) {
            return;
        }
        // Closes any waiting dialog the request opened before showing the error.
        mPresenter.mView.hideWaitingDialog();
        mPresenter.mView.showErrorMessage(error.getDescription());
        // When a refresh fails, the bean already shown stays on screen and only the toast appears.
        if (mPresenter.mData == null) {
            mPresenter.mView.showReloadView();
        }
    }
}
