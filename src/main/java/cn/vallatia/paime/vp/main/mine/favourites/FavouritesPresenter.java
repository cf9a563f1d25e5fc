/*
 * Loads the member's favourite videos page by page from videoManager, asking for
 * Constant.COUNT_INT_PAGE_SIZE items each time. Results go first to the base
 * DefaultDataListCallback. The callback then marks the last page when a page comes back short or
 * empty, and ends the refresh gesture. On error, the reload view is shown if nothing has been
 * loaded yet; otherwise the existing content stays visible.
 */
package cn.vallatia.paime.vp.main.mine.favourites;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.presenter.impl.DefaultDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.paime.config.Constant;
import cn.vallatia.paime.model.video.IVideoManager;
import cn.vallatia.paime.model.video.VideoBean;

import com.google.inject.Inject;

import java.util.List;

public class FavouritesPresenter extends
        SkeletonNoLoginListPresenter<IFavouritesView, VideoBean, FavoritesRender> {

    @Inject
    IVideoManager videoManager;

    public FavouritesPresenter() {
        // The base presenter is given the renderer class used for the grid cells.
        super(FavoritesRender.class);
    }

    @Override
    public void onItemClick(int position) {
        // mData holds every loaded video in grid order, so the position indexes it directly.
        mView.moveToVideoDetailActivity(mData.get(position).getVideoId());
    }

    @Override
    public void loadDataAtPage(int strategy, int pageIndex) {
        videoManager.requestMyFavVideoList(strategy,pageIndex,Constant.COUNT_INT_PAGE_SIZE,new DefaultDataListCallback<VideoBean>(this){

            @Override
            public void onDataListReturn(List<VideoBean> dataList, int currentPage, int pageCount) {
                // Results for a screen that has already closed are dropped without touching mData
                // or the view.
                if (mView.isActivityAlive()) {
                    super.onDataListReturn(dataList, currentPage, pageCount);
                    // Only a full page means more may follow. If the page size were 20: 20 items
                    // leave isLastPage false, while 13 or 0 items set it true.
                    if (dataList.isEmpty()) {
                        isLastPage = true;
                    } else {
                        if (dataList.size() < Constant.COUNT_INT_PAGE_SIZE) {
                            isLastPage = true;
                        } else {
                            isLastPage = false;
                        }
                    }
                    mView.onRefreshComplete();
                }
            }

            @Override
            public void onError(ErrorBean error) {
                if (mView.isActivityAlive()) {
                    super.onError(error);
                    mView.onRefreshComplete();
                    // With no data at all the reload view is offered; otherwise the items already
                    // loaded stay on screen after the base error handling.
                    if (mData.isEmpty()) {
                        mView.showReloadView();
                    } else {
                        mView.showContentView();
                    }
                }
            }
        });
    }

    @Override
    protected int getStartStrategy() {
        return 259;
    }

    @Override
    protected void onReceiveParams(String... params) {

    }
}
