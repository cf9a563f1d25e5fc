/*
 * About screen that shows the app version and links to the agreement page and an update check.
 * Clicking the version row asks the presenter to check for updates; when one is found, the
 * presenter calls showUpdateDialog, which offers to download the APK. A forced update cannot be
 * declined: cancelling only repeats the message. Accepting a forced update shows a non-cancelable
 * progress dialog while the download runs.
 */
package cn.vallatia.paime.vp.setting.about;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.common.update.UpdateManager;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.setting.agreement.AgreementActivity;
import cn.vallatia.util.DialogUtil;
import cn.vallatia.util.EnvironmentUtil;

import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_about)
public class AboutActivity extends SkeletonBaseActivity implements IAboutView, View.OnClickListener {

    @InjectView(R.id.top_left_btn)
    ImageView backBtn;

    @InjectView(R.id.top_center_text)
    TextView titleText;

    @InjectView(R.id.about_version)
    TextView versionText;

    @InjectView(R.id.about_version_layout)
    View versionView;

    @InjectView(R.id.about_agreement)
    TextView agreementText;

    @Inject
    AboutPresenter presenter;

    /**
     * Created lazily on the first forced download and reused after that.
     */
    ProgressDialog pbarDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter.setView(this);
        // setView must come before init, which reads the context and sets the version text.
        presenter.init();

        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);
        titleText.setText(R.string.setting_about);

        versionView.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_version_layout:
                presenter.checkUpdate();
                break;
            case R.id.about_agreement:
                moveToAgreementView();
                break;
            case R.id.top_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void moveToAgreementView() {
        ActivityUtil.moveToActivity(this, AgreementActivity.class);
    }

    @Override
    public void setVersion(String version) {
        versionText.setText(version);
    }

    @Override
    public void showUpdateDialog(final String url, final boolean isForce) {
        String title = getString(R.string.update_dialog_title);
        final String message;
        // Forced and optional updates differ here only in the message text; the button handlers
        // below behave differently.
        if (isForce) {
            message = getString(R.string.force_update_dialog_message);
        } else {
            message = getString(R.string.update_dialog_message);
        }
        DialogUtil.showConfirmDialog(this, title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the storage check fails, nothing happens and the dialog stays open.
                if (EnvironmentUtil.isSDCardAvailability(AboutActivity.this)) {
                    dialog.dismiss();
                    UpdateManager.downloadApk(AboutActivity.this, url, "paime.apk",
                            getString(R.string.app_name), getString(R.string.app_name) + "新版本下载");
                    // Only a forced update blocks the screen with the progress dialog; an optional
                    // one lets the user keep using the app.
                    if (isForce)
                        showDownloadProgress();
                    showErrorMessage("新版本下载中");
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For a forced update the dialog is not dismissed and the message is shown again,
                // so accepting is the only way forward.
                if (!isForce) {
                    dialog.dismiss();
                } else {
                    showErrorMessage(message);
                }
            }
        }, false);
    }

    private void showDownloadProgress() {
        // Skips showing while the activity is finishing, so no dialog is opened for a screen that
        // is closing.
        if (!isFinishing()) {
            if (pbarDialog == null) {
                pbarDialog = new ProgressDialog(this);
                pbarDialog.setMessage("下载更新中，请勿关闭！");
                // Not cancelable, so the back key cannot dismiss it during the download.
                pbarDialog.setCancelable(false);
            }
            pbarDialog.show();
        }
    }
}
