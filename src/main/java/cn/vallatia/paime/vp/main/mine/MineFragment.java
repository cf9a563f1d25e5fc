/*
 * Shows the signed-in member's profile tab and opens related screens from its buttons. After
 * creation it wires its click listeners, sizes the thumbnail grid, and registers itself with
 * MinePresenter as both the data view and the login view. Each onResume calls startWithCheckLogin,
 * so the profile is requested again whenever the fragment resumes. The presenter then fills the
 * fields through the IMineView setters. Edit and settings are started for a result. An edit result
 * comes back through the host activity's forwarding to onActivityResult, which asks the presenter
 * to reload.
 */
package cn.vallatia.paime.vp.main.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallatia.common.image.ImageManager;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.paime.framework.view.impl.SkeletonNeedLoginSingleFragment;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.support.util.MemberUtil;
import cn.vallatia.paime.vp.main.mine.edit.MineEditActivity;
import cn.vallatia.paime.vp.main.mine.favourites.FavouritesActivity;
import cn.vallatia.paime.vp.main.mine.follows.FollowsActivity;
import cn.vallatia.paime.vp.main.mine.publish_card.PublishCardsActivity;
import cn.vallatia.paime.vp.main.mine.thumb.impl.ThumbDetailActivity;
import cn.vallatia.paime.vp.main.mine.videos.MineVideosActivity;
import cn.vallatia.paime.vp.recharge.impl.RechargeActivity;
import cn.vallatia.paime.vp.setting.SettingActivity;

import com.android.volley.toolbox.NetworkImageView;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class MineFragment extends SkeletonNeedLoginSingleFragment implements IMineView,
        AdapterView.OnItemClickListener, View.OnClickListener {

    @InjectView(R.id.top_center_text)
    TextView titleText;
    @InjectView(R.id.mine_avatar)
    NetworkImageView mAvatarImg;
    /**
     * mLevelText and mLevelView are bound to the same widget. setLevel writes its text through one
     * and toggles its visibility through the other.
     */
    @InjectView(R.id.mine_level)
    TextView mLevelText;
    @InjectView(R.id.mine_level)
    View mLevelView;
    @InjectView(R.id.mine_nick_name)
    TextView mNickName;
    @InjectView(R.id.mine_desc)
    TextView mDescText;
    @InjectView(R.id.mine_my_diamonds_tv)
    TextView mDiamondText;
    @InjectView(R.id.mine_my_golds_tv)
    TextView mGoldText;
    @InjectView(R.id.my_quest_num)
    TextView mPublishCardNum;
    @InjectView(R.id.my_videos_num)
    TextView mRecordVideoNum;
    @InjectView(R.id.my_favourites_num)
    TextView mMyFavoriteNum;
    @InjectView(R.id.my_follows_num)
    TextView mFollowNum;
    @InjectView(R.id.mine_edit_btn)
    Button mEditBtn;
    @InjectView(R.id.mine_quests)
    RelativeLayout mMyQuests;
    @InjectView(R.id.mine_videos)
    RelativeLayout mMyVideo;
    @InjectView(R.id.mine_follows)
    RelativeLayout mFollowsBtn;
    @InjectView(R.id.mine_favorite)
    RelativeLayout mMyFavorite;
    /**
     * Bound to the same widget as mMyQuests, so both listener registrations in initView target one
     * view.
     */
    @InjectView(R.id.mine_quests)
    RelativeLayout mMyQuest;
    @InjectView(R.id.mine_setting)
    RelativeLayout mSettingBtn;
    @InjectView(R.id.mine_recharge)
    TextView mRechargeBtn;

    @InjectView(R.id.mine_thumbs_container)
    GridView mThumbsContainer;

    @Inject
    ImageManager mImageManager;

    @InjectView(R.id.mine_need_login_tv)
    View mNeedLoginTextView;
    @InjectView(R.id.mine_need_login_title)
    View loginTitle;

    @Inject
    MinePresenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The login title starts GONE and takes no space; showNeedLogin later makes it visible.
        loginTitle.setVisibility(View.GONE);
        initView();
        // setView immediately attaches the thumbnail adapter through setThumbAdapter, so it must
        // follow view injection and initView.
        mPresenter.setView(this);
        mPresenter.setLoginView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.startWithCheckLogin();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void initView() {
        // Returns without wiring anything when detached, because setThumbsContainerAdaptive needs
        // the activity's window manager.
        if (getActivity() == null) {
            return;
        }
        mMyQuest.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
        mMyFavorite.setOnClickListener(this);
        mFollowsBtn.setOnClickListener(this);
        mRechargeBtn.setOnClickListener(this);
        mMyQuests.setOnClickListener(this);
        mNeedLoginTextView.setOnClickListener(this);
        mEditBtn.setOnClickListener(this);
        mMyVideo.setOnClickListener(this);
        mThumbsContainer.setOnItemClickListener(this);
        setThumbsContainerAdaptive();
        titleText.setText(R.string.my_info);
    }

    @Override
    public void setAvatar(int gender, String imgUrl) {
        mAvatarImg.setImageUrl(imgUrl, mImageManager.getCircleImageLoader());
        MemberUtil.setGenderDefaultIcon(gender, mAvatarImg);
    }

    @Override
    public void setLevel(int level) {
        // Zero or a negative level hides the level view but keeps its space. A level of 5, for
        // example, is inserted as the string "5" into the mine_level format.
        if (level <= 0) {
            mLevelView.setVisibility(View.INVISIBLE);
        } else {
            String text = String.format(getString(R.string.mine_level), String.valueOf(level));
            mLevelText.setText(text);
            mLevelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserName(String name) {
        MemberUtil.setNickName(name, mNickName);
    }

    @Override
    public void setUserDesc(String desc) {
        MemberUtil.setDesc(desc, mDescText);
    }

    @Override
    public void showOrHideCustomImg(boolean isShow) {
        if (isShow) {
            mThumbsContainer.setVisibility(View.VISIBLE);
        } else {
            mThumbsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setGoldNum(int goldNum) {
        String text = String.valueOf(goldNum);
        mGoldText.setText(text);
    }

    @Override
    public void setDiamondNum(int diamondNum) {
        String text = String.valueOf(diamondNum);
        mDiamondText.setText(text);
    }

    @Override
    public void setPublishCardNum(int cardNum) {
        mPublishCardNum.setText(String.valueOf(cardNum));
    }

    @Override
    public void setRecordVideoNum(int videoNum) {
        mRecordVideoNum.setText(String.valueOf(videoNum));
    }

    @Override
    public void setFavouriteNum(int num) {
        mMyFavoriteNum.setText(String.valueOf(num));
    }

    @Override
    public void setFollowNum(int num) {
        mFollowNum.setText(String.valueOf(num));
    }

    @Override
    public void moveToPublishCardsView() {
        ActivityUtil.moveToActivity(getActivity(), PublishCardsActivity.class);
    }

    @Override
    public void moveToFavouritesView() {
        ActivityUtil.moveToActivity(getActivity(), FavouritesActivity.class);
    }

    @Override
    public void moveToThumbDetailView(String memberId, int index) {
        // The fragment may be detached by the time the presenter calls this, so nothing happens
        // without an activity.
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
            bundle.putInt("INTENT_KEY_THUMB_INDEX", index);
            ActivityUtil.moveToActivity(getActivity(), ThumbDetailActivity.class, bundle);
            // The zoom-in enter animation replaces the default transition, which must be
            // overridden right after the activity is started; 0 leaves the exit without an
            // animation.
            getActivity().overridePendingTransition(R.anim.zoom_enter, 0);
        }
    }

    @Override
    public void moveToMineVideoListView() {
        ActivityUtil.moveToActivity(getActivity(), MineVideosActivity.class);
    }

    @Override
    public void moveToMineEditView() {
        // Started for a result so that a successful edit can refresh the profile in
        // onActivityResult.
        ActivityUtil.moveToActivityForResult(getActivity(), MineEditActivity.class, RequestCode.REQUEST_CODE_MINE_TO_EDIT);
    }

    @Override
    public void moveToGenPic() {
    }

    @Override
    public void moveToSettingView() {
        // The result for this code is handled by MainActivity, which finishes and restarts the
        // application on RESULT_OK.
        ActivityUtil.moveToActivityForResult(getActivity(), SettingActivity.class, RequestCode.REQUEST_CODE_MAIN_TO_SETTING);
    }

    @Override
    public void moveToFollowsView() {
        ActivityUtil.moveToActivity(getActivity(), FollowsActivity.class);
    }

    @Override
    public void moveToRechargeView() {
        ActivityUtil.moveToActivity(getActivity(), RechargeActivity.class);
    }

    @Override
    public void showNeedLogin() {
        mNeedLoginTextView.setVisibility(View.VISIBLE);
        loginTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNeedLogin() {
        // INVISIBLE rather than GONE, so the prompt's space stays in the layout after login.
        mNeedLoginTextView.setVisibility(View.INVISIBLE);
        loginTitle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is checked against the adapter's count before it reaches the presenter,
        // which checks it again against its own list.
        if (position > -1 && position < adapterView.getAdapter().getCount()) {
            mPresenter.onThumbItemClick(position);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_edit_btn:
                moveToMineEditView();
                break;
            case R.id.mine_recharge:
                moveToRechargeView();
                break;
            case R.id.mine_quests:
                moveToPublishCardsView();
                break;
            case R.id.mine_videos:
                moveToMineVideoListView();
                break;
            case R.id.mine_favorite:
                moveToFavouritesView();
                break;
            case R.id.mine_follows:
                moveToFollowsView();
                break;
            case R.id.mine_setting:
                moveToSettingView();
                break;
            case R.id.mine_need_login_tv:
                // The request code lets the login flow's result be told apart from this tab's
                // other results.
                mPresenter.onClickLogin(RequestCode.REQUEST_CODE_LOGIN_FROM_MINE_VIEW);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the profile is reloaded only after a
        // successful edit.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // returned from profile editing
            case RequestCode.REQUEST_CODE_MINE_TO_EDIT:
                mPresenter.refreshView();
                break;
        }
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void showContentView() {
    }

    @Override
    public void showReloadView() {
    }

    @Override
    public void setThumbAdapter(BaseAdapter adapter) {
        mThumbsContainer.setAdapter(adapter);
    }

    private void setThumbsContainerAdaptive() {
        WindowManager wm = getActivity().getWindowManager();

        // The grid's height is a quarter of the screen width. On a 1080-pixel-wide display that
        // gives (int)(1080 / 4f) = 270 pixels.
        int thumbSize = (int) (wm.getDefaultDisplay().getWidth() / 4f);
        LinearLayout.LayoutParams containerLp
                = (LinearLayout.LayoutParams) mThumbsContainer.getLayoutParams();
        containerLp.height = thumbSize;
        containerLp.weight = -1;
        mThumbsContainer.setLayoutParams(containerLp);
    }
}
