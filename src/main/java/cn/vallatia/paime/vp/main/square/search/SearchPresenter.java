/*
 * Drives the search screen's list in two modes over one shared mData list. It starts in
 * recommendation mode, where the base list presenter pages through recommended members via
 * loadDataAtPage. A search with a non-empty keyword switches to search mode, which pages
 * member-by-name results with its own page counter, last-page flag and keyword. loadMoreData and
 * reload branch on isRecommend to pick the mode, and a tapped index is looked up in mData to open
 * that member.
 */
package cn.vallatia.paime.vp.main.square.search;

import android.text.TextUtils;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.presenter.impl.DefaultDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.Constant;
import cn.vallatia.paime.config.RequestParam;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.MemberBean;

import com.google.inject.Inject;

import java.util.List;

public class SearchPresenter extends SkeletonNoLoginListPresenter<ISearchView, MemberBean, SearchViewRender> {

    @Inject
    IMemberManager memberManager;

    /**
     * Only search() changes this, always to false, so recommendations are shown only until the
     * first valid search.
     */
    boolean isRecommend = true;

    /**
     * Search-mode paging state, kept apart from the base class's isLastPage: whether the end was
     * reached, the last page returned, and the keyword it belongs to.
     */
    boolean isSearchLastPage = false;
    int currentSearchPage;
    String currentSearchKeyword = "";

    public SearchPresenter() {
        super(SearchViewRender.class);
    }

    public void search(String keyword) {
        // A null or empty keyword only shows a message; the mode, the data and the paging state
        // stay as they were.
        if (TextUtils.isEmpty(keyword)) {
            mView.showErrorMessage(R.string.search_keyword_not_null);
            return;
        }

        beforeFirstLoadData();

        isRecommend = false;
        // Clearing first drops the recommendation items before the first search page arrives.
        mData.clear();

        isSearchLastPage = false;
        currentSearchPage = 1;
        currentSearchKeyword = keyword;

        loadSearchDataAtPage(currentSearchPage, currentSearchKeyword);
    }

    @Override
    protected void onReceiveParams(String... params) {

    }

    @Override
    public void onItemClick(int index) {
        mView.moveToMemberDetail(mData.get(index).getMemberId());
    }

    public void loadSearchDataAtPage(int page, String keyword) {
        memberManager.searchMemberByName(keyword, page,
                Constant.COUNT_INT_PAGE_SIZE,
                new DefaultDataListCallback<MemberBean>(this) {
                    @Override
                    public void onDataListReturn(List<MemberBean> dataList, int currentPage, int pageCount) {
                        // Replies that arrive after the activity has gone are dropped before they
                        // touch the data or the view.
                        if (!mView.isActivityAlive()) {
                            return;
                        }
                        super.onDataListReturn(dataList, currentPage, pageCount);
                        // The counter follows the page in the reply, e.g. a reply for page 2 makes
                        // the next pull request page 3; a failed request leaves the counter
                        // unchanged, so the same page is retried.
                        currentSearchPage = currentPage;

                        // A short page marks the end: fewer items than COUNT_INT_PAGE_SIZE,
                        // including zero, sets the flag, while exactly a full page allows another
                        // request.
                        if (dataList.isEmpty()) {
                            isSearchLastPage = true;
                        } else {
                            if (dataList.size() < Constant.COUNT_INT_PAGE_SIZE) {
                                isSearchLastPage = true;
                            }else {
                                isSearchLastPage = false;
                            }
                        }
                        mView.onRefreshComplete();
                    }
                    @Override
                    public void onError(ErrorBean error) {
                        if (!mView.isActivityAlive()) {
                            return;
                        }
                        super.onError(error);
                        mView.onRefreshComplete();
                        // With nothing loaded, the reload view offers a retry; otherwise the items
                        // already shown stay visible.
                        if (mData.isEmpty()) {
                            mView.showReloadView();
                        } else {
                            mView.showContentView();
                        }
                    }
                });
    }

    @Override
    public void loadDataAtPage(int strategy, int page) {

        // Recommendation mode: the base presenter supplies the strategy and page, and the end of
        // the list is tracked in the inherited isLastPage with the same short-page rule.
        memberManager.requestRecommendMemberList(strategy, RequestParam.PARAM_VALUE_RECOMMEND_MEMBER_TYPE_FRIEND,
                0, page, Constant.COUNT_INT_PAGE_SIZE,
                new DefaultDataListCallback<MemberBean>(this) {
                    @Override
                    public void onDataListReturn(List<MemberBean> dataList, int currentPage, int pageCount) {
                        if (!mView.isActivityAlive()) {
                            return;
                        }
                        super.onDataListReturn(dataList, currentPage, pageCount);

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

                    @Override
                    public void onError(ErrorBean error) {
                        if (!mView.isActivityAlive()) {
                            return;
                        }
                        super.onError(error);
                        mView.onRefreshComplete();
                        if (mData.isEmpty()) {
                            mView.showReloadView();
                        } else {
                            mView.showContentView();
                        }
                    }
                });
    }

    @Override
    public void loadMoreData() {

        // Recommendation paging is left to the base class; search paging requests
        // currentSearchPage + 1, e.g. page 4 after page 3.
        if (isRecommend) {
            super.loadMoreData();
        }else {
            // No request is made in this branch, so the spinner is stopped here because no
            // callback will stop it.
            if (isSearchLastPage || TextUtils.isEmpty(currentSearchKeyword)) {
                mView.showErrorMessage(R.string.tips_last_page);
                mView.onRefreshComplete();
            } else {
                loadSearchDataAtPage(currentSearchPage+1, currentSearchKeyword);
            }
        }

    }

    @Override
    protected int getStartStrategy() {
        // STRATEGY_REMOTE makes the first recommendation load go to the remote source.
        return STRATEGY_REMOTE;
    }

    /**
     * Search mode repeats the last keyword from page 1, which clears the list and resets the
     * paging state again.
     */
    public void reload() {
        if (isRecommend) {
            startLoadPage();
        } else {
            search(currentSearchKeyword);
        }
    }
}
