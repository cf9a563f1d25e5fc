/*
 * Request parameter names, and a few fixed values some of them take. Each string is the exact name
 * sent with a request, so it must match what the receiver expects; the field name may differ from
 * the string.
 */
package cn.vallatia.paime.config;

public class RequestParam {

    /**
     * access_token and expires_in use the OAuth 2.0 field names; openid is sent with them.
     */
    public static final String PARAM_KEY_ACCESS_TOKEN = "access_token";
    public static final String PARAM_KEY_OPENID = "openid";
    public static final String PARAM_KEY_EXPIRES_IN = "expires_in";

    /**
     * Plural names that carry several card or member ids in one parameter.
     */
    public static final String PARAM_KEY_CIDS = "cids";
    public static final String PARAM_KEY_UIDS = "uids";
    public static final String PARAM_KEY_DETAIL = "detail";

    public static final String PARAM_KEY_PID = "pid";
    public static final String PARAM_KEY_SID = "sid";
    public static final String PARAM_KEY_UID = "uid";
    public static final String PARAM_KEY_VID = "vid";
    public static final String PARAM_KEY_ORDER_INDEX = "order_index";
    public static final String PARAM_KEY_QUEST_ID = "quest_id";
    public static final String PARAM_KEY_CARD_ID = "card_id";
    public static final String PARAM_KEY_TARGET_UID = "target_uid";
    public static final String PARAM_KEY_TYPE = "type";
    public static final String PARAM_KEY_FILTER = "filter";
    /**
     * 分页参数名  起始页
     */
    public static final String PARAM_KEY_PAGE = "page";
    /**
     * 分页参数名  每页个数
     */
    public static final String PARAM_KEY_PAGE_COUNT = "limit";
    /**
     * Sent as time_stamp, just as PARAM_KEY_PAGE_COUNT is sent as limit, so the field name does
     * not give the wire name.
     */
    public static final String PARAM_KEY_LATEST_TS = "time_stamp";
    /**
     * 用户资料参数
     */
    public static final String PARAM_KEY_AVATAR = "avatar";
    public static final String PARAM_KEY_NICKNAME = "nickname";
    public static final String PARAM_KEY_GENDER = "gender";
    public static final String PARAM_KEY_AGE = "age";
    public static final String PARAM_KEY_LOCATION = "location";
    public static final String PARAM_KEY_INTRODUCE = "introduce";
    public static final String PARAM_KEY_FROM_TIME = "from_time";
    /**
     * 私密设置状态
     */
    public static final String PARAM_KEY_IS_PRIVATE = "is_private";
    /**
     * 钻石数
     */
    public static final String PARAM_KEY_DIAMOND = "diamond";
    /**
     * Sent with the diamond count above; rmb is the name used for the money amount.
     */
    public static final String PARAM_KEY_ITEM_ID = "item_id";
    public static final String PARAM_KEY_RMB = "rmb";
    /**
     * 关键字
     */
    public static final String PARAM_KEY_KEYWORD = "keyword";


    /**
     * 验证码请求类型
     */
    public static final String CELL_VERIFY_CODE_REGISTER = "0";
    /**
     * Two sets of verification-type values overlap: register is "0" in both and find-password and
     * reset are both "1". Login ("2") exists only in the second set. They are Strings, sent as
     * text.
     */
    public static final String CELL_VERIFY_CODE_FIND_PASSWORD = "1";
    public static final String PARAM_VALUE_VERIFY_REGISTER = "0";
    public static final String PARAM_VALUE_VERIFY_RESET = "1";
    public static final String PARAM_VALUE_VERIFY_LOGIN = "2";

    /**
     * 推荐好友 列表类型
     */
    public static final int PARAM_VALUE_RECOMMEND_MEMBER_TYPE_FRIEND = 1;
    /**
     * Int values for the recommended-member list: 1 lists friends, 0 lists everyone.
     */
    public static final int PARAM_VALUE_RECOMMEND_MEMBER_TYPE_ALL = 0;
}
