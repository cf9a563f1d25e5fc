/*
 * Shows one member's profile as a header (avatar, name, level, age, location, summary, four
 * thumbnails, message, follow and send buttons) placed above a grid of the member's videos.
 * onCreate builds the header, reads the member id from the launching intent, and hands both the
 * view and the id to the injected presenter. The presenter then fills the header through the
 * setter methods and chooses where to go through the move methods. Clicks on the header, the back
 * button and the grid are all forwarded to the presenter.
 */
package cn.vallatia.paime.vp.member_detail.impl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginSingleActivity;
import cn.vallatia.common.image.IImageManager;
import cn.vallatia.common.widget.HeaderGridView;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.support.util.MemberUtil;
import cn.vallatia.paime.vp.card.CardDialogFragment;
import cn.vallatia.paime.vp.chat.ChatActivity;
import cn.vallatia.paime.vp.main.mine.thumb.impl.ThumbDetailActivity;
import cn.vallatia.paime.vp.member_detail.IMemberDetailView;
import cn.vallatia.paime.vp.member_detail.MemberDetailPresenter;
import cn.vallatia.paime.vp.video.detail.VideoDetailActivity;

import com.android.volley.toolbox.NetworkImageView;
import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_member_detail)
public class MemberDetailActivity extends SkeletonNoLoginSingleActivity implements IMemberDetailView,
        View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.top_left_btn)
    ImageView backBtn;
    @InjectView(R.id.top_center_text)
    TextView titleText;

    /**
     * Looked up in setHeaderView rather than injected; the header views below are found inside the
     * inflated header, not the activity layout.
     */
    HeaderGridView mVideosGrid;
    View mHeader;
    TextView        mMessageText;
    View            mSendQuestView;
    @Inject
    IImageManager imageManager;

    TextView nickName;
    NetworkImageView avatarImg;
    TextView        levelText;
    TextView        ageText;
    TextView        localText;
    TextView        summaryText;
    /**
     * One slot per thumbnail id in setHeaderView; its length caps how many custom images
     * setUserCustomImage can show.
     */
    NetworkImageView[] memberThumbs = new NetworkImageView[4];
    TextView followText;

    /**
     * Kept so onActivityResult can pass results on to the dialog while it is showing.
     */
    CardDialogFragment cardDialogFragment;


    @Inject
    MemberDetailPresenter presenter;

    /**
     * Starts empty and is replaced by the intent extra in onCreate, which may set it to null if
     * the extra is missing.
     */
    String memberId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the presenter gets this view, so any setter the presenter calls during
        // startLoadPage finds the header fields already assigned.
        setHeaderView();

        memberId = getIntent().getStringExtra("INTENT_KEY_MEMBER_ID");

        presenter.setView(this);
        presenter.startLoadPage(memberId);

        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);

        mVideosGrid.setOnItemClickListener(this);

    }


    private void setHeaderView() {
        // Inflated with no parent; its layout params come from setHeaderAdaptive instead.
        mHeader = View.inflate(this, R.layout.header_member_detail, null);

        avatarImg = (NetworkImageView) mHeader.findViewById(R.id.member_detail_avatar_iv);
        levelText = (TextView) mHeader.findViewById(R.id.member_detail_level_tv);
        ageText = (TextView) mHeader.findViewById(R.id.member_detail_age);
        localText = (TextView) mHeader.findViewById(R.id.member_detail_local_tv);
        summaryText = (TextView) mHeader.findViewById(R.id.member_detail_desc);
        mVideosGrid = (HeaderGridView) findViewById(R.id.other_detail_content_gv);

        int memberThumbsId[] = {
                R.id.member_detail_thumb_iv_1,
                R.id.member_detail_thumb_iv_2,
                R.id.member_detail_thumb_iv_3,
                R.id.member_detail_thumb_iv_4
        };

        // Thumbnail i maps to memberThumbsId[i], and onClick relies on that order to report
        // indexes 0 to 3.
        for (int i = 0; i < memberThumbsId.length; i++) {
            memberThumbs[i] = (NetworkImageView) mHeader.findViewById(memberThumbsId[i]);
        }

        memberThumbs[0].setOnClickListener(this);
        memberThumbs[1].setOnClickListener(this);
        memberThumbs[2].setOnClickListener(this);
        memberThumbs[3].setOnClickListener(this);

        mMessageText = (TextView) mHeader.findViewById(R.id.member_detail_msg_tv);
        followText = (TextView) mHeader.findViewById(R.id.member_detail_follow_tv);
        mSendQuestView = mHeader.findViewById(R.id.member_detail_send_quest_btn);

        nickName = (TextView) mHeader.findViewById(R.id.member_detail_member_nick_name);

        mMessageText.setOnClickListener(this);
        followText.setOnClickListener(this);
        mSendQuestView.setOnClickListener(this);

        setHeaderAdaptive();
        // Passing false makes the header non-selectable, so it acts as a fixed block at the top of
        // the grid rather than a grid item.
        mVideosGrid.addHeaderView(mHeader, null, false);

    }

    @Override
    public void showLoadingView() {
        //No Implement
    }

    @Override
    public void showContentView() {
        //No Implement
    }

    @Override
    public void showReloadView() {
        //No Implement
    }

    @Override
    public void setAvatar(int gender, String imgUrl) {
        MemberUtil.setGenderDefaultIcon(gender, avatarImg);
        // The gender default icon is set first so the avatar shows it until the circle-cropped
        // remote image loads.
        avatarImg.setImageUrl(imgUrl, presenter.getImageManager().getCircleImageLoader());
    }

    @Override
    public void setNickName(String name) {
        MemberUtil.setNickName(name, nickName);
    }

    @Override
    public void setLocation(String location) {
        MemberUtil.setLocation(location, localText);
    }

    @Override
    public void setAge(int age) {
        // The age is turned into a string and placed into the format resource.
        String text = String.format(getResources().getString(R.string.member_age), String.valueOf(age));
        ageText.setText(text);

    }

    @Override
    public void setLevel(int level) {
        String text = String.format(getString(R.string.mine_level), String.valueOf(level));
        levelText.setText(text);

    }

    @Override
    public void setSummary(String summary) {
        MemberUtil.setDesc(summary, summaryText);

    }

    @Override
    public void setFollowed(boolean isFollowed) {
        // Once followed, the button is disabled so it can't be clicked again; it is enabled again
        // only if the presenter reports not followed.
        if (isFollowed) {
            followText.setEnabled(false);
            followText.setText("\u5df2\u5173\u6ce8");
        } else {
            followText.setEnabled(true);
            followText.setText("\u5173\u6ce8");
        }
    }

    @Override
    public void setUserCustomImage(String[] imageUrls) {
        int i = 0;

        // Fills at most memberThumbs.length slots. An empty or null url keeps the default image
        // and gets no tag. For example, with 2 urls, slots 0 and 1 load images and slots 2 and 3
        // fall to the second loop.
        for (; i < imageUrls.length && i < memberThumbs.length; i++) {
            String url = imageUrls[i];
            memberThumbs[i].setDefaultImageResId(R.drawable.image_default);
            if (!TextUtils.isEmpty(url)) {
                memberThumbs[i].setImageUrl(imageUrls[i], presenter.getImageManager().getImageLoader());
                // The url is stored as the tag, so the clicked view passed to
                // presenter.thumbsOnClick carries the image url.
                memberThumbs[i].setTag(imageUrls[i]);
            }
        }

        // Carries on from where the first loop stopped, so slots with no url still get the default
        // image.
        for (; i < memberThumbs.length; i++) {
            memberThumbs[i].setDefaultImageResId(R.drawable.image_default);
        }
    }

    @Override
    public void setTitleWithName(String name) {
        MemberUtil.setNickName(name, titleText);
    }


    @Override
    public void moveToVideoDetailView(String videoId) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_VIDEO_ID", videoId);
        ActivityUtil.moveToActivity(this, VideoDetailActivity.class, bundle);

    }

    @Override
    public void moveToChatView(String memberId) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        ActivityUtil.moveToActivity(this, ChatActivity.class, bundle);
    }

    @Override
    public void showMyCardListDialog(String memberId) {
        cardDialogFragment = new CardDialogFragment();
        Bundle bundle = new Bundle();
        // Tells the card dialog which kind of target the card is sent to; the value is read by
        // CardDialogFragment.
        bundle.putInt("INTENT_KEY_SEND_CARD_TARGET", 1);
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        cardDialogFragment.setArguments(bundle);
        cardDialogFragment.show(getSupportFragmentManager(), "member");
    }

    @Override
    public void moveToLastView() {
        finish();
    }

    @Override
    public void setResult(int resultCode, Bundle bundle) {
        // A non-null bundle is wrapped in a fresh Intent as extras; otherwise the result code is
        // set with no data.
        if (bundle != null) {
            Intent result = new Intent();
            result.putExtras(bundle);
            setResult(resultCode, result);
        } else {
            setResult(resultCode);
        }

    }

    @Override
    public void moveToThumbDetailView(int index, String memberId) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        bundle.putInt("INTENT_KEY_THUMB_INDEX", index);
        ActivityUtil.moveToActivity(this, ThumbDetailActivity.class, bundle);
        // Called right after starting the thumbnail screen so the zoom-in animation applies to
        // that transition.
        overridePendingTransition(R.anim.zoom_enter, 0);
    }

    /**
     * 跳到登录选择页面
     */
    @Override
    public void moveToChooseLoginView(int requestCode, boolean needConfirm) {
        ActivityUtil.showLoginDialogHelper(this, requestCode, needConfirm);

    }

    @Override
    public void setVideoAdapter(BaseAdapter adapter) {
        mVideosGrid.setAdapter(adapter);

    }

    @Override
    public void setGender(int gender) {
        // 0 clears the icon, 1 and 2 show a gender icon to the right of the nick name, and any
        // other value leaves the current icon unchanged.
        switch (gender) {
            case 0:
                nickName.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                Drawable drawable = getResources().getDrawable(R.drawable.ic_man_blue);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // intrinsic size or the icon would not be drawn.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                nickName.setCompoundDrawables(null, null, drawable, null);
                break;
            case 2:
                Drawable femaleDrawable = getResources().getDrawable(R.drawable.ic_women_blue);
                femaleDrawable.setBounds(0, 0, femaleDrawable.getIntrinsicWidth(), femaleDrawable.getIntrinsicHeight());
                nickName.setCompoundDrawables(null, null, femaleDrawable, null);
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter is told before the activity closes so it can run its finish handling
        // first.
        presenter.onFinish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Thumbnail ids map to indexes 0 to 3 matching memberThumbsId; the case order does not
        // matter.
        switch (v.getId()) {

            case R.id.member_detail_thumb_iv_1:
                presenter.thumbsOnClick(0, v);
                break;

            case R.id.member_detail_msg_tv:
                presenter.onMessageBtnClick();
                break;

            case R.id.member_detail_follow_tv:
                presenter.onFollowBtnClick();
                break;

            case R.id.member_detail_thumb_iv_3:
                presenter.thumbsOnClick(2, v);
                break;

            case R.id.member_detail_thumb_iv_4:
                presenter.thumbsOnClick(3, v);
                break;

            case R.id.member_detail_thumb_iv_2:
                presenter.thumbsOnClick(1, v);
                break;

            case R.id.member_detail_send_quest_btn:
                presenter.onSendCardBtnClick();
                break;

            case R.id.top_left_btn:
                // The back button goes through the presenter rather than calling finish directly.
                presenter.onFinish();
                break;
            default:
                //No Implement
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        presenter.onItemClick(position);
    }

    private void setHeaderAdaptive() {
        WindowManager wm = this.getWindowManager();

        // Height is 1.5 times the screen width. For example, a 1080 pixel wide screen gives 1080 /
        // 2f * 3 = 1620; an odd width such as 1081 gives 1621.5, cut to 1621.
        int headerHeight = (int) (wm.getDefaultDisplay().getWidth() / 2f * 3);

        ViewGroup.LayoutParams headerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                headerHeight);

        //set other detail header's height
        mHeader.setLayoutParams(headerLp);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only forwarded while the dialog is visible, so a result that arrives after
        // the dialog is closed reaches only the activity.
        if (cardDialogFragment != null && cardDialogFragment.isVisible()) {
            cardDialogFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



}
