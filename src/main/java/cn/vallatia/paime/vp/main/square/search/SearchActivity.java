/*
 * Hosts the member search screen: a text field, a cancel button and a pull-to-refresh grid of
 * results that shows a fixed message when empty. User actions go to the injected SearchPresenter:
 * the keyboard search action runs a search, pulling the grid loads the next page, a tapped cell
 * opens that member, and a reload is passed on as well. The presenter sends back the adapter and
 * the refresh-complete signals through this activity. onCreate wires every listener, then binds
 * the presenter, then starts the first load.
 */
package cn.vallatia.paime.vp.main.square.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListActivity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_search)
public class SearchActivity extends SkeletonNoLoginListActivity implements ISearchView,
        AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    @InjectView(R.id.search_edit_text)
    EditText mSearchEt;
    @InjectView(R.id.cancel_btn)
    Button mCancelBtn;

    @InjectView(R.id.load_view_content)
    PullToRefreshGridView mResultGridView;
    @InjectView(R.id.load_view_empty)
    TextView mEmptyView;

    /**
     * Injected rather than created here; onCreate hands it this activity as its view before any
     * load starts.
     */
    @Inject
    SearchPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mResultGridView.setOnItemClickListener(this);
        mResultGridView.setOnRefreshListener(this);

        mEmptyView.setText(R.string.search_empty);

        mResultGridView.setEmptyView(mEmptyView);

        mCancelBtn.setOnClickListener(this);

        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is consumed; returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPresenter.search(mSearchEt.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        // setView has to come before startLoadPage so the presenter has a view to report results
        // to.
        mPresenter.setView(this);

        mPresenter.startLoadPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void moveToMemberDetail(String memberId) {
        Bundle bundle = new Bundle();
        // Same key the detail presenter puts into the result bundle it returns when the member is
        // followed.
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        ActivityUtil.moveToActivity(this, MemberDetailActivity.class, bundle);
    }

    @Override
    public void setTipsText(String text) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is passed straight through and the presenter indexes mData with it, so no
        // header offset applies here.
        mPresenter.onItemClick(position);
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        mResultGridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onReloadData() {
        // Retry from the reload view: the presenter repeats either the recommendation load or the
        // last search.
        mPresenter.reload();
    }

    @Override
    public void onRefreshComplete() {
        mResultGridView.onRefreshComplete();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Every pull asks for the next page; the presenter chooses between recommendation paging
        // and search paging.
        mPresenter.loadMoreData();
    }

}
