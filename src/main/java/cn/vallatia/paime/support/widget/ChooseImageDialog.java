/*
 * Offers a choice between camera and album in a dialog and reports the tap through an
 * OnChooseListener. onClick dismisses the dialog first and then calls the matching listener
 * method. The static factory supplies a listener that starts CameraActivity or AlbumActivity for a
 * result, passing the same bundle of image index and crop flag to either one. It then shows the
 * dialog and returns it.
 */
package cn.vallatia.paime.support.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.vallatia.paime.R;
import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.photo.album.AlbumActivity;
import cn.vallatia.paime.vp.photo.camera.CameraActivity;

public class ChooseImageDialog extends Dialog implements View.OnClickListener {
    TextView fromCamera;
    TextView fromAlbum;
    OnChooseListener listener;

    public ChooseImageDialog(Context context, OnChooseListener listener) {
        super(context, R.style.filter_dialog_style);
        // The transparent window background leaves only the layout's own views visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // listener is assigned after init; this is fine because clicks can only arrive once the
        // dialog is shown.
        init();
        this.listener = listener;
    }

    private void init() {
        setContentView(R.layout.dialog_choose_img);
        fromCamera = (TextView) findViewById(R.id.dialog_choose_img_from_camera);
        fromAlbum = (TextView) findViewById(R.id.dialog_choose_img_from_album);
        fromCamera.setOnClickListener(this);
        fromAlbum.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch closes the dialog even when listener is null or the tapped
        // view matches neither case.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_choose_img_from_camera:
                if (listener != null) {
                    listener.onChooseCamera();
                }
                break;
            case R.id.dialog_choose_img_from_album:
                if (listener != null) {
                    listener.onChooseAlbum();
                }
                break;
        }
    }

    /**
     * index and needCrop are only forwarded in the bundle. The two paths differ only in target
     * activity and request code, so the result can be told apart by REQUEST_CODE_CALL_CAMERA
     * versus REQUEST_CODE_CALL_ALBUM.
     */
    public static ChooseImageDialog createChooseImageDialog(final Activity activity, final int index, final boolean needCrop) {
        ChooseImageDialog chooseImageDialog = new ChooseImageDialog(activity, new OnChooseListener() {
            @Override
            public void onChooseCamera() {
                Bundle bundle = new Bundle();
                bundle.putInt("INTENT_VALUE_IMG_INDEX", index);
                bundle.putBoolean("INTENT_VALUE_NEED_CROP", needCrop);
                ActivityUtil.moveToActivityForResult(activity, CameraActivity.class, RequestCode.REQUEST_CODE_CALL_CAMERA, bundle);
            }

            @Override
            public void onChooseAlbum() {
                Bundle bundle = new Bundle();
                bundle.putInt("INTENT_VALUE_IMG_INDEX", index);
                bundle.putBoolean("INTENT_VALUE_NEED_CROP", needCrop);
                ActivityUtil.moveToActivityForResult(activity, AlbumActivity.class, RequestCode.REQUEST_CODE_CALL_ALBUM, bundle);
            }
        });
        chooseImageDialog.show();
        return chooseImageDialog;
    }

    public interface OnChooseListener {

        void onChooseCamera();

        void onChooseAlbum();
    }

}
