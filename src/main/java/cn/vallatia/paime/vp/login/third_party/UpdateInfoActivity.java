/*
 * Screen where a user fills in nickname, gender, age and avatar, prefilled from intent extras, and
 * submits them through UpdateInfoPresenter. Clicks on the avatar open an image chooser, and the
 * picked or cropped image comes back through onActivityResult, where it is saved to a local file,
 * shown rounded and uploaded. Submit validates the fields locally before the presenter sends the
 * update; on success the presenter calls moveToViewBeforeRegister, which returns RESULT_OK to the
 * caller and closes the screen.
 */
package cn.vallatia.paime.vp.login.third_party;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.common.image.ImageManager;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.MemberUtil;
import cn.vallatia.paime.support.widget.ChooseImageDialog;
import cn.vallatia.util.ImageUtil;

import com.android.volley.toolbox.NetworkImageView;
import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_update_info)
public class UpdateInfoActivity extends SkeletonBaseActivity implements IUpdateInfoView, View.OnClickListener {

    @Inject
    UpdateInfoPresenter mPresenter;

    @InjectExtra("INTENT_KEY_NICKNAME")
    String nickname;
    
    @InjectExtra("INTENT_KEY_GENDER")
    int gender;
    
    @InjectExtra("INTENT_KEY_AVATAR")
    String avatar;

    @InjectView(R.id.step_3_submit)
    Button mSubmit;

    @InjectView(R.id.step_3_nick_name)
    EditText mNickNameEdit;

    @InjectView(R.id.step_3_gender_women)
    RadioButton mWomanRadio;

    @InjectView(R.id.step_3_gender_man)
    RadioButton mManRadio;

    @InjectView(R.id.step_3_age)
    EditText mAgeEdit;

    @InjectView(R.id.update_info_avatar)
    NetworkImageView mAvatarImg;

    @Inject
    ImageManager mImageManager;
    
    ChooseImageDialog chooseImageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView reads the injected view fields, so it runs after super.onCreate.
        initView();
        // The presenter gets its view before any click can start a request.
        mPresenter.setView(this);
    }

    private void initView() {
        mSubmit.setOnClickListener(this);
        mAvatarImg.setOnClickListener(this);
        
        if(!TextUtils.isEmpty(nickname)){
            mNickNameEdit.setText(nickname);
        }
        // Gender 1 checks the man button and 2 checks the woman button; any other value leaves
        // both unchecked, which checkInput then rejects on submit.
        if(gender>0&&gender==1){
            mManRadio.setChecked(true);
        }else if(gender>0&&gender==2){
            mWomanRadio.setChecked(true);
        }
        if(!TextUtils.isEmpty(avatar)){
            mAvatarImg.setImageUrl(avatar, mImageManager.getCircleImageLoader());        
        }else {
            // Without an avatar URL, the default icon is chosen from the same gender value.
            MemberUtil.setGenderDefaultIcon(gender, mAvatarImg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_info_avatar: {
                chooseImage();
                break;
            }
            case R.id.step_3_submit: {
                if (checkInput()) {
                    String nickName = mNickNameEdit.getText().toString().trim();
                    // checkInput has already required one radio button to be checked, so "not man"
                    // means woman.
                    int genderType = mManRadio.isChecked() ? 1 : 2;
                    // checkInput only rejects an empty age, so text that is not an int is refused
                    // here.
                    int age;
                    try {
                        age = Integer.valueOf(mAgeEdit.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, R.string.edit_text_age_too_big, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mPresenter.requestUserInfo(nickName, genderType, age);
                }
                break;
            }
        }

    }

    private boolean checkInput() {
        // Checks run in order nickname, gender, age; only the first failure is toasted, and true
        // means all three passed.
        boolean ret = false;
        String nickName = mNickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(this, R.string.tips_nick_name_no_empty, Toast.LENGTH_SHORT).show();
        } else if (!mManRadio.isChecked() && !mWomanRadio.isChecked()) {
            Toast.makeText(this, R.string.tips_gender_no_empty, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mAgeEdit.getText().toString().trim())) {
            Toast.makeText(this, R.string.tips_age_no_empty, Toast.LENGTH_SHORT).show();
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public void moveToViewBeforeRegister() {
        // The caller receives RESULT_OK before the activity closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // requestCode is not checked, so any successful result is treated as an image pick.
        if (resultCode == RESULT_OK) {
            // The image is written under index 0, the same index later passed to uploadImage.
            String newFile = ImageUtil.getLocalImagePath(this) + "/" + ImageUtil.getImageName(0);
            Bitmap bm = intent.getParcelableExtra("data");
            if (bm != null) {
                // 裁剪后的图片保存到本地
                boolean ret = ImageUtil.saveImage(bm, newFile);

                // When the bitmap cannot be saved it is dropped, so nothing is shown or uploaded
                // and the failure toast appears.
                if (ret == false) {
                    bm = null;
                }

            } else {
                // Without an inline bitmap, the image is decoded from the returned URI and written
                // to newFile.
                bm = ImageUtil.doImageFromPick(this, intent.getData(), newFile);
            }

            if (bm != null) {
                bm = ImageUtil.getRoundedCornerBitmap(bm);
                mAvatarImg.setImageBitmap(bm);
                // The upload sends the saved file at newFile, not the rounded bitmap shown on
                // screen.
                mPresenter.uploadImage(newFile,0);
            } else {
                Toast.makeText(this, R.string.error_choose_photo_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    private void chooseImage() {
        // A chooser that is still open is dismissed before a new one replaces the reference, so at
        // most one stays tracked.
        if (chooseImageDialog != null) {
            chooseImageDialog.dismiss();
        }
        chooseImageDialog = ChooseImageDialog.createChooseImageDialog(this, 0, true);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down.
        if (chooseImageDialog != null) {
            chooseImageDialog.dismiss();
            chooseImageDialog = null;
        }
        super.onDestroy();
    }
}
