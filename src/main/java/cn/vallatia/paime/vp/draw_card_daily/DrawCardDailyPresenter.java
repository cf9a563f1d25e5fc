/*
 * Loads the daily free card list through the card manager and keeps it in mData. It maps a
 * selected index to that card's avatar and name for the view. The callbacks touch the view and
 * data only while the activity is alive, so a result arriving after the dialog's host is gone is
 * dropped. A selectCard call before the load finishes finds mData empty and does nothing.
 */
package cn.vallatia.paime.vp.draw_card_daily;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;
import cn.vallatia.paime.model.card.CardBean;
import cn.vallatia.paime.model.card.ICardManager;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class DrawCardDailyPresenter extends SkeletonBasePresenter<IDrawCardDailyView> {

    @Inject
    ICardManager mCardManager;


    /**
     * Cards from the last successful load, indexed the same way as the dialog's three card views.
     */
    List<CardBean> mData = new ArrayList<CardBean>();

    public void asyncLoadData() {
        mCardManager.requestDailyFreeCard(new IDataListCallback<CardBean>() {
            @Override
            public void onDataListReturn(List<CardBean> dataList, int currentPage, int totalPage) {
                if (mView.isActivityAlive()) {
                    // Replaces, rather than appends to, the previous list; the page numbers are
                    // not used.
                    mData.clear();
                    mData.addAll(dataList);
                }
            }

            @Override
            public void onError(ErrorBean error) {
                if (mView.isActivityAlive()) {
                    mView.showErrorMessage(error.getDescription());
                }
            }
        });
    }

    public void selectCard(int index) {
        // Skips -1 from an unknown view and any index beyond the loaded cards.
        if (index >= 0 && index < mData.size()) {
            mView.showCardContent(index, mData.get(index).getAvatar(), mData.get(index).getName());
        }
    }
}
