/*
 * Shows one card's details inside the card dialog: name, image, description, type, price and
 * public or private state, plus a horizontal member list that loads more entries as it is
 * scrolled. Once the activity exists it reads the card id, card type, member id and send-card
 * target from its arguments, hands them to CardDetailPresenter and asks it to load the page; the
 * presenter then fills the screen through the ICardDetailView methods here. Clicks are passed to
 * the presenter, while back and exit go to the OnExitBtnClickListener set by the hosting dialog. A
 * chosen member arrives through onActivityResult, and the confirmation dialog's positive button
 * calls doSendCard.
 */
package cn.vallatia.paime.vp.card.card_detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginSingleFragment;
import cn.vallatia.common.image.IImageManager;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.card.choose_member.ChooseMemberActivity;
import cn.vallatia.paime.vp.chat.ChatActivity;
import cn.vallatia.paime.vp.video.detail.VideoDetailActivity;
import cn.vallatia.util.ButtonUtil;
import cn.vallatia.util.DialogUtil;

import com.android.volley.toolbox.NetworkImageView;
import com.google.inject.Inject;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class CardDetailFragment extends SkeletonNoLoginSingleFragment implements ICardDetailView, View.OnClickListener {

    @Inject
    CardDetailPresenter mPresenter;

    View rootView;

    @InjectView(R.id.card_detail_member_rv)
    RecyclerView mMemberRecycleView;

    @InjectView(R.id.card_detail_add_price)
    TextView mAddPriceText;

    @InjectView(R.id.card_detail_use_btn)
    TextView mUseCardBtn;

    @InjectView(R.id.card_detail_desc)
    TextView mDescText;

    @InjectView(R.id.card_detail_public)
    TextView mPublicText;

    @InjectView(R.id.card_detail_type)
    TextView mCardTypeText;

    @InjectView(R.id.card_detail_img_bg)
    NetworkImageView mCardImgBg;

    @InjectView(R.id.card_detail_card_name)
    TextView mCardName;

    @InjectView(R.id.card_detail_back)
    ImageView mBackBtn;

    @InjectView(R.id.card_detail_member_pb)
    ProgressBar mMemberProgress;

    @InjectView(R.id.card_detail_member_layout)
    FrameLayout mMemberLayout;

    @InjectView(R.id.card_detail_desc_layout)
    FrameLayout mCardDescLayout;

    @InjectView(R.id.card_detail_demo)
    TextView showDemoText;

    /**
     * Copied from the arguments in onActivityCreated; missing int keys read as 0.
     */
    String cardId;
    String memberId;
    int cardType;
    int sendCardTarget = 0;

    @InjectView(R.id.load_view_loading)
    View mLoadingView;
    @InjectView(R.id.load_view_content)
    View mContentView;

    @Inject
    IImageManager mImageManager;

    /**
     * Callbacks for leaving the page; the hosting dialog maps onBackClick to showing the card list
     * and onExitClick to dismissing itself.
     */
    public interface OnExitBtnClickListener {
        void onBackClick();
        void onExitClick();
    }

    OnExitBtnClickListener mOnExitBtnClickListener;

    public static CardDetailFragment newInstance() {
        return new CardDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_card_detail, container, false);
        Ln.e("wawawa" + mMemberRecycleView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read here, after onCreateView, so the values are ready before the presenter is set up
        // below.
        cardId = getArguments().getString("INTENT_KEY_CARD_ID");
        sendCardTarget = getArguments().getInt("INTENT_KEY_SEND_CARD_TARGET");
        memberId = getArguments().getString("INTENT_KEY_MEMBER_ID");
        cardType = getArguments().getInt("INTENT_KEY_CARD_TYPE");

        // setView must come before startLoadPage so the presenter already holds the view and these
        // values when loading begins.
        mPresenter.setView(this, sendCardTarget, memberId, cardType);
        mPresenter.startLoadPage(cardId);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMemberRecycleView.setLayoutManager(manager);

        // Asks the presenter for more members when scrolling stops with the last item fully
        // visible, but only if the most recent scroll step moved right.
        mMemberRecycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean isScrollToRight = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // For example, with 10 items and item 9 fully visible after a rightward scroll,
                // loadMoreData is called; the same position after a leftward or vertical step is
                // ignored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    if (lastVisibleItem == (totalItemCount -1) && isScrollToRight) {
                        mPresenter.loadMoreData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step overwrites the flag, so only the final direction before the
                // list stops counts.
                if (dx > 0) {
                    isScrollToRight = true;
                }
                else {
                    isScrollToRight = false;
                }
            }
        });

        mBackBtn.setOnClickListener(this);
        mPublicText.setOnClickListener(this);
        mAddPriceText.setOnClickListener(this);
        showDemoText.setOnClickListener(this);
        mUseCardBtn.setOnClickListener(this);


        // Posted so it runs after layout, when getWidth returns the real width; it then sets the
        // description box height equal to its width, so 300 px wide gives 300 px tall. The cast
        // assumes the parent is a LinearLayout.
        mCardDescLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mCardDescLayout.getWidth();
                int height = (int)(width * 1.0f);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mCardDescLayout.getLayoutParams();
                lp.height = height;
                mCardDescLayout.setLayoutParams(lp);
                mCardDescLayout.invalidate();
            }
        });
    }

    @Override
    public void hideMemberList() {
        mMemberLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the spinner and fades the content in with alpha_in while making it visible.
     */
    @Override
    public void showContentView() {
        mLoadingView.setVisibility(View.GONE);

        Animation anim = AnimationUtils.loadAnimation(getActivityContext(), R.anim.alpha_in);
        mContentView.startAnimation(anim);

        mContentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showReloadView() {

    }

    @Override
    public void showMemberLoadingView() {
        mMemberProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMemberLoadingView() {
        mMemberProgress.setVisibility(View.GONE);
    }

    /**
     * Starts member selection for a result; the handling for this request code is in
     * onActivityResult below.
     */
    @Override
    public void moveToChooseMemberView() {
        Bundle bundle = new Bundle();
        ActivityUtil.moveToActivityForResult(getActivity(), ChooseMemberActivity.class, RequestCode.REQUEST_CODE_CARD_DETAIL_TO_CHOOSE_MEMBER, bundle);
    }

    @Override
    public void dismissDialog() {
        // Does nothing if the hosting dialog never set a listener.
        if (mOnExitBtnClickListener != null) {
            mOnExitBtnClickListener.onExitClick();
        }
    }


    public void setOnExitBtnClickListener(OnExitBtnClickListener lis) {
        mOnExitBtnClickListener = lis;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        mMemberRecycleView.setAdapter(adapter);
    }

    @Override
    public void setCardInfo(String cardName, String cardImage, String description) {
        // Name and description are replaced only when non-empty, so the layout's existing text
        // stays otherwise; the image URL is always applied with the presenter's image loader.
        if (!TextUtils.isEmpty(cardName)) {
            mCardName.setText(cardName);
        }
        if (!TextUtils.isEmpty(description)) {
            mDescText.setText(description);
        }

        mCardImgBg.setImageUrl(cardImage, mPresenter.getImageManager().getImageLoader());
    }

    @Override
    public void setCardTypeText(String type, int iconResId) {
        mCardTypeText.setVisibility(View.VISIBLE);
        mCardTypeText.setText(type);
        // setCompoundDrawables draws the icon within its bounds, so they are set to the intrinsic
        // size here; without them the icon would have no size.
        Drawable drawable = getResources().getDrawable(iconResId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mCardTypeText.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void moveToChatView(String targetUid, String questId) {

        // Skips navigation when the fragment is detached or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("INTENT_KEY_MEMBER_ID", targetUid);
        intent.putExtra("INTENT_KEY_SEND_QUEST_ID", questId);
        // SINGLE_TOP reuses a ChatActivity already at the top of the task instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void setPriceText(String price) {
        mAddPriceText.setText(price);
    }

    @Override
    public void setCardVisible(boolean visible) {
        // True shows the public label, false the private one; the presenter decides the state.
        if (visible) {
            mPublicText.setText("公开");
        }
        else {
            mPublicText.setText("私有");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_detail_back:
                // Called without a null check, so a listener must be set before the back button
                // can be pressed; CardDialogFragment sets it when creating this page.
                mOnExitBtnClickListener.onBackClick();
                break;
            case R.id.card_detail_use_btn:
                // The send request goes through only when ButtonUtil allows a click for this view
                // id.
                if (ButtonUtil.canClickable(R.id.card_detail_use_btn)) {
                    mPresenter.sendCard();
                }
                break;
            case R.id.card_detail_add_price:
                mPresenter.addPrice();
                break;
            case R.id.card_detail_public:
                mPresenter.changeCardVisible();
                break;
            case R.id.card_detail_demo:
                mPresenter.showExampleVideo();
                break;
        }
    }

    @Override
    public void moveToVideoView(String videoId) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_VIDEO_ID", videoId);
        // Marks the video as opened from the example link.
        bundle.putBoolean("INTENT_KEY_VIDEO_FROM_EXAMPLE", true);
        ActivityUtil.moveToActivity(getActivity(), VideoDetailActivity.class, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the choose-member request is used; its member id is passed
        // to the presenter to load that member.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCode.REQUEST_CODE_CARD_DETAIL_TO_CHOOSE_MEMBER) {
            mPresenter.requestMemberById(data.getStringExtra("INTENT_KEY_MEMBER_ID"));
        }
    }

    @Override
    public void showConfirmationDialog(int diamonds) {
        // The diamond count is inserted as text into the message format, so 50 becomes the string
        // 50 in the dialog.
        String message = String.format(getString(R.string.card_send_quest_dialog_message), String.valueOf(diamonds));
        String title = getString(R.string.card_send_quest_dialog_title);
        DialogUtil.showConfirmDialog(getActivity(), title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The card is sent only from this positive button, then the dialog closes.
                mPresenter.doSendCard();
                dialog.dismiss();
            }
        }, null, true);
    }
}
