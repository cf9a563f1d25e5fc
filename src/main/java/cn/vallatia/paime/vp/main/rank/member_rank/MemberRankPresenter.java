/*
 * Loads one member rank list page by page, 20 rows per request, through the member manager. Each
 * request is keyed by the rank type parsed from the start parameter and by the signed-in member's
 * id or an empty id. The signed-in member's own rank is fetched separately by loadSelfRank and
 * kept at mData index 0. Its reply and the page 1 reply can arrive in either order, and each
 * callback places the row so it ends up on top once. Item clicks map list positions to rows and
 * open either one's own tab or another member's detail.
 */
package cn.vallatia.paime.vp.main.rank.member_rank;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.RankBean;
import cn.vallatia.paime.model.member.SelfMemberBean;

import com.google.inject.Inject;

import java.util.List;

import roboguice.util.Ln;

public class MemberRankPresenter extends
		SkeletonNoLoginListPresenter<IMemberRankView, RankBean, MemberRankRender> {

	@Inject
	IMemberManager memberManager;
	@Inject
	IAuthenticationManager authManager;

	private Integer typeId;
	private RankBean selfRankBean;
	private SelfMemberBean selfMemberBean;
	private final int COUNT_INT_PAGE_SIZE = 20;

	private boolean isSelfLoaded = false;

	public MemberRankPresenter() {
		super(MemberRankRender.class);
	}

	@Override
	public void onItemClick(int position) {
		// 如果不是自己,则跳动到其余人的详情页
		int pos = position - 1;// 偏移量
		if (pos < 0 || pos >= mData.size()) {
			return;
		}
		SelfMemberBean self = getSelfMember();
		// With no signed-in member, every row opens the other-member detail view.
		if (self != null) {
			if (self.getMemberId().equals(mData.get(pos).getMember().getMemberId())) {
				mView.moveToMineDetailView(mData.get(pos).getMember().getMemberId());
			} else {
				// 跳转到其余人的详情页
				mView.moveToMemberDetailView(mData.get(pos).getMember()
						.getMemberId());
			}
		}else{
			mView.moveToMemberDetailView(mData.get(pos).getMember()
					.getMemberId());

		}
	}

	@Override
	protected int getStartStrategy() {
		return 259;
	}

	@Override
	protected void onReceiveParams(String... params) {
		typeId = Integer.valueOf(params[0]);
	}

	public int getTypeId() {
		return typeId;
	}

	@Override
	public void loadDataAtPage(int loadStrategy, int pageIndex) {
		// The empty id is sent when no member is signed in.
		String uid = "";
		if (getSelfMember() == null) {
			uid = "";
		} else {
			uid = getSelfMember().getMemberId();
		}
		memberManager.requestMemberRankList(loadStrategy, typeId, uid,
				pageIndex, COUNT_INT_PAGE_SIZE, new RankDataListCallback());

	}

	private class RankDataListCallback implements IDataListCallback<RankBean> {

		@Override
		public void onDataListReturn(List<RankBean> data, int newCurrentPage,
				int pageCount) {
			if (!mView.isActivityAlive())
				return;
			mView.onRefreshComplete();
			currentPage = newCurrentPage;
			Ln.e("currentPage: " + newCurrentPage);

			// 如果是第一页，需要清除原来的适配器数据,并将会员个人信息放在list前
			if (currentPage == 1) {
				mData.clear();
				// selfRankBean is here if loadSelfRank's reply came before page 1. A later reply
				// puts itself on top of the page (see loadSelfRank).
				if (selfRankBean != null) {
					mData.add(selfRankBean);
				}
			}
			mData.addAll(data);

			if (!isFirstDataLoad) {
				afterFirstDataLoaded(data);
				isFirstDataLoad = true;
			} else {
				afterLaterDataLoaded(data);
			}

			refreshView();
			// 判断是否为最后一页
			if (data.isEmpty()) {
				isLastPage = true;
			} else {
				if (data.size() < COUNT_INT_PAGE_SIZE) {
					isLastPage = true;
				} else {
					isLastPage = false;
				}
			}
			mView.onRefreshComplete();
		}

		@Override
		public void onError(ErrorBean error) {
			if (!mView.isActivityAlive())
				return;
			mView.onRefreshComplete();
			mView.showErrorMessage(error.getDescription());
			mView.onRefreshComplete();
			// Keeps what is shown if earlier pages loaded; only an empty list falls back to the
			// reload view.
			if (mData.isEmpty()) {
				mView.showReloadView();
			} else {
				mView.showContentView();
			}

		}
	}

	// 个人的排行数据
	public void loadSelfRank() {
		isSelfLoaded = false;
		// Without a signed-in member nothing is requested, so no own row appears.
		if (getSelfMember() != null) {
			memberManager.requestMySelfRank(
					STRATEGY_REMOTE, this
							.getSelfMember().getMemberId(), typeId,
					new IDataCallback<RankBean>() {

						@Override
						public void onDataReturn(RankBean data) {
							if (!mView.isActivityAlive())
								return;
							// Page 1 may be shown already, as its request went first: the own row
							// then goes on top of it now, in place of an earlier own row.
							if (currentPage >= 1) {
								// Compared by reference, so only the row stored earlier by this
								// presenter is replaced, never an equal list row.
								if (!mData.isEmpty() && mData.get(0) == selfRankBean) {
									mData.set(0, data);
								} else {
									mData.add(0, data);
								}
								refreshView();
							}
							// Stored even before page 1 arrives, so the page 1 callback can put it
							// on top.
							selfRankBean = data;
						}

						@Override
						public void onError(ErrorBean error) {
							if (!mView.isActivityAlive())
								return;

						}
					});
		}
	}

	/**
	 * Caches the first non-null self member; while the manager returns null, it is asked again on
	 * every call.
	 */
	public SelfMemberBean getSelfMember() {
		if (selfMemberBean == null) {
			selfMemberBean = memberManager.getSelfMember();
		}
		return selfMemberBean;
	}

	public boolean isLogin() {
		return authManager.isLogin();
	}
}
