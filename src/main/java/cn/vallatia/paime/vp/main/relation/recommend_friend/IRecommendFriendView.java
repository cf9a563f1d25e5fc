package cn.vallatia.paime.vp.main.relation.recommend_friend;

import cn.vallatia.common.framework.view.IListView;

/**
 * Intro: 推荐好友的View
 */
public interface IRecommendFriendView extends IListView {


    /**
     * Implementations receive these as plain ints, so each show type needs its own distinct value.
     */
    int SHOW_TYPE_FOLLOW = 0;
    int SHOW_TYPE_SEND_QUEST = 1;

    /**
     * 进入到查看个人页面
     * @param memberId 要查看的成员Id
     */
    void moveToMemberDetailView(String memberId);


    /**
     * 进入到聊天
     * @param memberId 要查看的成员Id
     * @param partnerHistoryQuestId 历史问题Id
     */
    void moveToChatView(String memberId, String partnerHistoryQuestId);

    /**
     * 转入到选择登陆界面
     * @param requiredRequest 需要请求的编码
     * @param showOptionalDialog 是否需要确认
     */
    void moveToChooseLoginView(final int requiredRequest, boolean showOptionalDialog);
}
