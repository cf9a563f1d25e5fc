/*
 * Shows one rank list, record or task, chosen by INTENT_KEY_RANK_TYPE in the arguments.
 * onCreateView reads that type. onActivityCreated binds the presenter, starts the list load and
 * the own-rank load, then sets up the empty text and the click and pull listeners. Pull down calls
 * refreshData, pull up calls loadMoreData, and a reload repeats both start calls.
 */
package cn.vallatia.paime.vp.main.rank.member_rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListFragment;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.member.RankBean;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.main.IMainView;
import cn.vallatia.paime.vp.main.MainActivity;
import cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import roboguice.inject.InjectView;

public class MemberRankFragment extends SkeletonNoLoginListFragment implements IMemberRankView, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

	@InjectView(R.id.load_view_content)
	PullToRefreshListView contentListView;
	@InjectView(R.id.load_view_empty)
	TextView emptyView;

	@Inject
	MemberRankPresenter presenter;

	int type = RankBean.RANK_TYPE_RECORD;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_rank_record,
				null, false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A bundle without the key yields getInt's default of 0, not the field's initial
			// value.
			type = bundle.getInt("INTENT_KEY_RANK_TYPE");
		}
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		presenter.setView(this);
		// The type travels as a string; the presenter's onReceiveParams parses the first parameter
		// back into typeId, which loadSelfRank then sends with its request.
		presenter.startLoadPage(String.valueOf(type));
		presenter.loadSelfRank();
		emptyView.setText(R.string.rank_null);
		// The empty text is shown instead of the list while the adapter has no rows.
		contentListView.setEmptyView(emptyView);
		contentListView.setOnItemClickListener(this);
		contentListView.setOnRefreshListener(this);
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		contentListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		presenter.onItemClick(position);
	}

	@Override
	public void moveToMemberDetailView(String memberId) {
		Bundle bundle = new Bundle();
		bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
		ActivityUtil.moveToActivity(getActivity(), MemberDetailActivity.class,
				bundle);
	}

	/**
	 * Ignores the id and switches the host to its mine tab, so the host activity must be a
	 * MainActivity.
	 */
	@Override
	public void moveToMineDetailView(String memberId) {
		((MainActivity) getActivity()).moveToOtherTab(IMainView.MAIN_TAB_MINE);
	}

	@Override
	public void onRefreshComplete() {
		contentListView.onRefreshComplete();
	}

	@Override
	protected void onReloadData() {
		presenter.startLoadPage(String.valueOf(type));
		presenter.loadSelfRank();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		presenter.refreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		presenter.loadMoreData();
	}

}
