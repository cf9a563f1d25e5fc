/*
 * Presenter for the choose-login screen. Login and register go straight to view navigation, while
 * tourist mode logs in as guest and opens the main view. Third-party sign-in runs as a chain:
 * moveToThirdParty callbacks, then loginThirdParty, then requestSelfMember, then the view's
 * chooseMoveTo. Each async callback checks isActivityAlive before touching mView, and every cancel
 * or error path hides both dialogs.
 */
package cn.vallatia.paime.vp.login.choose_login;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;
import cn.vallatia.extras.huanxin.IHXManager;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.authentication.Authentication;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.authentication.ThirdPartyAuthorizeBean;
import cn.vallatia.paime.model.authentication.ThirdPartyCallback;
import cn.vallatia.paime.model.authentication.impl.AuthenticationManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.SelfMemberBean;

import com.google.inject.Inject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

public class ChooseLoginPresenter extends SkeletonBasePresenter<IChooseLoginView>{

    @Inject
    IMemberManager mMemberManager;

    @Inject
    IHXManager hxManager;

    @Inject
    IAuthenticationManager mAuthenticationManager;

    // false while a WeChat authorization is pending; reset by the view on resume
    private boolean hasWXCallback = true;

    /**
     * The flag is cleared only for WeChat, before authorization starts.
     */
    public void moveToThirdPartyLogin(final SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.WEIXIN) {
            hasWXCallback = false;
        }
        // The OAuth-verify listener's onComplete is empty; progress and results come only through
        // the ThirdPartyCallback.
        mAuthenticationManager.moveToThirdParty(mView.getActivityContext(), platform, new AuthenticationManager.OnOauthVerifyListener() {
            @Override
            public void onComplete() {
            }
        }, new ThirdPartyCallback() {
            @Override
            public void onStart() {
                if (mView.isActivityAlive()) {
                    // Both dialogs open at the start; the success chain or the cancel and error
                    // handlers close them.
                    mView.showWaitingDialog(R.string.goto_third_login);
                    mView.showSmallDialog();
                }
            }

            @Override
            public void onSuccess(ThirdPartyAuthorizeBean bean) {
                if (mView.isActivityAlive()) {
                    loginThirdParty(bean);
                }
            }

            @Override
            public void onCancel() {
                if (mView.isActivityAlive()) {
                    mView.hideWaitingDialog();
                    mView.hideSmallDialog();
                }
            }

            @Override
            public void onError() {
                if (mView.isActivityAlive()) {
                    // Only a WeChat error shows a message to the user; other platforms just close
                    // the dialogs.
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        mView.showErrorMessage("你还没安装微信");
                    }
                    mView.hideWaitingDialog();
                    mView.hideSmallDialog();
                }
            }
        });
    }

    private void loginThirdParty(final ThirdPartyAuthorizeBean bean) {
        mAuthenticationManager.thirdPartyLogin(bean, new IDataCallback<Authentication>() {
            @Override
            public void onDataReturn(Authentication auth) {
                if (mView.isActivityAlive()) {
                    // When isInfoFilled is true, the update-info screen opens prefilled with the
                    // platform's nickname, gender and avatar. Otherwise the user's own member
                    // record is fetched before leaving.
                    if (auth.isInfoFilled()) {
                        int gender = bean.getGender();
                        // A platform gender of 0 is sent as 2; other values pass through
                        // unchanged, for example 1 stays 1.
                        if (gender == 0) {
                            gender = 2;
                        }
                        mView.moveToUpdateInfoView(bean.getNickName(), gender, bean.getAvatar());
                        mView.hideWaitingDialog();
                        mView.hideSmallDialog();
                    } else {
                        requestSelfMember(auth);
                    }
                }
            }

            @Override
            public void onError(ErrorBean error) {
                if (mView.isActivityAlive()) {
                    mView.hideWaitingDialog();
                    mView.hideSmallDialog();
                }
            }
        });
    }

    private void requestSelfMember(Authentication data) {
        // Dialogs stay up until this request returns. On success, chooseMoveTo opens the main view
        // or closes with RESULT_OK; on error, the user stays on this screen.
        mMemberManager.requestMySelfMember(257, data, new IDataCallback<SelfMemberBean>() {
            @Override
            public void onDataReturn(SelfMemberBean data) {
                if (mView.isActivityAlive()) {
                    mView.hideWaitingDialog();
                    mView.hideSmallDialog();
                    mView.chooseMoveTo();
                }
            }

            @Override
            public void onError(ErrorBean error) {
                if (mView.isActivityAlive()) {
                    mView.hideWaitingDialog();
                    mView.hideSmallDialog();
                }
            }
        });
    }

    public void login() {
        mView.moveToLoginView();
    }

    public void register() {
        mView.moveToRegisterView();
    }

    public void touristMode() {
        // loginAsGuest takes no callback, so the main view opens right after the call.
        mAuthenticationManager.loginAsGuest();
        mView.moveToMainView();
    }

    public UMSocialService getUmSocialService() {
        // The fragment uses this service to route activity results to the SDK's SSO handler.
        return mAuthenticationManager.getUMSocialService();
    }

    public boolean isHasWXCallback() {
        return hasWXCallback;
    }

    public void setHasWXCallback(boolean hasWXCallback) {
        // The fragment's onResume sets this back to true after hiding the waiting dialog.
        this.hasWXCallback = hasWXCallback;
    }
}
