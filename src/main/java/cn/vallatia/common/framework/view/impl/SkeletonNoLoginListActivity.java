/*
 * Base list activity that finds its three state views whenever its content is set and switches
 * among them, so exactly one of the present views is visible at a time. Tapping the reload view
 * hands control to the subclass's onReloadData.
 */
package cn.vallatia.common.framework.view.impl;

import android.view.View;

import cn.vallatia.common.R;
import cn.vallatia.common.framework.view.IListView;

/**
 * Base activity of a list screen. Switches between the views with ids load_view_loading,
 * load_view_reload and load_view_content of its layout (each may be missing); tapping the reload
 * view calls onReloadData.
 */
public abstract class SkeletonNoLoginListActivity extends SkeletonBaseActivity implements IListView {

    private View mLoadingView;

    private View mReloadView;

    private View mContentView;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged runs after setContentView, so setContentView must come before any show
        // method; otherwise all three views are null and nothing changes.
        mLoadingView = findViewById(R.id.load_view_loading);
        mReloadView = findViewById(R.id.load_view_reload);
        mContentView = findViewById(R.id.load_view_content);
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
        // For example, this hides the reload and content views and shows the loading view.
        showOnly(mLoadingView, mLoadingView, mReloadView, mContentView);
    }

    @Override
    public void showContentView() {
        showOnly(mContentView, mLoadingView, mReloadView, mContentView);
    }

    @Override
    public void showReloadView() {
        showOnly(mReloadView, mLoadingView, mReloadView, mContentView);
    }

    /**
     * Makes shown visible and hides the other given views; null views are skipped.
     */
    static void showOnly(View shown, View... views) {
        for (View view : views) {
            if (view != null) {
                // GONE rather than INVISIBLE, so the hidden views take no space in the layout.
                view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
            }
        }
    }
}
