/*
 * Launch screen that hands the startup decisions to the injected presenter and then carries them
 * out. It either opens the main, guide or login-chooser screen and finishes itself, or shows an
 * update prompt. onCreate binds the view before init because the presenter's update check reads
 * the view immediately. For an optional update, either button lets the presenter continue
 * navigating. For a forced update the screen stays, and a non-cancelable progress dialog appears
 * once the download starts.
 */
package cn.vallatia.paime.vp.splash;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.common.update.UpdateManager;
import cn.vallatia.extras.huanxin.IHXManager;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.guide.GuideActivity;
import cn.vallatia.paime.vp.login.choose_login.ChooseLoginActivity;
import cn.vallatia.paime.vp.main.MainActivity;
import cn.vallatia.util.DialogUtil;
import cn.vallatia.util.EnvironmentUtil;

import javax.inject.Inject;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends SkeletonBaseActivity implements ISplashView {

    @Inject
    SplashPresenter splashPresenter;
    @Inject
    IHXManager chatController;

    /**
     * Created the first time a forced download starts and reused after that.
     */
    ProgressDialog pbarDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashPresenter.setView(this);
        splashPresenter.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void moveToMainView() {
        ActivityUtil.moveToActivity(this, MainActivity.class);
        finish();
    }

    @Override
    public void moveToGuideView() {
        ActivityUtil.moveToActivity(this, GuideActivity.class);
        finish();
    }

    @Override
    public void moveToChooseLogin() {
        // This is the same boolean flag the reset-password screen passes when it opens the login
        // chooser.
        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENT_KEY_MOVE_TO_MAIN_VIEW", true);
        ActivityUtil.moveToActivity(this, ChooseLoginActivity.class, bundle);
        finish();
    }

    @Override
    public void showUpdateDialog(final String url, final boolean isForce) {
        String title = getString(R.string.update_dialog_title);
        final String dialogMessage;
        if (isForce) {
            dialogMessage = getString(R.string.force_update_dialog_message);
        } else {
            dialogMessage = getString(R.string.update_dialog_message);

        }
        DialogUtil.showConfirmDialog(this, title, dialogMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without available external storage the confirm click does nothing. Otherwise the
                // APK download is started under the file name paime.apk.
                if (EnvironmentUtil.isSDCardAvailability(SplashActivity.this)) {
                    dialog.dismiss();
                    UpdateManager.downloadApk(SplashActivity.this, url, "paime.apk",
                            getString(R.string.app_name), getString(R.string.app_name) + "新版本下载");
                    // A forced update keeps the user here behind the progress dialog. An optional
                    // update hands control back to the presenter's navigation after the download
                    // has been started.
                    if (isForce) {
                        showDownloadProgress();
                    } else {
                        splashPresenter.chooseMoveTo();
                    }
                    showErrorMessage("新版本下载中");
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Declining a forced update only shows the dialog's message again and never calls
                // chooseMoveTo, so navigation does not continue.
                if (isForce) {
                    showErrorMessage(dialogMessage);
                } else {
                    splashPresenter.chooseMoveTo();
                    dialogInterface.dismiss();
                }
            }
        }, false);
    }

    private void showDownloadProgress() {
        // Skipped once the activity is finishing. Otherwise the dialog is built once and then
        // shown again on later calls.
        if (!isFinishing()) {
            if (pbarDialog == null) {
                pbarDialog = new ProgressDialog(this);
                pbarDialog.setMessage("下载更新中，请勿关闭！");
                pbarDialog.setCancelable(false);
            }
            pbarDialog.show();
        }
    }

}
