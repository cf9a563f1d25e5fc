/*
 * Holds app-wide settings as constants: the card size ratio, login app identifiers, log message
 * prefixes, splash timing, paging sizes, a money format, and preference file and key names.
 */
package cn.vallatia.paime.config;

/**
 * The primitive and String fields are compile-time constants, so users inline their values, and a
 * change needs users recompiled.
 */
public class Constant {
    //首页卡片的高度/宽度
    public static final float CARD_HEIGHT_TO_WIDTH_RATIO = 1.0f;
    //QQ登录
    public static final String QQ_CONNECT_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_CONNECT_APP_KEY = "YOUR_QQ_APP_KEY";
    //微信登录
    public static final String WX_CONNECT_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_CONNECT_APP_SECRET = "YOUR_WX_APP_SECRET";
    //日志log
    public static final String LOG_GREP_HTTP_ERROR = "HTTP ERROR*** : ";
    /**
     * Each prefix ends in " : ", so the logged detail follows directly after it.
     */
    public static final String LOG_GREP_HTTP_SUCCESS = "HTTP SUCCESS*** : ";
    public static final String LOG_GREP_HTTP_JSON = "REQUEST JSON*** : ";
    public static final String PACKAGE_NAME_WX = "com.tencent.mm";
    //每页最多的卡片数
    public static final int MAX_CARDS_PER_PAGE = 9;

    //缩略图的数量
    public static final int MAX_THUMBS_NUM = 4;
    //Splash启动页的时长
    public static final int SPLASH_DELAY = 2 * 1000;
    //金额格式
    public static final String YUAN_FORMAT = "%s元";
    //SharedPreference文件名
    public static final String PREFERENCE_NAME = "user_info";
    //缓存最近手机号的key
    public static final String PREFERENCE_KEY_CELL_NUM = "PREFERENCE_KEY_CELL_NUM";
    //当前uid
    public static final String PREFERENCE_KEY_CURRENT_UID = "PREFERENCE_KEY_CURRENT_UID";
    //VITAMIO缓存路径
    public static final String VITAMIO_RECORDER_VIDEO_CACHE_PATH = "/Camera/paime/";
    //分页大小
    public static final int COUNT_INT_PAGE_SIZE = 21;
}
