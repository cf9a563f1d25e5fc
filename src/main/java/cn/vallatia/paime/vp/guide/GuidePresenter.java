/*
 * Drives the guide screen: init builds the pages then adds the login view, and scroll end opens
 * the main screen.
 */
package cn.vallatia.paime.vp.guide;

import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;

public class GuidePresenter extends SkeletonBasePresenter<IGuideView>{

    public void init() {
        mView.setupGuideImages();
        mView.addLoginView();
    }

    public void onScrollEnd() {
        mView.moveToMainView();
    }
}
