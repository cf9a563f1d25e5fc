// Stand-in for the Umeng social SDK (com.umeng.socialize): the service's configuration. The stand-in signs
// in without a single-sign-on activity, so no request code has a handler.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public UMSsoHandler getSsoHandler(int requestCode) {
        // The library returns the handler registered for this request code.
        return null;
    }
}
