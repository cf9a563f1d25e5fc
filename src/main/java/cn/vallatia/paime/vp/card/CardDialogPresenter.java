/*
 * Relays navigation requests from the dialog's child pages and close icon to the ICardDialogView
 * given through setView, which must be called before any other method.
 */
package cn.vallatia.paime.vp.card;

import cn.vallatia.common.framework.presenter.IBasePresenter;

public class CardDialogPresenter implements IBasePresenter<ICardDialogView> {

    private ICardDialogView mView;

    public void onClose() {
        mView.close();
    }

    @Override
    public void setView(ICardDialogView view) {
        mView = view;
    }

    public void showCardDetail(String cardId, int cardType) {
        mView.moveToCardDetail(cardId, cardType);
    }

    public void showCardList() {
        mView.moveToCardList();
    }
}
