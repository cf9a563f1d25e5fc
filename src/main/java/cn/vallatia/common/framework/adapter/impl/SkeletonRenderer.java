/*
 * Base renderer for list rows: it reports a single view type and holds a back reference to the
 * owning presenter for click or state handling.
 */
package cn.vallatia.common.framework.adapter.impl;

import cn.vallatia.common.framework.adapter.IRenderer;
import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;

/**
 * Renderer with one view type that knows the presenter whose list it draws.
 */
public abstract class SkeletonRenderer<T> implements IRenderer<T> {

    /**
     * Null until setPresenter runs; SkeletonNoLoginListPresenter sets it while it is being
     * constructed.
     */
    protected SkeletonBasePresenter mPresenter;

    public SkeletonRenderer() {
    }

    public void setPresenter(SkeletonBasePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(T data, int position) {
        // Always 0, the only type that getViewTypeCount allows.
        return 0;
    }
}
