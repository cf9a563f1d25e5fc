/*
 * View contract for the member detail screen: profile fields, follow state, custom images and a
 * video list adapter, plus navigation to login, chat, card choice, video and image detail, and a
 * result for the caller.
 */
package cn.vallatia.paime.vp.member_detail;

import android.os.Bundle;
import android.widget.BaseAdapter;

import cn.vallatia.common.framework.view.ISingleView;

public interface IMemberDetailView extends ISingleView {

    void setVideoAdapter(BaseAdapter adapter);
    void setAvatar(int gender, String url);
    void setLevel(int level);
    void setNickName(String name);
    void setSummary(String summary);
    void setLocation(String location);
    void setGender(int gender);
    void setAge(int age);
    void setTitleWithName(String name);
    void setFollowed(boolean isFollowed);
    void setUserCustomImage(String[] imageUrls);
    /**
     * The presenter passes RESULT_OK with the member id when the member is followed, and otherwise
     * RESULT_CANCELED with null.
     */
    void setResult(int resultCode, Bundle data);

    /**
     * 跳转到选择登陆方式的界面
     * @param requestCode
     * @param needConfirm 是否要先显示确认对话框
     */
    void moveToChooseLoginView(int requestCode, boolean needConfirm);

    /**
     * 跳转到聊天界面
     * @param memberId
     */
    void moveToChatView(String memberId);

    /**
     * 打开自己的名片夹列表选择弹出框
     */
    void showMyCardListDialog(String memberId);

    void moveToVideoDetailView(String videoId);

    void moveToLastView();

    void moveToThumbDetailView(int index, String memberId);
}
