/*
 * Shows a pull-to-refresh list of members and hands the tapped member's id back to the calling
 * screen as the activity result. onCreate connects the list's click and refresh events to this
 * activity, binds the presenter and starts the first load. The presenter then calls back through
 * setAdapter, onRefreshComplete and onChooseMember. Both the back button and a successful choice
 * close the activity.
 */
package cn.vallatia.paime.vp.card.choose_member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListActivity;
import cn.vallatia.paime.R;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_choose_member)
public class ChooseMemberActivity extends SkeletonNoLoginListActivity implements IChooseMemberView,
		AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

	@InjectView(R.id.top_center_text)
	TextView mTitleText;

	@InjectView(R.id.top_left_btn)
	ImageView mBackBtn;

	@InjectView(R.id.choose_member_listview)
	PullToRefreshListView mMembersListView;

	@Inject
	ChooseMemberPresenter mPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMembersListView.setOnItemClickListener(this);
		mMembersListView.setOnRefreshListener(this);
		// The presenter reports results through the view, so it must be bound before the first
		// load starts.
		mPresenter.setView(this);
		mPresenter.startLoadPage();
		mTitleText.setText(R.string.choose_member_title);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mPresenter.refreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mPresenter.loadMoreData();
	}

	@Override
	public void onRefreshComplete() {
		mMembersListView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// The raw list position is passed unchanged, because the presenter removes the header
		// offset itself.
		mPresenter.onItemClick(position);
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		mMembersListView.setAdapter(adapter);
	}

	@Override
	public void showLoadingView() {
	}

	@Override
	public void showContentView() {
	}

	@Override
	public void showReloadView() {
	}

	@Override
	protected void onReloadData() {
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; other ids fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.top_left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onChooseMember(String memberId) {
		Intent intent = new Intent();
		// The caller reads the id under this key; the back button finishes without setting a
		// result, so it does not count as a choice.
		intent.putExtra("INTENT_KEY_MEMBER_ID", memberId);
		setResult(RESULT_OK, intent);
		finish();
	}

}
