/*
 * Builds the album list from the device's external image store and reports the clicked album's
 * name to the view. loadDataAtPage reads each image's bucket id, bucket name and file path, newest
 * first, and adds one bean per distinct album before refreshing the view. It shows an error
 * message when there are no images or when the query fails.
 */
package cn.vallatia.paime.vp.photo.album;

import android.database.Cursor;
import android.provider.MediaStore;

import cn.vallatia.common.framework.presenter.impl.SkeletonNoLoginListPresenter;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.album.AlbumBean;

import roboguice.util.Ln;

public class AlbumPresenter extends SkeletonNoLoginListPresenter<IAlbumView, AlbumBean, AlbumViewRender> {

    /**
     * Column order here must match the INDEX_ constants below, which read the cursor by position.
     */
    private static final String[] PROJECTION_BUCKET = {
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA
    };

    private final int INDEX_BUCKET_ID = 0;
    private final int INDEX_BUCKET_NAME = 1;
    private final int INDEX_BUCKET_URL = 2;

    private Cursor mCursor;

    public AlbumPresenter() {
        super(AlbumViewRender.class);
    }

    @Override
    protected void onReceiveParams(String... params) {
        //No Implement
    }

    @Override
    public void onItemClick(int position) {
        // Position indexes the loaded list directly, in newest-first order of each album's first
        // appearance.
        AlbumBean bean = mData.get(position);
        mView.moveToSelectImageView(bean.getName());
    }

    @Override
    protected int getStartStrategy() {
        return 0;
    }

    @Override
    public void loadDataAtPage(int strategy, int pageIndex) {
        // Sorting by date taken, newest first, means the first row seen for each album supplies
        // that album's image path.
        mCursor = mView.getActivityContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        try {
            while (mCursor.moveToNext()) {
                AlbumBean bean = new AlbumBean(mCursor.getInt(INDEX_BUCKET_ID), mCursor.getString(INDEX_BUCKET_NAME), mCursor.getString(INDEX_BUCKET_URL));
                // Relies on AlbumBean's equality to drop repeats, so one image row per album is
                // kept.
                if (!mData.contains(bean)) {
                    mData.add(bean);
                }
            }

            // The row count, not the list size, decides between refreshing and showing the
            // empty-store message.
            if (mCursor.getCount() > 0) {
                refreshView();
            } else {
                mView.showErrorMessage(R.string.tips_no_image);
            }

        } catch (Exception e) {
            Ln.e("");
            mView.showErrorMessage(R.string.error_choose_photo_failure);

        } finally {
            // The cursor is closed and cleared on every path, including when the query or reading
            // fails.
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
        }
    }
}
