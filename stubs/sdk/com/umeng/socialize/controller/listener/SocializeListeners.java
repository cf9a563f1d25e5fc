// Stand-in for the Umeng social SDK (com.umeng.socialize): the sign-in and user-info listeners.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * Nests only two listeners, where Umeng's class also nests others, such as SnsPostListener for
 * shares.
 */
public final class SocializeListeners {
    private SocializeListeners() {
    }

    /** onComplete's Bundle holds String "uid", "openid", "access_token" and "expires_in" (seconds). */
    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onError(SocializeException e, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    /** onComplete's status is 200 on success; info holds "uid", "screen_name", "profile_image_url" (Strings) and "gender" (Integer 1 male, 0 female). */
    public interface UMDataListener {
        void onStart();

        void onComplete(int status, Map<String, Object> info);
    }
}
