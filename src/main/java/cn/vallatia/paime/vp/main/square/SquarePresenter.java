/*
 * Turns square view events into view calls. setView must be called first, because every method
 * uses mView.
 */
package cn.vallatia.paime.vp.main.square;

public class SquarePresenter {
    public final static int TAB_RECOMMEND = 0;
    public final static int TAB_REWARD = 1;

    ISquareView mView;

    public void setView(ISquareView view) {
        mView = view;
    }

    /**
     * The search button shows on recommend, hides on reward and stays as it is for any other
     * index. The pager moves in every case.
     */
    public void switchPage(int index) {
        switch (index) {
            case TAB_RECOMMEND:
                mView.showSearchBtn();
                break;
            case TAB_REWARD:
                mView.hideSearchBtn();
                break;
        }
        mView.switchTab(index);
    }

    public void searchBtnOnClick() {
        mView.moveToSearchView();
    }

    public void typeBtnOnClick() {
        // The page at the current tab index must implement IShowFilterView, or this cast throws.
        IShowFilterView showFilterFragment = (IShowFilterView)mView.getCenterFragmentAtIndex(mView.getCurrentTabIndex());
        showFilterFragment.showTypeFilter();
    }
}
