/*
 * Shows short toasts, either a plain text or a custom view holding only an image.
 */
package cn.vallatia.paime.support.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A short toast showing only the drawable.
     */
    public static void showToastImage(Context context, int drawableRes) {
        // The toast's view is this ImageView alone, so there is no text or standard background.
        ImageView image = new ImageView(context);
        image.setImageResource(drawableRes);
        // A toast with a custom view has to be built with new Toast and setView, because makeText
        // only takes text.
        Toast toast = new Toast(context);
        toast.setView(image);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
