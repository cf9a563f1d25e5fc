/*
 * Serves images through Volley with its own two-level cache of decoded bitmaps. Each loader from
 * createImageLoader owns a key prefix for its corner mode. It reads and writes through
 * getCachedBitmap and putCachedBitmap, which check the shared LRU before the disk files and write
 * to both. Downloaded bitmaps are rounded in onGetImageSuccess before Volley stores them, so cache
 * hits come back already shaped.
 */
package cn.vallatia.common.image;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.vallatia.common.volley.RequestManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import javax.inject.Provider;
import javax.inject.Singleton;

import roboguice.util.Ln;

/**
 * Volley image loading with one cache of decoded images: memory (LRU) in front of files in the
 * app's cache dir "images". Loaded images are kept only there, so its size is the image cache size.
 */
@Singleton
public class ImageManager implements IImageManager {

    private final RequestManager mRequestManager;

    private final File mDiskCacheDir;

    /**
     * Sized in bytes through sizeOf, at an eighth of the heap limit, capped at Integer.MAX_VALUE
     * because LruCache takes an int. A 256 MB limit gives 32 MB.
     */
    private final LruCache<String, Bitmap> mMemoryCache;

    private final ImageLoader mImageLoader;

    private final ImageLoader mCircleImageLoader;

    /**
     * One loader per corner radius, made on first request and reused, so repeated calls with the
     * same radius share a loader.
     */
    private final SparseArray<ImageLoader> mCornerImageLoaders = new SparseArray<ImageLoader>();

    @Inject
    public ImageManager(Provider<Application> application, RequestManager requestManager) {
        mRequestManager = requestManager;
        mDiskCacheDir = new File(application.get().getCacheDir(), "images");
        mMemoryCache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // 0 and -1 are the corner modes that createImageLoader reads as plain and circle.
        mImageLoader = createImageLoader(0);
        mCircleImageLoader = createImageLoader(-1);
    }

    @Override
    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    @Override
    public ImageLoader getCircleImageLoader() {
        return mCircleImageLoader;
    }

    @Override
    public ImageLoader getCircleCornerImageLoader(int cornerPx) {
        // A cornerPx of 0 or -1 builds a second loader with the same key prefix as mImageLoader or
        // mCircleImageLoader, so it shares their cache entries.
        ImageLoader loader = mCornerImageLoaders.get(cornerPx);
        if (loader == null) {
            loader = createImageLoader(cornerPx);
            mCornerImageLoaders.put(cornerPx, loader);
        }
        return loader;
    }

    @Override
    public ImageLoader.ImageListener getImageListener(final ImageView view, final ImageView border, final int defaultRes,
                                                      final int errorRes, final int maxWidth, final int maxHeight) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // Volley calls onResponse with a null bitmap right away when the image isn't
                // cached yet, and that is when defaultRes is shown.
                if (bitmap == null) {
                    if (defaultRes != 0) {
                        view.setImageResource(defaultRes);
                    }
                    return;
                }
                // Scaled first so that view and border are sized to the bitmap actually shown.
                bitmap = scaleToFit(bitmap, maxWidth, maxHeight);
                setSize(view, bitmap);
                setSize(border, bitmap);
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorRes != 0) {
                    view.setImageResource(errorRes);
                }
            }
        };
    }

    @Override
    public Bitmap getLocalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    @Override
    public Bitmap getLocalBitmap(String path, int maxWidth, int maxHeight) {
        // A non-positive bound means no limit, so the file decodes at full size.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return getLocalBitmap(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and an
        // unreadable file leaves them non-positive.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        float ratio = Math.min((float) maxWidth / options.outWidth, (float) maxHeight / options.outHeight);
        options.inSampleSize = 1;
        // Doubles inSampleSize while one more halving still leaves the image at least the target
        // size. For 4000x3000 into 1000x1000 the ratio is 0.25, so the size goes 1, 2, 4, then
        // stops because 0.25*4*2 = 2, and the decode is 1000x750.
        while (ratio * options.inSampleSize * 2 <= 1) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Sampling only reaches powers of two, so scaleToFit trims what remains. The 1000x750
        // result already fits and comes back unchanged.
        return bitmap == null ? null : scaleToFit(bitmap, maxWidth, maxHeight);
    }

    /**
     * Size of the image cache files in K.
     */
    public long getImageCacheSize() {
        // Counts only the disk files, since bitmaps held in memory add nothing. The integer
        // division rounds down, so 1500 bytes gives 1.
        long size = 0;
        File[] files = mDiskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size / 1024;
    }

    /**
     * Empties the image cache; returns the size it had, in K.
     */
    public long clearImageCache() {
        // Measured before deletion so that the freed size can be returned.
        long size = getImageCacheSize();
        // Memory is emptied too; otherwise a bitmap whose file is gone would still be served.
        mMemoryCache.evictAll();
        File[] files = mDiskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        return size;
    }

    /**
     * corner 0: images as loaded; -1: cropped to a circle; above 0: corners rounded by that many px.
     */
    private ImageLoader createImageLoader(final int corner) {
        // The prefix keeps the corner modes apart in the shared memory and disk caches. One key
        // from Volley is stored as "-1#" plus the key for circles and "0#" plus the key for plain
        // images.
        final String prefix = corner + "#";
        ImageLoader.ImageCache cache = new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return getCachedBitmap(prefix + url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                putCachedBitmap(prefix + url, bitmap);
            }
        };
        return new ImageLoader(mRequestManager.getRequestQueue(), cache) {
            @Override
            protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                                                       ImageView.ScaleType scaleType, String cacheKey) {
                Request<Bitmap> request = super.makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);
                // Turns off Volley's own response cache, so the images directory holds the only
                // cached copy and getImageCacheSize measures all of it.
                request.setShouldCache(false);
                return request;
            }

            @Override
            protected void onGetImageSuccess(String cacheKey, Bitmap response) {
                // Rounding before super means the bitmap given to putBitmap and to the listeners
                // is already shaped, so a cache hit never needs rounding again.
                super.onGetImageSuccess(cacheKey, corner == 0 ? response : round(response, corner));
            }
        };
    }

    private Bitmap getCachedBitmap(String key) {
        // Memory is checked first. On a miss, an existing file is decoded and put back into
        // memory, and a file that fails to decode counts as a miss.
        Bitmap bitmap = mMemoryCache.get(key);
        File file = getCacheFile(key);
        if (bitmap == null && file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                mMemoryCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    private void putCachedBitmap(String key, Bitmap bitmap) {
        // Writes to memory, then disk. PNG keeps the transparent corners of rounded images, and a
        // failed write is only logged, leaving the memory entry in place.
        mMemoryCache.put(key, bitmap);
        mDiskCacheDir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(getCacheFile(key));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Ln.w(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Ln.w(e);
                }
            }
        }
    }

    private File getCacheFile(String key) {
        // A name-based UUID of the key: the same key always maps to the same file, and URL
        // characters never reach the file name.
        return new File(mDiskCacheDir, UUID.nameUUIDFromBytes(key.getBytes()).toString());
    }

    private static Bitmap round(Bitmap source, int corner) {
        // corner < 0 crops to a square of the shorter side, and the translation below centers the
        // source in it. A 200x100 image becomes 100x100, shifted by -50 on x.
        int width = corner < 0 ? Math.min(source.getWidth(), source.getHeight()) : source.getWidth();
        int height = corner < 0 ? width : source.getHeight();
        // ARGB_8888 so that the area outside the rounded rectangle stays transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate((width - source.getWidth()) / 2f, (height - source.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // A radius of half the square's width turns the rounded rectangle into a circle.
        float radius = corner < 0 ? width / 2f : corner;
        new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return output;
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Never enlarges. ratio is the smaller shrink factor, so 2000x1000 into 500x500 gives 0.25
        // and 500x250.
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (maxWidth <= 0 || maxHeight <= 0 || ratio >= 1) {
            return bitmap;
        }
        // Math.max(1, ...) keeps a very thin image from scaling to zero pixels on one side.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    private static void setSize(View view, Bitmap bitmap) {
        // Handles a null view, since border is optional, and a view with no layout params yet;
        // either case leaves the size alone.
        ViewGroup.LayoutParams params = view == null ? null : view.getLayoutParams();
        if (params != null) {
            params.width = bitmap.getWidth();
            params.height = bitmap.getHeight();
            view.setLayoutParams(params);
        }
    }
}
