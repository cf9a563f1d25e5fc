/*
 * List view contract plus navigation to a card's mall view.
 */
package cn.vallatia.paime.vp.main.rank.card;

import cn.vallatia.common.framework.view.IListView;

public interface ICardRankView extends IListView {
    public void moveToCardMallView(String cardId);
}
