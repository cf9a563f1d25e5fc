// Stand-in for the Umeng social SDK (com.umeng.socialize): a platform's single-sign-on handler, fed the
// result of the sign-on activity it started.
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Declares only authorizeCallBack, where Umeng's own handler has further methods.
 */
public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
