/*
 * Handles image files for picking, cropping and saving. getLocalImagePath gives the folder and the
 * getImageName methods give file names, which together form the path saveImage takes.
 * doImageFromPick decodes a picked image at reduced size and stores it through saveImage;
 * moveToImageCrop asks the system crop screen for a square bitmap, and getRoundedCornerBitmap
 * masks a bitmap into an oval. The methods share no state.
 */
package cn.vallatia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local files of picked, taken and cropped images.
 */
public class ImageUtil {

    private static final String IMAGE_DIR = "images";
    private static final String IMAGE_SUFFIX = ".jpg";
    /** Longest side of a picked image once decoded. */
    private static final int MAX_PICK_SIDE = 1280;
    private static final int CROP_SIZE = 300;

    /**
     * The app's image folder (created if missing), on external storage when there is one.
     */
    public static String getLocalImagePath(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and internal files
        // storage is used then.
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), IMAGE_DIR);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The file name of the image in slot index, so a new image in a slot replaces the old one.
     */
    public static String getImageName(int index) {
        return getImageName("image_" + index);
    }

    public static String getImageName(String name) {
        return name + IMAGE_SUFFIX;
    }

    public static String getImageNameWithTime() {
        // The name is the current time in milliseconds, so two calls in the same millisecond give
        // the same name.
        return getImageName(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Writes the bitmap as JPEG to path; false for a null bitmap or a failed write.
     */
    public static boolean saveImage(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100; try-with-resources closes the stream whether compress succeeds or
            // not, and compress's own result is returned.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Decodes the picked image (scaled down to MAX_PICK_SIDE) and saves it to savePath. Returns the
     * bitmap, or null when it cannot be read or saved.
     */
    public static Bitmap doImageFromPick(Activity activity, Uri uri, String savePath) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size into outWidth and outHeight without allocating
            // pixels, so the sample size is known before the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles until the longer side fits: 4000x3000 gives 4000/1 and 4000/2 above 1280,
            // then 4000/4 = 1000, so inSampleSize is 4. Unreadable bounds leave -1, the loop never
            // runs and the second decode gives null.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_PICK_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            // The stream is opened again because the bounds pass has consumed the first one.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // A decoded bitmap that cannot be saved is dropped, so a non-null result means the
            // file was written.
            return saveImage(bitmap, savePath) ? bitmap : null;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * A copy of the bitmap with its corners rounded off into a circle (an oval when not square).
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // Draws an anti-aliased oval on a transparent ARGB_8888 bitmap; SRC_IN then paints the
        // source only where the oval has pixels, leaving the outside transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawOval(new RectF(rect), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Starts the system crop screen on uri (square, CROP_SIZE px, bitmap returned in the "data"
     * extra). Throws ActivityNotFoundException when no app can crop.
     */
    public static void moveToImageCrop(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Equal aspect values fix a square crop box, and outputX and outputY scale the result to
        // CROP_SIZE on each side.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }
}
