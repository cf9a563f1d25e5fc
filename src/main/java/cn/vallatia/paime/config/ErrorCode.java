/*
 * Integer error codes in groups: a local HTTP failure code, login and token errors from 100,
 * verification errors from 200, and resource errors from 16 to 21.
 */
package cn.vallatia.paime.config;

public class ErrorCode {

    /**
     * Negative, so it cannot collide with any of the positive codes in this class.
     */
    public static final int ERR_HTTP_REQUEST_ERROR = -10000;
    public static final int ERR_JSON_PARSE_ERROR = 64;
    /**
     * 需要登录
     * uid token等标示未发送或者不正确
     */
    public static final int ERR_NEED_LOGIN = 100;
    public static final int ERR_NEED_UID = 101;
    public static final int ERR_NEED_TOKEN = 102;
    public static final int ERR_TOKEN_FAILED = 103;
    public static final int ERR_TOKEN_EXPIRED = 104;

    /**
     * 验证码
     */
    public static final int ERR_VERIFY_FAILED = 200;
    public static final int ERR_VERIFY_EXPIRED = 201;
    public static final int ERR_VERIFY_SEND = 202;

    /**
     * 资源不存在或需要登录
     */
    public static final int ERROR_VIDEO_NOT_FOUND = 16, ERROR_QUEST_NOT_FOUND = 17, ERROR_MEMBER_NOT_FOUND = 18, ERROR_NEED_LOGIN = 19, ERROR_CARD_NOT_FOUND = 20;

    /**
     * Follows ERROR_CARD_NOT_FOUND (20) in sequence. ERROR_NEED_LOGIN (19) differs from
     * ERR_NEED_LOGIN (100).
     */
    public static final int ERROR_HX_NOT_LOGIN = 21;
}
