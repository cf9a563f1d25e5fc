/*
 * Tab view the square presenter drives for search button visibility and navigation.
 */
package cn.vallatia.paime.vp.main.square;

import cn.vallatia.common.framework.view.ITabView;

public interface ISquareView extends ITabView {
    public void showSearchBtn();
    public void hideSearchBtn();
    public void moveToSearchView();
}
