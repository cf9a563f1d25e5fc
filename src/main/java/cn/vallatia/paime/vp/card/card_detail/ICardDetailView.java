/*
 * Lists the screen operations CardDetailPresenter calls: card info and type label, the member list
 * and its loading state, price and visibility controls, dialogs, and moves to other screens.
 */
package cn.vallatia.paime.vp.card.card_detail;

import android.support.v7.widget.RecyclerView;

import cn.vallatia.common.framework.view.ISingleView;

public interface ICardDetailView extends ISingleView{
    public void setAdapter(RecyclerView.Adapter adapter);

    public void showMemberLoadingView();
    public void hideMemberLoadingView();
    public void hideMemberList();
    public void setCardTypeText(String text, int id);
    public void setCardInfo(String cardName,String avatar, String description);
    public void moveToChooseMemberView();
    /**
     * diamond is the presenter's nonzero added price.
     */
    public void showConfirmationDialog(int diamond);
    public void dismissDialog();
    public void moveToChatView(String receiverId, String questId);
    public void setPriceText(String priceText);
    public void setCardVisible(boolean visible);
    public void moveToVideoView(String videoId);
}
