/*
 * Shows a pull-to-refresh list of recommended members and passes each user action to the injected
 * RecommendFriendPresenter, which drives this screen back through the IRecommendFriendView
 * methods. onCreate wires the views and listeners, registers itself as the presenter's view, and
 * only then starts the first page load. Pull down maps to refresh and pull up to load-more. A row
 * or avatar tap opens member detail for a result, and a follow made there is fed back to the
 * presenter through onActivityResult.
 */
package cn.vallatia.paime.vp.main.relation.recommend_friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListActivity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.chat.ChatActivity;
import cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Intro: 推荐好友的Activity
 */
@ContentView(R.layout.activity_recommed_friend)
public class RecommendFriendActivity extends SkeletonNoLoginListActivity implements IRecommendFriendView, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener{


    @InjectView(R.id.top_left_btn)
    ImageView mBackBtn;

    @InjectView(R.id.top_center_text)
    TextView mTitleText;

    @InjectView(R.id.load_view_content)
    PullToRefreshListView mRecommendFriendListView;

    @InjectView(R.id.load_view_empty)
    TextView emptyView;

    @Inject
    RecommendFriendPresenter mPresenter;//推荐好友的逻辑Presenter


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before startLoadPage and before any listener can fire, because every
        // presenter callback reaches the screen through this view.
        mPresenter.setView(this);

        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
        mTitleText.setText(R.string.relation_recommend_friend_title);
        mRecommendFriendListView.setOnRefreshListener(this);
        mRecommendFriendListView.setOnItemClickListener(this);
        emptyView.setText(R.string.recommend_friend_empty);
        // The list shows this text in place of rows while its adapter holds no items.
        mRecommendFriendListView.setEmptyView(emptyView);

        //开始进行加载Page，加载推荐人列表
        mPresenter.startLoadPage();
    }

    @Override
    public void moveToMemberDetailView(String memberId) {
        // Started for a result so that onActivityResult can read back the same
        // INTENT_KEY_MEMBER_ID extra and update that member's follow state in the list.
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        ActivityUtil.moveToActivityForResult(this, MemberDetailActivity.class,
                RequestCode.REQUEST_CODE_MEMBER_DETAIL_FROM_RECOMMEND_FRIEND,
                bundle);
    }

    @Override
    public void moveToChatView(String memberId, String partnerHistoryQuestId) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        bundle.putString("INTENT_KEY_SEND_QUEST_ID", partnerHistoryQuestId);
        //直接进入到聊天
        ActivityUtil.moveToActivity(this, ChatActivity.class, bundle);
        //关闭掉自己
        finish();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mRecommendFriendListView.setAdapter(adapter);
    }

    @Override
    protected void onReloadData() {
        // Restarts from the first page, the same entry point onCreate uses.
        mPresenter.startLoadPage();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other view have no effect.
        switch (v.getId()){
            case R.id.top_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The raw list position is passed on, and the presenter subtracts one for the list's
        // header row.
        mPresenter.onItemClick(position);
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
        // Called by the presenter after a page load succeeds or fails, to stop the pull-to-refresh
        // indicator.
        mRecommendFriendListView.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCode.REQUEST_CODE_MEMBER_DETAIL_FROM_RECOMMEND_FRIEND:
                // Only a successful return updates the list; any other result leaves follow states
                // as they were.
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.onResult(data.getStringExtra("INTENT_KEY_MEMBER_ID"));
                }
                break;
        }
    }


    @Override
    public void moveToChooseLoginView(int requestCode, boolean showOptionalDialog) {
        ActivityUtil.showLoginDialogHelper(this, requestCode, showOptionalDialog);
    }

}
