/*
 * Tab index constants for the rank screen's tab view.
 */
package cn.vallatia.paime.vp.main.rank;

import cn.vallatia.common.framework.view.ITabView;

public interface IRankView extends ITabView {
	int TAB_RECORD = 0;
	int TAB_QUEST = 1;
	int TAB_THREE = 2;
	int TAB_FOUR = 3;
}
