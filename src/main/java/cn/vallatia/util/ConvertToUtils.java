/*
 * Converts dip to pixels by handing off to DensityUtil.dp2px.
 */
package cn.vallatia.util;

import android.content.Context;

public class ConvertToUtils {

    public static int dipToPX(Context context, float dip) {
        return DensityUtil.dp2px(context, dip);
    }
}
