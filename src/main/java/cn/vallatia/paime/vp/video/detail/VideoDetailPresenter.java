/*
 * Drives one video's detail screen: the base presenter loads a VideoBean, and bindView hands it to
 * fillData, which fills every view field and records the favourite state. For an example video, no
 * request is made and only the id reaches the player. Playback methods forward straight to the
 * view. Follow, send-card and favourite first check login; otherwise they send the user to the
 * login view with a request code naming the action. loadSingleData reads videoId, set by
 * onReceiveParams, and the example flag, set by setView. isFav is shared between fillData and
 * addFavourite's toggle and rollback.
 */
package cn.vallatia.paime.vp.video.detail;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.impl.DefaultDataCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginSinglePresenter;
import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.video.IVideoManager;
import cn.vallatia.paime.model.video.VideoBean;

import com.google.inject.Inject;

public class VideoDetailPresenter extends
        SkeletonNoLoginSinglePresenter<IVideoDetailView, VideoBean> {

    @Inject
    IAuthenticationManager mAuthManager;

    @Inject
    IVideoManager mVideoManager;

    private String videoId;

    @Inject
    IMemberManager memberManager;

    private boolean isFav = false;

    private boolean isExampleVideo = false;

    /**
     * Keeps the example flag that makes loadSingleData skip the network request.
     */
    public void setView(IVideoDetailView view, boolean isExampleVideo) {
        super.setView(view);
        this.isExampleVideo = isExampleVideo;
    }

    void doPause() {
        mView.videoViewPause();
    }

    void doStart() {
        mView.videoViewStart();
    }

    void doRestart() {
        mView.videoViewRestart();
    }

    void doSeek(int msec) {
        mView.videoViewSeekTo(msec);
    }

    /**
     * Reads mData, so the video must already be loaded. The button shows followed before the
     * request returns; a failure only shows the error text.
     */
    public void doFollow(View v) {
        if (mAuthManager.isLogin()) {
            mView.setFollowed(true);
            memberManager.followMember(mData.getCreator(), new IDataCallback<SuccessBean>() {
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
                    mView.showErrorMessage(error.getDescription());
                }
            });
        } else {
            // request code for returning from the login view
            mView.moveToChooseLoginView(RequestCode.REQUEST_CODE_LOGIN_FROM_VIDEO_DETAIL_FOLLOW,
                    true);
        }
    }

    public void doShare() {  // TODO 未完成

    }


    /**
     * The card list is keyed by the creator's member id from mData, so the video must already be
     * loaded.
     */
    public void doShowMyCardsDialog(Activity activity) {
        if (mAuthManager.isLogin()) {
            mView.showMyCardListDialog(mData.getCreator().getMemberId());
        } else {
            mView.moveToChooseLoginView(RequestCode.REQUEST_CODE_LOGIN_FROM_VIDEO_DETAIL_SEND_QUEST,
                    true);
        }
    }

    /**
     * Example: with isFav false, a tap sets it true, shows the video as favorited and calls
     * favVideo; if that call fails while the activity is alive, isFav goes back to false.
     */
    public void addFavourite(View v) {
        if (mAuthManager.isLogin()) {
            // The view flips at once, before the request returns; a failed request flips it back.
            isFav = !isFav;
            mView.setFavorited(isFav);

            if (isFav) {
                IDataCallback<VideoBean> callback = new IDataCallback<VideoBean>() {
                    @Override
                    public void onDataReturn(VideoBean data) {
                        // An empty success body is enough, because the view already shows the new
                        // state.
                        if (!mView.isActivityAlive()) return;
                    }

                    @Override
                    public void onError(ErrorBean error) {
                        if (!mView.isActivityAlive()) return;
                        // the request failed, so the view shows the saved state again
                        isFav = !isFav;
                        mView.setFavorited(isFav);
                        mView.showErrorMessage(error.getDescription());
                    }
                };
                mVideoManager.favVideo(mData, callback);
            } else {
                IDataCallback<VideoBean> callback = new IDataCallback<VideoBean>() {
                    @Override
                    public void onDataReturn(VideoBean data) {
                        if (!mView.isActivityAlive()) return;
                    }

                    @Override
                    public void onError(ErrorBean error) {
                        if (!mView.isActivityAlive()) return;
                        // the request failed, so the view shows the saved state again
                        isFav = !isFav;
                        mView.setFavorited(isFav);
                        mView.showErrorMessage(error.getDescription());
                    }
                };
                mVideoManager.cancelFavVideo(mData, callback);
            }
        } else {
            mView.moveToChooseLoginView(RequestCode.REQUEST_CODE_LOGIN_FROM_VIDEO_DETAIL_FAVORITE, true);
        }
    }

    @Override
    protected void bindView(VideoBean videoBean) {
        fillData(videoBean);
    }

    /**
     * Every view field comes from the loaded bean; creator fields are read without a null check,
     * so a bean must carry a creator.
     */
    private void fillData(VideoBean video) {

        mView.setVideoInfo(video.getCcVideoId());


        // The favourite flag is an int compared against VideoBean.COLLECTED, not a boolean.
        mView.setFavorited(video.isFavorite() == VideoBean.COLLECTED);

        mView.setVideoPreviewImageUrl(video.getCover());

        mView.setMemberIcon(video.getCreator().getAvatar());

        mView.setCreatorName(video.getCreator().getName());

        mView.setVideoDescription(video.getDescription());

        mView.setRecordTime(video.getCreatedAt());

        mView.setViewedTimes(video.getPlayedNum());

        mView.setGender(video.getCreator().getGender());

        // relation types 2 and 3 mean the creator is already followed
        switch (video.getCreator().getRelationType()) {
            case 2:
            case 3:
                mView.setFollowed(true);
                break;
            default:
                mView.setFollowed(false);
        }

        // A member's own video hides follow and message; for example, a memberId equal to the
        // signed-in accountId gives false.
        if (video.getCreator().getMemberId().equals(mAuthManager.getAuthentication().getAccountId())) {
            mView.setFollowAndMsgBtnVisible(false);
        } else {
            mView.setFollowAndMsgBtnVisible(true);
        }

        MemberBean receiver = video.getRequester();
        // The requester can be absent, and then the receiver name is left as it was.
        if(receiver != null) {
            mView.setReceiverName(receiver.getName());
        }

        mView.hideWaitingDialog();

        // isFav starts from the server state, so the first addFavourite tap toggles away from what
        // the view shows.
        isFav = video.isFavorite() == VideoBean.COLLECTED;

        // The same own-video test hides the send-card button.
        if (video.getCreator().getMemberId()
                .equals(mAuthManager.getAuthentication().getAccountId())) {
            mView.hideSendCardBtn();
        } else {
            mView.showSendCardBtn();
        }
    }

    @Override
    public void loadSingleData(int strategy) {
        // Normal videos are requested by id with the given strategy, and a DefaultDataCallback
        // built on this presenter receives the result. Example videos pass the id straight to the
        // player, hide the other views and leave mData unset.
        if(!isExampleVideo) {
            mVideoManager.requestVideoById(strategy, videoId, new DefaultDataCallback<VideoBean>(this));
        } else {
            mView.setVideoInfo(videoId);
            mView.hideAllViewInExample();
        }
    }

    @Override
    protected int getStartStrategy() {
        // This is the strategy value the base presenter uses for the first load.
        return 258;
    }

    @Override
    protected void onReceiveParams(String... params) {
        // Only the first parameter is read as the video id; an empty array throws
        // ArrayIndexOutOfBoundsException.
        this.videoId = params[0];
    }

    public void onChatBtnClick() {
        mView.moveToChatView(mData.getCreator().getMemberId());
    }

    public void onCreatorPortraitClick() {
        mView.moveToMemberDetailView(mData.getCreator().getMemberId());
    }

    public void onReceiverClick() {
        mView.moveToMemberDetailView(mData.getRequester().getMemberId());
    }

    private class VideoOnErrorListener implements
            MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // Returning false tells MediaPlayer the error was not handled, so it goes on to call
            // its completion listener.
            return false;
        }
    }

}
