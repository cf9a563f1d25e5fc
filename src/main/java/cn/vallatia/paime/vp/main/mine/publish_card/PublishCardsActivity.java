/*
 * Shows the cards the user has sent in a pull-to-refresh list driven by PublishCardsPresenter,
 * which pages by time. onCreate attaches the activity as the view and starts a load anchored at
 * the current time. The presenter then supplies the adapter and tells the activity when a refresh
 * ends or a video should open. No item click listeners are registered; the play button on each row
 * reaches the presenter through the renderer.
 */
package cn.vallatia.paime.vp.main.mine.publish_card;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListActivity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.video.detail.VideoDetailActivity;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_publish_cards)
public class PublishCardsActivity extends SkeletonNoLoginListActivity
    implements IPublishCardsView, View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

  @InjectView(R.id.load_view_content)
  PullToRefreshListView cardsListView;
  @InjectView(R.id.load_view_empty)
  TextView emptyView;
  @InjectView(R.id.top_left_btn)
  ImageView mBackBtn;
  @InjectView(R.id.top_center_text)
  TextView mTitleText;

  @Inject
  PublishCardsPresenter presenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The view is set before the first load because the load callbacks use mView.
    presenter.setView(this);
    presenter.startLoadPageFromTime();
    mTitleText.setText(R.string.publish_cards_title);
    emptyView.setText(R.string.no_publish_cards);
    cardsListView.setEmptyView(emptyView);
    mBackBtn.setVisibility(View.VISIBLE);
    mBackBtn.setOnClickListener(this);
    cardsListView.setOnRefreshListener(this);
  }

  @Override
  public void setAdapter(BaseAdapter adapter) {
    cardsListView.setAdapter(adapter);
  }

  @Override
  protected void onReloadData() {
    // Reload goes through the time-based path, because this presenter's loadDataAtPage does
    // nothing.
    presenter.startLoadPageFromTime();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.top_left_btn:
        finish();
      default:
        break;
    }
  }

  @Override
  public void moveToVideoDetailActivity(String videoId) {
    Bundle bundle = new Bundle();
    // The video id travels to the detail screen in the extras bundle under this literal key.
    bundle.putString("INTENT_KEY_VIDEO_ID", videoId);
    ActivityUtil.moveToActivity(this, VideoDetailActivity.class, bundle);
  }

  @Override
  public void onRefreshComplete() {
    cardsListView.onRefreshComplete();
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    // A pull-down restarts from the current time.
    presenter.refreshData();
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    // A pull-up continues from the oldest row held, or refreshes when there are no rows.
    presenter.loadMoreData();
  }

}
