/*
 * Loads one member's profile by id, fills the detail view, and then fetches that member's videos
 * into a list adapter that sits below a header. onReceiveParams takes the member id and decides
 * whether it is the logged-in account. That flag blocks chatting with, following and sending cards
 * to oneself, and each of these actions first sends a logged-out user to the login chooser. The
 * follow button changes before the server replies and is reset on error. On finish, the current
 * relation type decides the result returned to the caller.
 */
package cn.vallatia.paime.vp.member_detail;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.vallatia.common.framework.adapter.GenericAdapter;
import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.model.IDataListCallback;
import cn.vallatia.common.framework.presenter.impl.DefaultDataCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginSinglePresenter;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.member.ThumbBean;
import cn.vallatia.paime.model.video.IVideoManager;
import cn.vallatia.paime.model.video.VideoBean;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class MemberDetailPresenter extends SkeletonNoLoginSinglePresenter<IMemberDetailView,
        MemberBean> {

    @Inject
    IMemberManager memberManager;

    @Inject
    IVideoManager videoManager;

    @Inject
    IAuthenticationManager mAuthManager;

    /**
     * Created in setView around the videos list, which the video callback appends to before it
     * calls notifyDataSetChanged.
     */
    GenericAdapter<VideoBean> adapter;
    List<VideoBean> videos = new ArrayList<VideoBean>();

    private String memberId;

    boolean isSelf = false; //该人是否是自己

    @Override
    public void setView(IMemberDetailView view) {
        super.setView(view);

        MemberDetailViewRender render = new MemberDetailViewRender();
        render.setPresenter(this);
        adapter = new GenericAdapter<>(videos, render);
        view.setVideoAdapter(adapter);
    }

    @Override
    protected int getStartStrategy() {
        return 258;
    }

    @Override
    protected void onReceiveParams(String... params) {
        // params must hold at least one element; the first is the member id.
        memberId = params[0];
        // isSelf needs a login, a non-empty id and a match with the account id; viewing one's own
        // id while logged out leaves it false.
        if (mAuthManager.isLogin() && !TextUtils.isEmpty(memberId)
                && memberId.equals(mAuthManager.getAuthentication().getAccountId())) {
            isSelf = true;
        } else {
            isSelf = false;
        }
    }

    @Override
    protected void afterFirstDataLoaded(MemberBean data) {
        // Videos are requested only after the profile arrives, because the request uses the loaded
        // member's id.
        loadMemberVideoList(data);
    }

    protected void loadMemberVideoList(MemberBean data) {
        // Requests up to 50 videos and passes the current time in whole seconds.
        videoManager.requestVideoListByMemberId(260, data.getMemberId(),
                (int)(System.currentTimeMillis() / 1000), 50, new IDataListCallback<VideoBean>() {
                    @Override
                    public void onDataListReturn(List<VideoBean> dataList, int currentPage, int totalPage) {
                        if (!mView.isActivityAlive()) {
                            return;
                        }
                        // Replies are appended to videos rather than replacing them.
                        videos.addAll(dataList);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ErrorBean error) {
                        if (mView.isActivityAlive()) {
                            mView.showErrorMessage(error.getDescription());
                        }
                    }
                });
    }

    public void onItemClick(int index) {
        // Example: with the header at position 0, tapping position 3 opens videos.get(2), and
        // tapping position 0 gives -1 and is ignored.
        index = index - 1;//先减一，流布局的时候，包含了一个头，所以这里的index值需要减一
        if (index < 0 || index >= videos.size()) {
            return;
        }
        mView.moveToVideoDetailView(videos.get(index).getVideoId());
    }

    public void onMessageBtnClick() {
        if(mAuthManager.isLogin()) {
            if (isSelf) {//自己不能给自己发消息
                mView.showErrorMessage(R.string.member_can_not_chat_self);
            } else {
                // Chat uses the loaded member's id from mData, while follow and card sending use
                // memberId from the parameters.
                mView.moveToChatView(mData.getMemberId());
            }
        } else {
            mView.moveToChooseLoginView(RequestCode.REQUEST_CODE_LOGIN_FROM_MEMBER_DETAIL_PRIVATE_MSG, true);
        }
    }

    public void onFollowBtnClick() {
        if(mAuthManager.isLogin()) {
            followMember(memberId);
        } else {
            mView.moveToChooseLoginView(RequestCode.REQUEST_CODE_LOGIN_FROM_MEMBER_DETAIL_PRIVATE_FOLLOW, true);
        }
    }

    public void followMember(String memberId) {
        if (isSelf) {
            mView.showErrorMessage(R.string.member_can_not_follow_self);
            return;
        }
        // The button shows "followed" before the server replies. On failure it shows the relation
        // held before again, with an error message.
        mView.setFollowed(true);

        memberManager.followMember(mData, new IDataCallback<SuccessBean>() {
            @Override
            public void onDataReturn(SuccessBean data) {
                if (!mView.isActivityAlive()) {
                    return;
                }
            }

            @Override
            public void onError(ErrorBean error) {
                if (!mView.isActivityAlive()) {
                    return;
                }
                // Relation types above 1 count as followed, the same rule that bindView and
                // onFinish apply to types 2 and 3.
                mView.setFollowed(mData.getRelationType() > 1);
                mView.showErrorMessage(error.getDescription());
            }
        });
    }
    public void onSendCardBtnClick() {
        if(mAuthManager.isLogin()) {
            if (isSelf) {
                mView.showErrorMessage(R.string.member_can_not_send_card_self);
                return;
            }
            mView.showMyCardListDialog(memberId);
        } else {
            mView.moveToChooseLoginView(RequestCode.REQUEST_CODE_LOGIN_FROM_MEMBER_DETAIL_PRIVATE_SEND_QUEST, true);
        }
    }

    @Override
    protected void bindView(MemberBean data) {
        mView.setAvatar(data.getGender(), data.getAvatar());
        mView.setLevel(data.getLevel());
        mView.setNickName(data.getName());
        mView.setTitleWithName(data.getName());
        mView.setSummary(data.getInformation());
        mView.setAge(data.getAge());
        mView.setGender(data.getGender());

        //设置关注按钮显示的图标
        switch (data.getRelationType()) {
            case 2:
            case 3:
                mView.setFollowed(true);
                break;
            default:
                mView.setFollowed(false);
                break;
        }


        // Thumbs fill a four-slot array by their 1-based showIndex, which must be 1 to 4:
        // showIndex 1 goes to slot 0 and showIndex 4 to slot 3. Slots without a URL stay null.
        if(null != data.getThumbs() && data.getThumbs().size() > 0) {
            String[] thumbs = new String[4];
            for (ThumbBean thumbBean: data.getThumbs()) {
                if (!TextUtils.isEmpty(thumbBean.getImageUrl())) {
                    // Absolute http or https URLs are used as they are; any other path is joined
                    // to the thumb's prefix with a slash, e.g. prefix P and a.jpg give P/a.jpg.
                    if (thumbBean.getImageUrl().startsWith("http:") || thumbBean.getImageUrl().startsWith("https:")) {
                        thumbs[thumbBean.getShowIndex() - 1] = thumbBean.getImageUrl();
                    } else {
                        thumbs[thumbBean.getShowIndex() - 1] = thumbBean.getPreUrl() + "/" + thumbBean.getImageUrl();
                    }
                }
            }
            mView.setUserCustomImage(thumbs);
        } else {
            // With no thumbs the view gets an empty array rather than null.
            mView.setUserCustomImage(new String[0]);
        }
        mView.setLocation(data.getLocation());
        mView.setFollowed(data.getRelationType() > 1);
    }

    @Override
    public void loadSingleData(int strategy) {
        memberManager.requestMemberById(strategy, memberId, new DefaultDataCallback<MemberBean>(this));
    }

    public void onResume() {
        // Each resume reloads the profile, so the fields and the follow state are bound again from
        // fresh data.
        loadSingleData(258);
    }

    public void onFinish() {
        //判断是否已经是关注状态，如果是，返回关注状态码
        switch (mData.getRelationType()) {
            case 2:
            case 3:
                Bundle bundle = new Bundle();
                bundle.putString("INTENT_KEY_MEMBER_ID", mData.getMemberId());
                mView.setResult(Activity.RESULT_OK, bundle);
                break;
            default:
                mView.setResult(Activity.RESULT_CANCELED, null);
                break;
        }
        mView.moveToLastView();
    }

    public void thumbsOnClick(int index, View view) {
        // The tapped view's tag holds its image URL; an empty tag means the slot has no image, and
        // the click is ignored.
        String url = (String) view.getTag();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int position = 0;
        // Maps the slot index back to a position in the thumbs list, where the slot equals
        // showIndex - 1, e.g. slot 2 matches the thumb with showIndex 3. If no thumb matches, the
        // position stays 0; if several match, the last one wins.
        for (int i = 0; i < mData.getThumbs().size(); i++) {
            if (mData.getThumbs().get(i).getShowIndex() - 1 == index) {
                position = i;
            }
        }
        mView.moveToThumbDetailView(position, memberId);
    }
}
