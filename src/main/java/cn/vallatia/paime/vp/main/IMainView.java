/*
 * Declares the main screen's tab view: four tab index constants plus a request to open the login
 * chooser.
 */
package cn.vallatia.paime.vp.main;

import cn.vallatia.common.framework.view.ITabView;

public interface IMainView extends ITabView {

    public static final int MAIN_TAB_SQUARE = 0;
    public static final int MAIN_TAB_RELATION = 1;
    public static final int MAIN_TAB_RANK = 2;
    public static final int MAIN_TAB_MINE = 3;

    public void moveToChooseLoginView(int requestCode);
}
