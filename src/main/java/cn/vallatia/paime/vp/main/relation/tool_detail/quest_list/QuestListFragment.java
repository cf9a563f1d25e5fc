/*
 * Hosts the quest list screen: a pull-to-refresh list, three sort tags, a title bar and a back
 * button. Taps, refreshes and sort choices go to the injected QuestListPresenter. The presenter
 * answers through IQuestListView to set the adapter, check the chosen tag, open the detail or chat
 * screens, and end the refresh animation. onCreateView only inflates the layout. The injected
 * views are used from onActivityCreated on, where the fragment registers itself with the presenter
 * before loading starts, so the first results already have a view to reach.
 */
package cn.vallatia.paime.vp.main.relation.tool_detail.quest_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListFragment;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.chat.ChatActivity;
import cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import roboguice.inject.InjectView;

public class QuestListFragment extends SkeletonNoLoginListFragment implements IQuestListView,
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    @Inject
    QuestListPresenter mPresenter;

    @InjectView(R.id.load_view_content)
    PullToRefreshListView mQuestListView;

    @InjectView(R.id.load_view_empty)
    TextView mEmptyView;

    @InjectView(R.id.top_center_text)
    TextView mTitleText;

    @InjectView(R.id.top_left_btn)
    ImageView mBackBtn;

    @InjectView(R.id.quest_list_sort_tag_name)
    CheckedTextView sortTagName;


    @InjectView(R.id.quest_list_sort_tag_price)
    CheckedTextView sortTagPrice;

    @InjectView(R.id.quest_list_sort_tag_time)
    CheckedTextView sortTagTime;


    View rootView;


    public QuestListFragment() {
        // Required empty public constructor
    }


    /**
     * Takes no arguments. The screen needs no parameters to start.
     */
    public static QuestListFragment newInstance() {
        QuestListFragment fragment = new QuestListFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quest_list, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must run before startLoadPage, because the load callback uses the view to check
        // that the activity is alive and to end the refresh.
        mPresenter.setView(this);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);

        sortTagName.setOnClickListener(this);
        sortTagPrice.setOnClickListener(this);
        sortTagTime.setOnClickListener(this);

        mTitleText.setText(R.string.relation_quest_title);
        mEmptyView.setText(R.string.relation_quest_null);
        // The list shows this text by itself whenever the adapter is empty.
        mQuestListView.setEmptyView(mEmptyView);
        mQuestListView.setOnItemClickListener(this);
        mQuestListView.setOnRefreshListener(this);

        mPresenter.startLoadPage();
    }

    @Override
    protected void onReloadData() {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void moveToMemberDetailView(String memberId) {
        // This and moveToChatView pass the member id under the same key and differ only in the
        // activity they launch.
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        ActivityUtil.moveToActivity(getActivity(), MemberDetailActivity.class, bundle);
    }

    @Override
    public void moveToChatView(String memberId) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        ActivityUtil.moveToActivity(getActivity(), ChatActivity.class, bundle);
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mQuestListView.setAdapter(adapter);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one to turn the list's position into an index in the presenter's data. The
        // presenter ignores any index outside its data, such as -1 for position 0.
        mPresenter.chatWithMember(position - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quest_list_sort_tag_name:
                mPresenter.sortQuestList(QuestListPresenter.ORDER_COLUMN.NAME);
                break;
            case R.id.quest_list_sort_tag_price:
                mPresenter.sortQuestList(QuestListPresenter.ORDER_COLUMN.PRICE);
                break;
            case R.id.quest_list_sort_tag_time:
                mPresenter.sortQuestList(QuestListPresenter.ORDER_COLUMN.TIME);
                break;
            case R.id.top_left_btn:
                // Back closes the host activity, not only this fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void selectSortTag(QuestListPresenter.ORDER_COLUMN column) {
        // This keeps exactly one tag checked and changes nothing if the chosen tag is already
        // checked. For example, with TIME checked, PRICE checks PRICE and unchecks NAME and TIME.
        switch (column) {
            case NAME:
                if (!sortTagName.isChecked()) {
                    sortTagName.setChecked(true);
                    sortTagTime.setChecked(false);
                    sortTagPrice.setChecked(false);
                }
                break;
            case PRICE:
                if (!sortTagPrice.isChecked()) {
                    sortTagName.setChecked(false);
                    sortTagTime.setChecked(false);
                    sortTagPrice.setChecked(true);
                }
                break;
            case TIME:
                if (!sortTagTime.isChecked()) {
                    sortTagName.setChecked(false);
                    sortTagTime.setChecked(true);
                    sortTagPrice.setChecked(false);
                }
                break;
        }

    }


    @Override
    public void onRefreshComplete() {
        // Stops the pull-to-refresh animation. The presenter calls it after both successful and
        // failed loads.
        mQuestListView.onRefreshComplete();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The presenter refetches the data. Its callback ends the animation through
        // onRefreshComplete.
        mPresenter.refreshData();
    }
}
