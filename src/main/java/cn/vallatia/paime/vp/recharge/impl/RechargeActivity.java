/*
 * Shows a recharge screen with a balance label and a pull-to-refresh list whose adapter and
 * contents come from the injected presenter. The activity hands itself to the presenter as its
 * view. It forwards list taps, pull-down gestures and page loads to the presenter, which pushes
 * data back through setAdapter, setMyMoney and onRefreshComplete.
 */
package cn.vallatia.paime.vp.recharge.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListActivity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.vp.recharge.IRechargeView;
import cn.vallatia.paime.vp.recharge.RechargePresenter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import javax.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_recharge)
public class RechargeActivity extends SkeletonNoLoginListActivity implements IRechargeView, AdapterView.OnItemClickListener,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    @InjectView(R.id.top_left_btn)
    View mBackBtn;
    @InjectView(R.id.top_center_text)
    TextView mTitleText;

    @InjectView(R.id.recharge_my_money_tv)
    TextView mMyMoneyTv;
    @InjectView(R.id.recharge_items_list_view)
    PullToRefreshListView mList;

    @Inject
    RechargePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any presenter call here or in onResume, because the presenter reaches
        // the screen only through this view reference.
        mPresenter.setView(this);

        mList.setOnItemClickListener(this);
        mList.setOnRefreshListener(this);
        // Only pulling from the top is enabled, so onPullDownToRefresh is the only gesture path
        // that reaches the presenter.
        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mBackBtn.setOnClickListener(this);
        mBackBtn.setVisibility(View.VISIBLE);
        mTitleText.setText(R.string.recharge_title_text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the page on every resume, so both the first display and each return from another
        // screen fetch fresh data.
        refresh();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mList.setAdapter(adapter);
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
    protected void onReloadData() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the row position is forwarded; the presenter maps it to an item.
        mPresenter.onItemClick(position);
    }

    @Override
    public void setMyMoney(String moneyStr) {
        mMyMoneyTv.setText(moneyStr);
    }

    @Override
    public void refresh() {
        mPresenter.startLoadPage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onRefreshComplete() {
        // Stops the pull-to-refresh indicator; the presenter has to call this after a pull-down
        // load ends, or the spinner keeps showing.
        mList.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down calls refreshSelfData rather than startLoadPage, so a gesture and a resume
        // take different presenter paths.
        mPresenter.refreshSelfData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
