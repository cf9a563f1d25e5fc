/*
 * Loads recommended members page by page through IMemberManager and feeds them to the recommend
 * view, with an optional type filter picked from a dialog. Each request carries the current
 * filterType, so after a filter is picked and the list refreshed, every following page uses it.
 * Response callbacks act only while the view's activity is alive. They end the refresh indicator,
 * choose between the reload view and the content view on error, and set isLastPage from the page
 * size on success.
 */
package cn.vallatia.paime.vp.main.square.recommend;

import android.content.Context;
import android.util.Log;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.presenter.impl.DefaultDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.paime.config.Constant;
import cn.vallatia.paime.config.RequestParam;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.support.widget.FilterDialog;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class RecommendPresenter extends SkeletonNoLoginListPresenter<IRecommendView, MemberBean, RecommendRender> {
    /**
     * member list filter type
     */
    int filterType = 0;

    /**
     * Created on the first filter tap and reused afterwards, bound to the context passed on that
     * first tap.
     */
    FilterDialog dialog;

    private List<FilterDialog.FilterTag> filterItems = new ArrayList<FilterDialog.FilterTag>();

    @Inject
    IMemberManager mMemberManager;

    public RecommendPresenter() {
        super(RecommendRender.class);
    }

    /**
     * The tag list is filled only when the dialog is first built, so repeated taps never add
     * duplicate tags.
     */
    public void typeBtnOnClick(Context context) {
        if(dialog == null) {
            initFilterTag();
            dialog = new FilterDialog(context, 0, filterItems, new FilterDialog.OnFilterClickListener() {
                @Override
                public void onFilterClick(int type) {
                    // The choice is stored before refreshing, so the reload request already
                    // carries the new filter.
                    filterType = type;
                    refreshData();
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    @Override
    protected int getStartStrategy() {
        return 259;
    }

    @Override
    protected void onReceiveParams(String... params) {

    }

    @Override
    public void loadDataAtPage(int strategy, int pageIndex) {
        mMemberManager.requestRecommendMemberList(strategy,
                RequestParam.PARAM_VALUE_RECOMMEND_MEMBER_TYPE_ALL,
                filterType,
                pageIndex,
                Constant.COUNT_INT_PAGE_SIZE,
                new DefaultDataListCallback<MemberBean>(RecommendPresenter.this) {
                    @Override
                    public void onError(ErrorBean error) {
                        // Drops results that arrive after the screen's activity is gone.
                        if(mView.isActivityAlive()) {
                            super.onError(error);
                            mView.onRefreshComplete();
                            // With nothing loaded the user gets the reload view; when earlier
                            // pages are still held, the content stays on screen.
                            if(mData.isEmpty()) {
                                mView.showReloadView();
                            } else {
                                mView.showContentView();
                            }
                        }
                    }

                    @Override
                    public void onDataListReturn(List dataList, int currentPageIndex, int pageSize) {
                        if(mView.isActivityAlive()) {
                            super.onDataListReturn(dataList, currentPageIndex, pageSize);
                            // A short page marks the end. With a pageSize of 20, a page of 20
                            // items leaves isLastPage false so a pull up can ask for more, while
                            // 13 or 0 items set it to true.
                            if (dataList.isEmpty()) {
                                isLastPage = true;
                            } else {
                                if (dataList.size() < pageSize) {
                                    isLastPage = true;
                                } else {
                                    isLastPage = false;
                                }
                            }
                            Log.e("dss", "requestRecommendMemberList = " + dataList);
                            mView.onRefreshComplete();
                        }
                    }
                }
        );
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes mData, so it must follow the order the adapter shows.
        mView.moveToMemberDetailView(mData.get(position).getMemberId());
    }

    /**
     * Each call appends three tags, with types 1, 2 and 0 in that order, and typeBtnOnClick calls
     * it only once, before the dialog exists. Types 1 and 2 are the same gender codes
     * RecommendRender maps to icons.
     */
    public void initFilterTag(){
        FilterDialog.FilterTag manTag = new FilterDialog.FilterTag();
        manTag.tagName = "♂只看男";
        manTag.type = 1;
        filterItems.add(manTag);
        FilterDialog.FilterTag womanTag = new FilterDialog.FilterTag();
        womanTag.tagName = "♀只看女";
        womanTag.type = 2;
        filterItems.add(womanTag);
        FilterDialog.FilterTag allTag = new FilterDialog.FilterTag();
        allTag.tagName = "看全部";
        allTag.type = 0;
        filterItems.add(allTag);
    }
}
