/*
 * One row of a conversation list. It holds the other member, the unread message count, the latest
 * ChatBean and a row type. It has no ORMLite table annotation, so it is built in memory rather
 * than stored.
 */
package cn.vallatia.paime.model.relation;

import cn.vallatia.common.framework.model.impl.SkeletonDataBean;
import cn.vallatia.paime.model.member.MemberBean;

public class RelationBean extends SkeletonDataBean {


    /**
     * Values for relationType: an ordinary member chat, or the greeting or quest helper rows. A
     * new bean holds 0, which is TYPE_CHAT.
     */
    public static final int TYPE_CHAT = 0;
    public static final int TYPE_GREETING_TOOL = 1;
    public static final int TYPE_QUEST_TOOL = 2;


    private MemberBean contacter;
    /**
     * Count of unread messages in this conversation.
     */
    private int newMsgNum;
    private ChatBean lastMsg;

    private int relationType;

    public MemberBean getContacter() {
        return contacter;
    }

    public void setContacter(MemberBean contacter) {
        this.contacter = contacter;
    }

    public int getNewMsgNum() {
        return newMsgNum;
    }

    public void setNewMsgNum(int newMsgNum) {
        this.newMsgNum = newMsgNum;
    }

    public ChatBean getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(ChatBean lastMsg) {
        this.lastMsg = lastMsg;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    @Override
    public String toString() {
        return "RelationBean{" +
                "contacter=" + contacter +
                ", newMsgNum=" + newMsgNum +
                ", lastMsg=" + lastMsg +
                ", relationType=" + relationType +
                '}';
    }
}
