/*
 * Hosts the Relation tab and passes its events to RelationPresenter, which decides whether the
 * list or the login prompt shows and fills the list through setAdapter. The presenter is bound in
 * onActivityCreated. It is started again through startWithCheckLogin on every resume, when the tab
 * becomes visible and on a reload request. Pull-to-refresh, row taps and the login prompt's tap
 * all go back to the presenter, while the two navigation methods open ChatActivity or
 * ToolDetailActivity.
 */
package cn.vallatia.paime.vp.main.relation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.vallatia.paime.R;
import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.paime.framework.view.impl.SkeletonNeedLoginListFragment;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.chat.ChatActivity;
import cn.vallatia.paime.vp.main.relation.recommend_friend.RecommendFriendActivity;
import cn.vallatia.paime.vp.main.relation.tool_detail.ToolDetailActivity;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import roboguice.inject.InjectView;

/**
 * The Relation tab: the greeting and quest helper entries and the conversations, with a button to
 * the recommended friends. Logged out, it shows a login prompt instead of the list.
 */
public class RelationFragment extends SkeletonNeedLoginListFragment implements IRelationView,
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * The included top bar.
     */
    @InjectView(R.id.relation_top_bar)
    View topBar;
    @InjectView(R.id.top_center_text)
    TextView mTitleText;
    @InjectView(R.id.top_right_btn)
    TextView mRecommendFriendBtn;
    @InjectView(R.id.load_view_content)
    PullToRefreshListView mRelationListView;
    @InjectView(R.id.load_view_empty)
    TextView mEmptyView;
    @InjectView(R.id.relation_need_login_tv)
    TextView mNeedLoginTextView;

    @Inject
    RelationPresenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_relation, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding the view also subscribes the presenter to new messages, and onDestroy undoes
        // that, so the two calls must stay paired.
        mPresenter.setView(this);

        mTitleText.setText(R.string.relation_title);
        mRecommendFriendBtn.setVisibility(View.VISIBLE);
        mRecommendFriendBtn.setText(R.string.relation_recommend_friend_title);
        mRecommendFriendBtn.setOnClickListener(this);
        mNeedLoginTextView.setOnClickListener(this);

        mEmptyView.setText(R.string.relation_null);
        // The pull-to-refresh list shows mEmptyView in its place when the adapter has no rows.
        mRelationListView.setEmptyView(mEmptyView);
        mRelationListView.setOnItemClickListener(this);
        mRelationListView.setOnRefreshListener(this);
    }

    /**
     * Runs on every return to the app's main screen, e.g. back from a chat or from logging in.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.startWithCheckLogin();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again by hide and show gets no onResume, so the login state and list
        // are checked again here.
        if (!hidden) {
            mPresenter.startWithCheckLogin();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter stops listening for messages before the fragment goes, so no reload
        // reaches a destroyed view.
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right_btn:
                ActivityUtil.moveToActivity(getActivity(), RecommendFriendActivity.class);
                break;
            case R.id.relation_need_login_tv:
                mPresenter.onClickLogin(RequestCode.REQUEST_CODE_LOGIN_FROM_RELATION_VIEW);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the pull-to-refresh header takes position 0
        mPresenter.onItemClick(position - 1);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        mPresenter.refreshData();
    }

    @Override
    protected void onReloadData() {
        // A reload also goes through the login check, so a logged-out user gets the prompt instead
        // of a request.
        mPresenter.startWithCheckLogin();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mRelationListView.setAdapter(adapter);
    }

    @Override
    public void onRefreshComplete() {
        mRelationListView.onRefreshComplete();
    }

    @Override
    public void showNeedLogin() {
        // The prompt and the list are shown one at a time, and hideNeedLogin reverses exactly
        // these two calls.
        mNeedLoginTextView.setVisibility(View.VISIBLE);
        mRelationListView.setVisibility(View.GONE);
    }

    @Override
    public void hideNeedLogin() {
        mNeedLoginTextView.setVisibility(View.GONE);
        mRelationListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void moveToChatView(String memberId) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        ActivityUtil.moveToActivity(getActivity(), ChatActivity.class, bundle);
    }

    @Override
    public void moveToToolDetailView(int tool) {
        Bundle bundle = new Bundle();
        // The tool value is one of ToolDetailActivity's TOOL_ constants, as chosen in
        // RelationPresenter.onItemClick.
        bundle.putInt(ToolDetailActivity.EXTRA_SELECTED_TOOL, tool);
        ActivityUtil.moveToActivity(getActivity(), ToolDetailActivity.class, bundle);
    }
}
