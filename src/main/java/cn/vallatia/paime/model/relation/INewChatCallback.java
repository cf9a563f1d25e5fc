/*
 * Receives each chat message as it arrives.
 */
package cn.vallatia.paime.model.relation;

public interface INewChatCallback {

    public void onIncomingChat(ChatBean chat);

}
