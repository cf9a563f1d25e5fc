package cn.vallatia.paime.model.authentication;

import android.app.Activity;

import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.paime.framework.network.SuccessBean;
import cn.vallatia.paime.model.IBaseManager;
import cn.vallatia.paime.model.authentication.impl.AuthenticationManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Manager for the current user's login state. ManagerModule binds it to AuthenticationManager.
 */
public interface IAuthenticationManager extends IBaseManager {

    /**
     * 获取当前用户信息
     *
     * @return 当前用户信息
     */
    public Authentication getAuthentication();

    /**
     * 判断当前的Token是否需要刷新
     *
     * @return 当前token是否需要刷新
     */
    public boolean shouldTokenRefresh();

    /**
     * 当前是否是登录状态
     *
     * @return 是否已经登录
     */
    public boolean isLogin();


    /**
     * 刷新token
     *
     * @param dataCallback 带有Authentication结构的callback
     */
    public void refreshToken(IDataCallback<Authentication> dataCallback);

    /**
     * 退出登录
     */
    public void logout();

    /**
     * Takes no callback, so this call reports no result to the caller.
     */
    public void loginAsGuest();

    /**
     * 修改用户密码
     *
     * @param cellNumber   手机号码
     * @param newPassword  新密码
     * @param dataCallback callback
     */
    public void modifyPassword(String cellNumber, String newPassword, IDataCallback<Authentication> dataCallback);

    /**
     * 手机号码登陆
     *
     * @param cellNumber   手机号码
     * @param password     密码
     * @param dataCallback 返回值是一个Authentication结构
     */
    public void cellLogin(String cellNumber, String password, IDataCallback<Authentication> dataCallback);

    /**
     * 向指定的手机发送验证码
     *
     * @param cellNumber   手机号
     * @param verifyType   验证码类型
     * @param dataCallback 返回数据是一个成功失败的结构
     */
    public void cellRequestVerifyCode(String cellNumber, String verifyType, IDataCallback<SuccessBean> dataCallback);

    /**
     * 检查验证码的合法性
     *
     * @param cellNumber
     * @param verifyCode
     * @param dataCallback
     */
    public void checkVerifyCode(String cellNumber, String verifyCode, IDataCallback<SuccessBean> dataCallback);

    /**
     * 第三方登陆
     *
     * @param authorizeBean
     * @param dataCallback
     */
    public void thirdPartyLogin(ThirdPartyAuthorizeBean authorizeBean, IDataCallback<Authentication> dataCallback);

    /**
     * Starts authorization with the given platform from the activity. The outcome arrives through
     * thirdPartyCallback, and its ThirdPartyAuthorizeBean has the type that thirdPartyLogin takes.
     * The listener type is nested in the implementation class, so this interface depends on
     * AuthenticationManager.
     */
    public void moveToThirdParty(
            Activity activity, SHARE_MEDIA platform,
            AuthenticationManager.OnOauthVerifyListener onOauthVerifyListener,
            ThirdPartyCallback thirdPartyCallback);

    /**
     * Gives callers the UMSocialService directly, for work this interface does not wrap.
     */
    public UMSocialService getUMSocialService();
}
