// Stand-in for the EaseMob IM SDK (com.easemob): client options. This stand-in posts no notifications and
// plays no sound, so the options are only kept.
package com.easemob.chat;

public class EMChatOptions {
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;
    private boolean notificationEnable = true;
    private boolean acceptInvitationAlways = true;
    private boolean showNotificationInBackground = true;
    private boolean useSpeaker = true;

    public void setNoticeBySound(boolean value) {
        noticeBySound = value;
    }

    public void setNoticedByVibrate(boolean value) {
        noticedByVibrate = value;
    }

    public void setNotificationEnable(boolean value) {
        notificationEnable = value;
    }

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setShowNotificationInBackgroud(boolean value) {
        showNotificationInBackground = value;
    }

    public void setUseSpeaker(boolean value) {
        useSpeaker = value;
    }
}
