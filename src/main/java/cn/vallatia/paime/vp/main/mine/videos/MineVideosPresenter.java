/*
 * Pages through the current member's videos by time rather than by page number. Each request asks
 * for up to a page of videos starting at a given second. loadMoreData uses the fromTime of the
 * last loaded video as the start of the next request. The first load and every refresh stamp
 * refreshTime with the current second. A reply whose fromTime equals that stamp replaces mData,
 * and other replies append to it. A short reply sets isLastPage, which blocks loadMoreData until
 * the next refresh.
 */
package cn.vallatia.paime.vp.main.mine.videos;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.Constant;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.video.IVideoManager;
import cn.vallatia.paime.model.video.VideoBean;

import com.google.inject.Inject;

import java.util.List;

public class MineVideosPresenter extends SkeletonNoLoginListPresenter<IMineVideosView, VideoBean, MineVideosViewRender> {

    @Inject
    IMemberManager mMemberManager;
    @Inject
    IVideoManager mVideoManager;

    /**
     * Whole seconds of the latest first load or refresh; replies are compared with it to tell a
     * fresh list from a next page.
     */
    private int refreshTime = 0;

    public MineVideosPresenter() {
        super(MineVideosViewRender.class);
    }

    @Override
    protected int getStartStrategy() {
        return 260;
    }

    @Override
    public void onItemClick(int position) {
        mView.moveToVideoDetailActivity(mData.get(position).getVideoId());
    }

    @Override
    public void loadDataAtPage(int strategy, int pageIndex) {
        //do nothing	
    }

    public void startLoadPageFromTime() {
        beforeFirstLoadData();

        // Dividing milliseconds by 1000 truncates to whole seconds, e.g. 5999 ms gives 5.
        refreshTime = (int)(System.currentTimeMillis()/1000);
        loadDataFromTime(260, refreshTime);
    }

    public void loadDataFromTime(int strategy, int time) {
        mVideoManager.requestVideoListByMemberId(strategy,
                mMemberManager.getSelfMember().getMemberId(), time, Constant.COUNT_INT_PAGE_SIZE,
                new IDataListCallback<VideoBean>() {
                    @Override
                    public void onDataListReturn(List<VideoBean> dataList, int fromTime, int pageCount) {
                        if (mView.isActivityAlive()) {
                            mView.showContentView();

                            // A fromTime equal to the stamp marks a reply to the latest refresh,
                            // so old items are dropped first. With refreshTime 1000, a reply with
                            // fromTime 1000 clears the list, while a load-more from an item time
                            // of 950 appends.
                            if (fromTime == refreshTime) {
                                mData.clear();
                            }

                            mData.addAll(dataList);
                            refreshView();

                            // An empty or short reply ends paging. With a page size of 20, 19
                            // items set isLastPage, while exactly 20 keep it false.
                            if (dataList.isEmpty())
                                isLastPage = true;
                            else if (dataList.size() < Constant.COUNT_INT_PAGE_SIZE)
                                isLastPage = true;
                            else
                                isLastPage = false;

                            mView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(ErrorBean error) {
                        mView.showErrorMessage(error.getDescription());
                        mView.onRefreshComplete();
                        // The reload view replaces the grid only when nothing has loaded yet;
                        // otherwise the items already shown stay visible.
                        if (mData.isEmpty()) {
                            mView.showReloadView();
                        } else {
                            mView.showContentView();
                        }
                    }
                });
    }

    @Override
    public void refreshData() {
        refreshTime = (int)(System.currentTimeMillis()/1000);
        // A refresh reopens paging and takes a new stamp, so its reply replaces the list rather
        // than appending.
        isLastPage = false;
        loadDataFromTime(STRATEGY_REMOTE, refreshTime);
    }

    @Override
    public void loadMoreData() {
        // Once on the last page, the pull ends at once with a tip and no request is sent.
        if (isLastPage) {
            mView.showErrorMessage(R.string.tips_last_page);
            mView.onRefreshComplete();
            return;
        }

        if (!mData.isEmpty()) {
            // The last loaded item's fromTime is the cursor for the next page.
            loadDataFromTime(STRATEGY_REMOTE,
                    mData.get(mData.size()-1).getFromTime());
        } else {
            // With nothing loaded there is no cursor, so a full refresh is made instead.
            refreshData();
        }
    }

    @Override
    protected void onReceiveParams(String... params) {

    }
}
