/*
 * Contract the card dialog presenter uses to switch pages and close the dialog.
 */
package cn.vallatia.paime.vp.card;

import cn.vallatia.common.framework.view.IBaseView;

public interface ICardDialogView extends IBaseView {

    /**
     * Values stored in the dialog's currentIndex.
     */
    int INDEX_LIST_VIEW = 0;
    int INDEX_DETAIL_VIEW = 1;

    void moveToCardDetail(String cardId, int cardType);

    void moveToCardList();

    void close();
}
