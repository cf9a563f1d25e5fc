/*
 * Shows the quest list in a pull-to-refresh list and hands each user action to the injected
 * RewardPresenter, which calls back through IRewardView to fill the list, show dialogs and open
 * other screens. onActivityCreated wires the list's click, refresh and empty view, then registers
 * itself with the presenter before asking for the first page. Pull-down maps to refreshData and
 * pull-up to loadMoreData, and the presenter ends each by calling onRefreshComplete. The fragment
 * is retained, so the same presenter and its loaded quests live on when the activity is recreated.
 */
package cn.vallatia.paime.vp.main.square.reward;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListFragment;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity;
import cn.vallatia.paime.vp.video.detail.VideoDetailActivity;
import cn.vallatia.paime.vp.video.record.VideoRecorderActivity;
import cn.vallatia.util.DialogUtil;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * <h1>撞视频</h1>
 * <p/>
 * <ul>
 * <li>加载耗时</li>
 * <li>显示下拉刷新</li>
 * <li>没有加载到数据，给出提示</li>
 * <li>弹窗显示筛选选项</li>
 * <li>加载后的数据支持向下滚动式的翻页</li>
 * </ul>
 */
public class RewardFragment extends SkeletonNoLoginListFragment implements IRewardView,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

	@InjectView(R.id.load_view_content)
	PullToRefreshListView mQuestListView;

	@InjectView(R.id.load_view_empty)
	TextView mEmptyView ;

	@Inject
	RewardPresenter mPresenter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_square_reward, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//retain instance
		setRetainInstance(true);

		mEmptyView.setText(R.string.reward_null);
		mQuestListView.setOnItemClickListener(this);
		// The empty view takes the list's place while the adapter has no rows, showing the
		// reward_null text set above.
		mQuestListView.setEmptyView(mEmptyView);
		mQuestListView.setOnRefreshListener(this);

		//initialization all be done, so set there view to presenter and do the first request
		mPresenter.setView(this);
		mPresenter.startLoadPageFromTime();
		Ln.e("dbg RewardFragment onActivityCreated savedState=" + savedInstanceState);
	}



	@Override
	public void setAdapter(BaseAdapter adapter) {
		mQuestListView.setAdapter(adapter);
	}

	@Override
	public void showTypeFilter() {
		// Without an attached activity there is no context to build the filter dialog, so the tap
		// is dropped.
		if(getActivity() != null)
			mPresenter.typeBtnOnClick(getActivity());
	}

	@Override
	public void showAcceptQuestDialog(final int index) {
		// A detached or finishing activity cannot host the confirm dialog, so nothing is shown.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		String msg = getResources().getString(R.string.accept_quest_confirm_msg);
		String remark = getResources().getString(R.string.accept_quest_confirm_title);
		// Confirm passes the clicked index to acceptQuest, which looks the quest up again in the
		// presenter's list; cancel only closes the dialog.
		DialogUtil.showConfirmDialog(getActivity(), remark, msg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//接受撞视频的任务
						mPresenter.acceptQuest(index);
						dialog.dismiss();
					}
				},new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				},
				true
		);
	}

	@Override
	public void moveToVideoDetailView(String videoId) {
		Bundle bundle = new Bundle();
		bundle.putString("INTENT_KEY_VIDEO_ID", videoId);
		ActivityUtil.moveToActivity(getActivity(), VideoDetailActivity.class, bundle);
	}

	@Override
	public void moveToRecordView(String questId, String acceptedUserId) {
		Bundle bundle = new Bundle();
		bundle.putString("INTENT_KEY_RECORD_QUEST_ID", questId);
		bundle.putString("INTENT_KEY_MEMBER_ID", acceptedUserId);

		// Tells the recorder it was started from this screen, alongside the quest id and the
		// member id the presenter passes in.
		bundle.putString("INTENT_KEY_STARTER", "INTENT_VALUE_REWARD");
		ActivityUtil.moveToActivity(getActivity(), VideoRecorderActivity.class,bundle);
	}

	@Override
	public void moveToMemberDetailView(String memberId) {
		Bundle bundle = new Bundle();
		bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
		ActivityUtil.moveToActivity(getActivity(), MemberDetailActivity.class, bundle);
	}

	@Override
	public void moveToChooseLogin(int requestCode, boolean finish) {
		ActivityUtil.showLoginDialogHelper(getActivity(), requestCode, finish);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(getActivity() == null || getActivity().isFinishing())
			return;
		// Position 0 is a row ahead of the first quest, so positions shift down by one: a tap at
		// position 1 gives quest index 0, and a tap at position 0 gives -1 and is ignored.
		position -= 1;
		if (position < 0 || position >= parent.getCount())
			return;
		mPresenter.onItemClick(position);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of activities started from this fragment, such as login, go to the presenter
		// unchanged.
		mPresenter.onResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefreshComplete() {
		// Stops the pull indicator; the presenter calls it after a finished load, a failed one, or
		// a refused load-more.
		mQuestListView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		//下拉刷新数据
		mPresenter.refreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		//加载更多数据
		mPresenter.loadMoreData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Ln.e("dbg RewardFragment onSaveInstanceState");
	}

	@Override
	public void onStop() {
		super.onStop();
		Ln.e("dbg RewardFragment onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Ln.e("dbg RewardFragment onDestroy");
	}

	@Override
	protected void onReloadData() {
		// Reload starts again from the current time, as on first display, so its reply replaces
		// whatever list is shown.
		mPresenter.startLoadPageFromTime();
	}
}
