/*
 * Pages the user's follow list into the shared mData list, then keeps going with pages of
 * recommended members once that list runs out. A follow page with fewer than COUNT_INT_PAGE_SIZE
 * items marks the follow list as finished and requests recommended page 1. Later pull-ups go to
 * loadRecommendFriend until a short or empty page arrives. The two last-page flags and
 * currentRecommendPage record which source and which page come next.
 */
package cn.vallatia.paime.vp.card.choose_member;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.framework.presenter.impl.DefaultDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.Constant;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.MemberBean;

import com.google.inject.Inject;

import java.util.List;

public class ChooseMemberPresenter extends SkeletonNoLoginListPresenter<IChooseMemberView, MemberBean, ChooseMemberViewRender> {
	@Inject
	IMemberManager memberManager;

	private boolean isFollowLastPage = false;
	private boolean isRecommendLastPage = false;
	private int currentRecommendPage = 0;

	public ChooseMemberPresenter() {
		super(ChooseMemberViewRender.class);
	}

	@Override
	protected void onReceiveParams(String... params) {
	}

	@Override
	protected int getStartStrategy() {
		return 259;
	}

	@Override
	public void onItemClick(int position) {
		// list position 0 is the pull-to-refresh header
		int newPosition = position - 1;
		// Position 1 maps to mData index 0; the header at position 0, or a footer past the end, is
		// ignored.
		if (newPosition > -1 && newPosition < mData.size()) {
			MemberBean member = mData.get(position - 1);
			mView.onChooseMember(member.getMemberId());
		}
	}

	@Override
	public void loadMoreData() {
		// Three cases: the follow list is not finished, so fetch its next page; the follow list is
		// done and recommendations remain, so fetch the next recommended page; both are done, so
		// show the last-page tip.
		if(isFollowLastPage){
			if (isRecommendLastPage) {
				mView.showErrorMessage(R.string.tips_last_page);
				mView.onRefreshComplete();
			} else {
				loadRecommendFriend(currentRecommendPage + 1);
			}
		}else{
			this.loadDataAtPage(257, currentPage + 1);
		}
	}

	@Override
	public void loadDataAtPage(int strategy, int pageIndex) {
		memberManager.requestMyFollowList(strategy, pageIndex, Constant.COUNT_INT_PAGE_SIZE, new DefaultDataListCallback<MemberBean>(this));		
	}

	private void loadRecommendFriend(int page) {
		memberManager.requestRecommendMemberList(257, 1, 0, page, Constant.COUNT_INT_PAGE_SIZE,
				new IDataListCallback<MemberBean>() {
					@Override
					public void onDataListReturn(List<MemberBean> dataList, int currentPage, int totalPage) {
						if (mView.isActivityAlive()) {
							// The page number the server returns is stored, so the next pull-up
							// asks for that page plus one.
							currentRecommendPage = currentPage;
							if (dataList.isEmpty()) {
								mView.showErrorMessage(R.string.tips_last_page);
							} else {
								// A full page means more may follow; a short page means this was
								// the last one.
								if (dataList.size() < Constant.COUNT_INT_PAGE_SIZE) {
									isRecommendLastPage = true;
								} else {
									isRecommendLastPage = false;
								}
								// Recommended members are appended after the followed members,
								// never in place of them.
								mData.addAll(dataList);
								refreshView();
							}
							// The refresh spinner is stopped in every case while the activity is
							// alive, even when the page was empty.
							mView.onRefreshComplete();
						}
					}

					@Override
					public void onError(ErrorBean error) {
						if (mView.isActivityAlive()) {
							mView.onRefreshComplete();
						}
					}
				});
	}

	@Override
	protected void afterLaterDataLoaded(List<MemberBean> data) {
		super.afterLaterDataLoaded(data);
		// A short follow page switches loading over to recommendations, starting from page 1.
		if (data.size() < Constant.COUNT_INT_PAGE_SIZE) {
			isFollowLastPage = true;
			loadRecommendFriend(1);
		} else {
			isFollowLastPage = false;
			mView.onRefreshComplete();
		}
		
		// Recommendation state is cleared whenever a later follow page arrives, before the
		// recommendation reply comes back.
		isRecommendLastPage = false;
		currentRecommendPage = 0;
	}

	@Override
	protected void afterFirstDataLoaded(List<MemberBean> data) {
		super.afterFirstDataLoaded(data);
		if (data.size() < Constant.COUNT_INT_PAGE_SIZE) {
			isFollowLastPage = true;
			loadRecommendFriend(1);
		} else {
			isFollowLastPage = false;
			mView.onRefreshComplete();
		}
	}
}
