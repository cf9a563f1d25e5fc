/*
 * Base presenter that keeps the view it drives and an injected image manager; checkNetwork lets
 * subclasses stop early when offline, reporting through the view. setView must run before
 * checkNetwork, which dereferences mView.
 */
package cn.vallatia.common.framework.presenter.impl;

import cn.vallatia.common.R;
import cn.vallatia.common.framework.presenter.IBasePresenter;
import cn.vallatia.common.framework.view.IBaseView;
import cn.vallatia.common.image.IImageManager;
import cn.vallatia.common.image.ImageManager;
import cn.vallatia.util.NetworkUtil;

import com.google.inject.Inject;

public abstract class SkeletonBasePresenter<T extends IBaseView>
    implements IBasePresenter<T> {

    protected T mView;

    /**
     * Guice field injection, so this stays null until an injector fills the instance.
     */
    @Inject
    ImageManager imageManager;

    public SkeletonBasePresenter() {
        super();
    }

    @Override
    public void setView(T view) {
        mView = view;
    }

    public IImageManager getImageManager() {
        return imageManager;
    }

    public boolean checkNetwork() {
        // When offline, also hides the waiting dialog so a spinner shown before the check does not
        // stay up; false tells callers to skip the request.
        if (!NetworkUtil.isNetworkAvailable(mView.getActivityContext())) {
            mView.showErrorMessage(R.string.tips_network_disconnect);
            mView.hideWaitingDialog();
            return false;
        }
        return true;
    }
}
