/*
 * Callback that forwards a page to the list presenter's onPageReturn and handles errors through
 * the view.
 */
package cn.vallatia.common.framework.presenter.impl;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IBaseBean;
import cn.vallatia.common.framework.model.IDataListCallback;

import java.util.List;

/**
 * Hands a returned page to the list presenter's default page handling; errors are shown, with
 * the reload view when nothing is loaded yet. Replies after the screen is gone are dropped.
 */
public class DefaultDataListCallback<T extends IBaseBean> implements IDataListCallback<T> {

    private final SkeletonNoLoginListPresenter<?, T, ?> mPresenter;

    public DefaultDataListCallback(SkeletonNoLoginListPresenter<?, T, ?> presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDataListReturn(List<T> dataList, int currentPage, int pageCount) {
        // Late replies are dropped, so a finished screen's list is not changed.
        if (mPresenter.mView.isActivityAlive()) {
            mPresenter.onPageReturn(dataList, currentPage, pageCount);
        }
    }

    @Override
    public void onError(ErrorBean error) {
        if (!mPresenter.mView.isActivityAlive()) {
            return;
        }
        mPresenter.mView.hideWaitingDialog();
        mPresenter.mView.showErrorMessage(error.getDescription());
        // Stops any pull-to-refresh or load-more indicator even though no page arrived.
        mPresenter.mView.onRefreshComplete();
        // mData is never null because the presenter creates it at construction; the reload view
        // appears only when the list is empty.
        if (mPresenter.mData.isEmpty()) {
            mPresenter.mView.showReloadView();
        }
    }
}
