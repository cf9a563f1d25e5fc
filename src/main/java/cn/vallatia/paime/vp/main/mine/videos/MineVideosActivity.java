/*
 * Grid screen that lists the current member's own videos, with pull down to refresh and pull up to
 * load more. The activity only wires views to the injected presenter. onCreate sets the title,
 * back button and empty text, registers itself as the item-click and refresh listener, then
 * attaches the view before the first load. The pull gestures map to refreshData and loadMoreData.
 * The presenter ends each pull through onRefreshComplete. Reload requests from the base class
 * restart loading from the current time.
 */
package cn.vallatia.paime.vp.main.mine.videos;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListActivity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.video.detail.VideoDetailActivity;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_mine_video)
public class MineVideosActivity extends SkeletonNoLoginListActivity
        implements IMineVideosView, AdapterView.OnItemClickListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    @InjectView(R.id.top_center_text)
    TextView mTitleText;
    @InjectView(R.id.top_left_btn)
    ImageView mBackBtn;
    @InjectView(R.id.load_view_content)
    PullToRefreshGridView mVideoListView;
    @Inject
    MineVideosPresenter mPresenter;
    @InjectView(R.id.load_view_empty)
    TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleText.setText(R.string.mine_video_title_text);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);

        mVideoListView.setOnItemClickListener(this);
        mVideoListView.setOnRefreshListener(this);
        this.emptyView.setText(R.string.no_my_videos);
        // The grid shows this text in place of content while the list has no items.
        mVideoListView.setEmptyView(emptyView);

        // setView must come before the first load, because the presenter's callbacks report
        // results through mView.
        mPresenter.setView(this);
        mPresenter.startLoadPageFromTime();
    }

    @Override
    protected void onReloadData() {
        mPresenter.startLoadPageFromTime();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mVideoListView.setAdapter(adapter);
    }

    @Override
    public void moveToVideoDetailActivity(String videoId) {
        Bundle bundle = new Bundle();
        // The video id reaches the detail screen as a bundle extra under this key.
        bundle.putString("INTENT_KEY_VIDEO_ID", videoId);
        ActivityUtil.moveToActivity(this, VideoDetailActivity.class, bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the presenter's data list directly.
        mPresenter.onItemClick(position);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled here; clicks from any other id do nothing.
        switch (view.getId()) {
            case R.id.top_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull down re-stamps the time and replaces the whole list.
        mPresenter.refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull up either appends the next page or ends the pull with a last-page tip.
        mPresenter.loadMoreData();
    }

    @Override
    public void onRefreshComplete() {
        // Ends the pull indicator so the next pull can start; the presenter calls it after every
        // reply or early return.
        mVideoListView.onRefreshComplete();
    }
}
