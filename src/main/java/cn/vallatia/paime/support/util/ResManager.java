/*
 * Finds a drawable of the app's own package by its resource name at run time.
 */
package cn.vallatia.paime.support.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name.
 */
public class ResManager {

    /**
     * The app's drawable named resName, or null when there is none.
     */
    public static Drawable getDrawable(Context context, String resName) {
        // getIdentifier returns 0 when no drawable has that name, which is mapped to null instead
        // of an exception.
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
