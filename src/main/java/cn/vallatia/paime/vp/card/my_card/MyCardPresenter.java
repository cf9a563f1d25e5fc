/*
 * Loads the user's cards, filters them, and feeds them to a MyCardPagerAdapter that shares the
 * mCards list. init must run after setView: it installs the adapter, then either shows the login
 * prompt or starts updateData. Clicks from the adapter and the fragment are passed on to the
 * view's navigation methods.
 */
package cn.vallatia.paime.vp.card.my_card;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.card.ICardManager;
import cn.vallatia.paime.model.card.MyCardBean;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class MyCardPresenter extends SkeletonBasePresenter<IMyCardsView> {

	@Inject
	IAuthenticationManager authManager;
	@Inject
	ICardManager mCardManager;

	private MyCardPagerAdapter mAdapter;
	/**
	 * This same list object is given to the adapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<MyCardBean> mCards = new ArrayList<MyCardBean>();

	public void init(int sendCardTarget) {
		mAdapter = new MyCardPagerAdapter(mCards, this);
		mView.setAdapter(mAdapter);
		if(authManager.isLogin()){
			mView.hideNeedLogin();
			updateData(sendCardTarget);
		}else{
			mView.showNeedLogin();
		}
	}

	public void updateData(int sendCardTarget){
		mView.showLoadingView();
		mCardManager.requestMyCardList(258, new IDataListCallback<MyCardBean>() {
			@Override
			public void onDataListReturn(List<MyCardBean> dataList, int currentPage, int totalPage) {
				if (mView.isActivityAlive()) {
					mView.hideLoadingView();
					// The list is cleared only after a successful reply; on error the old cards
					// stay and the empty view is shown over them.
					mCards.clear();
					for (MyCardBean card : dataList) {
						// Cards with status 1, 2 or -2 are dropped. When sendCardTarget is 1, only
						// single-type cards are kept.
						if(card.getStauts() == 1 || card.getStauts() == 2 || card.getStauts() == -2){
							continue;
						}
						if(sendCardTarget==1&&card.getCardType()!=MyCardBean.CARD_TYPE_SINGLE){
							continue;
						}
						mCards.add(card);
					}
					if(mCards.size()==0){
						mView.showEmptyView();
					}else{
						mView.hideEmptyView();
					}
					// The adapter is notified before the page count is read, so the count reflects
					// the new list. For example, 10 kept cards give 2 pages and a visible
					// indicator.
					mAdapter.notifyDataSetChanged();
					mView.setPageCount(mAdapter.getCount());
				}
			}

			@Override
			public void onError(ErrorBean error) {
				if (mView.isActivityAlive()) {
					mView.hideLoadingView();
					mView.showEmptyView();
				}
			}
		});
	}

	public void onCardClick(String myCardId,int type) {
		mView.showCardDetail(myCardId,type);
	}

	public void onAddClick() {
		mView.moveToCardMall();
	}

	int getCardIconSize() {
		return mView.getCardIconSize();
	}

	public void needLoginOnclick() {
		mView.moveToChooseLoginView(0);
	}

}
