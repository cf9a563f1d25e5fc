/*
 * Operations the daily card dialog offers its presenter: close button, tip text, login prompt,
 * revealing a card by index, draw button state and cancelability.
 */
package cn.vallatia.paime.vp.draw_card_daily;

import cn.vallatia.common.framework.view.IBaseView;

public interface IDrawCardDailyView extends IBaseView {

    void showCloseBtn();

    void hideCloseBtn();

    void setTip(String tip);

    void setIsShowLoginTip(boolean isShow);

    /**
     * 登录view
     */
    void moveToChooseLoginView();

    void showCardContent(int index, String cardImg, String cardName);

    void setDrawBtnEnable(boolean enable);

    /**
     * Has the same signature as DialogFragment.setCancelable, so the dialog fragment satisfies
     * this without its own override.
     */
    void setCancelable(boolean cancelable);
}
