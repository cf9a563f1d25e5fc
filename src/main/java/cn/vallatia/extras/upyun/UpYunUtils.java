/*
 * Builds the two form fields that authorize an Upyun form upload. makePolicy produces the Base64
 * policy, and signature hashes the policy joined with the form key. UpyunUploader sends both.
 */
package cn.vallatia.extras.upyun;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Upyun form API: the policy and its signature.
 */
public class UpYunUtils {

    /**
     * Base64 (one line) of the policy JSON: save-key, expiration (seconds since 1970), bucket and the given params
     * (content-length-range, notify-url, ext-param, allow-file-type); params without a value are left out.
     */
    public static String makePolicy(String saveKey, long expiration, String bucket, HashMap<String, Object> params) throws UpYunException {
        try {
            JSONObject policy = new JSONObject();
            policy.put("save-key", saveKey);
            policy.put("expiration", expiration);
            policy.put("bucket", bucket);
            // putOpt skips entries whose value is null. A param named save-key, expiration or
            // bucket overwrites the value set above.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                policy.putOpt(param.getKey(), param.getValue());
            }
            // NO_WRAP keeps the Base64 on one line so it can be sent as a form field. The UTF-8
            // bytes make the result independent of the device charset.
            return Base64.encodeToString(policy.toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        } catch (JSONException e) {
            // org.json throws here, for example, on a NaN or infinite number. That is reported
            // with code -1.
            throw new UpYunException(-1, "policy error: " + e.getMessage());
        }
    }

    /**
     * Lowercase hex MD5 of source (policy + "&" + form_key).
     */
    public static String signature(String source) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes(Charset.forName("UTF-8")))) {
                // b & 0xff keeps a negative byte at two digits, so -1 prints "ff". The result is
                // always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is treated as unreachable and not
            // declared.
            throw new IllegalStateException(e);
        }
    }
}
