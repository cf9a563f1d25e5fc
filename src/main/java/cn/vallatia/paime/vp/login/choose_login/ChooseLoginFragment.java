/*
 * Screen where the user picks password login, registration, guest mode, or Weibo, WeChat or QQ
 * sign-in. Clicks go to the injected ChooseLoginPresenter, which calls back into this fragment
 * through IChooseLoginView to navigate and to show or hide dialogs. Login, register and
 * update-info screens are started from the host activity with request codes. An OK result for
 * those codes goes through chooseMoveTo, which either opens MainActivity or finishes with
 * RESULT_OK. During third-party sign-in, a waiting dialog and a small CustomDialog are shown
 * together, and each end path closes both.
 */
package cn.vallatia.paime.vp.login.choose_login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.vallatia.common.framework.view.impl.SkeletonBaseFragment;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.support.widget.CustomDialog;
import cn.vallatia.paime.vp.login.login.LoginActivity;
import cn.vallatia.paime.vp.login.register.RegisterActivity;
import cn.vallatia.paime.vp.login.third_party.UpdateInfoActivity;
import cn.vallatia.paime.vp.main.MainActivity;
import cn.vallatia.util.ButtonUtil;

import com.google.inject.Inject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class ChooseLoginFragment extends SkeletonBaseFragment implements IChooseLoginView, View.OnClickListener {

    /**
     * Request code for LoginActivity; onActivityResult treats an OK result with this code as a
     * completed login.
     */
    public static final int REQUEST_LOGIN_VIEW = 1;

    /**
     * Request code shared by the RegisterActivity and UpdateInfoActivity launches, so an OK result
     * from either leads to chooseMoveTo.
     */
    public static final int REQUEST_REGISTER_VIEW = 2;

    @Inject
    ChooseLoginPresenter mPresenter;

    @InjectView(R.id.login_btn)
    Button mLoginBtn;

    @InjectView(R.id.register_btn)
    Button mRegisterBtn;

    @InjectView(R.id.tourist_mode_btn)
    Button mTouristModeBtn;

    @InjectView(R.id.sina_weibo_login_btn)
    ImageView mSinaWeiboLoginBtn;

    @InjectView(R.id.weixin_login_btn)
    ImageView mWeixinLoginBtn;

    @InjectView(R.id.qq_login_btn)
    ImageView mQQLoginBtn;

    /**
     * Created lazily by the first showSmallDialog and reused after that; it is null until then.
     */
    CustomDialog smallDialog;

    /**
     * No argument Bundle is set; the fragment takes no configuration.
     */
    public static ChooseLoginFragment newInstance() {
        ChooseLoginFragment fragment = new ChooseLoginFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_login, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must hold this view before any listener can fire, because every presenter
        // action calls back through mView.
        mPresenter.setView(this);

        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mTouristModeBtn.setOnClickListener(this);
        mSinaWeiboLoginBtn.setOnClickListener(this);
        mWeixinLoginBtn.setOnClickListener(this);
        mQQLoginBtn.setOnClickListener(this);
    }

    @Override
    public void moveToLastView() {
        // Sets RESULT_OK so the screen that opened this one knows login finished, then closes. It
        // does nothing if the activity is gone or already finishing.
        if (getActivity() != null && ! getActivity().isFinishing()) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void moveToMainView() {
        // Finishing the host after the launch removes the choice screen from the back stack.
        ActivityUtil.moveToActivity(getActivity(), MainActivity.class, null);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void moveToRegisterView() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            // Started through the host activity rather than the fragment, with
            // REQUEST_REGISTER_VIEW as the request code.
            getActivity().startActivityForResult(intent, REQUEST_REGISTER_VIEW);
        }
    }

    @Override
    public void moveToLoginView() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivityForResult(intent, REQUEST_LOGIN_VIEW);
        }
    }

    @Override
    public void moveToUpdateInfoView(String nickname, int gender, String avatarUrl) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), UpdateInfoActivity.class);
            // The third-party profile values travel as extras. The register request code is reused
            // so that an OK result continues through chooseMoveTo.
            intent.putExtra("INTENT_KEY_NICKNAME", nickname);
            intent.putExtra("INTENT_KEY_GENDER", gender);
            intent.putExtra("INTENT_KEY_AVATAR", avatarUrl);
            getActivity().startActivityForResult(intent, REQUEST_REGISTER_VIEW);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // Login, register and tourist buttons are throttled per id through ButtonUtil; the
                // three social icons are not throttled.
                if (ButtonUtil.canClickable(R.id.login_btn)) {
                    mPresenter.login();
                }
                break;
            case R.id.register_btn:
                if (ButtonUtil.canClickable(R.id.register_btn)) {
                    mPresenter.register();
                }
                break;
            case R.id.tourist_mode_btn:
                if (ButtonUtil.canClickable(R.id.tourist_mode_btn)) {
                    mPresenter.touristMode();
                }
                break;

            case R.id.sina_weibo_login_btn:
                // The social icons differ only in the SHARE_MEDIA platform passed to the
                // presenter.
                mPresenter.moveToThirdPartyLogin(SHARE_MEDIA.SINA);
                break;
            case R.id.weixin_login_btn:
                mPresenter.moveToThirdPartyLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.qq_login_btn:
                mPresenter.moveToThirdPartyLogin(SHARE_MEDIA.QQ);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Ln.e("onActivityResult:"+requestCode);
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Looks up the social SDK's SSO handler by request code so the SDK can finish its own
            // authorization. A null handler means the code is not one the SDK registered.
            if (mPresenter.getUmSocialService() != null) {
                UMSsoHandler ssoHandler = mPresenter.getUmSocialService().getConfig()
                        .getSsoHandler(requestCode);
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            }

            // Other request codes, or non-OK results, leave this screen open.
            if (requestCode == REQUEST_LOGIN_VIEW || requestCode == REQUEST_REGISTER_VIEW) {
                if (resultCode == Activity.RESULT_OK) {
                    chooseMoveTo();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A false flag means a WeChat authorization was started. On return the waiting dialog is
        // hidden and the flag is set back to true, so this runs once per WeChat attempt.
        if (!mPresenter.isHasWXCallback()) {
            hideWaitingDialog();
            mPresenter.setHasWXCallback(true);
        }
    }

    @Override
    public void chooseMoveTo() {
        if (isActivityAlive()) {
            // Reads the host activity's launching intent. The extra must be present and true to
            // open the main view; if it is missing or false, moveToLastView runs instead.
            Intent intent = getActivity().getIntent();
            if (intent != null
                    && intent.hasExtra("INTENT_KEY_MOVE_TO_MAIN_VIEW")
                    && intent.getBooleanExtra("INTENT_KEY_MOVE_TO_MAIN_VIEW", false)) {
                moveToMainView();
            } else {
                moveToLastView();
            }
        }
    }

    @Override
    public boolean isActivityAlive() {
        // The presenter checks this before every view call in its async callbacks.
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void showSmallDialog() {
        if (isActivityAlive()) {
            if (smallDialog == null) {
                smallDialog = new CustomDialog(getActivity());
            }
            smallDialog.show();
        }
    }

    @Override
    public void hideSmallDialog() {
        // Dismisses only when the dialog exists and is showing, so calling this repeatedly is
        // harmless.
        if (isActivityAlive() && smallDialog != null && smallDialog.isShowing()) {
            smallDialog.dismiss();
        }
    }
}
