/*
 * Names of Intent extras passed between screens, plus a few values those extras take. Each key
 * string is identical to its field name, so a logged extra's name shows which constant wrote it.
 * Sender and receiver must use the same constant and the same value type.
 */
package cn.vallatia.paime.config;

/**
 * A missing or misspelled key reads as the getter's default value rather than failing, so literals
 * should not replace these constants.
 */
public class IntentKey {

    /**
     * 卡牌ID
     */
    public static final String INTENT_KEY_CARD_ID = "INTENT_KEY_CARD_ID";
    /**
     * 卡牌类型
     */
    public static final String INTENT_KEY_CARD_TYPE = "INTENT_KEY_CARD_TYPE";
    /**
     * 卡片展示区域
     */
    public static final String INTENT_KEY_CARD_VISIBLE = "INTENT_KEY_CARD_VISIBLE";
    /**
     * 视频id
     */
    public static final String INTENT_KEY_VIDEO_ID = "INTENT_KEY_VIDEO_ID";
    /**
     * 选中的item的index
     */
    public static final String INTENT_KEY_THUMB_INDEX = "INTENT_KEY_THUMB_INDEX";
    /**
     * 任务ID
     */
    public static final String INTENT_KEY_QUEST_ID = "INTENT_KEY_QUEST_ID";
    /**
     * 会员uid
     */
    public static final String INTENT_KEY_MEMBER_ID = "INTENT_KEY_MEMBER_ID";
    /**
     * 电话号码
     */
    public static final String INTENT_KEY_PHONE_NUMBER = "INTENT_KEY_PHONE_NUMBER";
    /**
     * 会员名字
     */
    public static final String INTENT_KEY_MEMBER_NAME = "INTENT_KEY_MEMBER_NAME";
    /**
     * nickname
     */
    public static final String INTENT_KEY_NICKNAME = "INTENT_KEY_NICKNAME";
    /**
     * 性别
     */
    public static final String INTENT_KEY_GENDER = "INTENT_KEY_GENDER";
    /**
     * No value type is fixed here. Bundle getters return the default when the stored type differs,
     * so the put and the get must match.
     */
    public static final String INTENT_KEY_DIAMONDS = "INTENT_KEY_DIAMONDS";
    /**
     * Carries avatar data between screens; the sender and reader must agree on its form.
     */
    public static final String INTENT_KEY_AVATAR = "INTENT_KEY_AVATAR";
    /**
     * 图片的网络url
     */
    public static final String INTENT_KEY_IMAGE_URL = "INTENT_KEY_IMAGE_URL";
    /**
     * 作为主页面第几个tab页
     */
    public static final String INTENT_KEY_MAIN_CURRENT_TAB = "INTENT_KEY_MAIN_CURRENT_TAB";
    /**
     * 排行榜页面类型
     */
    public static final String INTENT_KEY_RANK_TYPE = "INTENT_KEY_RANK_TYPE";
    /**
     * 跳转来源
     */
    public static final String INTENT_KEY_STARTER = "INTENT_KEY_STARTER";

    /**
     * 录制视频封面path
     */
    public static final String INTENT_KEY_RECORD_VIDEO_COVER_PATH = "INTENT_KEY_RECORD_VIDEO_COVER_PATH";
    /**
     * 录制视频file path
     */
    public static final String INTENT_KEY_RECORD_VIDEO_PATH = "INTENT_KEY_RECORD_VIDEO_PATH";
    /**
     * 录制视频对应的questID
     */
    public static final String INTENT_KEY_RECORD_QUEST_ID = "INTENT_KEY_RECORD_QUEST_ID";
    /**
     * 返回到MainView 的Key
     */
    public static final String INTENT_KEY_MOVE_TO_MAIN_VIEW = "INTENT_KEY_MOVE_TO_MAIN_VIEW";
    /**
     * 发送任务的对象 是发给个人还是全部
     */
    public static final String INTENT_KEY_SEND_CARD_TARGET = "INTENT_KEY_SEND_CARD_TARGET";
    /**
     * Int values for INTENT_KEY_SEND_CARD_TARGET: 0 sends the card to all, 1 sends it to a single
     * member.
     */
    public static final int INTENT_VALUE_SEND_CARD_TARGET_ALL = 0;
    public static final int INTENT_VALUE_SEND_CARD_TARGET_SINGLE = 1;
    /**
     * 发送任务的时候，对应的任务ID
     */
    public static final String INTENT_KEY_SEND_QUEST_ID = "INTENT_KEY_SEND_QUEST_ID";
    /**
     * 入口
     */
    public static final String INTENT_VALUE_CHAT = "INTENT_VALUE_CHAT";
    /**
     * Unlike the int target values, these entry markers are Strings and must be compared with
     * equals, not ==.
     */
    public static final String INTENT_VALUE_REWARD = "INTENT_VALUE_REWARD";
    /**
     * 编辑文本的input type key
     */
    public static final String INTENT_KEY_EDIT_TEXT_TYPE = "INTENT_KEY_EDIT_TEXT_TYPE";
    /**
     * 裁剪图片
     */
    public static final String INTENT_VALUE_NEED_CROP = "INTENT_VALUE_NEED_CROP";
    /**
     * 图片的index
     */
    public static final String INTENT_VALUE_IMG_INDEX = "INTENT_VALUE_IMG_INDEX";
    /**
     * 视频是否来自示例
     */
    public static final String INTENT_KEY_VIDEO_FROM_EXAMPLE = "INTENT_KEY_VIDEO_FROM_EXAMPLE";
    /**
     * 忘记密码的入口
     */
    public static final String INTENT_KEY_IS_FROM_FORGET_PSW = "INTENT_KEY_IS_FROM_FORGET_PSW";
    /**
     * 修改密码的入口 登陆或者其他
     */
    public static final String INTENT_KEY_RESET_PSW_ENTRY = "INTENT_KEY_RESET_PSW_ENTRY";
    /**
     * Int values for INTENT_KEY_RESET_PSW_ENTRY. A reader that uses default 0 treats an absent
     * extra as the login entry.
     */
    public static final int INTENT_VALUE_RESET_PSW_ENTRY_LOGIN = 0;
    public static final int INTENT_VALUE_RESET_PSW_ENTRY_OTHER = 1;
    /**
     * 引导图
     */
    public static final String INTENT_KEY_GUIDE_STEP_IMG = "INTENT_KEY_GUIDE_STEP_IMG";
}
