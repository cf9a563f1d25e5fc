/*
 * Immutable carrier that moveToThirdParty fills from the platform's authorization result and
 * profile, and that thirdPartyLogin reads to build its request.
 */
package cn.vallatia.paime.model.authentication;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * What a platform's authorization gives: the platform's id of the user (openId), its access token
 * and the token's lifetime in seconds, plus the user's profile there. thirdPartyLogin sends the
 * first three to the server.
 */
public class ThirdPartyAuthorizeBean {

    private final SHARE_MEDIA platform;
    private final String openId;
    private final String accessToken;
    /**
     * Kept as the string the platform gave and sent on unchanged.
     */
    private final String expiresIn;
    private final String nickName;
    /**
     * As the platform gives it: 1 male, 0 female.
     */
    private final int gender;
    private final String avatar;

    public ThirdPartyAuthorizeBean(SHARE_MEDIA platform, String openId, String accessToken, String expiresIn,
                                   String nickName, int gender, String avatar) {
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.nickName = nickName;
        // moveToThirdParty stores 0 here when the profile has no numeric gender, which then reads
        // as female.
        this.gender = gender;
        this.avatar = avatar;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getNickName() {
        return nickName;
    }

    public int getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }
}
