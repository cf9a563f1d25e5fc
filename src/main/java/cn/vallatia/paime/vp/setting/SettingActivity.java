/*
 * Settings screen that binds the notification toggles and the cache, about, reset-password and
 * logout rows to an injected presenter. On create it attaches itself to the presenter and lets
 * init fill in the current values before any listener is registered. After that, each toggle
 * change writes one setting and saves, and each row click is forwarded to the presenter. The
 * presenter calls back through ISettingView to navigate or finish. Logout needs a confirmation
 * dialog and ends by returning RESULT_OK to the caller.
 */
package cn.vallatia.paime.vp.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.setting.about.AboutActivity;
import cn.vallatia.paime.vp.setting.reset_password.ResetPasswordActivity;
import cn.vallatia.util.DialogUtil;
import cn.vallatia.util.PreferencesUtils;

import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends SkeletonBaseActivity implements ISettingView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @InjectView(R.id.top_left_btn)
    ImageView backBtn;

    @InjectView(R.id.top_center_text)
    TextView titleText;

    @InjectView(R.id.setting_remind)
    CheckBox remindCheck;

    @InjectView(R.id.setting_voice)
    CheckBox voiceCheck;

    @InjectView(R.id.setting_vibration)
    CheckBox vibrationCheck;

    @InjectView(R.id.setting_reset_password)
    TextView resetPasswordText;

    @InjectView(R.id.setting_about)
    TextView aboutText;

    @InjectView(R.id.setting_clear_cache)
    TextView clearCacheText;

    @InjectView(R.id.setting_logout)
    TextView logoutText;

    @Inject
    SettingPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setView must come before init, because init reads the context and writes values through
        // the view.
        presenter.setView(this);
        // Runs before the checkbox listeners are attached below, so setting the initial checked
        // states does not trigger onCheckedChanged or a save.
        presenter.init();

        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);
        titleText.setText(R.string.setting_title);

        // Attached only after init; moving these above init would save the settings once per
        // restored toggle.
        remindCheck.setOnCheckedChangeListener(this);
        voiceCheck.setOnCheckedChangeListener(this);
        vibrationCheck.setOnCheckedChangeListener(this);

        resetPasswordText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        clearCacheText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_btn:
                finish();
                break;
            case R.id.setting_reset_password:
                presenter.onResetPasswordClick();
                break;
            case R.id.setting_about:
                presenter.onAboutClick();
                break;
            case R.id.setting_clear_cache:
                presenter.onClearCacheClick();
                break;
            case R.id.setting_logout:
                // Logout is confirmed first; only the positive button calls the presenter, while
                // the negative one just closes the dialog.
                DialogUtil.showConfirmDialog(this, getString(R.string.setting_logout),
                        getString(R.string.setting_confirm_logout), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                presenter.onLogoutClick();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.setting_remind:
                presenter.onRemindChecked(isChecked);
                break;
            case R.id.setting_voice:
                presenter.onVoiceChecked(isChecked);
                break;
            case R.id.setting_vibration:
                presenter.onVibrationChecked(isChecked);
                break;
        }
        // Saves after every single toggle change, so each flip is persisted at once rather than
        // when leaving the screen.
        presenter.saveSettings();
    }

    @Override
    public void setCacheSizeText(String sizeText) {

    }

    @Override
    public void setResetPasswordBtnVisible(int visible) {
        // Receives View.GONE or View.VISIBLE from the presenter, depending on whether a phone
        // number is stored.
        resetPasswordText.setVisibility(visible);
    }

    @Override
    public void setNewMsgNotice(boolean notice) {
        remindCheck.setChecked(notice);
    }

    @Override
    public void setNoticeBySound(boolean sound) {
        voiceCheck.setChecked(sound);
    }

    @Override
    public void setNoticeByVibrate(boolean vibrate) {
        vibrationCheck.setChecked(vibrate);
    }

    @Override
    public void moveToResetPasswordView() {
        Bundle bundle = new Bundle();
        // Reads the same preference key the presenter checks in init. This row is hidden when that
        // value is empty, so the number passed here is normally non-empty.
        bundle.putString("INTENT_KEY_PHONE_NUMBER",
                PreferencesUtils.getString(this, "PREFERENCE_KEY_CELL_NUM", null));
        ActivityUtil.moveToActivity(this, ResetPasswordActivity.class, bundle);
    }

    @Override
    public void moveToAboutView() {
        ActivityUtil.moveToActivity(this, AboutActivity.class, null);
    }

    @Override
    public void moveToLoginView() {
        // Logout returns RESULT_OK and closes this screen; the activity that started it for a
        // result handles the move to login.
        setResult(RESULT_OK);
        finish();
    }
}
