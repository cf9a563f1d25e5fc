// Stand-in for the Umeng social SDK (com.umeng.socialize): the social service.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Declares only these calls, where Umeng's own UMSocialService also declares many more, such as
 * the sharing ones.
 */
public interface UMSocialService {
    SocializeConfig getConfig();

    /** Signs the device's user in with platform; the listener hears onStart, then onComplete on the main thread. */
    void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

    /** The platform's profile of the signed-in user; the listener hears onStart, then onComplete on the main thread. */
    void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);
}
