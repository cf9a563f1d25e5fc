/*
 * Relays tab clicks back to the view as switchTab calls; setView must run first, otherwise
 * mMainView is null.
 */
package cn.vallatia.paime.vp.main;

import cn.vallatia.paime.model.authentication.IAuthenticationManager;

import com.google.inject.Inject;

public class MainPresenter {
    @Inject
    IAuthenticationManager authenticationManager;

    IMainView mMainView;

    public void setView(IMainView mainView) {
        this.mMainView = mainView;
    }

    public void onTabClicked(int tabIndex) {
        mMainView.switchTab(tabIndex);
    }
}
