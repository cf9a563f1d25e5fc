/*
 * Validates login and registration form fields. Each check shows a short toast for the first
 * problem it finds and returns true only when the input passes.
 */
package cn.vallatia.paime.support.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.vallatia.paime.R;

public class InputUtil {

    public static boolean checkPhoneNumInput(Context context, String phoneNum) {
        boolean result = false;
        if (TextUtils.isEmpty(phoneNum)) {
            showToast(context, R.string.tips_phone_num_no_empty);
        } else if (phoneNum.length() != 11) {
            showToast(context, R.string.tips_phone_num_error);
        } else {
            result = true;
        }
        return result;
    }

    public static boolean checkVerifyCodeInput(Context context, String verifyCode) {
        boolean result = false;
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(context, R.string.tips_verify_code_no_empty);
        } else if (verifyCode.length() != 4) {
            showToast(context, R.string.tips_verify_code_error);
        } else {
            result = true;
        }
        return result;
    }

    public static boolean checkPasswordInput(Context context, String password1, String password2) {
        boolean result = false;
        // Both fields must be non-empty. A mismatch is reported before length, so "abc" against
        // "abd" shows the not-same tip rather than too-short.
        if (!TextUtils.isEmpty(password1) && !TextUtils.isEmpty(password2)) {
            if (!password1.equals(password2)) {
                showToast(context, R.string.tips_password_no_same);
            } else if (password1.length() < 6) {
                showToast(context, R.string.tips_password_too_short);
            } else {
                result = true;
            }
        } else {
            showToast(context, R.string.tips_password_no_empty);
        }
        return result;
    }

    /**
     * Single-field variant that shows tips_password_error rather than the too-short tip for
     * anything under 6 characters.
     */
    public static boolean checkPasswordInput(Context context, String password) {
        boolean result = false;
        if (TextUtils.isEmpty(password)) {
            showToast(context, R.string.tips_password_no_empty);
        } else if (password.length() < 6) {
            showToast(context, R.string.tips_password_error);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Toast.show needs a thread with a Looper, normally the main thread, so these checks belong in
     * UI code.
     */
    private static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

}
