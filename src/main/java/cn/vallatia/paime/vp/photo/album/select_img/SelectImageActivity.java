/*
 * Shows the images of one album bucket in a grid and returns the picked one to the caller. The
 * bucket name arrives as the "name" extra and is passed to the presenter, which loads the images
 * and hands back an adapter through setAdapter. A tap on a cell is passed to the presenter by
 * position, and the presenter answers by calling onSelected with the image path.
 */
package cn.vallatia.paime.vp.photo.album.select_img;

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

import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/** 选择相册图片Activity **/
@ContentView(R.layout.activity_album_select_img)
public class SelectImageActivity extends SkeletonNoLoginListActivity implements ISelectImageView,View.OnClickListener,AdapterView.OnItemClickListener{

	@InjectView(R.id.top_left_btn) ImageView backBtn;
	@InjectView(R.id.top_center_text) TextView titleText;
	@InjectView(R.id.album_select_img_grid) GridView albumImgGridView;
	@Inject SelectImagePresenter presenter;
	@InjectExtra("name") String bucketName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		titleText.setText(R.string.album_select_img_title);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		albumImgGridView.setOnItemClickListener(this);
		
		// The view must be attached before loading starts, because loading reports its results and
		// errors back through it.
		presenter.setView(this);
		presenter.startLoadPage(bucketName);
	}
	
	@Override
	protected void onReloadData() {
		
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		albumImgGridView.setAdapter(adapter);
	}

	@Override
	public void onRefreshComplete() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		presenter.onItemClick(position);
	}

	@Override
	public void onSelected(String url) {
		this.setResult(RESULT_OK,getIntent().setData(Uri.parse("file://"+url)));
		finish();
	}
	

}
