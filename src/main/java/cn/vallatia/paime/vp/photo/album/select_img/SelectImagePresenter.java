/*
 * Loads the path of each image in one named bucket from the media store, newest first by date
 * taken, and lets the view return the one that was picked. Each row becomes an AlbumImageBean with
 * time 0, so the grid shows no time label for these images.
 */
package cn.vallatia.paime.vp.photo.album.select_img;

import android.database.Cursor;
import android.provider.MediaStore;

import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.album.AlbumImageBean;

public class SelectImagePresenter extends SkeletonNoLoginListPresenter<ISelectImageView, AlbumImageBean, SelectImageViewRender> {

	private Cursor mImageCursor;
	private String bucketName;

	public SelectImagePresenter() {
		super(SelectImageViewRender.class);
	}
	
	@Override
	public void loadDataAtPage(int strategy, int pageIndex) {
		try {
			String searchParams = null;
			searchParams = "bucket_display_name = ?";
			// String.valueOf turns a null name into the text "null" instead of passing null as the
			// query argument.
			final String[] searchArgs = { String.valueOf(bucketName) };
			final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
			final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
			mImageCursor = mView.getActivityContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, searchParams, searchArgs, orderBy);
			// An empty result shows a no-image tip instead of refreshing the grid, and any
			// exception, including one from a null cursor, shows a generic error. The finally
			// block closes the cursor in every case.
			if (mImageCursor.getCount() > 0) {				
				for (int i = 0; i < mImageCursor.getCount(); i++) {
					mImageCursor.moveToPosition(i);
					// 获取图片路径
					final AlbumImageBean bean = new AlbumImageBean(mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media.DATA)),0L);
					mData.add(bean);
				}
				refreshView();
			} else {
				mView.showErrorMessage(R.string.tips_no_image);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			mView.showErrorMessage(R.string.error_choose_photo_failure);
		} finally {
			if (mImageCursor != null) {
				mImageCursor.close();
				mImageCursor = null;
			}
		}
	
	}

	@Override
	protected int getStartStrategy() {
		return 0;
	}

	@Override
	protected void onReceiveParams(String... params) {
		bucketName = params[0];
	}

	@Override
	public void onItemClick(int position) {
		// The grid position indexes mData directly, with no offset.
		AlbumImageBean bean = mData.get(position);
		mView.onSelected(bean.getUrl());

	}

}
