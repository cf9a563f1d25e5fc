/*
 * Holds the current login state and runs the account requests against the server. mAuthentication
 * caches what getAuthentication loads lazily, and logout resets it to null. Every login-type
 * request goes through requestAuthentication. On success it marks the answer logged in, persists
 * and caches it, switches databases, fetches the self member and then logs in to chat. Verify-code
 * calls go through requestSuccess instead and change no state. Third-party login takes two steps:
 * moveToThirdParty talks to the platform SDK, then the caller passes the resulting bean to
 * thirdPartyLogin.
 */
package cn.vallatia.paime.model.authentication.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.volley.RequestManager;
import cn.vallatia.extras.huanxin.IHXManager;
import cn.vallatia.paime.config.RequestParam;
import cn.vallatia.paime.config.UrlConstant;
import cn.vallatia.paime.framework.network.DataError;
import cn.vallatia.paime.framework.network.IRequestCallback;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.framework.network.request.HPGsonRequest;
import cn.vallatia.paime.model.authentication.Authentication;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.authentication.ThirdPartyAuthorizeBean;
import cn.vallatia.paime.model.authentication.ThirdPartyCallback;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.paime.support.db.HPDatabaseManager;

import com.android.volley.Request;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.SelectArg;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;
import javax.inject.Singleton;

import roboguice.util.Ln;

/**
 * Keeps the login state in the guide database's Authentication row of the logged-in account
 * (is_login). Every login (phone, third party, token refresh, password set) switches to that
 * account's database and logs in to chat; logout and guest mode leave a blank, logged-out
 * Authentication and the "default" database.
 */
@Singleton
public class AuthenticationManager implements IAuthenticationManager {

	/**
	 * The token is refreshed once less than this many seconds are left before it expires.
	 */
	static final long TOKEN_REFRESH_AHEAD = 24 * 60 * 60;

	private Application application;

	private Authentication mAuthentication;

	/**
	 * One instance for the whole manager, shared through getUMSocialService, so authorization and
	 * any later calls on the service use the same object.
	 */
	private final UMSocialService mSocialService = UMServiceFactory.getUMSocialService("com.umeng.login");

	@Inject
	HPDatabaseManager dbManager;

	@Inject
	RequestManager requestManager;

	@Inject
	IHXManager mHxManager;

	@Inject
	AuthenticationManager(Provider<Application> application) {
		// The Application is taken from the provider once, at construction.
		this.application = application.get();
	}

	/**
	 * Told when the platform has authorized the user, before the user's profile is read.
	 */
	public interface OnOauthVerifyListener {
		void onComplete();
	}

	@Override
	public Authentication getAuthentication() {
		// Only the first call, or the first after logout clears the cache, reads the database.
		// Later calls return the cached object.
		if (mAuthentication == null) {
			try {
				mAuthentication = dbManager.getAuthDao().getRawDao().queryBuilder()
						.where().eq("is_login", new SelectArg(true)).queryForFirst();
			} catch (SQLException e) {
				// A query failure is only printed and falls through to the guest object below.
				e.printStackTrace();
			}
			if (mAuthentication == null) {
				// a guest's id names no member, so looking up the self member finds none
				mAuthentication = new Authentication();
				mAuthentication.setAccountId("");
			}
		}
		return mAuthentication;
	}

	/**
	 * expires_in is an absolute time in epoch seconds.
	 */
	@Override
	public boolean shouldTokenRefresh() {
		// For example, a token expiring 3600 seconds from now gives 3600 < 86400, so it is
		// refreshed, while one with two days left is not. Always false when logged out.
		return isLogin() && getAuthentication().getOurTokenExpireAt() - System.currentTimeMillis() / 1000 < TOKEN_REFRESH_AHEAD;
	}

	@Override
	public boolean isLogin() {
		return getAuthentication().isLogin();
	}

	/**
	 * Sends uid and token as well as the cookie, so an expired token can still be refreshed.
	 */
	@Override
	public void refreshToken(IDataCallback<Authentication> dataCallback) {
		Map<String, String> params = new HashMap<>();
		params.put(RequestParam.PARAM_KEY_UID, getAuthentication().getAccountId());
		params.put("token", getAuthentication().getOurToken());
		requestAuthentication(UrlConstant.URL_REFRESH_TOKEN, params, dataCallback);
	}

	@Override
	public void logout() {
		Authentication auth = getAuthentication();
		// Only a logged-in account is stored as logged out and logged out of chat. For a guest
		// this goes straight to the reset below.
		if (auth.isLogin()) {
			auth.setLogin(false);
			dbManager.getAuthDao().persistSelfAndForeignToDB(auth);
			try {
				mHxManager.logout();
			} catch (RuntimeException e) {
				Ln.e(e, "chat logout failed");
			}
		}
		// Clearing the cache makes the next getAuthentication query the database again.
		mAuthentication = null;
		// Runs even when nobody was logged in, so loginAsGuest always ends on the default
		// database.
		dbManager.switchDatabase();
	}

	/**
	 * A guest is a logged-out user on the "default" database.
	 */
	@Override
	public void loginAsGuest() {
		logout();
	}

	/**
	 * Callers pass (phone, new password) after checkVerifyCode succeeded: this registers the phone
	 * or resets its password, and logs in.
	 */
	@Override
	public void modifyPassword(String cellNumber, String newPassword, IDataCallback<Authentication> dataCallback) {
		Map<String, String> params = new HashMap<>();
		params.put("mobile", cellNumber);
		params.put("password", newPassword);
		requestAuthentication(UrlConstant.URL_MODIFY_PASSWORD, params, dataCallback);
	}

	@Override
	public void cellLogin(String cellNumber, String password, IDataCallback<Authentication> dataCallback) {
		Map<String, String> params = new HashMap<>();
		params.put("mobile", cellNumber);
		params.put("password", password);
		requestAuthentication(UrlConstant.URL_CELL_LOGIN, params, dataCallback);
	}

	/**
	 * verifyType is the code's type (RequestParam.CELL_VERIFY_CODE_*).
	 */
	@Override
	public void cellRequestVerifyCode(String cellNumber, String verifyType, IDataCallback<SuccessBean> dataCallback) {
		Map<String, String> params = new HashMap<>();
		params.put("mobile", cellNumber);
		params.put(RequestParam.PARAM_KEY_TYPE, verifyType);
		requestSuccess(UrlConstant.URL_GET_VERIFY_CODE, params, dataCallback);
	}

	@Override
	public void checkVerifyCode(String cellNumber, String verifyCode, IDataCallback<SuccessBean> dataCallback) {
		Map<String, String> params = new HashMap<>();
		params.put("mobile", cellNumber);
		params.put("code", verifyCode);
		requestSuccess(UrlConstant.URL_CHECK_VERIFY_CODE, params, dataCallback);
	}

	@Override
	public void thirdPartyLogin(ThirdPartyAuthorizeBean authorizeBean, IDataCallback<Authentication> dataCallback) {
		Map<String, String> params = new HashMap<>();
		params.put(RequestParam.PARAM_KEY_ACCESS_TOKEN, authorizeBean.getAccessToken());
		params.put(RequestParam.PARAM_KEY_OPENID, authorizeBean.getOpenId());
		params.put(RequestParam.PARAM_KEY_EXPIRES_IN, authorizeBean.getExpiresIn());
		// Maps the platform to a login type: SINA gives LOGIN_TYPE_SINA_WEIBO, QQ gives
		// LOGIN_TYPE_QQ, and any other platform falls to LOGIN_TYPE_TENCENT_WEIXIN.
		params.put(RequestParam.PARAM_KEY_TYPE, String.valueOf(authorizeBean.getPlatform() == SHARE_MEDIA.SINA
				? Authentication.LOGIN_TYPE_SINA_WEIBO : authorizeBean.getPlatform() == SHARE_MEDIA.QQ
				? Authentication.LOGIN_TYPE_QQ : Authentication.LOGIN_TYPE_TENCENT_WEIXIN));
		requestAuthentication(UrlConstant.URL_REQUEST_THIRD_PARTY_LOGIN, params, dataCallback);
	}

	/**
	 * Authorizes with the platform, then reads the user's profile there; both together make the
	 * ThirdPartyAuthorizeBean handed to thirdPartyCallback.onSuccess.
	 */
	@Override
	public void moveToThirdParty(final Activity activity, final SHARE_MEDIA platform,
			final OnOauthVerifyListener onOauthVerifyListener, final ThirdPartyCallback thirdPartyCallback) {
		mSocialService.doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA media) {
				thirdPartyCallback.onStart();
			}

			@Override
			public void onComplete(final Bundle value, SHARE_MEDIA media) {
				// Without a uid there is no openId to log in with, so the flow ends as an error
				// before the profile is read.
				if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
					thirdPartyCallback.onError();
					return;
				}
				// Tells the caller that authorization is done, before the profile request starts.
				onOauthVerifyListener.onComplete();
				mSocialService.getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// A status other than 200, or a null info map, ends the flow as an error.
						if (status != 200 || info == null) {
							thirdPartyCallback.onError();
							return;
						}
						// The gender is used only when it is a Number. Any other value, or none,
						// becomes 0.
						Object gender = info.get("gender");
						// value is the authorization Bundle captured from the outer callback, so
						// uid, token and expiry come from authorization and the rest from the
						// profile.
						thirdPartyCallback.onSuccess(new ThirdPartyAuthorizeBean(platform, value.getString("uid"),
								value.getString("access_token"), value.getString("expires_in"),
								(String) info.get("screen_name"),
								gender instanceof Number ? ((Number) gender).intValue() : 0,
								(String) info.get("profile_image_url")));
					}
				});
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA media) {
				thirdPartyCallback.onError();
			}

			@Override
			public void onCancel(SHARE_MEDIA media) {
				thirdPartyCallback.onCancel();
			}
		});
	}

	@Override
	public UMSocialService getUMSocialService() {
		return mSocialService;
	}

	/**
	 * POSTs params to url; the Authentication answered becomes the logged-in account.
	 */
	private void requestAuthentication(String url, Map<String, String> params,
			final IDataCallback<Authentication> callback) {
		// The DAO sends the request and hands back the parsed Authentication. Errors go straight
		// to the caller's onError and leave the stored state untouched.
		dbManager.getAuthDao().requestRemoteObj(url, 257, Request.Method.POST, params, null, new IDataCallback<Authentication>() {
			@Override
			public void onDataReturn(final Authentication auth) {
				// Marked logged in before it is persisted, so getAuthentication finds this row on
				// its next database read.
				auth.setLogin(true);
				dbManager.getAuthDao().persistSelfAndForeignToDB(auth);
				mAuthentication = auth;
				// The switch comes after the row is written and before the self-member request
				// below, so that request runs against the account's database.
				dbManager.switchDatabase(auth.getAccountId());
				// incoming messages name the own profile as their receiver, so it is stored before the chat login
				Map<String, String> self = new HashMap<>();
				self.put(RequestParam.PARAM_KEY_UID, auth.getAccountId());
				dbManager.getDaoByClass(SelfMemberBean.class).requestRemoteObj(UrlConstant.URL_REQUEST_SELF_MEMBER, 259, self,
						auth.getAccountId(), new IDataCallback<SelfMemberBean>() {
							@Override
							public void onDataReturn(SelfMemberBean data) {
								// Chat login runs whether or not the profile request succeeded;
								// only the order, profile first, is fixed.
								chatLogin(auth);
							}

							@Override
							public void onError(ErrorBean error) {
								chatLogin(auth);
							}
						});
				// The caller is answered at once, without waiting for the profile request or the
				// chat login.
				callback.onDataReturn(auth);
			}

			@Override
			public void onError(ErrorBean error) {
				callback.onError(error);
			}
		});
	}

	private void chatLogin(Authentication auth) {
		// A chat login failure is only logged, and the account stays logged in locally.
		try {
			mHxManager.login(auth.getAccountId(), auth.getImPassword(), true);
		} catch (RuntimeException e) {
			Ln.e(e, "chat login failed");
		}
	}

	private void requestSuccess(String url, final Map<String, String> params, final IDataCallback<SuccessBean> callback) {
		// Unlike requestAuthentication, the answer is passed on as it is and no stored state
		// changes.
		HPGsonRequest<SuccessBean> request = new HPGsonRequest<>(application, Request.Method.POST, url, SuccessBean.class,
				new IRequestCallback<SuccessBean>() {
					@Override
					public void onResponse(SuccessBean response) {
						callback.onDataReturn(response);
					}

					@Override
					public void onErrorResponse(DataError error) {
						// Converts the DataError into the ErrorBean the callbacks expect, keeping
						// its code and message.
						callback.onError(new ErrorBean(error.getErrorCode(), error.getMessage()));
					}

					@Override
					public Map<String, String> getRequestParams() {
						return params;
					}
				});
		requestManager.getRequestQueue().add(request);
	}
}
