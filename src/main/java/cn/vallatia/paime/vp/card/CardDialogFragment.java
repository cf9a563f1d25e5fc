/*
 * Hosts a card dialog that swaps two child pages inside one container: the list of the user's
 * cards and the detail page of one card. Child callbacks and the close icon go through
 * CardDialogPresenter, which calls back into moveToCardDetail, moveToCardList or close, and the
 * first two drive changeTo. currentIndex records which page is showing, so the close icon can
 * either dismiss the dialog or step back to the list. Both children are given the dialog's
 * arguments Bundle, and its send-card target value picks the frame background and whether the
 * close icon is shown.
 */
package cn.vallatia.paime.vp.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.vallatia.paime.R;
import cn.vallatia.paime.vp.card.card_detail.CardDetailFragment;
import cn.vallatia.paime.vp.card.my_card.MyCardsFragment;
import cn.vallatia.util.ButtonUtil;

import com.google.inject.Inject;

import roboguice.fragment.RoboDialogFragment;

public class CardDialogFragment extends RoboDialogFragment implements ICardDialogView, View.OnClickListener {

    /**
     * Must already be injected when onCreate calls setView right after super.onCreate; every
     * navigation request below goes through it.
     */
    @Inject
    CardDialogPresenter mPresenter;

    View rootView;

    /**
     * Child pages: myCardsFragment is created once and then hidden or shown, while detailFragment
     * is replaced by a new instance each time a card is opened.
     */
    CardDetailFragment detailFragment;
    MyCardsFragment myCardsFragment;

    private ImageView closeView;
    private View loadingView;

    /**
     * Page now showing, INDEX_LIST_VIEW or INDEX_DETAIL_VIEW; onClick reads it to decide what the
     * close icon does.
     */
    private int currentIndex = 0;

    public static CardDialogFragment newInstance() {
        return new CardDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this as the presenter's view before any child page can call into the
        // presenter.
        mPresenter.setView(this);
        setStyle(STYLE_NORMAL, R.style.CardDialogTheme);

        this.setCancelable(true);
    }

    public CardDetailFragment createDetailFragment(String cardId, int cardType) {
        // Writes the card id and type into the dialog's own arguments Bundle and hands that same
        // Bundle to the detail page, so it also sees the other keys already there, such as the
        // send-card target.
        Bundle bundle = getArguments();
        bundle.putString("INTENT_KEY_CARD_ID", cardId);
        bundle.putInt("INTENT_KEY_CARD_TYPE", cardType);
        CardDetailFragment cardDetailFragment = CardDetailFragment.newInstance();
        cardDetailFragment.setArguments(bundle);
        // Back returns to the list through the presenter; exit dismisses the whole dialog.
        cardDetailFragment.setOnExitBtnClickListener(new CardDetailFragment.OnExitBtnClickListener() {
            @Override
            public void onBackClick() {
                mPresenter.showCardList();
            }

            @Override
            public void onExitClick() {
                dismiss();
            }
        });
        return cardDetailFragment;
    }

    public MyCardsFragment createMyCardsFragment() {
        MyCardsFragment fragment = new MyCardsFragment();
        // The list page gets the same arguments Bundle as the dialog.
        fragment.setArguments(getArguments());
        fragment.setOnSelectedCardListener(new MyCardsFragment.OnSelectedCardListener() {
            @Override
            public void onSelected(String cardId, int cardType) {
                mPresenter.showCardDetail(cardId, cardType);
            }

            @Override
            public void onClose() {
                CardDialogFragment.this.close();
            }

        });
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_card, null);
        // Starts on the list page, which creates and adds the list fragment on this first call.
        changeTo(INDEX_LIST_VIEW, null, 0);

        closeView = (ImageView) rootView.findViewById(R.id.my_cards_close_iv);
        closeView.setOnClickListener(this);

        FrameLayout contentLayout = (FrameLayout)rootView.findViewById(R.id.my_cards_container);
        // A missing key reads as 0; any other value switches to the second frame and hides the
        // close icon.
        int sendCardTarget = getArguments().getInt("INTENT_KEY_SEND_CARD_TARGET", 0);

        if (sendCardTarget == 0) {
            contentLayout.setBackgroundResource(R.drawable.bg_my_cards_frame);
        }
        else {
            contentLayout.setBackgroundResource(R.drawable.bg_my_cards_frame2);
            closeView.setVisibility(View.GONE);
        }

        loadingView = rootView.findViewById(R.id.load_view_loading);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Going to the list removes the detail page outright but only shows the existing list page
     * again, so the list keeps its state; going to the detail hides the list and adds a fresh
     * detail page built from cardId and cardType. Each branch commits its own transaction, and
     * currentIndex is updated afterwards for any index.
     */
    private void changeTo(int index, String cardId, int cardType) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (index) {
            case INDEX_LIST_VIEW:
                if (detailFragment != null) {
                    transaction.remove(detailFragment);
                }
                if (myCardsFragment == null) {
                    myCardsFragment = createMyCardsFragment();
                    transaction.add(R.id.my_cards_container, myCardsFragment).commit();
                }
                else {
                    transaction.show(myCardsFragment).commit();
                }
                break;
            case INDEX_DETAIL_VIEW:
                if (myCardsFragment != null) {
                    transaction.hide(myCardsFragment);
                }
                detailFragment = createDetailFragment(cardId, cardType);
                transaction.add(R.id.my_cards_container, detailFragment).commit();
                break;

        }
        currentIndex = index;
    }

    @Override
    public void moveToCardDetail(String cardId, int cardType) {
        changeTo(INDEX_DETAIL_VIEW, cardId, cardType);
    }

    @Override
    public void moveToCardList() {
        changeTo(INDEX_LIST_VIEW, null, 0);
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void showWaitingDialog(String msg) {

    }

    @Override
    public void hideWaitingDialog() {

    }

    @Override
    public void showWaitingDialog(int idRes) {

    }

    @Override
    public void showErrorMessage(int idRes) {

    }

    @Override
    public void showErrorMessage(String err) {

    }

    @Override
    public Activity getActivityContext() {
        return getActivity();
    }

    @Override
    public boolean isActivityAlive() {
        // True only while attached to an activity that is not finishing.
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_cards_close_iv:
                // On the list page the icon closes the dialog, but only when ButtonUtil allows a
                // click for this view id; on the detail page it acts as a back button.
                if (currentIndex == INDEX_LIST_VIEW) {
                    if (ButtonUtil.canClickable(R.id.my_cards_close_iv)) {
                        mPresenter.onClose();
                    }
                }
                else {
                    mPresenter.showCardList();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result only to a child that is visible, so a hidden list page does not
        // receive it while a card is open.
        if (detailFragment != null && detailFragment.isVisible()) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (myCardsFragment != null && myCardsFragment.isVisible()) {
            myCardsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
