/*
 * List view contract for followed members, adding navigation to member detail.
 */
package cn.vallatia.paime.vp.main.mine.follows;

import cn.vallatia.common.framework.view.IListView;

public interface IFollowsView extends IListView {
	
	void moveToMemberDetailActivity(String memberId);
}
