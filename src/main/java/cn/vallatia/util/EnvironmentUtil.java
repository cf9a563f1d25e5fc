/*
 * Checks that external storage is mounted before it is used; any other state, read-only mounting
 * included, shows a short toast and yields false.
 */
package cn.vallatia.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import cn.vallatia.common.R;

public class EnvironmentUtil {

    /**
     * True when external storage is mounted; otherwise tells the user so and returns false.
     */
    public static boolean isSDCardAvailability(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        Toast.makeText(context, R.string.sdcard_not_exist, Toast.LENGTH_SHORT).show();
        return false;
    }
}
