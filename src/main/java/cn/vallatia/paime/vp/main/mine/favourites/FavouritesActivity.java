/*
 * Shows the member's favourite videos in a pull-to-refresh grid and forwards the user's actions to
 * FavouritesPresenter. onCreate attaches the view to the presenter before starting the first page
 * load. Pulling down refreshes, pulling up loads the next page, and the presenter calls
 * onRefreshComplete to end the gesture. A tapped cell's position goes to the presenter, which
 * calls back with the video id to open the detail screen.
 */
package cn.vallatia.paime.vp.main.mine.favourites;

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

@ContentView(R.layout.activity_favourites)
public class FavouritesActivity extends SkeletonNoLoginListActivity implements IFavouritesView, AdapterView.OnItemClickListener, View.OnClickListener,PullToRefreshBase.OnRefreshListener2{
    @Inject
    FavouritesPresenter mPresenter;

    @InjectView(R.id.load_view_content)
    PullToRefreshGridView mVideoListView;

    @InjectView(R.id.load_view_empty)
    TextView emptyView;

    @InjectView(R.id.top_left_btn)
    ImageView mBackBtn;

    @InjectView(R.id.top_center_text)
    TextView mTitleText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view must be attached before startLoadPage, since the load callbacks report to
        // mView.
        mPresenter.setView(this);
        mPresenter.startLoadPage();
        mTitleText.setText(R.string.favourite_title);
        emptyView.setText(R.string.no_fav_videos);
        // The grid swaps to this text view whenever its adapter has no items.
        mVideoListView.setEmptyView(emptyView);
        mVideoListView.setOnItemClickListener(this);
        mVideoListView.setOnRefreshListener(this);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
    }

    @Override
    public void moveToVideoDetailActivity(String videoId) {
        Bundle param = new Bundle();
        // The detail screen receives the id as a string extra under INTENT_KEY_VIDEO_ID.
        param.putString("INTENT_KEY_VIDEO_ID", videoId);
        ActivityUtil.moveToActivity(this, VideoDetailActivity.class, param);
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mVideoListView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        // The same listener is also set in onCreate.
        mVideoListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is passed on unchanged and used as an index into the presenter's loaded
        // list.
        mPresenter.onItemClick(position);
    }

    /**
     * Reload starts again from the first page load.
     */
    @Override
    protected void onReloadData() {
        mPresenter.startLoadPage();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mPresenter.refreshData();
    }

    @Override
    public void onRefreshComplete() {
        mVideoListView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mPresenter.loadMoreData();
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; it closes this screen.
        switch (view.getId()) {
            case R.id.top_left_btn:
                finish();
                break;
        }
    }
}
