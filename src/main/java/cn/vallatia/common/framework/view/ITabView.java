/*
 * View contract for a tabbed screen whose centre area holds fragments addressed by index.
 */
package cn.vallatia.common.framework.view;

import android.support.v4.app.Fragment;

public interface ITabView extends IBaseView {

    int getCurrentTabIndex();

    int getTabCount();

    void switchTab(int tabIndex);

    void addCenterFragment(Fragment fragment);

    Fragment getCenterFragmentAtIndex(int index);
}
