/*
 * Passes tab clicks and pager changes straight to the view's switchTab, which moves the pager.
 */
package cn.vallatia.paime.vp.main.rank;

public class RankPresenter {
    private IRankView tabView;

    public void setView(IRankView view) {
        this.tabView = view;
    }

    public void onTabClicked(int tabIndex) {
        tabView.switchTab(tabIndex);
    }

    public void onPagerChanged(int pagerIndex) {
        tabView.switchTab(pagerIndex);
    }
}
