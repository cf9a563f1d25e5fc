/*
 * Relays a photo capture for its caller. It starts the system camera writing to a file, then
 * returns that file's URI. When the INTENT_VALUE_NEED_CROP extra is true, it first sends the photo
 * through a crop step and forwards the crop result instead. Any result other than RESULT_OK ends
 * the relay without setting a result.
 */
package cn.vallatia.paime.vp.photo.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.util.ImageUtil;

import java.io.File;

import roboguice.util.Ln;

/*
 * 该类用于调起相机拍照，并中转相机返回的图片结果
 */
public class CameraActivity extends Activity {

	File file;
	boolean hasNeedCrop = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		hasNeedCrop = getIntent().getBooleanExtra("INTENT_VALUE_NEED_CROP", false);
		// The camera writes the photo to this timestamp-named file through EXTRA_OUTPUT, so
		// results are read from the file, not the result intent. A recreated relay keeps its file
		// and the camera it already opened.
		String path = savedInstanceState != null ? savedInstanceState.getString("file")
				: ImageUtil.getLocalImagePath(this)+"/"+ImageUtil.getImageNameWithTime();
		file = new File(path);
		if (savedInstanceState == null) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));//将拍取到的照片的输出流到指定文件  
		    startActivityForResult(intent, RequestCode.REQUEST_CODE_CAMERA_TO_SYSTEM_CAMERA);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("file", file.getPath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RequestCode.REQUEST_CODE_CAMERA_TO_SYSTEM_CAMERA:
				doCameraReturn();
				break;
			case RequestCode.REQUEST_CODE_CAMERA_TO_IMG_CROP:
				doCropReturn(data);
				break;
			default:
				break;
			}
		}
		else {
			// Because setResult is not called, the caller receives RESULT_CANCELED.
			finish();
		}
	}

	private void doCameraReturn() {
		try {
			// If starting the crop throws, the uncropped photo is returned instead, still with
			// RESULT_OK.
			if(hasNeedCrop)
				ImageUtil.moveToImageCrop(this, Uri.fromFile(file), RequestCode.REQUEST_CODE_CAMERA_TO_IMG_CROP);
			else {
				setResult(RESULT_OK,getIntent().setData(Uri.fromFile(file)));
				finish();
			}
				
		} catch (Exception e) {
			Ln.e("无法裁减图片");
			setResult(RESULT_OK,getIntent().setData(Uri.fromFile(file)));
			finish();
		}
	}

	private void doCropReturn(Intent data) {
		// The crop result is forwarded as it is, with the caller's INTENT_VALUE_IMG_INDEX copied
		// in, or -1 when the caller gave none.
		data.putExtra("INTENT_VALUE_IMG_INDEX",getIntent().getIntExtra("INTENT_VALUE_IMG_INDEX", -1));
		setResult(RESULT_OK, data);
		finish();		
	}

}
