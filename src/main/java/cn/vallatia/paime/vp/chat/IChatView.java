/*
 * Operations a chat screen offers its presenter: setting the title, toggling the extra panel, the
 * emoticon panel and the keyboard, editing the input text, opening video or record screens, and
 * showing card or quest dialogs.
 */
package cn.vallatia.paime.vp.chat;

import android.app.Activity;

import cn.vallatia.common.framework.view.IListView;

/**
 * 聊天界面
 */
public interface IChatView extends IListView{
    void setTitleWithName(String senderName);

    void showExtends();
    void hideExtends();

    void showEmoticon();
    void hideEmoticon();

    void moveToVideoDetailView(String videoId, boolean isExampleVideo);

    Activity getActivity();

    void showKeyboard();
    void hideKeyboard();

    void setChatContent(String content);
    void clearEnterMsg();

    void moveToRecordView(String questId, String memberId);

    void showMyCardListDialog(String memberId);

    void showAcceptQuestDialog(String questId);
}
