/*
 * Screen where the user enters a cell number to recover a password. The next-step button rejects
 * empty input and otherwise hands the number to the injected presenter. The presenter calls back
 * moveToResetPswView, which starts the reset-password screen for a result. An OK result from that
 * screen closes this one as well.
 */
package cn.vallatia.paime.vp.login.find_account.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.login.find_account.ForgetPswPresenter;
import cn.vallatia.paime.vp.login.find_account.IForgetPswView;
import cn.vallatia.paime.vp.setting.reset_password.ResetPasswordActivity;

import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_forget_psw)
public class ForgetPswActivity extends SkeletonBaseActivity implements IForgetPswView, View.OnClickListener {

    @Inject
    ForgetPswPresenter mPresenter;

    @InjectView(R.id.top_center_text)
    TextView titleText;

    @InjectView(R.id.top_left_btn)
    View topLeftBtn;

    @InjectView(R.id.cell_num_et)
    EditText mCellNumEt;

    @InjectView(R.id.forget_psw_next_step)
    Button mNextStepBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup view
        mPresenter.setView(this);

        // Listeners are attached only after the presenter has been given this view, so a click
        // always reaches a presenter whose view is set.
        mNextStepBtn.setOnClickListener(this);

        topLeftBtn.setVisibility(View.VISIBLE);
        topLeftBtn.setOnClickListener(this);

        titleText.setText(R.string.input_your_cell_no);
    }


    @Override
    public void moveToResetPswView(String phoneNum) {
         Bundle bundle = new Bundle();
         // The number and a flag marking the forgot-password path travel under string keys, so the
         // receiving screen must read the same keys.
         bundle.putString("INTENT_KEY_PHONE_NUMBER", phoneNum);
         bundle.putBoolean("INTENT_KEY_IS_FROM_FORGET_PSW", true);
         ActivityUtil.moveToActivityForResult(this, ResetPasswordActivity.class, RequestCode.REQUEST_CODE_MEMBER_FORGET_TO_RESET_PSW, bundle);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.forget_psw_next_step:
                String cellNum = mCellNumEt.getText().toString();
                // The text is not trimmed, so input made only of spaces passes this check and is
                // sent as it is.
                if (TextUtils.isEmpty(cellNum)) {
                    showErrorMessage(getString(R.string.cell_num_can_not_null));
                }else {
                    mPresenter.onRequestVerifyCode(cellNum);
                }
                break;
            case R.id.top_left_btn:
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancelled reset, keeps this screen open for another try and
        // passes the result on to the base class.
        if (resultCode == RESULT_OK) {
            finish();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
