/*
 * The list view contract, plus a callback that receives the chosen member's id.
 */
package cn.vallatia.paime.vp.card.choose_member;

import cn.vallatia.common.framework.view.IListView;

public interface IChooseMemberView extends IListView {
	void onChooseMember(String memberId);
}
