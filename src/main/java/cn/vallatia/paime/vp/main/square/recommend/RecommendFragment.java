/*
 * Shows recommended members in a pull-to-refresh grid and passes every user action to
 * RecommendPresenter. The presenter reports back through setAdapter and onRefreshComplete. Pulling
 * maps to its refresh and load-more calls, and a cell tap opens that member's detail screen. The
 * square's type button arrives here through showTypeFilter.
 */
package cn.vallatia.paime.vp.main.square.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListFragment;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class RecommendFragment extends SkeletonNoLoginListFragment implements IRecommendView, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {

    @InjectView(R.id.load_view_content)
    PullToRefreshGridView mMemberGridView;
    @InjectView(R.id.load_view_empty)
    View emptyView;

    @Inject
    RecommendPresenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_square_recommend, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance across configuration changes, and with it the presenter
        // field along with that presenter's loaded data and dialog.
        setRetainInstance(true);
        mPresenter.setView(this);
        // Loading starts before the grid listeners are set.
        mPresenter.startLoadPage();
        mMemberGridView.setOnItemClickListener(this);
        mMemberGridView.setOnRefreshListener(this);
        // The grid shows this view whenever its adapter has no items.
        mMemberGridView.setEmptyView(emptyView);
    }

    /**
     * Base-class reload hook; it restarts paging the same way as the first display.
     */
    @Override
    protected void onReloadData() {
        mPresenter.startLoadPage();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mMemberGridView.setAdapter(adapter);
    }

    @Override
    public void moveToMemberDetailView(String memberId) {
        Bundle bundle = new Bundle();
        // The member id travels in the bundle under this key.
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        ActivityUtil.moveToActivity(getActivity(), MemberDetailActivity.class, bundle);
    }

    @Override
    public void showTypeFilter() {
        // A detached fragment has no activity to host the filter dialog, so the tap is dropped.
        if (getActivity() != null) {
            mPresenter.typeBtnOnClick(getActivity());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The grid position is used directly as the index into the presenter's loaded data.
        mPresenter.onItemClick(position);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        mPresenter.refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        mPresenter.loadMoreData();
    }

    /**
     * Ends the pull-to-refresh indicator. The presenter calls this after both success and error.
     */
    @Override
    public void onRefreshComplete() {
        mMemberGridView.onRefreshComplete();
    }
}
