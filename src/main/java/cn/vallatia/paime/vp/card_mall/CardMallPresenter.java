/*
 * Drives the card mall. It loads pages of store cards from ICardManager into mData, which the list
 * base class renders with CardMallCardGridRender. On every page load it refreshes the user's gold
 * and diamond from IMemberManager. It also opens the detail dialog for a tapped card and requests
 * free-card draws. It records whether any draw succeeded, so the fragment can report that when the
 * user goes back.
 */
package cn.vallatia.paime.vp.card_mall;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.impl.DefaultDataListCallback;
import cn.vallatia.paime.framework.presenter.impl.SkeletonNeedLoginListPresenter;
import cn.vallatia.paime.model.card.CardBean;
import cn.vallatia.paime.model.card.ICardManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.SelfMemberBean;

import com.google.inject.Inject;

public class CardMallPresenter extends SkeletonNeedLoginListPresenter<ICardMallView,CardBean,CardMallCardGridRender> {
    @Inject
    ICardManager mCardManager;
    @Inject
    IMemberManager mMemberManager;
    /**
     * Becomes true on the first successful draw and is never reset afterwards.
     * CardMallFragment.onBack reads it.
     */
    private boolean isDrawCardSuccess = false;

    public CardMallPresenter() {
        super(CardMallCardGridRender.class);
    }

    public void recharge() {
        this.mView.moveToRechargeView();
    }

    @Override
    public void onItemClick(int position) {
        // The bounds check ignores taps at positions outside the current card list.
        if(position > -1 && position < this.mData.size()) {
            CardBean bean = this.mData.get(position);
            this.mView.showBuyCardDialog(bean.getSid(), bean.getAvatar(), bean.getName(),
                    bean.getDescription(), bean.getCardType(), bean.getExampleVideoId(), this.getImageManager().getImageLoader());
        }
    }

    @Override
    protected int getStartStrategy() {
        return 258;
    }

    @Override
    protected void onReceiveParams(String... params) {

    }

    @Override
    public void loadDataAtPage(int strategy, int pageIndex) {
        // The user's balances are refreshed on every page load, before the card request is issued.
        this.requestSelfMember();
        this.mCardManager.requestStoreCardList(0, pageIndex, 10,
                new DefaultDataListCallback<CardBean>(this) {
                    @Override
                    public void onError(ErrorBean error) {
                        // Results arriving after the activity is gone are dropped. With no cards
                        // loaded, the reload view appears. Otherwise the cards already loaded stay
                        // visible.
                        if(CardMallPresenter.this.mView.isActivityAlive()) {
                            super.onError(error);
                            if(CardMallPresenter.this.mData.isEmpty()) {
                                CardMallPresenter.this.mView.showReloadView();
                            } else {
                                CardMallPresenter.this.mView.showContentView();
                            }
                        }
                    }
                });
    }

    public void requestSelfMember() {
        SelfMemberBean bean = this.mMemberManager.getSelfMember();
        // A missing member fills gender 0, no avatar and zero balances. A member without credit
        // keeps gold and diamond at 0.
        if(bean == null) {
            mView.fillUserData(0, null, 0, 0);
        } else {
            int gold = 0;
            int diamond = 0;
            if(bean.getCredit() != null) {
                gold = bean.getCredit().getFreeGold();
                diamond = bean.getCredit().getDiamond();
            }
            mView.fillUserData(bean.getGender(), bean.getAvatar(), gold, diamond);
        }
    }

    public void drawCard(String sid) {
        mCardManager.drawFreeCard(sid, new IDataCallback<CardBean>() {
            @Override
            public void onDataReturn(CardBean data) {
                if(mView.isActivityAlive()) {
                    // Success sets the flag and shows the drawn card's name through
                    // showErrorMessage.
                    isDrawCardSuccess = true;
                    mView.showErrorMessage("抽卡成功：" + data.getName());
                }
            }

            @Override
            public void onError(ErrorBean error) {
                if(mView.isActivityAlive()) {
                    // Only codes 703 and 704 show their description. Any other error code shows
                    // nothing.
                    switch (error.getCode()) {
                        case 703:
                        case 704:
                            mView.showErrorMessage(error.getDescription());
                            break;
                    }
                }
            }
        });
    }

    public boolean isDrawCardSuccess() {
        return isDrawCardSuccess;
    }

    /**
     * The presenter adds nothing here and asks the view to open the video detail screen.
     */
    public void showExampleVideo(String videoId) {
        mView.moveToVideoDetailView(videoId);
    }
}
