/*
 * Runs the decode in the background and sets the bitmap on the main thread.
 */
package cn.vallatia.paime.vp.photo.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes a local image file, scaled down to about size pixels on its short side, into an
 * ImageView. A view shows only the result of the last load started for it, since list cells are
 * recycled.
 */
public class ImageLoadAsync extends MediaAsync<String, Void, Bitmap> {

    private ImageView mImageView;
    private int mSize;

    public ImageLoadAsync(Context context, ImageView imageView, int size) {
        mImageView = imageView;
        mSize = size;
        // Claiming the view and clearing it at once stops a recycled cell from showing its
        // previous picture while the new one decodes.
        imageView.setTag(this);
        imageView.setImageBitmap(null);
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths[0], options);
        // The first pass reads only the size. For example, a 3000 by 4000 photo with size 200 asks
        // for a sample size of 15, and a photo smaller than size keeps 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / mSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(paths[0], options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (mImageView.getTag() == this) {
            mImageView.setImageBitmap(bitmap);
        }
    }
}
