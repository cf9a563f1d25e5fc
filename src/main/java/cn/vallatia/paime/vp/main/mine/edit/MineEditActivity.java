/*
 * Profile edit screen with rows for avatar, nickname, age, gender, city and description, plus a
 * photo grid. Row clicks go to MineEditPresenter through its do-edit calls. The moveTo methods
 * start EditTextActivity for a result, with a field type and a matching request code. A RESULT_OK
 * from that screen makes onActivityResult ask the presenter to reload and set its modify flag, and
 * leaving this screen then returns RESULT_OK. Grid cells go to the presenter through
 * onThumbItemClick. Picked or shot images are saved to a local file before the presenter uploads
 * them.
 */
package cn.vallatia.paime.vp.main.mine.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallatia.common.framework.data.helper.ObjectHelper;
import cn.vallatia.common.framework.view.impl.SkeletonNoLoginSingleActivity;
import cn.vallatia.common.image.ImageManager;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.support.util.MemberUtil;
import cn.vallatia.paime.support.widget.ChooseImageDialog;
import cn.vallatia.util.DialogUtil;
import cn.vallatia.util.ImageUtil;

import com.android.volley.toolbox.NetworkImageView;
import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_mine_edit)
public class MineEditActivity extends SkeletonNoLoginSingleActivity implements IMineEditView, View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.mine_edit_options_avatar)
    RelativeLayout mAvatarView;//头像布局
    @InjectView(R.id.mine_edit_options_nick_name)
    RelativeLayout mNickView;//昵称布局
    @InjectView(R.id.mine_edit_options_age)
    RelativeLayout mAgeView;//年龄布局
    @InjectView(R.id.mine_edit_options_gender)
    RelativeLayout mGenderView;//性别布局
    @InjectView(R.id.mine_edit_options_local)
    RelativeLayout mLocalView;//城市布局
    @InjectView(R.id.mine_edit_options_desc)
    RelativeLayout mDescView;//自我描述布局

    @InjectView(R.id.mine_edit_options_nick_name_tv)
    TextView mNickNameText;//昵称显示的文字控件
    @InjectView(R.id.mine_edit_options_nick_age_tv)
    TextView mAgeText;//年龄显示的文字控件
    @InjectView(R.id.mine_edit_options_city_tv)
    TextView mCityText;//城市显示的文字控件

    @InjectView(R.id.mine_edit_back_btn)
    ImageView mBackBtn;//后退按钮

    @InjectView(R.id.mine_edit_avatar)
    NetworkImageView avatarImg;//头像显示

    @InjectView(R.id.mine_edit_thumbs_container)
    GridView mThumbsContainer;//相册的空间

    @InjectView(R.id.mine_edit_desc)
    TextView descEdit;//自我描述的编辑框



    @Inject
    MineEditPresenter presenter;




    /**
     * Kept so that only one chooser is open at a time and so that onDestroy can dismiss it.
     */
    ChooseImageDialog chooseImageDialog;//选择图片的对话框

    @Inject ImageManager mImageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is attached before startLoadPage so the presenter can fill the rows as it
        // loads.
        presenter.setView(this);
        mAvatarView.setOnClickListener(this);
        mAgeView.setOnClickListener(this);
        mGenderView.setOnClickListener(this);
        mLocalView.setOnClickListener(this);
        mNickView.setOnClickListener(this);
        mDescView.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        setThumbsContainerAdaptive();
        presenter.startLoadPage();
        mThumbsContainer.setOnItemClickListener(this);

    }
    @Override
    public void setNameText(String text) {
        mNickNameText.setText(text);
    }
    @Override
    public void setAgeText(int age) {
        // Shows the number only when ObjectHelper.hasChangedValue accepts the age; otherwise the
        // field is left blank.
        if(ObjectHelper.hasChangedValue(age)){
            mAgeText.setText(String.valueOf(age));
        } else {
            mAgeText.setText("");
        }

    }
    @Override
    public void setLocalText(String local) {
        mCityText.setText(local);
    }
    @Override
    public void setAvatar(int gender, String imgUrl) {
        // The gender default icon is set before the URL, and the URL loads through the circle
        // image loader.
        MemberUtil.setGenderDefaultIcon(gender, avatarImg);
        avatarImg.setImageUrl(imgUrl, mImageManager.getCircleImageLoader());
    }
    @Override
    public void setGenderVisible(boolean visible) {
        if(visible){
            mGenderView.setVisibility(View.VISIBLE);
        }else{
            mGenderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDescription(String description) {
        descEdit.setText(description);
    }
    @Override
    public void onClick(View v) {
        // The back button goes through onBack; every other row only forwards to the presenter's
        // matching do-edit call.
        switch (v.getId()){
            case R.id.mine_edit_back_btn:
                onBack();
                break;
            case R.id.mine_edit_options_avatar:
                presenter.doEditAvatar();
                break;
            case R.id.mine_edit_options_nick_name:
                presenter.doEditNickName();
                break;
            case R.id.mine_edit_options_age:
                presenter.doEditAge();
                break;
            case R.id.mine_edit_options_gender:
                presenter.doEditGender();
                break;
            case R.id.mine_edit_options_local:
                presenter.doEditLocal();
                break;
            case R.id.mine_edit_options_desc:
                presenter.doEditDesc();
                break;
        }
    }
    private void onBack(){
        // Returns RESULT_OK only when the presenter's modify flag is set, as onActivityResult does
        // after a saved text edit; otherwise the activity's default result stays.
        if(presenter.isHasModify()){
            this.setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The back key is consumed and sent through onBack, so the result code is set the same way
        // as with the back button; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            onBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void moveToEditNickNameActivity() {
        moveToEditTextActivity(IEditTextView.TYPE_EDIT_NICK_NAME);
    }
    @Override
    public void moveToEditLocalActivity() {
        moveToEditTextActivity(IEditTextView.TYPE_EDIT_LOCAL);
    }
    @Override
    public void moveToEditDescActivity() {
        moveToEditTextActivity(IEditTextView.TYPE_EDIT_DESC);
    }
    @Override
    public void moveToEditAgeActivity() {
        moveToEditTextActivity(IEditTextView.TYPE_EDIT_AGE);
    }
    @Override
    public void moveToEditGenderActivity() {
        moveToEditTextActivity(IEditTextView.TYPE_EDIT_GENDER);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled edit changes nothing here.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                // request codes of the text edit pages
                case RequestCode.REQUEST_CODE_EDIT_DESC:
                case RequestCode.REQUEST_CODE_EDIT_NAME:
                case RequestCode.REQUEST_CODE_EDIT_LOCAL:
                case RequestCode.REQUEST_CODE_EDIT_AGE:
                case RequestCode.REQUEST_CODE_EDIT_GENDER:
                    // Reloads through the presenter to show the value EditTextActivity saved, and
                    // sets the flag that onBack turns into RESULT_OK.
                    presenter.refreshData();
                    presenter.setHasModify(true);
                    break;
                // request codes of the image choosing dialog
                case RequestCode.REQUEST_CODE_CALL_ALBUM:
                case RequestCode.REQUEST_CODE_CALL_CAMERA:
                    // The chooser reports which slot the image is for; -1 means the extra is
                    // missing, and then nothing is uploaded.
                    int index = data.getIntExtra("INTENT_VALUE_IMG_INDEX", -1);
                    // Each slot index maps to its own file name in the local image folder, and the
                    // image is written to that path before the upload.
                    String path = ImageUtil.getLocalImagePath(this) + "/" + ImageUtil.getImageName(index);
                    Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                    // A bitmap in the "data" extra is saved straight to the path and dropped if
                    // saving fails; without one, the picked content URI is read into the path
                    // instead.
                    if (bitmap != null) {
                        boolean ret = ImageUtil.saveImage(bitmap, path);
                        if (!ret) {
                            bitmap = null;
                        }
                    } else {
                        bitmap = ImageUtil.doImageFromPick(this, data.getData(), path);
                    }
                    // The upload needs both a usable image and a slot index; any failure shows a
                    // short toast instead.
                    if(bitmap != null && index != -1){
                        presenter.requestConfigWithUploadImage(index, path);
                    } else {
                        Toast.makeText(this, R.string.error_choose_photo_failure, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void showContentView() {
    }

    @Override
    public void showReloadView() {
    }

    @Override
    public void setThumbAdapter(BaseAdapter adapter) {
        mThumbsContainer.setAdapter(adapter);
    }
    @Override
    public Context getContext() {
        return this;
    }


    private void setThumbsContainerAdaptive(){
        WindowManager wm = this.getWindowManager();
        // The grid is full width and a quarter of the display width tall, e.g. a display 1080 px
        // wide gives 270 px; this runs in onCreate before the page loads.
        int width = (int) (wm.getDefaultDisplay().getWidth() / 4f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
        mThumbsContainer.setLayoutParams(lp);
    }

    private void moveToEditTextActivity(int type){
        // The request code stays 0 for an unknown type; each known type gets its own code, which
        // onActivityResult lists with the text edit pages.
        int requestCode = 0;
        switch (type){
            case IEditTextView.TYPE_EDIT_NICK_NAME:
                requestCode = RequestCode.REQUEST_CODE_EDIT_NAME;
                break;
            case IEditTextView.TYPE_EDIT_LOCAL:
                requestCode = RequestCode.REQUEST_CODE_EDIT_LOCAL;
                break;
            case IEditTextView.TYPE_EDIT_DESC:
                requestCode = RequestCode.REQUEST_CODE_EDIT_DESC;
                break;
            case IEditTextView.TYPE_EDIT_AGE:
                requestCode = RequestCode.REQUEST_CODE_EDIT_AGE;
                break;
            case IEditTextView.TYPE_EDIT_GENDER:
                requestCode = RequestCode.REQUEST_CODE_EDIT_GENDER;
                break;
        }
        Bundle bundle = new Bundle();
        // This key must equal EditTextActivity's injected extra name, where it selects the field
        // to edit.
        bundle.putInt("INTENT_KEY_EDIT_TEXT_TYPE", type);
        ActivityUtil.moveToActivityForResult(this, EditTextActivity.class, requestCode, bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the adapter's range are dropped before they reach the presenter.
        if(position > -1 && position < parent.getAdapter().getCount()){
            presenter.onThumbItemClick(position);
        }
    }


    @Override
    public void chooseImage(int index) {
        boolean isFace = false;
        if(index == 0){
            isFace = true;
        }
        // Any open chooser is dismissed before a new one is created, so repeated taps don't stack
        // dialogs.
        if (chooseImageDialog != null) {
            chooseImageDialog.dismiss();
        }
        chooseImageDialog = ChooseImageDialog.createChooseImageDialog(this, index, isFace);
    }

    @Override
    public void showRemoveImgDialog(final int customIndex) {
        // Removal is requested only from this click listener, and then the dialog is dismissed;
        // customIndex is final so the anonymous listener can capture it.
        DialogUtil.showConfirmDialog(this, getString(R.string.delete_thumb_dialog_title), "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.requestRemoveImg(customIndex);
                dialog.dismiss();
            }
        }, null, true
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the chooser from outliving the activity's window.
        if(chooseImageDialog != null){
            chooseImageDialog.dismiss();
            chooseImageDialog = null;
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
