// Stand-in for the Umeng social SDK (com.umeng.socialize): the platforms to sign in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Far fewer platforms than the library lists.
     */
    SINA, WEIXIN, QQ
}
