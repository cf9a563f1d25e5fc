/*
 * Login screen that collects a phone number and a password. Both the login button and the
 * keyboard's done action on the password field trim the inputs, validate them through InputUtil,
 * and only then pass them to the injected presenter. The presenter drives navigation back through
 * the view methods: after a full login the screen sets RESULT_OK and finishes, so the screen that
 * started it can see that the login went through. The forgot-password button also goes through the
 * presenter before the recovery screen opens.
 */
package cn.vallatia.paime.vp.login.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.support.util.InputUtil;
import cn.vallatia.paime.vp.login.find_account.impl.ForgetPswActivity;

import javax.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_login)
public class LoginActivity extends SkeletonBaseActivity implements ILoginView, View.OnClickListener, TextView.OnEditorActionListener {

    @Inject
    LoginPresenter mPresenter;
    @InjectView(R.id.password_edit_text)
    EditText mPasswordEdit;
    @InjectView(R.id.phone_no_edit_text)
    EditText mPhoneNumEdit;
    @InjectView(R.id.login_btn)
    Button btnLogin;
    @InjectView(R.id.login_forget_password)
    Button mForgetPdBtn;
    @InjectView(R.id.login_back_btn)
    ImageView btnBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets its view before any listener is attached, so no click can reach a
        // presenter without a view.
        mPresenter.setView(this);

        btnLogin.setOnClickListener(this);
        mForgetPdBtn.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        mPasswordEdit.setOnEditorActionListener(this);
    }

    /**
     * Returns true only when both trimmed values pass. Because && stops early, the password is not
     * checked once the phone number fails.
     */
    private boolean checkInput() {
        String phoneNum = mPhoneNumEdit.getText().toString().trim();
        String password = mPasswordEdit.getText().toString().trim();
        return InputUtil.checkPhoneNumInput(this, phoneNum) &&
                InputUtil.checkPasswordInput(this, password);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login_back_btn:
                finish();
                break;
            case R.id.login_forget_password:
                mPresenter.forgetPasswordBtnOnClick();
                break;
            case R.id.login_btn:
                if(checkInput()){
                    // The fields are read and trimmed again, because checkInput returns only a
                    // boolean and not the values it checked.
                    mPresenter.login(mPhoneNumEdit.getText().toString().trim(), mPasswordEdit.getText().toString().trim());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void moveToViewBeforeLogin() {
        // RESULT_OK is how the calling screen learns that login finished, as opposed to the back
        // button, which only finishes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void moveToForgetPswView() {
        ActivityUtil.moveToActivity(this, ForgetPswActivity.class);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before validation, so it is gone even when the input is
                // rejected.
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                if (checkInput()) {
                    mPresenter.login(mPhoneNumEdit.getText().toString().trim(), mPasswordEdit.getText().toString().trim());
                }
                break;
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs, even for the done action.
        return false;
    }


}
