/*
 * Loads the followed-members list page by page through the member manager, while the base list
 * presenter holds the rows (mData), the paging flag (isLastPage) and the adapter. A response that
 * arrives after the activity is gone is dropped. Otherwise the base callback applies it, the last
 * page is decided from the page size, and the pull indicator stops. Unfollowing calls the server
 * first, and only on success deletes the local chats with that member and removes the row.
 */
package cn.vallatia.paime.vp.main.mine.follows;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.impl.DefaultDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.paime.config.Constant;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.relation.IRelationManager;

import com.google.inject.Inject;

import java.util.List;

public class FollowsPresenter extends
		SkeletonNoLoginListPresenter<IFollowsView, MemberBean, FollowViewRender> {

	@Inject
	IMemberManager memberManager;

	@Inject
	IRelationManager relationManager;

	public FollowsPresenter() {
		super(FollowViewRender.class);
	}

	@Override
	protected int getStartStrategy() {
		return 259;
	}

	@Override
	protected void onReceiveParams(String... params) {

	}

	@Override
	public void loadDataAtPage(int strategy, int page) {
		memberManager.requestMyFollowList(strategy, page,
				Constant.COUNT_INT_PAGE_SIZE,
				new DefaultDataListCallback<MemberBean>(this) {
					@Override
					public void onDataListReturn(List<MemberBean> dataList,
							int currentPage, int pageCount) {
						if (!mView.isActivityAlive()) {
							return;
						}
						// isLastPage is set only after the base callback has handled the list.
						super.onDataListReturn(dataList, currentPage, pageCount);
						// A short page ends paging. If the page size were 10, a reply with 7 rows
						// would set isLastPage, while a reply with exactly 10 would leave more to
						// load.
						if (dataList.isEmpty()) {
							isLastPage = true;
						} else if (dataList.size() < Constant.COUNT_INT_PAGE_SIZE) {
							isLastPage = true;
						} else {
							isLastPage = false;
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
						// With no rows at all, the reload view is offered; otherwise the rows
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
	public void onItemClick(int position) {
		// Row 0 is the list header. Position 1 maps to mData[0], and the header or any position
		// past the data is ignored.
		int index = position - 1;
		if (index >= 0 && index < mData.size()) {
			String memberId = mData.get(index).getMemberId();
			mView.moveToMemberDetailActivity(memberId);
		}
	}

	/**
	 * Takes a data index that the caller has already shifted past the header.
	 */
	public void unFollowMember(int position) {
		// The bean is captured so that the removal on success finds this member by object, not by
		// an index that may have moved in the meantime.
		final MemberBean bean = mData.get(position);	
		memberManager.unFollowMember(bean, new IDataCallback<SuccessBean>() {
			@Override
			public void onDataReturn(SuccessBean data) {
				if (!mView.isActivityAlive()) {
					return;
				}
				// Chats with the unfollowed member are deleted before the row is removed and the
				// adapter is refreshed.
				relationManager.deleteChatsByMemberId(bean.getMemberId());
				mData.remove(bean);
				refreshView();
			}

			@Override
			public void onError(ErrorBean error) {
				if (!mView.isActivityAlive()) {
					return;
				}
				mView.showErrorMessage(error.getDescription());
			}
		});
		
	}
}
