/*
 * Shows a dialog with three card images plus close and draw buttons. After the activity exists, it
 * hands itself to the presenter and starts loading the daily free cards. Tapping a card sends its
 * index, 0 to 2, to the presenter, which answers through showCardContent. Both buttons dismiss the
 * dialog. isActivityAlive lets the presenter drop results that arrive after the host activity is
 * gone.
 */
package cn.vallatia.paime.vp.draw_card_daily;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import cn.vallatia.paime.R;

import com.google.inject.Inject;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class DrawCardDailyDialogFragment extends RoboDialogFragment implements IDrawCardDailyView, View.OnClickListener {

    @InjectView(R.id.close)
    Button mCloseBtn;
    @InjectView(R.id.draw)
    Button mDrawBtn;

    @InjectView(R.id.card_1)
    ImageView mCard1;
    @InjectView(R.id.card_2)
    ImageView mCard2;
    @InjectView(R.id.card_3)
    ImageView mCard3;

    /**
     * Injected by RoboGuice. It has no view until onActivityCreated calls setView.
     */
    @Inject
    DrawCardDailyPresenter mPresenter;

    /**
     * Holds the inflated layout returned from onCreateView.
     */
    View rootView;

    /**
     * Takes no arguments; everything shown comes from the presenter's load.
     */
    public static DrawCardDailyDialogFragment newInstance() {
        return new DrawCardDailyDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
        // Lets the user cancel the dialog, for example with the back key.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the dialog places the returned view itself.
        rootView = inflater.inflate(R.layout.dialog_fragment_draw_card_daily, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before asyncLoadData, because the load callbacks and selectCard use the
        // presenter's view.
        mPresenter.setView(this);

        mCloseBtn.setOnClickListener(this);
        mDrawBtn.setOnClickListener(this);

        mCard1.setOnClickListener(onCardClickListener);
        mCard2.setOnClickListener(onCardClickListener);
        mCard3.setOnClickListener(onCardClickListener);

        // getDialog() and its window already exist at this stage, which setDialog depends on.
        setDialog();

        mPresenter.asyncLoadData();
    }

    /**
     * Turns the tapped view's id into an index. Any other id leaves -1, which selectCard ignores
     * because of its range check.
     */
    private View.OnClickListener onCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int cardIdx = -1;
            switch (v.getId()) {
                case R.id.card_1:
                    cardIdx = 0;
                    break;
                case R.id.card_2:
                    cardIdx = 1;
                    break;
                case R.id.card_3:
                    cardIdx = 2;
                    break;
            }

            mPresenter.selectCard(cardIdx);
        }
    };

    @Override
    public void onClick(View v) {
        // Close and draw share one branch, and each simply dismisses the dialog.
        switch (v.getId()) {
            case R.id.close:
            case R.id.draw:
                dismiss();
                break;

            default:
                break;
        }
    }

    private void setDialog() {
        Window dialogWindow = getDialog().getWindow();
        // Makes the dialog span the full screen width while its height follows the content.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showCloseBtn() {

    }

    @Override
    public void hideCloseBtn() {

    }

    @Override
    public void setTip(String tip) {

    }

    @Override
    public void setIsShowLoginTip(boolean isShow) {

    }

    @Override
    public void moveToChooseLoginView() {

    }

    @Override
    public void showCardContent(int index, String cardImg, String cardName) {

    }

    @Override
    public void setDrawBtnEnable(boolean enable) {

    }

    @Override
    public void showErrorMessage(String err) {

    }

    @Override
    public void showWaitingDialog(String msg) {

    }

    @Override
    public void hideWaitingDialog() {

    }

    @Override
    public void showErrorMessage(int idRes) {

    }

    @Override
    public void showWaitingDialog(int idRes) {

    }

    @Override
    public Activity getActivityContext() {
        // May return null once the fragment is detached.
        return getActivity();
    }

    @Override
    public boolean isActivityAlive() {
        // False when detached or when the host is finishing. The presenter checks this before
        // touching the view in its callbacks.
        return getActivity() != null && !getActivity().isFinishing();
    }
}
