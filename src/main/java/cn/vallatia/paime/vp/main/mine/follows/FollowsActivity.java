/*
 * Shows the members the user follows in a pull-to-refresh list driven by FollowsPresenter.
 * onCreate wires the list listeners, hands the activity to the presenter as its view and starts
 * the first page load. The presenter later supplies the adapter through setAdapter and calls back
 * to end a refresh or to open a member's detail screen. Taps and pulls go straight to the
 * presenter, and a long press asks for confirmation before unfollowing.
 */
package cn.vallatia.paime.vp.main.mine.follows;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListActivity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity;
import cn.vallatia.util.DialogUtil;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_follows)
public class FollowsActivity extends SkeletonNoLoginListActivity implements
		IFollowsView, AdapterView.OnItemClickListener, View.OnClickListener,
		AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2 {

	@Inject
	FollowsPresenter mPresenter;

	@InjectView(R.id.load_view_content)
	PullToRefreshListView mMembersListView;

	@InjectView(R.id.load_view_empty)
	TextView emptyView;

	@InjectView(R.id.top_left_btn)
	ImageView mBackBtn;

	@InjectView(R.id.top_center_text)
	TextView mTitleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMembersListView.setOnItemClickListener(this);
		mMembersListView.setOnItemLongClickListener(this);
		mMembersListView.setOnRefreshListener(this);
		// The view must be set before loading starts, because the load callbacks read mView to
		// check the activity and update the screen.
		mPresenter.setView(this);
		mPresenter.startLoadPage();
		mTitleText.setText(R.string.follow_title);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(this);
		emptyView.setText(R.string.no_follows);
		// The empty view replaces the list whenever the adapter has no rows.
		mMembersListView.setEmptyView(emptyView);
	}

	@Override
	public void moveToMemberDetailActivity(String memberId) {
		Bundle bundle = new Bundle();
		// The member id travels to the detail screen in the extras bundle under this literal key.
		bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
		ActivityUtil.moveToActivity(this, MemberDetailActivity.class, bundle);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The raw list position is passed on, and the presenter removes the header offset itself.
		mPresenter.onItemClick(position);
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		mMembersListView.setAdapter(adapter);
	}

	@Override
	protected void onReloadData() {
		mPresenter.startLoadPage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is registered with this listener, so any other id does nothing.
		case R.id.top_left_btn:
			finish();
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// the list has a header row, so data indices are shifted by one
		final int index = position - 1;
		// For example, position 1 gives index 0, the first member, while the header at position 0
		// gives -1 and returns false, so the press is not consumed.
		if (index < 0 || index >= adapterView.getAdapter().getCount()) {
			return false;
		}
		// The index is final so the confirm callback unfollows the row that was pressed, and the
		// presenter changes the list only after the server accepts the request.
		DialogUtil.showConfirmDialog(this, R.string.follow_delete_title,
				R.string.follow_delete_message,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mPresenter.unFollowMember(index);
						dialog.dismiss();
					}
				}, null, true);

		// Returning true consumes the long press, so no item click is delivered as well.
		return true;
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
		// Stops the pull indicator; the presenter calls this after both successful and failed
		// loads.
		mMembersListView.onRefreshComplete();
	}
}
