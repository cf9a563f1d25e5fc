// Stand-in for the Umeng social SDK (com.umeng.socialize): makes the social service. A plain sign-in
// stand-in: no platform app or network is involved. The identity a platform answers with is derived from the
// platform and this device (Settings.Secure.ANDROID_ID, else the build fingerprint), so it stays the same
// on one device: uid "<platform>_<device id>", a token derived from the uid, expiry 90 days.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class UMServiceFactory {

    private static final Map<String, UMSocialService> SERVICES = new HashMap<>();

    private UMServiceFactory() {
    }

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            SERVICES.put(descriptor, service = new Service());
        }
        return service;
    }

    private static final class Service implements UMSocialService {
        private final SocializeConfig config = new SocializeConfig();
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public SocializeConfig getConfig() {
            return config;
        }

        @Override
        public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                                  final SocializeListeners.UMAuthListener listener) {
            final String uid = uid(context, platform);
            listener.onStart(platform);
            handler.post(() -> {
                Bundle value = new Bundle();
                value.putString("uid", uid);
                value.putString("openid", uid);
                value.putString("access_token", UUID.nameUUIDFromBytes(("token:" + uid)
                        .getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
                value.putString("expires_in", String.valueOf(90L * 24 * 3600));
                // Always succeeds: the listener's onError and onCancel, which the library calls on
                // failure or cancel, are never called here.
                listener.onComplete(value, platform);
            });
        }

        @Override
        public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
                                    final SocializeListeners.UMDataListener listener) {
            final String uid = uid(context, platform);
            listener.onStart();
            handler.post(() -> {
                Map<String, Object> info = new HashMap<>();
                info.put("uid", uid);
                info.put("screen_name", platform.name().toLowerCase() + " user " + uid.substring(uid.length() - 4));
                // The profile image and gender are fixed values here, not read from the platform's
                // account as in the library.
                info.put("profile_image_url", "");
                info.put("gender", 1);
                listener.onComplete(200, info);
            });
        }

        private static String uid(Context context, SHARE_MEDIA platform) {
            String device = context == null ? null
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (device == null || device.isEmpty()) {
                device = Integer.toHexString(String.valueOf(Build.FINGERPRINT).hashCode());
            }
            return platform.name().toLowerCase() + "_" + device;
        }
    }
}
