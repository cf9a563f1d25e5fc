/*
 * Drives the card detail screen: it loads one card by id and shows it, then lets the user send it
 * as a quest to a member or post it as a reward. The card type passed to setView picks a mode in
 * initView. That mode decides how the shared member list is filled (one fixed member, an add
 * placeholder, paged recommendations or nothing) and which branch doSendCard takes. The member
 * list is the same instance the adapter renders, so each change here is followed by
 * notifyDataSetChanged. Price and visibility are toggled into fields that are read when the send
 * request is built, and every callback checks isActivityAlive before touching the view.
 */
package cn.vallatia.paime.vp.card.card_detail;

import android.text.TextUtils;
import android.util.Log;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginSinglePresenter;
import cn.vallatia.common.image.IImageManager;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.Constant;
import cn.vallatia.paime.model.card.ICardManager;
import cn.vallatia.paime.model.card.MyCardBean;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.paime.model.quest.QuestBean;
import cn.vallatia.paime.model.quest.impl.QuestManager;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * setView must run before startLoadPage, because initView uses the adapter that setView creates
 * and hands to mView.
 */
public class CardDetailPresenter extends SkeletonNoLoginSinglePresenter<ICardDetailView, MyCardBean> {

    @Inject
    ICardManager mCardManager;

    @Inject
    IImageManager mImageManager;

    @Inject
    IMemberManager mMemberManager;

    @Inject
    QuestManager mQuestManager;

    private int cardType; // 0：指定 1：随机 2：悬赏
    private int sendCardTarget; // 任务单对象属性：0未指定 1已指定
    private MyCardBean cardBean;
    /**
     * Receiver used in appoint and choose modes; set by setView and again by requestMemberById.
     */
    private String memberId;
    /**
     * Set in onReceiveParams; the same id is used to fetch the card and to send it.
     */
    private String cardId;

    /**
     * Kept as the default if cardType matches none of the three cases in initView, in which case
     * the member list stays empty.
     */
    private int mode = MODE_CHOOSE_MEMBER;

    public static final int MODE_CHOOSE_MEMBER = 1; // 自己选人
    public static final int MODE_APPOINT_MEMBER = 2; // 创建任务单时已指定
    public static final int MODE_REWARD = 3; // 按悬赏发布的不需要指定人
    public static final int MODE_RANDOM = 4; // 从推荐成员中选人

    /**
     * Paging state for recommended members; currentPage takes the page number the server callback
     * reports, not the page that was requested.
     */
    boolean isLastPage = false;
    int currentPage = 1;

    /**
     * The adapter holds this same instance, so it is only changed in place (clear, add, addAll)
     * and never reassigned.
     */
    ArrayList<MemberBean> mMemberList = new ArrayList<>();
    ChooseMemberAdapter adapter;

    private boolean isCardVisible = true;
    /**
     * Extra diamonds on the card, only ever 0, 100, 200 or 500 through addPrice; a nonzero value
     * adds a confirmation step and a balance check.
     */
    private int cardPrice = 0;


    /**
     * Stores the launch arguments that initView later reads and builds the adapter over
     * mMemberList.
     */
    public void setView(ICardDetailView view, int target, String memberId, int cardType) {
        super.setView(view);
        this.sendCardTarget = target;
        this.memberId = memberId;
        this.cardType = cardType;

        ChooseMemberGridRender render = new ChooseMemberGridRender();
        render.setPresenter(this);

        adapter = new ChooseMemberAdapter(this, mMemberList);
        mView.setAdapter(adapter);
    }

    public void startLoadPage(String cardId) {
        super.startLoadPage(cardId);
        initView();
    }

    public void initView() {
        // Sets mode, label and member list for the card type: for example, a single card with
        // target 1 and a memberId goes to MODE_APPOINT_MEMBER and fetches that member, while
        // target 0 goes to MODE_CHOOSE_MEMBER with one empty placeholder that the adapter draws as
        // an add button.
        switch (cardType) {
            case MyCardBean.CARD_TYPE_SINGLE:
                mView.setCardTypeText("指定", R.drawable.ic_card_type_single);
                if (sendCardTarget == 1 && !TextUtils.isEmpty(memberId)) {// 创建任务单时已指定
                    mode = MODE_APPOINT_MEMBER;
                    requestMemberById(memberId);
                } else {// 其他情况由卡片选择发布
                    mode = MODE_CHOOSE_MEMBER;
                    mMemberList.add(MemberBean.createEmptyMember());
                    adapter.notifyDataSetChanged();
                }
                break;
            case MyCardBean.CARD_TYPE_RANDOM:
                mode = MODE_RANDOM;
                mView.setCardTypeText("随机", R.drawable.ic_card_type_random);
                // Reset to 1 so that the first response clears the list instead of appending to
                // it.
                currentPage = 1;
                mView.showMemberLoadingView();
                loadRecommendMemberAtPage(currentPage);
                break;
            case MyCardBean.CARD_TYPE_REWARD:
                mode = MODE_REWARD;
                mView.setCardTypeText("悬赏", R.drawable.ic_card_type_reward);
                mView.hideMemberList();
                break;

        }
    }

    public void changeCardVisible(){
        isCardVisible = !isCardVisible;
        mView.setCardVisible(isCardVisible);
    }

    public void addPrice(){
        // Each tap cycles 0 → 100 → 200 → 500 → 0; any other value would leave the price and its
        // text unchanged.
        switch (cardPrice){
            case 0:
                cardPrice = 100;
                mView.setPriceText("+100钻");
                break;
            case 100:
                cardPrice = 200;
                mView.setPriceText("+200钻");
                break;
            case 200:
                cardPrice = 500;
                mView.setPriceText("+500钻");
                break;
            case 500:
                cardPrice = 0;
                mView.setPriceText("未加价");
                break;
        }
    }

    @Override
    protected void bindView(MyCardBean data) {
        // Kept apart from mData; sendCard and showExampleVideo do nothing until this is set, so
        // nothing can be sent before the card has loaded.
        cardBean = data;
        mView.setCardInfo(data.getName(), data.getAvatar(), data.getDescription());
    }

    public void loadMoreData() {
        // After a short page the user only sees the last-page tip; otherwise the page after the
        // last one reported by the server is requested.
        if (isLastPage) {
            mView.showErrorMessage(R.string.tips_last_page);
        } else {
            loadRecommendMemberAtPage(currentPage + 1);
        }
    }

    @Override
    public void loadSingleData(int strategy) {
        // Only the first returned card is shown; a null or empty list leaves the view unchanged.
        mCardManager.requestMyCardListByIds(259, cardId, new IDataListCallback<MyCardBean>() {
            @Override
            public void onDataListReturn(List<MyCardBean> dataList, int currentPage, int totalPage) {
                if (mView.isActivityAlive() && dataList != null && dataList.size() > 0) {
                    mData = dataList.get(0);
                    bindView(mData);
                    mView.showContentView();

                }

            }

            @Override
            public void onError(ErrorBean error) {
                if (mView.isActivityAlive()) {
                    mView.showErrorMessage(error.getDescription());
                    mView.showContentView();
                }
            }
        });
    }

    @Override
    protected int getStartStrategy() {
        return 0;
    }

    @Override
    protected void onReceiveParams(String... params) {
        // Only the first parameter is read, so at least one must be passed or an
        // ArrayIndexOutOfBoundsException follows.
        cardId = params[0];
    }

    public void chooseMember() {
        mView.moveToChooseMemberView();
    }

    public void loadRecommendMemberAtPage(int page) {
        // The page size of 21 is also the last-page check below.
        mMemberManager.requestRecommendMemberList(257, 1, 0, page, Constant.COUNT_INT_PAGE_SIZE, new IDataListCallback<MemberBean>() {
            @Override
            public void onDataListReturn(List<MemberBean> dataList, int currentPage, int totalPage) {
                if (mView.isActivityAlive()) {
                    // Adopts the page the server reports so that loadMoreData asks for the correct
                    // next page.
                    CardDetailPresenter.this.currentPage = currentPage;
                    mView.hideMemberLoadingView();
                    // An empty page keeps the current list and isLastPage as they are and only
                    // shows a tip.
                    if (dataList.isEmpty()) {
                        mView.showErrorMessage(R.string.tips_last_page);
                    } else {
                        // A page shorter than the page size is treated as the last: with a size of
                        // N, exactly N items keeps paging on and fewer stops it.
                        if (dataList.size() < Constant.COUNT_INT_PAGE_SIZE) {
                            isLastPage = true;
                        } else {
                            isLastPage = false;
                        }
                        // Page 1 replaces the list, as on a fresh load, and later pages append to
                        // it.
                        if (currentPage == 1) {
                            mMemberList.clear();
                        }
                        mMemberList.addAll(dataList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(ErrorBean error) {
                if (mView.isActivityAlive()) {
                    Log.e("", "Error:" + error.getDescription());
                    mView.hideMemberLoadingView();
                    mView.showErrorMessage(error.getDescription());
                }
            }
        });
    }

    public void requestMemberById(String memberId) {
        // Stored before the request so that doSendCard already has the receiver id even if the
        // lookup has not returned.
        this.memberId = memberId;
        mMemberManager.requestMemberById(259, memberId, new IDataCallback<MemberBean>() {
            @Override
            public void onDataReturn(MemberBean data) {
                if (mView.isActivityAlive()) {
                    // Replaces the placeholder or any earlier member with the single fetched
                    // member.
                    mMemberList.clear();
                    mMemberList.add(data);
                    adapter.notifyDataSetChanged();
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

    public void sendCard() {
        if(cardBean != null) {
            // With no added price the send starts right away; with a price it waits on the
            // confirmation dialog instead.
            if (cardPrice != 0) {
                mView.showConfirmationDialog(cardPrice);
            } else {
                doSendCard();
            }
        }
    }

    /**
     * A zero price always passes. Otherwise the self member's diamonds must be at least the price:
     * a price of 200 fails with 150 diamonds and passes with 200. A missing member or credit
     * record fails.
     */
    private boolean isBalanceEnough() {
        boolean enough = true;
        if (cardPrice > 0) {
            SelfMemberBean member = mMemberManager.getSelfMember();
            if (member == null || member.getCredit() == null) {
                enough = false;
            } else {
                if (cardPrice > member.getCredit().getDiamond()) {
                    enough = false;
                }
            }
        }
        return enough;
    }

    public void doSendCard() {
        if(!isBalanceEnough()){
            mView.showErrorMessage("钻石不足，请充值");
        }else {
            // Shown before the mode switch, so every branch that ends up not sending must hide it
            // again, as both "pick a target" branches do.
            mView.showWaitingDialog("任务发送中");
            switch (mode) {
                case MODE_APPOINT_MEMBER:
                    sendNormalCard(memberId);
                    break;
                case MODE_CHOOSE_MEMBER:
                    if (TextUtils.isEmpty(memberId)) {
                        mView.showErrorMessage("请选要发的对象");
                        mView.hideWaitingDialog();
                    } else {
                        sendNormalCard(memberId);
                    }
                    break;
                case MODE_REWARD:
                    sendRewardCard();
                    break;
                case MODE_RANDOM:
                    // Stays -1 until a radio button is ticked in the adapter; the range check also
                    // covers a list that shrank after the pick.
                    int index = adapter.getCheckedIndex();
                    if (index >= 0 && index < mMemberList.size()) {
                        MemberBean receiveMember = mMemberList.get(adapter.getCheckedIndex());
                        sendNormalCard(receiveMember.getMemberId());
                    } else {
                        mView.showErrorMessage("请选要发的对象");
                        mView.hideWaitingDialog();
                    }

                    break;
            }

        }
    }

    private void sendNormalCard(final String receiverId) {
        mView.showWaitingDialog("正在发卡");
        // A visible card is sent as 0 and a hidden one as 1.
        int visibility = isCardVisible ? 0 : 1;
        mQuestManager.sendQuest(cardId, receiverId, cardPrice, visibility, new IDataCallback<QuestBean>() {
            @Override
            public void onDataReturn(QuestBean data) {
                if (mView.isActivityAlive()) {
                    mView.hideWaitingDialog();
                    mView.showErrorMessage("发送任务成功");
                    mView.dismissDialog();
                    // On success the receiver id and the new quest id open the chat with that
                    // member.
                    mView.moveToChatView(receiverId, data.getQuestId());
                }
            }

            @Override
            public void onError(ErrorBean error) {
                if (mView.isActivityAlive()) {

                    mView.hideWaitingDialog();
                    mView.showErrorMessage(error.getDescription());
                }
            }
        });

    }

    private void sendRewardCard() {
        mView.showWaitingDialog("正在发卡");
        // Reward cards have no receiver, and visibility is passed here as the boolean itself.
        mQuestManager.sendReward(cardId, cardPrice, isCardVisible, new IDataCallback<QuestBean>() {
            @Override
            public void onDataReturn(QuestBean data) {
                if (mView.isActivityAlive()) {
                    mView.hideWaitingDialog();
                    mView.showErrorMessage("发送悬赏成功");
                    mView.dismissDialog();
                }
            }

            @Override
            public void onError(ErrorBean error) {
                if (mView.isActivityAlive()) {
                    mView.hideWaitingDialog();
                    mView.showErrorMessage(error.getDescription());
                }
            }
        });
    }

    /**
     * Read by the adapter on every bind to decide how a member row behaves.
     */
    public int getMode() {
        return mode;
    }

    public void showExampleVideo(){
        if(cardBean != null){
            mView.moveToVideoView(cardBean.getExampleVideoId());
        }
    }
}
