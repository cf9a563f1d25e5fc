/*
 * Shows the greeting list as a pull-to-refresh list and forwards every user action to
 * GreetingListPresenter. The presenter calls back through IGreetingListView to set the adapter,
 * stop the refresh header and open the chat or member detail screens. onActivityCreated wires the
 * header buttons, the empty view and the listeners, registers the fragment with the presenter and
 * then starts the first load. The clear-all button goes through a confirmation dialog before the
 * presenter clears the list.
 */
package cn.vallatia.paime.vp.main.relation.tool_detail.greeting_list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListFragment;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.chat.ChatActivity;
import cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity;
import cn.vallatia.util.DialogUtil;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import roboguice.inject.InjectView;

public class GreetingListFragment extends SkeletonNoLoginListFragment implements IGreetingListView,
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    @InjectView(R.id.top_left_btn)
    ImageView mBackBtn;
    @InjectView(R.id.top_center_text)
    TextView mTitleText;
    @InjectView(R.id.top_right_btn)
    TextView mClearAllBtn;
    @InjectView(R.id.load_view_content)
    PullToRefreshListView mGreetingListView;
    @InjectView(R.id.load_view_empty)
    TextView mEmptyView;

    @Inject
    GreetingListPresenter mPresenter;

    public static GreetingListFragment newInstance() {
        GreetingListFragment fragment = new GreetingListFragment();
        return fragment;
    }

    View rootView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_greeting_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view must be registered before startLoadPage, because the load callbacks and
        // setAdapter reach the fragment through the presenter's view reference.
        mPresenter.setView(this);

        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);

        mTitleText.setText(R.string.relation_greet_title);

        mClearAllBtn.setVisibility(View.VISIBLE);
        mClearAllBtn.setText(R.string.relation_greet_clear_all);
        mClearAllBtn.setBackgroundResource(R.drawable.btn_circle_origin_bg_n);
        mClearAllBtn.setOnClickListener(this);

        mEmptyView.setText(R.string.relation_greet_null);
        // When the adapter has no rows, the list shows mEmptyView instead.
        mGreetingListView.setEmptyView(mEmptyView);
        mGreetingListView.setOnItemClickListener(this);
        mGreetingListView.setOnRefreshListener(this);

        mPresenter.startLoadPage();
    }

    @Override
    public void moveToMemberDetailView(String memberId) {
        Bundle bundle = new Bundle();
        // Both navigation methods pass the member id to ActivityUtil under the same literal bundle
        // key.
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        ActivityUtil.moveToActivity(getActivity(), MemberDetailActivity.class, bundle);
    }

    @Override
    public void moveToChatView(String memberId) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        ActivityUtil.moveToActivity(getActivity(), ChatActivity.class, bundle);
    }

    /**
     * Left empty because the title is set from a string resource in onActivityCreated.
     */
    @Override
    public void setTitle(String string) {
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mGreetingListView.setAdapter(adapter);
    }

    /**
     * Tapping the first data row gives position 1 and index 0. A tap on the header gives -1, which
     * the presenter's bounds check ignores.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the pull-to-refresh header takes position 0
        mPresenter.chatWithMember(position - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_left_btn:
            getActivity().finish();
            break;
        case R.id.top_right_btn:
            showClearListDialog();
        default:
            break;
        }
    }

    @Override
    protected void onReloadData() {
    }

    public void showClearListDialog() {
        // No dialog is shown when the fragment is detached or its activity is finishing, since the
        // dialog needs that activity as its context.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        } else {
            String msg = "是否清空整个打招呼列表？";
            String title = "全部清除";
            // Confirming asks the presenter to clear the list and then closes the dialog. The
            // second listener only closes it.
            DialogUtil.showConfirmDialog(getActivity(), title, msg, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mPresenter.clearList();
                    dialog.dismiss();
                }

            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            }, true);
        }
    }

    @Override
    public void onRefreshComplete() {
        // The presenter calls this after a load returns while the activity is still alive, so the
        // pull-to-refresh header stops spinning.
        mGreetingListView.onRefreshComplete();
    }

    /**
     * A pull reloads through the presenter, whose load callbacks end the refresh through
     * onRefreshComplete.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        mPresenter.refreshData();
    }
}
