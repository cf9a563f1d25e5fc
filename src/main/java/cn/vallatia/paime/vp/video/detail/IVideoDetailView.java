/*
 * Lists what the video detail presenter can ask its screen to do: control playback, fill in the
 * video, creator and receiver details, switch the follow, favourite and card buttons, and open the
 * chat, member, login or card screens.
 */
package cn.vallatia.paime.vp.video.detail;

import cn.vallatia.common.framework.view.ISingleView;

public interface IVideoDetailView extends ISingleView{

    void videoViewStart();

    void videoViewPause();

    void videoViewRestart();

    void videoViewSeekTo(int msec);

    void setVideoPreviewImageUrl(String coverUrl);

    void setFollowed(boolean isFollowed);

    void hideAllViewInExample();

    void setFavorited(boolean isFavorited);

    void setVideoDescription(String description);

    void setMemberIcon(String url);

    void setCreatorName(String name);

    void setReceiverName(String name);

    void setRecordTime(long time);

    void setViewedTimes(int seenCount);

    void showMyCardListDialog(String memberId);

    void setGender(int genderFlag);

    void moveToChatView(String memberId);

    /**
     * In the activity, the login dialog's result returns through onActivityResult, where RESULT_OK
     * reloads the page.
     */
    void moveToChooseLoginView(int requestCode, boolean needConfirm);

    void setVideoInfo(String ccVideoId);

    void moveToMemberDetailView(String memberId);

    void showSendCardBtn();

    void hideSendCardBtn();

    void setFollowAndMsgBtnVisible(boolean isVisible);
}
