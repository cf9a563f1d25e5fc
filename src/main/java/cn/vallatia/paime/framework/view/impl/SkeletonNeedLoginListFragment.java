/*
 * Fragment base for list screens that need login, switching among three optional child views:
 * loading, reload and content. onActivityCreated looks them up by id once. After that,
 * showLoadingView, showContentView and showReloadView each make exactly one of them visible and
 * hide the other two, skipping any view the layout lacks. A tap on the reload view calls the
 * subclass's onReloadData, and moveToChooseLoginView sends the user to ChooseLoginActivity.
 */
package cn.vallatia.paime.framework.view.impl;

import android.os.Bundle;
import android.view.View;

import cn.vallatia.common.framework.view.IListView;
import cn.vallatia.common.framework.view.INeedLoginView;
import cn.vallatia.common.framework.view.impl.SkeletonBaseFragment;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.login.choose_login.ChooseLoginActivity;

public abstract class SkeletonNeedLoginListFragment extends SkeletonBaseFragment implements INeedLoginView, IListView {

    View loadingView;

    View reloadView;

    View contentView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() must be non-null here, so subclasses have to return an inflated layout from
        // onCreateView.
        View view = getView();
        loadingView = view.findViewById(R.id.load_view_loading);
        reloadView = view.findViewById(R.id.load_view_reload);
        contentView = view.findViewById(R.id.load_view_content);

        // A layout without load_view_reload gets no listener, and showReloadView then only hides
        // the other two views.
        if (reloadView != null) {
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReloadData();
                }
            });
        }
    }

    /**
     * Runs from the reload view's click listener, so it executes on the UI thread.
     */
    protected abstract void onReloadData();

    @Override
    public void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (reloadView != null) {
            reloadView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContentView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (reloadView != null) {
            reloadView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showReloadView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (reloadView != null) {
            reloadView.setVisibility(View.VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void moveToChooseLoginView(int requestCode) {
        ActivityUtil.moveToActivityForResult(getActivity(), ChooseLoginActivity.class, requestCode);
    }

}
