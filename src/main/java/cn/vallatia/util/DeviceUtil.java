/*
 * Reads the device's ANDROID_ID from secure settings and maps a null answer to an empty string, so
 * callers never get null.
 */
package cn.vallatia.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {

    /**
     * The ANDROID_ID of the device, or "" when it has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
