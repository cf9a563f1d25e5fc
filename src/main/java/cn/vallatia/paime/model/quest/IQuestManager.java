/*
 * Quest service contract: send quests or rewards tied to a card, fetch one quest or lists of them,
 * and accept or refuse one. Most reads take a strategy value first, and paged lists also take
 * fromTime and ps.
 */
package cn.vallatia.paime.model.quest;

import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.model.IBaseManager;

public interface IQuestManager extends IBaseManager {

    void sendQuest(String myCardId, String receiveMemberId, int diamonds, int isPrivate, IDataCallback<QuestBean> callback);

    void requestQuestById(int strategy, String questId, IDataCallback<QuestBean> callback);

    void requestQuestList(int strategy, int type, int status, int fromTime, int ps, IDataListCallback<QuestBean> callback);

    void requestMyQuestList(int strategy, IDataListCallback<QuestBean> callback);

    void acceptQuest(final String questId, IDataCallback<QuestBean> callback);

    /**
     * Refusing yields only a SuccessBean, while accepting returns a QuestBean.
     */
    void refuseQuest(final String questId, IDataCallback<SuccessBean> callback);

    void requestSendCardListByMemberId(int strategy, String memberId, int fromTime, int ps, final IDataListCallback<QuestBean> callback);

    public void sendReward(String myCardId, int diamonds, boolean visible, final IDataCallback<QuestBean> callback);
}
