/*
 * Declares the app's image entry points: shared Volley loaders for plain, circular and rounded
 * images, a listener that puts a loaded image into an ImageView, and decoding of local files.
 * ImageManager implements it.
 */
package cn.vallatia.common.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

public interface IImageManager {

    /**
     * In ImageManager this loader keeps images as they were loaded, with no cropping or rounding.
     */
    ImageLoader getImageLoader();

    /**
     * Loads images cropped to a circle (avatars).
     */
    ImageLoader getCircleImageLoader();

    /**
     * Loads images with corners rounded by cornerPx pixels.
     */
    ImageLoader getCircleCornerImageLoader(int cornerPx);

    /**
     * Shows the loaded image in view, scaled to fit maxWidth x maxHeight, and sizes view and
     * border to it; defaultRes while loading, errorRes on failure.
     */
    ImageLoader.ImageListener getImageListener(ImageView view, ImageView border, int defaultRes, int errorRes,
                                               int maxWidth, int maxHeight);

    /**
     * Decodes a local image file; null when it can't be read.
     */
    Bitmap getLocalBitmap(String path);

    /**
     * Decodes a local image file scaled down to fit maxWidth x maxHeight; null when it can't be read.
     */
    Bitmap getLocalBitmap(String path, int maxWidth, int maxHeight);
}
