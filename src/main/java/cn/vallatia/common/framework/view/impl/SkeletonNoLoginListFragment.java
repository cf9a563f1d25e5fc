/*
 * Gives a list fragment its three load states. onViewCreated finds the loading, reload and content
 * views once and keeps them. Each show method then hands SkeletonNoLoginListActivity.showOnly the
 * view to show, followed by all three. The show methods depend on onViewCreated having run,
 * because before that all three fields are null. A subclass supplies onReloadData and decides when
 * each state is shown.
 */
package cn.vallatia.common.framework.view.impl;

import android.os.Bundle;
import android.view.View;

import cn.vallatia.common.R;
import cn.vallatia.common.framework.view.IListView;

/**
 * Base fragment of a list screen. Switches between the views with ids load_view_loading,
 * load_view_reload and load_view_content of its view (each may be missing); tapping the reload
 * view calls onReloadData.
 */
public abstract class SkeletonNoLoginListFragment extends SkeletonBaseFragment implements IListView {

    private View mLoadingView;

    private View mReloadView;

    private View mContentView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingView = view.findViewById(R.id.load_view_loading);
        mReloadView = view.findViewById(R.id.load_view_reload);
        mContentView = view.findViewById(R.id.load_view_content);
        // The listener is set only when a reload view exists, so without one onReloadData is never
        // called from here.
        if (mReloadView != null) {
            mReloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReloadData();
                }
            });
        }
    }

    /**
     * Called when the reload view is tapped.
     */
    protected abstract void onReloadData();

    @Override
    public void showLoadingView() {
        // All three show methods pass arguments in the same order: the view to show, then loading,
        // reload and content.
        SkeletonNoLoginListActivity.showOnly(mLoadingView, mLoadingView, mReloadView, mContentView);
    }

    @Override
    public void showContentView() {
        SkeletonNoLoginListActivity.showOnly(mContentView, mLoadingView, mReloadView, mContentView);
    }

    @Override
    public void showReloadView() {
        SkeletonNoLoginListActivity.showOnly(mReloadView, mLoadingView, mReloadView, mContentView);
    }
}
