/*
 * Loads and pages the quest list for the reward screen, keeps it in mData and decides what a
 * tapped quest leads to. Each page is requested with a time anchor: refreshData and
 * startLoadPageFromTime anchor on the current second, and a reply whose fromTime equals that
 * anchor replaces the list, while loadMoreData anchors on the oldest loaded item and appends.
 * After every reply the list is re-sorted with accepted quests first and isLastPage is set from
 * the reply's size. Accepting a quest updates the local bean, stores it and opens the recorder; a
 * filter change and one accept error restart with a fresh refresh.
 */
package cn.vallatia.paime.vp.main.square.reward;

import android.content.Context;
import android.content.Intent;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.common.image.ImageManager;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.Constant;
import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.quest.IQuestManager;
import cn.vallatia.paime.model.quest.QuestBean;
import cn.vallatia.paime.support.db.HPDatabaseManager;
import cn.vallatia.paime.support.widget.FilterDialog;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.inject.InjectResource;

public class RewardPresenter extends SkeletonNoLoginListPresenter<IRewardView, QuestBean, RewardRender> {

	/**
	 * Seconds since the epoch of the latest refresh; a reply whose fromTime equals it is taken as
	 * the first page of that refresh.
	 */
	private int refreshTime = 0;    //刷新时间
	//过滤选项
	private int filterType = QuestBean.ALL;
	List<FilterDialog.FilterTag> filterItems = new ArrayList<FilterDialog.FilterTag>();

	FilterDialog dialog;
	Context dialogContext;

	/**
	 * Used for list requests; questManager below, of the same type, is the one used to accept
	 * quests.
	 */
	@Inject
	IQuestManager mQuestManager;

	@Inject
	HPDatabaseManager dbCreator = null;

	@Inject
	IMemberManager memberManager;

	@Inject
	IQuestManager questManager;

	@Inject
	IAuthenticationManager mAuthoManager;

	@InjectResource(R.string.accept_quest_fail)
	String resAcceptQuestFail;

	@Inject
	ImageManager mImageManager;

	/**
	 * Codes checked in acceptQuest: the first removes the quest and refreshes, the second only
	 * shows the message.
	 */
	final int ERR_QUEST_REC_BYOTHER = 801;
	final int ERR_QUEST_REC_OVER_LIMIT = 802;

	public RewardPresenter() {
		super(RewardRender.class);
	}

	public void typeBtnOnClick(Context context) {
		// The tags are built once: initFilterTag appends, so calling it again would duplicate them.
		// The dialog is built again for a new activity (this retained presenter outlives its
		// activity), as a dialog of a destroyed one cannot be shown.
		if (dialog == null || dialogContext != context) {
			if (filterItems.isEmpty()) {
				initFilterTag();
			}
			dialogContext = context;
			dialog = new FilterDialog(context, filterType, filterItems,
					new FilterDialog.OnFilterClickListener() {
						@Override
						public void onFilterClick(int type) {
							// The new filter takes effect through a full refresh, so quests of the
							// old filter are replaced, not merged.
							filterType = type;
							refreshData();
							dialog.dismiss();
						}
					});
		}
		dialog.show();
	}

	public void moveToMemberDetail(String memberId) {
		mView.moveToMemberDetailView(memberId);
	}

	@Override
	public void onItemClick(int index) {
		// Login is checked first, so a logged-out user is sent to login whatever quest was tapped.
		if (!mAuthoManager.isLogin()) {
			//当前未登录，跳转至登录界面
			mView.moveToChooseLogin(RequestCode.REQUEST_CODE_LOGIN_FROM_REWARD, true);
			return;
		}
		// Quests the current member sent are refused before the status switch, so their own quest
		// opens neither accept, record nor video.
		if (memberManager.getSelfMember().getMemberId().equals(mData.get(index).getSender().getMemberId())) {
			//自己不可以接自己的任务
			mView.showErrorMessage("这是您发的哦");
			return;
		}
		switch (mData.get(index).getStatus()) {
			case QuestBean.ACCEPTABLE: //任务可以接受
				mView.showAcceptQuestDialog(index);
				break;
			case QuestBean.ACCEPTED: //任务已接受
				mView.moveToRecordView(mData.get(index).getQuestId(),
						mData.get(index).getSender().getMemberId());
				break;
			case QuestBean.COMPLETED: //任务已完成
				mView.moveToVideoDetailView(mData.get(index).getVideo().getVideoId());
				break;
			default:
				break;
		}
	}

	@Override
	protected int getStartStrategy() {
		return STRATEGY_REMOTE;
	}

	@Override
	protected void onReceiveParams(String... params) {

	}

	/**
	 * 首次加载数据
	 */
	public void startLoadPageFromTime() {
		beforeFirstLoadData();
		refreshTime = (int) (System.currentTimeMillis() / 1000);
		loadDataFromTime(260, refreshTime);
	}

	public void loadDataFromTime(int strategy, int time) {
		// Each request carries the current filterType, so paging stays within the chosen filter.
		mQuestManager.requestQuestList(strategy, 0, filterType,
				time, Constant.COUNT_INT_PAGE_SIZE, new IDataListCallback<QuestBean>() {
					@Override
					public void onDataListReturn(List<QuestBean> dataList,
												 int fromTime, int pageCount) {
						// Replies that arrive after the activity is gone are dropped, leaving data
						// and view untouched.
						if (mView.isActivityAlive()) {
							mView.hideWaitingDialog();
							mView.showContentView();
							// Only the first page of a refresh clears the list; a load-more reply
							// has an older anchor and is appended.
							if (fromTime == refreshTime) {
								mData.clear();
							}
							mData.addAll(dataList);
							// Sorting runs over the whole list after each append, so accepted
							// quests from a later page move above earlier unaccepted ones.
							sortData();
							refreshView();
							// A reply shorter than a full page, empty included, ends paging; a
							// full page lets loadMoreData ask for more.
							if (dataList.isEmpty()) {
								isLastPage = true;
							} else if (dataList.size() < Constant.COUNT_INT_PAGE_SIZE) {
								isLastPage = true;
							} else {
								isLastPage = false;
							}
							mView.onRefreshComplete();
						}
					}

					@Override
					public void onError(ErrorBean error) {
						mView.hideWaitingDialog();
						mView.showErrorMessage(error.getDescription());
						mView.onRefreshComplete();
						// With nothing loaded the reload view is shown; with earlier data the list
						// stays visible under the error message.
						if (mData.isEmpty()) {
							mView.showReloadView();
						} else {
							mView.showContentView();
						}
					}
				}
		);
	}

	/**
	 * 把已经接受的数据放到前面，没有的放到后面。
	 */
	private void sortData() {
		// Collections.sort is stable, so quests keep their received order within the accepted
		// group and within the rest.
		Collections.sort(mData, new Comparator<QuestBean>() {
			@Override
			public int compare(QuestBean lhs, QuestBean rhs) {
				boolean lAccepted = lhs.getStatus() == QuestBean.ACCEPTED;
				boolean rAccepted = rhs.getStatus() == QuestBean.ACCEPTED;
				if (lAccepted && !rAccepted)
					return -1;
				else if (!lAccepted && rAccepted)
					return 1;
				return 0;
			}
		});
	}

	@Override
	public void refreshData() {
		refreshTime = (int) (System.currentTimeMillis() / 1000);
		isLastPage = false;
		loadDataFromTime(STRATEGY_REMOTE, refreshTime);
	}

	@Override
	public void loadMoreData() {
		// A refused load-more still ends the pull-up indicator.
		if (isLastPage) {
			mView.showErrorMessage(R.string.tips_last_page);
			mView.onRefreshComplete();
			return;
		}
		if (!mData.isEmpty()) {
			// The next page is anchored on the oldest loaded fromTime, which need not be the last
			// item's, as sorting moves accepted quests ahead. With an empty list, fall back to a
			// full refresh.
			int oldest = mData.get(mData.size() - 1).getFromTime();
			// For example, fromTimes 500, 300, 400 in list order give an anchor of 300 wherever
			// that quest sits.
			for (QuestBean loaded : mData) {
				oldest = Math.min(oldest, loaded.getFromTime());
			}
			loadDataFromTime(STRATEGY_REMOTE, oldest);
		} else {
			refreshData();
		}
	}

	@Override
	public void loadDataAtPage(int strategy, int pageIndex) {

	}

	public void acceptQuest(final int index) {
		mView.showWaitingDialog("接受任务中");
		// The bean is captured now, so the callback updates this quest even if the list is
		// re-sorted or refreshed meanwhile.
		final QuestBean quest = mData.get(index);
		questManager.acceptQuest(quest.getQuestId(),
				new IDataCallback<QuestBean>() {
					@Override
					public void onDataReturn(QuestBean data) {
						if (mView.isActivityAlive()) {
							// The local copy is updated from the reply and persisted, so the row
							// shows accepted with its countdown without a reload.
							quest.setStatus(QuestBean.ACCEPTED);
							quest.setRecUid(data.getRecUid());
							quest.setRecTime(data.getRecTime());
							quest.setRecExpiresIn(data.getRecExpiresIn());
							quest.setReceiver(memberManager.getSelfMember().getMemberBean());
							dbCreator.getDaoByClass(QuestBean.class).persistSelfAndForeignToDB(quest);
							mView.hideWaitingDialog();
							mView.moveToRecordView(quest.getQuestId(), quest.getSender().getMemberId());
							// refreshView redraws rows without re-sorting, so the accepted quest
							// keeps its place until the next load.
							refreshView();
						}
					}

					@Override
					public void onError(ErrorBean error) {
						if (mView.isActivityAlive()) {
							mView.hideWaitingDialog();
							switch (error.getCode()) {
								case ERR_QUEST_REC_BYOTHER:
									//刷新数据
									mData.remove(quest);
									refreshData();
									break;
								case ERR_QUEST_REC_OVER_LIMIT:
									break;
							}
							// Every error, handled code or not, ends with the server's description
							// shown.
							mView.showErrorMessage(error.getDescription());
						}
					}
				});
	}

	/**
	 * Appends three tags without clearing the list, so it runs only while filterItems is empty.
	 */
	public void initFilterTag() {
		FilterDialog.FilterTag acceptableTag = new FilterDialog.FilterTag();
		acceptableTag.tagName = "可接";
		acceptableTag.type = QuestBean.ACCEPTABLE;
		filterItems.add(acceptableTag);

		FilterDialog.FilterTag completedTag = new FilterDialog.FilterTag();
		completedTag.tagName = "已完成";
		completedTag.type = QuestBean.COMPLETED;
		filterItems.add(completedTag);

		FilterDialog.FilterTag allTag = new FilterDialog.FilterTag();
		allTag.tagName = "全部";
		allTag.type = QuestBean.ALL;
		filterItems.add(allTag);
	}

	public void onResult(int requestCode, int resultCode, Intent data) {
	}
}
