/*
 * Callbacks the quest list presenter uses on its screen: setting the title, opening a member's
 * detail or chat, and marking the active sort tag.
 */
package cn.vallatia.paime.vp.main.relation.tool_detail.quest_list;

import cn.vallatia.common.framework.view.IListView;

public interface IQuestListView extends IListView {

    void setTitle(String title);

    void moveToMemberDetailView(String memberId);

    void moveToChatView(String memberId);

    void selectSortTag(QuestListPresenter.ORDER_COLUMN column);
}
