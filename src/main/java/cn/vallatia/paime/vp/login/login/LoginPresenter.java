/*
 * Runs a two-step login. First cellLogin authenticates the phone number and password; then
 * requestSelfMember uses the returned Authentication to fetch the user's own member record. A
 * waiting dialog opens at the start and closes only when the chain ends: either on member success,
 * where the view returns to the screen before login, or on an error from either step. Between the
 * steps the phone number is saved to preferences. Each callback touches the view only while its
 * activity is alive, so responses that arrive after the screen closes are dropped.
 */
package cn.vallatia.paime.vp.login.login;

import cn.vallatia.common.framework.model.ErrorBean;
import cn.vallatia.common.framework.model.IDataCallback;
import cn.vallatia.common.framework.presenter.IBasePresenter;
import cn.vallatia.common.framework.presenter.impl.SkeletonBasePresenter;
import cn.vallatia.extras.huanxin.IHXManager;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.authentication.Authentication;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.model.member.IMemberManager;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.util.PreferencesUtils;

import com.google.inject.Inject;

public class LoginPresenter extends SkeletonBasePresenter<ILoginView> implements IBasePresenter<ILoginView> {

    @Inject
    IMemberManager mMemberManager;
    @Inject
    IAuthenticationManager mAuthenticationManager;
    @Inject
    IHXManager mHxManager;

    public void login(final String phoneNo, String password) {
        // The dialog stays up across both network calls; only the callbacks of the second call, or
        // an error from the first, hide it.
        mView.showWaitingDialog(R.string.doing_login);
        mAuthenticationManager.cellLogin(phoneNo, password, new IDataCallback<Authentication>() {
            @Override
            public void onDataReturn(final Authentication auth) {
                if (mView.isActivityAlive()) {
                    //1) save cell num
                    PreferencesUtils.putString(mView.getActivityContext(), "PREFERENCE_KEY_CELL_NUM", phoneNo);

                    // The dialog is left open on purpose here, because requestSelfMember closes it
                    // when the chain ends.
                    requestSelfMember(auth);
                }
            }

            @Override
            public void onError(ErrorBean error) {
                if (mView.isActivityAlive()) {
                    mView.hideWaitingDialog();
                    mView.showErrorMessage(error.getDescription());
                }
            }
        });

    }

    /**
     * On failure the dialog closes with the error message, and the user stays on the login screen.
     */
    public void requestSelfMember(Authentication auth) {
        mMemberManager.requestMySelfMember(257, auth, new IDataCallback<SelfMemberBean>() {
            @Override
            public void onDataReturn(SelfMemberBean selfMemberBean) {
                if (mView.isActivityAlive()) {
                    mView.hideWaitingDialog();
                    mView.moveToViewBeforeLogin();
                }
            }

            @Override
            public void onError(ErrorBean error) {
                if (mView.isActivityAlive()) {
                    mView.hideWaitingDialog();
                    mView.showErrorMessage(error.getDescription());
                }
            }
        });
    }

    /**
     * Navigation is left entirely to the view; the presenter holds no state for it.
     */
    public void forgetPasswordBtnOnClick() {
        mView.moveToForgetPswView();
    }
}
