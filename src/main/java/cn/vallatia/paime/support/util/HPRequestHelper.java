/*
 * Builds two HTTP header values from app state: a cookie carrying the logged-in account id and
 * token, and a user-agent string assembled from package version data, device id and local IP. The
 * authentication manager is field-injected and the context comes through the constructor, so both
 * header methods need an injected instance, while getVersion is static and usable on its own.
 */
package cn.vallatia.paime.support.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.util.DeviceUtil;
import cn.vallatia.util.NetworkUtil;

import com.google.inject.Inject;

public class HPRequestHelper {
    /**
     * Returned by both version lookups when package info cannot be read, and also the fixed value
     * of the channel and push ids.
     */
    private static final String NONE = "124";
	@Inject
    IAuthenticationManager authenticationManager;
	Context mContext;
	
	@Inject
	public HPRequestHelper(Context context) {
		mContext = context;
	}
	
    public String getHeaderCookieToken (){
        String value;
        // When logged out, the cookie still carries the key with an empty value, "sessionToken=",
        // rather than being omitted.
        if (authenticationManager.isLogin()) {
            value = "sessionToken=" + authenticationManager.getAuthentication().getAccountId() + "/" + authenticationManager.getAuthentication().getOurToken();
        } else {
            value = "sessionToken=";
        }
        return  value;
    }
    
    public String getHeaderUserAgent  (){
        // The result reads hpclient/android/version/versionCode/channel/device/push/ip, with every
        // part followed by a slash except the IP.
        String agent = "hpclient/android/";
        String version =  getVersion(mContext) + "/";
        String versionCode = getInnerVersionCode(mContext) + "/";
        String channelId = getChannelId() + "/";
        String device = DeviceUtil.getDeviceId(mContext) + "/";
        String pushId = getPushId() + "/";
        String ip = NetworkUtil.getIpAddress();
        agent = agent + version +  versionCode + channelId + device  + pushId + ip;
        return agent;
    }
    
    public static String getVersion(Context context) {
        String version = NONE;
        // Any failure here, such as a missing package, is swallowed and NONE is returned instead.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
        }
        return version;
    }
    
    private static String getInnerVersionCode(Context context) {
        String versionCode = NONE;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = String.valueOf(packInfo.versionCode);
        } catch (Exception e) {
        }
        return versionCode;
    }

    private static String getChannelId () {
        return "124";
    }

    private static String getPushId () {
        return "124";
    }
}
