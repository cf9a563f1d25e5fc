/*
 * Calls GreetingListPresenter makes on its view to set the title and to open member detail or
 * chat.
 */
package cn.vallatia.paime.vp.main.relation.tool_detail.greeting_list;

import cn.vallatia.common.framework.view.IListView;

public interface IGreetingListView extends IListView {
	void setTitle(String title);
	
	void moveToMemberDetailView(String memberId);
	void moveToChatView(String memberId);
}
