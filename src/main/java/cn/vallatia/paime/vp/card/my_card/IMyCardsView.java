/*
 * The view contract for the card pager. MyCardPresenter uses it to install the pager adapter,
 * switch the loading, empty and login states, report the page count, and open a card's details or
 * the card mall.
 */
package cn.vallatia.paime.vp.card.my_card;

import android.support.v4.view.PagerAdapter;

import cn.vallatia.common.framework.view.IListView;
import cn.vallatia.common.framework.view.INeedLoginView;

public interface IMyCardsView extends IListView, INeedLoginView {

	void setAdapter(PagerAdapter myCardPagerAdapter);

	void setCurrentPage(int pageIndex);

	void moveToCardMall();

	void showCardDetail(String cardId, int cardType);

	int getCardIconSize();
	
	int getDialogTitleHeight();

	void setPageCount(int pageCount);

	void showEmptyView();

	void hideEmptyView();

	void hideLoadingView();

}
