package cn.vallatia.paime.model.quest;

import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.model.IBaseManager;

public interface IQuestManager extends IBaseManager {

    void sendQuest(String receiverId, String cardId, int questType, int isPrivate, IDataCallback<QuestBean> callback);

    void requestQuestById(int questId, String fromUid, IDataCallback<QuestBean> callback);

    void requestQuestList(int page, int pageSize, int status, int type, int isPrivate, IDataListCallback<QuestBean> callback);

    void requestMyQuestList(int status, IDataListCallback<QuestBean> callback);

    void acceptQuest(final String questId, IDataCallback<QuestBean> callback);

    void refuseQuest(final String questId, IDataCallback<SuccessBean> callback);

    void requestSendCardListByMemberId(int startCardId, String memberId, int page, int pageSize, final IDataListCallback<QuestBean> callback);

    public void sendReward(String questId, int price, boolean isRewardByDiamond, final IDataCallback<QuestBean> callback);
}
