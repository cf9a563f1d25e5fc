/*
 * Request codes passed when starting a screen for a result, so the result handler can tell which
 * launch came back. Login launches use 292 to 302, editing and settings use 291 and 303 to 308,
 * and the rest run from 309 to 319. Every value in the class is distinct. All are below 65536,
 * which keeps them inside the 16 bits that fragment-based result routing allows.
 */
package cn.vallatia.paime.config;

/**
 * Since results are matched by number alone, a new code must not reuse an existing value; 320 is
 * the next unused one.
 */
public class RequestCode {

    /**
     * 需要登录的请求代码
     */
    public static final int REQUEST_CODE_LOGIN_FROM_RELATION_VIEW = 292;
    /**
     * Each screen or action needing login gets its own code, so after login the handler can resume
     * that action, such as follow or favorite.
     */
    public static final int REQUEST_CODE_LOGIN_FROM_MINE_VIEW = 293;
    public static final int REQUEST_CODE_LOGIN_FROM_VIDEO_DETAIL_FOLLOW = 294;
    public static final int REQUEST_CODE_LOGIN_FROM_VIDEO_DETAIL_FAVORITE = 295;
    public static final int REQUEST_CODE_LOGIN_FROM_VIDEO_DETAIL_SEND_QUEST = 296;
    public static final int REQUEST_CODE_LOGIN_FROM_REWARD = 297;
    public static final int REQUEST_CODE_LOGIN_FROM_MEMBER_DETAIL_PRIVATE_MSG = 298;
    public static final int REQUEST_CODE_LOGIN_FROM_MEMBER_DETAIL_PRIVATE_FOLLOW = 299;
    public static final int REQUEST_CODE_LOGIN_FROM_MEMBER_DETAIL_PRIVATE_SEND_QUEST = 300;
    public static final int REQUEST_CODE_LOGIN_FROM_SPLASH_VIEW = 301;
    public static final int REQUEST_CODE_LOGIN_FROM_RECOMMEND_FRIEND_VIEW = 302;
    /**
     * 编辑信息和设置
     */
    public static final int REQUEST_CODE_PICK_OR_TAKE_PICTURE = 291;
    /**
     * 291 sits just below the login block, so the editing group is split: 291, then 303 to 308.
     */
    public static final int REQUEST_CODE_EDIT_DESC = 303;
    public static final int REQUEST_CODE_EDIT_NAME = 304;
    public static final int REQUEST_CODE_EDIT_LOCAL = 305;
    public static final int REQUEST_CODE_EDIT_AGE = 306;
    public static final int REQUEST_CODE_EDIT_GENDER = 307;
    public static final int REQUEST_CODE_MINE_TO_EDIT = 308;
    /**
     * 从卡片页面跳转到商城页面
     */
    public static final int REQUEST_CODE_CARD_TO_MALL = 309;
    /**
     * 从卡片详情页面选择会员
     */
    public static final int REQUEST_CODE_CARD_DETAIL_TO_CHOOSE_MEMBER = 310;
    /**
     * 从RecommendFriend里面进入memberDetail页面
     */
    public static final int REQUEST_CODE_MEMBER_DETAIL_FROM_RECOMMEND_FRIEND = 311;
    /**
     * 从忘记密码里面进入reset password页面
     */
    public static final int REQUEST_CODE_MEMBER_FORGET_TO_RESET_PSW = 312;
    /**
     * 选择图像
     */
    public static final int REQUEST_CODE_ALBUM_TO_SELECT_IMG = 313;
    /**
     * Image selection is two launches each: album 313 then crop 314, or camera 315 then crop 316.
     */
    public static final int REQUEST_CODE_ALBUM_TO_IMG_CROP = 314;
    public static final int REQUEST_CODE_CAMERA_TO_SYSTEM_CAMERA = 315;
    public static final int REQUEST_CODE_CAMERA_TO_IMG_CROP = 316;
    /**
     * 调用相册和相机
     */
    public static final int REQUEST_CODE_CALL_ALBUM = 317;
    /**
     * 317 and 318 are separate from the two-step codes 313 and 315, so their results are handled
     * apart.
     */
    public static final int REQUEST_CODE_CALL_CAMERA = 318;

    /**
     * The highest code in use.
     */
    public static final int REQUEST_CODE_MAIN_TO_SETTING = 319;

}
