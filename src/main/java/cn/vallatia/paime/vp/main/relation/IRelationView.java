/*
 * Adds the Relation tab's two navigations, to a chat by member id and to a helper list, on top of
 * the list and login-prompt view contracts.
 */
package cn.vallatia.paime.vp.main.relation;

import cn.vallatia.common.framework.view.IListView;
import cn.vallatia.common.framework.view.INeedLoginView;

/**
 * View side of the Relation tab: the conversation list, shown only when logged in.
 */
public interface IRelationView extends IListView, INeedLoginView {

    void moveToChatView(String memberId);

    /**
     * Opens one helper list; tool is one of ToolDetailActivity's TOOL_ values.
     */
    void moveToToolDetailView(int tool);
}
