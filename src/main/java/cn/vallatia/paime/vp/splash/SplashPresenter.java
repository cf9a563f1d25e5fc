/*
 * Decides where the app goes after launch. init checks for an update when a network is available.
 * An update URL makes the view show its prompt, while no update, an error or no network waits
 * Constant.SPLASH_DELAY and then calls chooseMoveTo. chooseMoveTo routes to the guide, the login
 * chooser or main. For a logged-in user whose token needs refreshing, it first chains refreshToken
 * into requestSelfMember under a waiting dialog. Every async callback returns early once the
 * view's activity is gone, so no navigation follows a dead screen.
 */
package cn.vallatia.paime.vp.splash;

import android.os.Handler;
import android.text.TextUtils;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.IBasePresenter;
import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;
import cn.vallatia.extras.cc.IUploadVideoManager;
import cn.vallatia.extras.huanxin.IHXManager;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.Constant;
import cn.vallatia.paime.model.authentication.Authentication;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.config.ISystemConfigManager;
import cn.vallatia.paime.model.config.UpdateConfigBean;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.util.NetworkUtil;

import com.google.inject.Inject;

/**
 * Splash Presenter
 */
public class SplashPresenter extends SkeletonBasePresenter<ISplashView> implements IBasePresenter<ISplashView> {

    @Inject
    ISystemConfigManager systemConfigManager;
    @Inject
    IAuthenticationManager authenticationManager;
    @Inject
    IHXManager chatController;
    @Inject
    IMemberManager memberManager;
    @Inject
    IUploadVideoManager mUploadVideoManager;
    private long toMoveTime;

    public void init() {
        checkUpdate();
    }

    private void checkUpdate() {
        if (!NetworkUtil.isNetworkAvailable(mView.getActivityContext())) {
            delayToMove(Constant.SPLASH_DELAY);
        } else {
            systemConfigManager.checkUpdate(new IDataCallback<UpdateConfigBean>() {
                @Override
                public void onDataReturn(UpdateConfigBean data) {
                    if (!mView.isActivityAlive()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(data.getUrl())) {
                        String downloadUrl = data.getUrl();
                        if (!downloadUrl.startsWith("http://") && !downloadUrl.startsWith("https://")) {
                            downloadUrl = "http://" + downloadUrl;
                        }
                        // Any nonzero isForce value, not only 1, makes the update mandatory.
                        boolean isForce = data.getIsForce() != 0;
                        mView.showUpdateDialog(downloadUrl, isForce);
                    } else {
                        delayToMove(Constant.SPLASH_DELAY);
                    }
                }

                @Override
                public void onError(ErrorBean error) {
                    if (!mView.isActivityAlive()) {
                        return;
                    }
                    delayToMove(Constant.SPLASH_DELAY);
                }
            });
        }
    }

    void delayToMove(int milliseconds) {
        // new Handler() binds to the calling thread's looper, so delayToMove has to be called on a
        // thread that has one. The posted run checks again that the activity is alive before
        // navigating.
        Handler handler = new Handler();
        Runnable run = new Runnable() {

            @Override
            public void run() {
                if (mView.isActivityAlive()) {
                    chooseMoveTo();
                }
            }
        };
        handler.postDelayed(run, milliseconds);
    }

    public void chooseMoveTo() {
        // needShowGuide always returns false, so the guide screen is never chosen here.
        if (needShowGuide()) {
            mView.moveToGuideView();
        } else {
            if (authenticationManager.isLogin()) {// 已登录
                // 账号已登录，判断是否需要刷新 Token
                if (!authenticationManager.shouldTokenRefresh()) {
                    // 已登录，token 刷新时间处于正常范围
                    mView.moveToMainView();
                } else {
                    // 已登录，token 刷新时间超出正常范围
                    refreshToken();
                }
            } else {// 未登录
                mView.moveToChooseLogin();// 跳转到选择登录页面
            }
        }
    }

    public void refreshToken() {
        // Without a network, a logged-in user goes straight to main without refreshing the token.
        if (!checkNetwork()) {
            // 网络不可用, 直接进入 Main 页面
            mView.moveToMainView();
            return;
        }
        // 显示等待对话框
        mView.showWaitingDialog(R.string.tips_auto_login);
        // 请求刷新 Token
        authenticationManager.refreshToken(new IDataCallback<Authentication>() {
            @Override
            public void onDataReturn(Authentication data) {
                if (!mView.isActivityAlive()) {
                    return;
                }
                // A refreshed token leads on to loading the user's own profile before main. The
                // waiting dialog stays up across both calls.
                requestSelfMember(data);
            }

            @Override
            public void onError(ErrorBean error) {
                if (!mView.isActivityAlive()) {
                    return;
                }
                mView.hideWaitingDialog();
                mView.showErrorMessage(error.getDescription());
                // A failed refresh still goes to main. A failed profile load instead goes to the
                // login chooser.
                mView.moveToMainView();
            }
        });
    }

    public void requestSelfMember(Authentication auth) {
        // Losing the network at this step sends the user to the login chooser rather than to main.
        if (!checkNetwork()) {
            // 网络不可用, 跳转到选择登录页面
            mView.hideWaitingDialog();
            mView.moveToChooseLogin();
            return;
        }
        memberManager.requestMySelfMember(257, auth, new IDataCallback<SelfMemberBean>() {
            @Override
            public void onDataReturn(SelfMemberBean data) {
                if (!mView.isActivityAlive()) {
                    return;
                }
                mView.hideWaitingDialog();
                mView.moveToMainView();
            }

            @Override
            public void onError(ErrorBean error) {
                if (!mView.isActivityAlive()) {
                    return;
                }
                mView.hideWaitingDialog();
                mView.showErrorMessage(error.getDescription());
                mView.moveToChooseLogin();
            }
        });

    }

    /**
     * Hard-coded to false. chooseMoveTo relies on it alone to decide whether to show the guide
     * screen.
     */
    private boolean needShowGuide() {
        return false;
    }
}
