/*
 * Screen where the user enters a verification code and a new password twice, for a phone number
 * taken from the launching intent. onCreate binds this view to the injected presenter, masks the
 * number for display and asks the presenter to start its countdown. Clicks are forwarded to the
 * presenter, which calls disableSendButtonFor and enableSendButton on each tick and
 * moveToLoginView on success. onDestroy cancels the presenter's timer so that no new ticks are
 * scheduled for a destroyed screen.
 */
package cn.vallatia.paime.vp.setting.reset_password;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.login.choose_login.ChooseLoginActivity;

import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_reset_password)
public class ResetPasswordActivity extends SkeletonBaseActivity implements IResetPasswordView, View.OnClickListener {

    @InjectView(R.id.top_left_btn)
    ImageView backBtn;
    @InjectView(R.id.top_center_text)
    TextView titleText;
    @InjectView(R.id.reset_psw_phone_num)
    TextView phoneNumText;
    @InjectView(R.id.reset_psw_key_code)
    EditText keyCodeEdit;
    @InjectView(R.id.reset_psw_first)
    EditText firstPswEdit;
    @InjectView(R.id.reset_psw_second)
    EditText secondPswEdit;
    @InjectView(R.id.reset_psw_send_key)
    Button sendKeyBtn;
    @InjectView(R.id.reset_psw_submit)
    Button submitBtn;
    @Inject
    ResetPasswordPresenter presenter;

    /**
     * Read from the intent and can be null or empty, in which case presenter.init is skipped and
     * the presenter keeps its own initial lifeTime.
     */
    String phoneNum;

    /**
     * When true, the presenter starts counting down at once, and on success the caller receives
     * RESULT_OK instead of the login chooser being opened.
     */
    boolean isFromForgetPsw = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view has to be bound first because every presenter call below goes through mView.
        presenter.setView(this);
        phoneNum = getIntent().getStringExtra("INTENT_KEY_PHONE_NUMBER");
        isFromForgetPsw = getIntent().getBooleanExtra("INTENT_KEY_IS_FROM_FORGET_PSW", false);
        sendKeyBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        titleText.setText(R.string.reset_password_title);
        if (!TextUtils.isEmpty(phoneNum)) {
            // Masking example: 12345678901 is shown as 123*****901. Numbers shorter than 11 digits
            // leave the text as the layout set it.
            if (phoneNum.length() >= 11)
                phoneNumText.setText(phoneNum.substring(0, 3) + "*****" + phoneNum.substring(phoneNum.length() - 3, phoneNum.length()));
            presenter.init(isFromForgetPsw);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_btn:
                this.finish();
                break;
            case R.id.reset_psw_send_key:
                presenter.onSendKeyBtnClick(phoneNum);
                break;
            case R.id.reset_psw_submit:
                String verifyCode = keyCodeEdit.getText().toString().trim();
                String firstPassword = firstPswEdit.getText().toString().trim();
                String secondPassword = secondPswEdit.getText().toString().trim();
                // Submit is silently ignored unless all three trimmed fields are non-empty and
                // both passwords match. No message is shown in the ignored case.
                if (!TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(firstPassword) && !TextUtils.isEmpty(secondPassword) && firstPassword.equals(secondPassword))
                    presenter.onSubmitBtnClick(phoneNum, verifyCode, firstPassword);
                break;
            default:
                break;
        }
    }

    /**
     * The presenter calls this right after sending a code request, but the body is empty, so the
     * visible countdown comes only from disableSendButtonFor.
     */
    @Override
    public void updateSendBtnUi() {
    }

    @Override
    public void setCellNum(String cellNum) {
    }

    @Override
    public String getCellNum() {
        return null;
    }

    @Override
    public String getVerifyCode() {
        return null;
    }

    @Override
    public String getPsw() {
        return null;
    }

    @Override
    public String getConfirmPsw() {
        return null;
    }

    @Override
    public void disableSendButtonFor(int seconds) {
        sendKeyBtn.setEnabled(false);
        // The resource string is a format pattern that takes the remaining seconds as a string.
        // For example, 42 fills in "42".
        String resend = String.format(getResources().getString(R.string.resend_verify_code_later), String.valueOf(seconds));
        sendKeyBtn.setText(resend);
    }

    @Override
    public void enableSendButton() {
        // Reached when the presenter's countdown drops below zero. The text changes to the resend
        // label.
        sendKeyBtn.setEnabled(true);
        sendKeyBtn.setText(R.string.resend_verify_code);
    }

    @Override
    public void moveToLoginView() {
        // In the forgot-password flow the caller gets RESULT_OK and this screen closes. Otherwise
        // the login chooser is opened with the move-to-main flag and this screen finishes.
        if (isFromForgetPsw) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENT_KEY_MOVE_TO_MAIN_VIEW", true);
        ActivityUtil.moveToActivity(this, ChooseLoginActivity.class, bundle);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before destruction. A tick message that is already queued is dropped
        // by the handler's isFinishing check.
        presenter.recycleTimer();
        super.onDestroy();
    }
}
