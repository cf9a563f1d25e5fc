/*
 * Lets the user pick an image: it lists the device's image albums, opens the chosen album in
 * SelectImageActivity for a result, and returns the picked image's Uri to its caller. If the
 * launching intent asks for cropping, the picked image goes through a crop screen first, and the
 * cropped result is returned together with the caller's image index. Any non-OK result from either
 * screen closes this activity.
 */
package cn.vallatia.paime.vp.photo.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListActivity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.photo.album.select_img.SelectImageActivity;
import cn.vallatia.util.ImageUtil;

import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

@ContentView(R.layout.activity_album)
public class AlbumActivity extends SkeletonNoLoginListActivity implements IAlbumView, View.OnClickListener, AdapterView.OnItemClickListener {

    @Inject
    AlbumPresenter presenter;

    @InjectView(R.id.top_center_text)
    TextView titleText;

    @InjectView(R.id.top_left_btn)
    ImageView backBtn;

    @InjectView(R.id.album_grid)
    GridView albumGridView;

    /**
     * Read from the launching intent; when true, a picked image is sent to cropping before it is
     * returned.
     */
    boolean hasNeedCrop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hasNeedCrop = this.getIntent().getBooleanExtra("INTENT_VALUE_NEED_CROP", false);

        titleText.setText(R.string.album_title);
        backBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);

        albumGridView.setOnItemClickListener(this);

        presenter.setView(this);
        presenter.startLoadPage();

    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        albumGridView.setAdapter(adapter);
    }

    @Override
    public void onRefreshComplete() {
        //No Implement
    }

    @Override
    protected void onReloadData() {
        //No Implement
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.top_left_btn:
                finish();
                break;
            default:
                //No Implement
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.onItemClick(position);
    }

    @Override
    public void moveToSelectImageView(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        ActivityUtil.moveToActivityForResult(this, SelectImageActivity.class, RequestCode.REQUEST_CODE_ALBUM_TO_SELECT_IMG, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result from either the image picker or the crop screen finishes
        // this activity with no result set here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode.REQUEST_CODE_ALBUM_TO_SELECT_IMG:
                    // The picked image's Uri comes back as the result intent's data.
                    doCameraReturn(data.getData());
                    break;
                case RequestCode.REQUEST_CODE_ALBUM_TO_IMG_CROP:
                    doCropReturn(data);
                    break;
                default:
            }

        } else {
            finish();
        }
    }

    private void doCameraReturn(Uri uri) {
        try {
            // When cropping is not needed, the Uri is set on this activity's own launching intent
            // and that intent is returned, so the caller's extras travel back with it.
            if (hasNeedCrop) {
                ImageUtil.moveToImageCrop(this, uri, RequestCode.REQUEST_CODE_ALBUM_TO_IMG_CROP);
            } else {
                this.setResult(Activity.RESULT_OK, this.getIntent().setData(uri));
                finish();
            }
        } catch (Exception e) {
            Ln.e("无法裁减图片");

            this.setResult(Activity.RESULT_OK, this.getIntent().setData(uri));
            finish();
        }

    }

    private void doCropReturn(Intent data) {
        // Copies the caller's image index onto the crop result, with -1 when the caller gave none,
        // so the caller can tell which slot the image belongs to.
        data.putExtra("INTENT_VALUE_IMG_INDEX", this.getIntent().getIntExtra("INTENT_VALUE_IMG_INDEX", -1));
        this.setResult(Activity.RESULT_OK, data);
        finish();
    }
}
