/*
 * Three-step sign-up screen. Step 1 takes a phone number and requests a verify code. Step 2 takes
 * the code and a password entered twice. Step 3 takes a nickname, gender and age, plus an optional
 * avatar. The activity only validates each step's input and forwards it to the injected
 * RegisterPresenter; it never calls showStep itself, so step changes, the resend-button countdown
 * and the end of the flow all come through the view methods. The step 1 phone field stays the
 * source of the number during the later steps. When the activity is destroyed, the presenter's
 * timer is recycled and any image dialog is dismissed.
 */
package cn.vallatia.paime.vp.login.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.InputUtil;
import cn.vallatia.paime.support.widget.ChooseImageDialog;
import cn.vallatia.util.ImageUtil;

import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends SkeletonBaseActivity implements IRegisterView, View.OnClickListener {

    @Inject
    RegisterPresenter mPresenter;
    @InjectView(R.id.register_dot_first)
    RadioButton mFirstDot;
    @InjectView(R.id.register_dot_second)
    RadioButton mSecondDot;
    @InjectView(R.id.register_dot_third)
    RadioButton mThirdDot;
    @InjectView(R.id.step_1_phone_num)
    EditText mPhoneNumEdit;
    @InjectView(R.id.step_1_submit)
    Button mStep1Submit;
    @InjectView(R.id.step_2_verify_code)
    EditText mVerifyCodeEditText;
    @InjectView(R.id.step_2_password1)
    EditText mPasswordEdit1;
    @InjectView(R.id.step_2_password2)
    EditText mPasswordEdit2;
    @InjectView(R.id.step_2_submit)
    Button mStep2Submit;
    @InjectView(R.id.step_2_resend_verify_code_btn)
    Button mResendCodeBtn;
    @InjectView(R.id.step_3_gender_man)
    RadioButton mManRadio;
    @InjectView(R.id.step_3_gender_women)
    RadioButton mWomanRadio;
    @InjectView(R.id.step_3_age)
    EditText mAgeEdit;
    @InjectView(R.id.step_3_nick_name)
    EditText mNickNameEdit;
    @InjectView(R.id.step_3_submit)
    Button mStep3Submit;
    @InjectView(R.id.step_1_container)
    View mStep1Container;
    @InjectView(R.id.step_2_container)
    View mStep2Container;
    @InjectView(R.id.step_3_container)
    View mStep3Container;
    @InjectView(R.id.register_avatar)
    ImageView mAvatarImg;
    @InjectView(R.id.register_back_btn)
    ImageView mBackBtn;

    /**
     * Holds the open image chooser so it can be dismissed before a new one opens and when the
     * activity is destroyed.
     */
    ChooseImageDialog chooseImageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are wired before the presenter receives this view and initializes, so any view
        // call made during init finds the listeners and the logo already in place.
        initView();
        mPresenter.setView(this);
        mPresenter.init();
    }


    @Override
    public void initView() {
        mBackBtn.setOnClickListener(this);

        mStep1Submit.setOnClickListener(this);
        mStep2Submit.setOnClickListener(this);
        mStep3Submit.setOnClickListener(this);
        mResendCodeBtn.setOnClickListener(this);

        mAvatarImg.setOnClickListener(this);
        mAvatarImg.setImageResource(R.drawable.login_logo);
    }

    @Override
    public void disableSendButtonFor(int seconds) {
        mResendCodeBtn.setEnabled(false);
        // The remaining seconds fill the placeholder of the string resource; for example, 42
        // produces the text with "42" in it.
        String text = String.format(getResources().getString(R.string.resend_verify_code_later), String.valueOf(seconds));
        mResendCodeBtn.setText(text);
    }

    @Override
    public void enableSendButton() {
        mResendCodeBtn.setEnabled(true);
        mResendCodeBtn.setText(R.string.resend_verify_code);
    }

    @Override
    public void moveToViewBeforeRegister() {
        // RESULT_OK tells the launching screen that registration completed, as opposed to
        // cancelRegister, which only finishes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void resetStep2() {
        mVerifyCodeEditText.setText("");
        mPasswordEdit1.setText("");
        mPasswordEdit2.setText("");
    }

    @Override
    public void showStep(int step) {

        // Hiding all containers first leaves exactly one visible for steps 1 to 3. Any other value
        // leaves all of them hidden.
        hideAllSteps();

        updateDot(step);

        switch (step) {
            case REGISTER_STEP_1:
                mStep1Container.setVisibility(View.VISIBLE);
                break;
            case REGISTER_STEP_2:
                mStep2Container.setVisibility(View.VISIBLE);
                break;
            case REGISTER_STEP_3:
                mStep3Container.setVisibility(View.VISIBLE);
                // The header image changes from the logo to a default avatar on step 3, the only
                // step where tapping it picks an image.
                mAvatarImg.setImageResource(R.drawable.ic_avatar_default);
                break;
        }

    }

    private void hideAllSteps() {
        mStep1Container.setVisibility(View.GONE);
        mStep2Container.setVisibility(View.GONE);
        mStep3Container.setVisibility(View.GONE);
    }

    /**
     * Checks exactly one dot for steps 1 to 3. Any other index leaves the dots as they were.
     */
    private void updateDot(int index) {
        switch (index) {
            case REGISTER_STEP_1:
                mFirstDot.setChecked(true);
                mSecondDot.setChecked(false);
                mThirdDot.setChecked(false);
                break;
            case REGISTER_STEP_2:
                mFirstDot.setChecked(false);
                mSecondDot.setChecked(true);
                mThirdDot.setChecked(false);
                break;
            case REGISTER_STEP_3:
                mFirstDot.setChecked(false);
                mSecondDot.setChecked(false);
                mThirdDot.setChecked(true);
                break;
        }
    }

    /**
     * Returns false unless every check for the given step passes; an unknown step also returns
     * false. For step 3, a toast names the first missing field, and the break leaves valid at
     * false without checking the fields after it.
     */
    private boolean checkInput(int step) {
        boolean valid = false;

        switch (step) {
            case REGISTER_STEP_1:
                String phoneNum = mPhoneNumEdit.getText().toString().trim();
                valid = InputUtil.checkPhoneNumInput(this, phoneNum);
                break;
            case REGISTER_STEP_2:
                String verifyCode = mVerifyCodeEditText.getText().toString().trim();
                String password1 = mPasswordEdit1.getText().toString().trim();
                String password2 = mPasswordEdit2.getText().toString().trim();
                // Both password fields go to the checker together, so a mismatch between them
                // fails the step along with a bad code.
                if (InputUtil.checkVerifyCodeInput(this, verifyCode)
                        && InputUtil.checkPasswordInput(this, password1, password2)) {
                    valid = true;
                }
                break;
            case REGISTER_STEP_3:
                String nickName = mNickNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    Toast.makeText(this, R.string.tips_nick_name_no_empty, Toast.LENGTH_SHORT).show();
                    break;
                }
                // One of the two gender radios must be chosen; their checked state later decides
                // the gender value.
                if (!mManRadio.isChecked() && !mWomanRadio.isChecked()) {
                    Toast.makeText(this, R.string.tips_gender_no_empty, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(mAgeEdit.getText().toString().trim())) {
                    Toast.makeText(this, R.string.tips_age_no_empty, Toast.LENGTH_SHORT).show();
                    break;
                }

                valid = true;
                break;
        }

        return valid;
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.register_back_btn:
                mPresenter.onBackClick();
                break;
            case R.id.register_avatar:
                // Taps on the image do nothing outside step 3, while it still shows the logo.
                if (mStep3Container.getVisibility() == View.VISIBLE) {
                    chooseImage();
                }

                break;
            case R.id.step_1_submit:
                if (checkInput(REGISTER_STEP_1)) {
                    mPresenter.requestVerifyCode(mPhoneNumEdit.getText().toString().trim());
                }
                break;
            case R.id.step_2_resend_verify_code_btn:
                // A resend reads the step 1 field again without validating it, since step 1
                // already accepted the number.
                mPresenter.requestVerifyCode(mPhoneNumEdit.getText().toString().trim());
                break;
            case R.id.step_2_submit:
                if (checkInput(REGISTER_STEP_2)) {
                    String phoneNum = mPhoneNumEdit.getText().toString().trim();
                    String verifyCode = mVerifyCodeEditText.getText().toString().trim();
                    String password = mPasswordEdit1.getText().toString().trim();
                    // Only the first password is sent, because the step 2 check already required
                    // both entries to pass together.
                    mPresenter.checkVerifyCode(phoneNum, verifyCode, password);
                }
                break;
            case R.id.step_3_submit:
                if (checkInput(REGISTER_STEP_3)) {
                    String nickName = mNickNameEdit.getText().toString().trim();
                    // 1 = man, 2 = woman
                    int gender = mManRadio.isChecked() ? 1 : 2;
                    // Only emptiness is checked above, so text that is not an integer is refused
                    // here and step 3 stays.
                    int age;
                    try {
                        age = Integer.valueOf(mAgeEdit.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        // Integer.valueOf also throws for numbers beyond int range, such as
                        // 3000000000, so overflow is refused here as well.
                        Toast.makeText(this, R.string.edit_text_age_too_big, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mPresenter.requestUserInfo(nickName, gender, age);
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every back key press goes to the presenter, and super.onKeyDown is never called for any
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter.onBackClick();
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            // Image name index 0 matches the 0 given to the chooser dialog and to uploadImage, so
            // the upload reads the same file written here.
            String path = ImageUtil.getLocalImagePath(this) + "/" + ImageUtil.getImageName(0);
            // A result that carries a bitmap extra is saved directly to the path; otherwise the
            // image is loaded from the result's URI and written to the same path.
            Bitmap bitmap = data.getParcelableExtra("data");

            if (bitmap != null) {
                boolean success = ImageUtil.saveImage(bitmap, path);
                if (!success) {
                    // A failed save clears the bitmap, so nothing is uploaded from a file that was
                    // never written, and the failure toast appears.
                    bitmap = null;
                }
            } else {
                bitmap = ImageUtil.doImageFromPick(this, data.getData(), path);
            }

            if (bitmap != null) {
                // Rounding applies only to the displayed copy; the file at path was written before
                // rounding and is what gets uploaded.
                bitmap = ImageUtil.getRoundedCornerBitmap(bitmap);
                mAvatarImg.setImageBitmap(bitmap);
                mPresenter.uploadImage(path, 0);
            } else {
                Toast.makeText(this, R.string.error_choose_photo_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void chooseImage() {
        // Any earlier chooser is dismissed first, so at most one is open at a time.
        if (chooseImageDialog != null) chooseImageDialog.dismiss();

        chooseImageDialog = ChooseImageDialog.createChooseImageDialog(this, 0, true);
    }

    @Override
    protected void onDestroy() {
        // The presenter's timer is released before the base class tears down the activity.
        mPresenter.recycleTimer();

        if (chooseImageDialog != null) {
            chooseImageDialog.dismiss();
            chooseImageDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void cancelRegister() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
