/*
 * Central table of the server endpoints the app calls: nearly every URL is one server root
 * followed by a relative API path, so request code receives complete addresses from here. Every
 * field is a static final String built from constant expressions, so the compiler inlines the
 * values into the classes that read them, and a changed root only takes effect in callers
 * recompiled with it. The root ends in a slash, so every suffix is written without a leading one;
 * adding one would put a doubled slash into the path.
 */
package cn.vallatia.paime.config;

/**
 * Holds only constants and no state, so nothing depends on an instance.
 */
public class UrlConstant {

	/**
	 * The single root that every endpoint below concatenates onto, except the separate upload
	 * host; URL_BASE and URL_REUQEST_QUEST are this root itself, and URL_REQUEST_SEND_QUEST_LIST
	 * ends in a slash so whatever a caller appends becomes a further path segment.
	 */
	private final static String SERVER_BASE = "https://203.0.113.1/index.php/";

	/**
	 * base url
	 */
	public final static String URL_BASE = SERVER_BASE;

	/**
	 * 手机登录接口
	 */
	public final static String URL_CELL_LOGIN = SERVER_BASE
			+ "api/account/login";
	
	/**
	 * 刷新刷新token
	 */
	public final static String URL_REFRESH_TOKEN = SERVER_BASE
			+ "api/token/refresh";


	/**
	 * 第三方登录接口
	 */
	public final static String URL_REQUEST_THIRD_PARTY_LOGIN = SERVER_BASE
			+ "api/account/login3rd";

	/**
	 * 用户自身接口
	 */
	public final static String URL_REQUEST_SELF_MEMBER = SERVER_BASE
			+ "api/users/me";

	/**
	 * 用户详情接口
	 */
	public final static String URL_REQUEST_MEMBER_DETAIL = SERVER_BASE
			+ "api/users/detail";
	/**
	 * others信息接口
	 */

	public final static String URL_REQUEST_MEMBER_BY_IDS = SERVER_BASE
			+ "api/users/other";


	/**
	 * 我的任务
	 */
	public final static String URL_REQUEST_MY_QUEST_LIST = SERVER_BASE
			+ "api/quests/me";

	/**
	 * 发出的任务列表
	 */
	public final static String URL_REQUEST_SEND_QUEST_LIST = SERVER_BASE
			+ "api/quests/byuid/";

	/**
	 * 赏金任务
	 */
	public final static String URL_REQUEST_REWARD_QUEST_LIST = SERVER_BASE
			+ "api/quests/reward";

	/**
	 * 任务详情
	 */
	public final static String URL_REQUEST_QUEST = SERVER_BASE
			+ "api/quests/info";
	
	/**
	 * 取消关注接口
	 */
	public final static String URL_REQUEST_UNFOLLOW = SERVER_BASE
			+ "api/users/unfollow";
	/**
	 * 关注接口
	 */
	public final static String URL_REQUEST_FOLLOW = SERVER_BASE
			+ "api/users/follow";

	/**
	 * 我关注的用户列表
	 */
	public final static String URL_REQUEST_FOLLOWINGS_LIST = SERVER_BASE
			+ "api/users/followings";
	/**
	 * 全服排行榜
	 */
	public final static String URL_REQUEST_RANK_LIST = SERVER_BASE
			+ "api/users/rank";

	/**
	 * 自己排名
	 */
	public final static String URL_REQUEST_SELF_RANK = SERVER_BASE
			+ "api/users/rank/me";
	/**
	 * 视频列表
	 */
	public final static String URL_REQUEST_VIDEO_LIST = SERVER_BASE
			+ "api/videos/home";

	/**
	 * 更新用户信息
	 */
	public final static String URL_UPDATE_USER_INFO = SERVER_BASE
			+ "api/users/info";

	/**
	 * 又拍云地址
	 */
	public final static String URL_UPYUN_UPLOAD = "http://v0.api.upyun.com/";

	/**
	 * 请求又拍批量上传接口
	 */
	public final static String URL_REQUEST_UPYUN_CONFIG = SERVER_BASE
			+ "api/photos/upload";

	/**
	 * 请求删除图片接口
	 */
	public final static String URL_REQUEST_REMOVE_IMAGE = SERVER_BASE
			+ "api/photos/delete";

	/**
	 * 收藏视频接口
	 */
	public final static String URL_REQUEST_FAV_VIDEO = SERVER_BASE
			+ "api/videos/collect";

	/**
	 * 收藏视频列表
	 */
	public final static String URL_REQUEST_FAV_VIDEO_LIST = SERVER_BASE
			+ "api/videos/collection";

	/**
	 * 取消收藏接口
	 */
	public final static String URL_REQUEST_CANCEL_FAV_VIDEO = SERVER_BASE
			+ "api/videos/uncollect";

	/**
	 * 视频详情
	 */
	public final static String URL_REQUEST_VIDEO = SERVER_BASE
			+ "api/videos/info";

	/**
	 * 上传视频完毕接口
	 */
	public final static String URL_NOTIFY_UPLOAD_CC_FINISH = SERVER_BASE
			+ "api/quests/video";

	/**
	 * 拍大咖接口
	 */
	public final static String URL_REQUEST_RECOMMEND_MEMBER = SERVER_BASE
			+ "api/users/recommend";

	/**
	 * 搜索用户接口
	 */
	public final static String URL_REQUEST_SEARCH_MEMBER = SERVER_BASE
			+ "api/users/search";

	/**
	 * 拍币充值信息
	 */
	public final static String URL_REQUES_RECHARGE_INFO = SERVER_BASE
			+ "api/trade/recharge";
	/**
	 * 拍币充值列表
	 */
	public final static String URL_REQUES_RECHARGE_ITEMS = SERVER_BASE
			+ "api/trade/items";
	
	/**
	 * 接受任务
	 */
	public final static String URL_ACCEPT_QUEST = SERVER_BASE
			+ "api/quests/check";
	
	/**
	 * 拒绝任务
	 */
	public final static String URL_REFUSE_QUEST = SERVER_BASE
			+ "api/quests/uncheck";


	/**
	 * 发现接口上传file 请求
	 */
	public final static String URL_REUQEST_QUEST = SERVER_BASE;


	/**
	 * 发普通卡
	 */
	public final static String URL_SEND_QUEST = SERVER_BASE
			+ "api/cards/normal";

	/**
	 * 发悬赏任务
	 */
	public final static String URL_SEND_REWARD = SERVER_BASE
			+ "api/cards/reward";

	/**
	 * 推荐的卡片
	 */
	public final static String URL_REQUEST_RECOMMEND_CARDS = SERVER_BASE
			+ "api/cards/recommend";

	/**
	 * 商城的卡片
	 */
	public final static String URL_REQUEST_MALL_CARDS = SERVER_BASE
			+ "api/cards/mall";

	/**
	 * 当前请求卡片
	 */
	public final static String URL_REQUEST_MY_CARD = SERVER_BASE
			+ "api/cards/me";
	/**
	 * 免费抽卡
	 */
	public final static String URL_DRAW_FREE_CARD = SERVER_BASE
			+ "api/cards/draw";
	/**
	 * 获得所有卡
	 */
	public final static String URL_REQUEST_MY_CARDS = SERVER_BASE
			+ "api/cards";
	
	/**
	 * Update-check endpoint under api/system, built like the others from the root plus a relative
	 * path.
	 */
	public final static String URL_CHECK_UPDATE = SERVER_BASE
			+ "api/system/update";
	
	/**
	 * 获取验证码
	 */
	public final static String URL_GET_VERIFY_CODE = SERVER_BASE
			+ "api/verifycode";
	
	/**
	 * 校验验证码
	 */
	public final static String URL_CHECK_VERIFY_CODE = SERVER_BASE
			+ "api/verifycode/check";
	
	/**
	 * 忘记密码，重置密码
	 */
	public final static String URL_MODIFY_PASSWORD = SERVER_BASE
			+ "api/password";
}
