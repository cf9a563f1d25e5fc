/*
 * Drives the card rank list on the shared list presenter base with CardInRankRender rows. Every
 * loadDataAtPage call, whatever its strategy and page, appends 30 new CardBean items to mData and
 * notifies the adapter; clicks and start parameters are ignored.
 */
package cn.vallatia.paime.vp.main.rank.card;

import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.paime.model.card.CardBean;

public class CardRankPresenter extends SkeletonNoLoginListPresenter<ICardRankView, CardBean, CardInRankRender> {


    public CardRankPresenter() {
        super(CardInRankRender.class);
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    protected int getStartStrategy() {
        return 258;
    }

    @Override
    protected void onReceiveParams(String... params) {

    }

    @Override
    public void loadDataAtPage(int loadStrategy, int pageIndex) {
        for (int i = 0; i < 30; i++) {
            mData.add(new CardBean());
        }
        mAdapter.notifyDataSetChanged();
    }
}
