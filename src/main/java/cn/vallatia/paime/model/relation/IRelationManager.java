/*
 * Contract for conversation data: the relation lists and the quest and greeting helper lists, a
 * member's chat history, and single-chat lookup, create-or-update and deletion. Lists and the
 * system relation come back through callbacks, while getChatBeanByVideoID and getChatById return
 * their result directly. deleteChatsByMemberId takes no callback, unlike the other deletes.
 */
package cn.vallatia.paime.model.relation;

import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.framework.model.IResultCallback;
import cn.vallatia.paime.model.IBaseManager;

public interface IRelationManager extends IBaseManager {

    public void requestSystemRelation(IDataCallback<RelationBean> callback);

    public void requestFollowedRelationList(IDataListCallback<RelationBean> callback);

    public void requestQuestHelperList(IDataListCallback<ChatBean> callback);

    public void requestGreetingHelperList(IDataListCallback<RelationBean> callback);

    public void requestChatListByMember(String memberId, IDataListCallback<ChatBean> callback);

    public void deleteChatsByMemberId(String memberId);

    public ChatBean getChatBeanByVideoID(String videoID);

    public void createOrUpdateChat(ChatBean chatBean);

    public ChatBean getChatById(String chatId);

    public void deleteChatById(String chatId,IResultCallback callback);

    public void clearGreetingList(IResultCallback callback);

    public void deleteRelationsByMemberId(String memberId,IResultCallback callback);
}
