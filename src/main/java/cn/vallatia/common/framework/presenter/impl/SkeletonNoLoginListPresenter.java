/*
 * Paged-list presenter that owns the list data, the adapter and the paging state. startLoadPage
 * loads page 1, refreshData reloads it from the server, and loadMoreData asks for the next page.
 * Each reply, through DefaultDataListCallback, reaches onPageReturn, which merges the page, runs
 * the first-load or later-load hook, refreshes the adapter and decides from the page size whether
 * more pages exist. setView must run before any load, because the loads call mView.
 */
package cn.vallatia.common.framework.presenter.impl;

import cn.vallatia.common.R;
import cn.vallatia.common.framework.adapter.GenericAdapter;
import cn.vallatia.common.framework.adapter.IRenderer;
import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.common.framework.model.IBaseBean;
import cn.vallatia.common.framework.view.IListView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a paged list. Pages are 1-based; mData is the one list the adapter shows, so it is
 * only changed in place. Strategy codes are those of HPDao (257 = remote only).
 */
public abstract class SkeletonNoLoginListPresenter<LV extends IListView, BB extends IBaseBean, RD extends IRenderer<BB>>
        extends SkeletonBasePresenter<LV> {

    /**
     * Used by refreshData and loadMoreData here, and by the single presenter's refreshData.
     */
    protected static final int STRATEGY_REMOTE = 257;

    /**
     * DefaultDataListCallback also reads this list, and shows the reload view when it is empty.
     */
    protected List<BB> mData = new ArrayList<BB>();

    protected GenericAdapter<BB> mAdapter;

    /**
     * Set from the size of the last page; loadMoreData refuses while it is true, and refreshData
     * clears it.
     */
    protected boolean isLastPage;

    /**
     * 0 before any reply, then the page of the latest reply; loadMoreData requests currentPage +
     * 1.
     */
    protected int currentPage;

    /**
     * Becomes true once a page arrives and decides between afterFirstDataLoaded and
     * afterLaterDataLoaded.
     */
    protected boolean isFirstDataLoad;

    /**
     * The renderer is made from renderClass with its no-arg constructor.
     */
    public SkeletonNoLoginListPresenter(Class<RD> renderClass) {
        RD renderer;
        try {
            Constructor<RD> constructor = renderClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            renderer = constructor.newInstance();
        } catch (Exception e) {
            // A presenter cannot exist without a renderer, so a renderer class without a
            // no-argument constructor fails here.
            throw new IllegalArgumentException("Cannot create renderer " + renderClass.getName(), e);
        }
        if (renderer instanceof SkeletonRenderer) {
            ((SkeletonRenderer<?>) renderer).setPresenter(this);
        }
        // The field initializer has already run, so mData is non-null and shared with the adapter.
        mAdapter = new GenericAdapter<BB>(mData, renderer);
    }

    /**
     * Also hands the adapter to the view.
     */
    @Override
    public void setView(LV view) {
        super.setView(view);
        // The adapter is handed over only after the base presenter has received the view.
        view.setAdapter(mAdapter);
    }

    /**
     * First load: params go to onReceiveParams, then page 1 is loaded with the start strategy.
     */
    public void startLoadPage(String... params) {
        // Params are stored before the load starts so that loadDataAtPage can use them.
        onReceiveParams(params);
        beforeFirstLoadData();
        loadDataAtPage(getStartStrategy(), 1);
    }

    public void refreshData() {
        // isFirstDataLoad stays true, so a refresh ends in afterLaterDataLoaded and page 1
        // replaces the list.
        isLastPage = false;
        loadDataAtPage(STRATEGY_REMOTE, 1);
    }

    public void loadMoreData() {
        if (isLastPage) {
            mView.showErrorMessage(R.string.tips_last_page);
            // Ends the load-more indicator, because no request is made.
            mView.onRefreshComplete();
        } else {
            // For example, after page 3 has arrived, this asks for page 4.
            loadDataAtPage(STRATEGY_REMOTE, currentPage + 1);
        }
    }

    public void refreshView() {
        mAdapter.notifyDataSetChanged();
    }

    protected void beforeFirstLoadData() {
        currentPage = 0;
        isLastPage = false;
        isFirstDataLoad = false;
        mView.showLoadingView();
    }

    protected void afterFirstDataLoaded(List<BB> data) {
        mView.showContentView();
    }

    protected void afterLaterDataLoaded(List<BB> data) {
        mView.showContentView();
    }

    /**
     * The default handling of a returned page: page 1 replaces the list, later pages append, and
     * a page shorter than pageSize is the last one.
     */
    void onPageReturn(List<BB> data, int page, int pageSize) {
        // With a pageSize of 20: page 1 returns 20 items, giving 20 in the list and more to load;
        // page 2 then returns 7, giving 27 items and isLastPage true. An empty page 1 clears the
        // list and is the last page.
        currentPage = page;
        if (currentPage == 1) {
            mData.clear();
        }
        mData.addAll(data);
        if (!isFirstDataLoad) {
            isFirstDataLoad = true;
            afterFirstDataLoaded(data);
        } else {
            afterLaterDataLoaded(data);
        }
        // The adapter is notified after mData and the hooks have run, so the list redraws with the
        // merged data.
        refreshView();
        isLastPage = data.size() < pageSize;
        mView.hideWaitingDialog();
        mView.onRefreshComplete();
    }

    /**
     * Subclasses start the request; the reply reaches onPageReturn when it is delivered through
     * DefaultDataListCallback.
     */
    public abstract void loadDataAtPage(int strategy, int pageIndex);

    protected abstract int getStartStrategy();

    protected abstract void onReceiveParams(String... params);

    /**
     * position indexes mData, the same list the adapter shows.
     */
    public abstract void onItemClick(int position);
}
