package cn.vallatia.paime.vp.main.mine.edit;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.vallatia.common.framework.view.ISingleView;

/**
 * View contract for the profile edit page: avatar, text fields and the photo wall.
 */
public interface IMineEditView extends ISingleView {


    /**
     * 设置昵称
     * @param text
     */
    void setNameText(String text);

    /**
     * 设置年龄
     * @param age
     */
    void setAgeText(int age);

    /**
     * 设置城市
     * @param local
     */
    void setLocalText(String local);

    /**
     * 设置头像
     * @param gender
     * @param imgUrl
     */
    void setAvatar(int gender, String imgUrl);

    /**
     * 设置性别栏是否可见
     * @param visible
     *
     */
    void setGenderVisible(boolean visible);

    /**
     * 设置描述
     * @param description
     *
     */
    void setDescription(String description);

    /**
     * 移动到昵称编辑页
     */
    void moveToEditNickNameActivity();

    /**
     * 移动到城市编辑页
     */
    void moveToEditLocalActivity();

    /**
     * 移动到描述编辑
     */
    void moveToEditDescActivity();

    /**
     * 移动到年龄编辑页
     */
    void moveToEditAgeActivity();

    /**
     * 移动到性别编辑页
     */
    void moveToEditGenderActivity();

    /**
     * 设置照片墙的adapter
     */
    void setThumbAdapter(BaseAdapter adapter);

    /**
     * 跳转到获取图片的控件
     * @param customIndex
     */
    void chooseImage(int customIndex);

    /**
     * 删除图片
     * @param customIndex
     */
    void showRemoveImgDialog(int customIndex);

    Context getContext();

    /**
     * Request codes for the avatar and the four photo-wall slots.
     */
    int REQUEST_CODE_AVATAR = 1;
    int REQUEST_CODE_THUMB_1 = 2;
    int REQUEST_CODE_THUMB_2 = 3;
    int REQUEST_CODE_THUMB_3 = 4;
    int REQUEST_CODE_THUMB_4 = 5;


}
