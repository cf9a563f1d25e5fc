/*
 * Loads the current user's sent cards from the quest manager, paging by timestamp instead of page
 * number. A refresh stamps refreshTime with the current second and requests items from that time,
 * while load-more requests items from the fromTime of the last row held. A response whose fromTime
 * equals refreshTime replaces mData; any other response is appended. A short page marks the end.
 * loadDataAtPage is left empty, so page-number loading from the base class has no effect here.
 */
package cn.vallatia.paime.vp.main.mine.publish_card;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.Constant;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.quest.IQuestManager;
import cn.vallatia.paime.model.quest.QuestBean;

import com.google.inject.Inject;

import java.util.List;

public class PublishCardsPresenter extends SkeletonNoLoginListPresenter<IPublishCardsView,
    QuestBean, PublishCardsRender> {

  @Inject
  IQuestManager questManager;
  @Inject
  IAuthenticationManager authManager;

  /**
   * Seconds of the most recent refresh, used to tell a fresh result from an appended page; it is 0
   * until the first load.
   */
  private int refreshTime = 0;

  public PublishCardsPresenter() {
    super(PublishCardsRender.class);
  }

  public void startLoadPageFromTime() {
    beforeFirstLoadData();
    // Milliseconds are cut to whole seconds, so 1,700,000,000,123 ms becomes 1,700,000,000.
    refreshTime = (int) (System.currentTimeMillis() / 1000);
    loadDataFromTime(258, refreshTime);
  }


  public void loadDataFromTime(int dataStrategy, final int updateTime) {
    // The logged-in account id decides whose sent cards are requested.
    String selfMemberId = authManager.getAuthentication().getAccountId();

    questManager.requestSendCardListByMemberId(dataStrategy, selfMemberId, updateTime,
        Constant.COUNT_INT_PAGE_SIZE, new IDataListCallback<QuestBean>() {
          @Override
          public void onDataListReturn(List<QuestBean> dataList, int fromTime, int pageCount) {
            if (!mView.isActivityAlive()) {
              return;
            }
            mView.showContentView();
            // a result for the latest refresh replaces the current list
            if (fromTime == refreshTime) {
              mData.clear();
            }
            // For example, a refresh at 1000 returns fromTime 1000, which clears and refills the
            // list. A later load-more from a last row at 900 returns fromTime 900, which differs
            // from refreshTime and is appended.
            mData.addAll(dataList);
            refreshView();
            // A page shorter than the page size, including an empty one, ends paging.
            if (dataList.isEmpty()) {
              isLastPage = true;
            } else if (dataList.size() < Constant.COUNT_INT_PAGE_SIZE) {
              isLastPage = true;
            } else {
              isLastPage = false;
            }
            mView.onRefreshComplete();
          }

          @Override
          public void onError(ErrorBean error) {
            if (!mView.isActivityAlive()) {
              return;
            }
            mView.showErrorMessage(error.getDescription());
            mView.onRefreshComplete();
            // With nothing loaded, the reload view is offered; otherwise the existing rows stay
            // visible.
            if (mData.isEmpty()) {
              mView.showReloadView();
            } else {
              mView.showContentView();
            }
          }
        });
  }

  @Override
  public void refreshData() {
    refreshTime = (int) (System.currentTimeMillis() / 1000);
    // Paging is reopened before the new request, so a later pull-up is not blocked by an earlier
    // end.
    isLastPage = false;
    loadDataFromTime(STRATEGY_REMOTE, refreshTime);
  }

  @Override
  public void loadMoreData() {
    if (isLastPage) {
      // At the end, a tip is shown and the indicator is stopped so the pull-up does not keep
      // spinning.
      mView.showErrorMessage(R.string.tips_last_page);
      mView.onRefreshComplete();
      return;
    }
    if (!mData.isEmpty()) {
      // The last row's fromTime anchors the next, older page.
      int lastTime = mData.get(mData.size() - 1).getFromTime();
      loadDataFromTime(STRATEGY_REMOTE, lastTime);
    } else {
      refreshData();
    }
  }

  @Override
  public void loadDataAtPage(int strategy, int pageIndex) {
    // paging here goes by time through loadDataFromTime
  }

  @Override
  protected int getStartStrategy() {
    return 258;
  }

  @Override
  protected void onReceiveParams(String... params) {

  }

  @Override
  public void onItemClick(int position) {

  }

  /**
   * Called by the renderer's play button with the row's video id.
   */
  public void onVideoClick(String videoId) {
    mView.moveToVideoDetailActivity(videoId);
  }
}
