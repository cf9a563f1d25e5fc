/*
 * Loads the greeting-helper relation list from IRelationManager into the inherited mData list. It
 * drives IGreetingListView for navigation, refresh completion and clearing. Rows are drawn by
 * GreetingListViewRender, whose class is passed to the superclass constructor. The fragment
 * forwards taps, pulls and the clear command here.
 */
package cn.vallatia.paime.vp.main.relation.tool_detail.greeting_list;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IResultCallback;
import cn.vallatia.common.framework.model.ResultBean;
import cn.vallatia.common.framework.presenter.impl.DefaultDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.common.image.IImageManager;
import cn.vallatia.paime.model.relation.IRelationManager;
import cn.vallatia.paime.model.relation.RelationBean;

import com.google.inject.Inject;

import java.util.List;

public class GreetingListPresenter extends SkeletonNoLoginListPresenter<IGreetingListView, RelationBean, GreetingListViewRender> {
    @Inject
    IImageManager mImageManager;
    @Inject
    IRelationManager mRelationManager;

    public GreetingListPresenter() {
        super(GreetingListViewRender.class);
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
        // strategy and pageIndex are not used, so the whole list is requested. Each callback
        // returns early once the activity is gone, which skips both the base handling and
        // onRefreshComplete.
        mRelationManager.requestGreetingHelperList(new DefaultDataListCallback<RelationBean>(this) {
            @Override
            public void onError(ErrorBean error) {
                if (!mView.isActivityAlive())
                    return;
                super.onError(error);
                mView.onRefreshComplete();
            }

            @Override
            public void onDataListReturn(List<RelationBean> dataList, int currentPage, int pageCount) {
                if (!mView.isActivityAlive())
                    return;
                super.onDataListReturn(dataList, currentPage, pageCount);
                mView.onRefreshComplete();
            }

        });
    }

    @Override
    public void onItemClick(int position) {
    }

    public void seeMemberDetail(String memberId) {
        mView.moveToMemberDetailView(memberId);
    }

    public void chatWithMember(int index) {
        // The check drops the -1 that a header tap produces and any index past the loaded rows.
        if (index >= 0 && index < mData.size()) {
            mView.moveToChatView(mData.get(index).getContacter().getMemberId());
        }
    }

    public void clearList() {
        // An empty list sends no request. On success the local rows are cleared and reloaded
        // before the waiting dialog closes. On error only the dialog closes, and mData is kept.
        if (!mData.isEmpty()) {
        	mView.showWaitingDialog("正在清除中");
        	mRelationManager.clearGreetingList(new IResultCallback() {
				
				@Override
				public void onSuccess(ResultBean result) {
					mData.clear();
					refreshData();
					mView.hideWaitingDialog();
				}
				
				@Override
				public void onError(ErrorBean error) {
					mView.hideWaitingDialog();
				}
			});
        }
    }
}
