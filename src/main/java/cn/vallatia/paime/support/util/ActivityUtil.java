/*
 * Starts activities from an Activity with optional extras. The overloads without a Bundle pass
 * null, and all of them build the intent through createIntent. showLoginDialogHelper opens
 * ChooseLoginActivity for a result, either at once or after the user confirms in a dialog.
 */
package cn.vallatia.paime.support.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.vallatia.paime.R;
import cn.vallatia.paime.vp.login.choose_login.ChooseLoginActivity;
import cn.vallatia.util.DialogUtil;

/**
 * Starts screens; extras may be null.
 */
public class ActivityUtil {

    public static void moveToActivity(Activity activity, Class<?> cls) {
        moveToActivity(activity, cls, null);
    }

    /**
     * Starts cls with no request code, so the caller gets no result back.
     */
    public static void moveToActivity(Activity activity, Class<?> cls, Bundle extras) {
        activity.startActivity(createIntent(activity, cls, extras));
    }

    public static void moveToActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        moveToActivityForResult(activity, cls, requestCode, null);
    }

    public static void moveToActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle extras) {
        // The result comes back to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(createIntent(activity, cls, extras), requestCode);
    }

    /**
     * Opens the login choice for result requestCode. With needConfirm the user is asked first
     * (an action needing a login was tried); only the confirm button opens it.
     */
    public static void showLoginDialogHelper(final Activity activity, final int requestCode, boolean needConfirm) {
        // Without confirmation the login choice opens at once and no dialog is shown.
        if (!needConfirm) {
            moveToActivityForResult(activity, ChooseLoginActivity.class, requestCode);
            return;
        }
        // The negative button gets no listener, so declining simply leaves the user where they
        // are.
        DialogUtil.showConfirmDialog(activity, R.string.need_login_dialog_title, R.string.need_login_dialog_message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the login screen starts, so it does not
                        // stay behind it.
                        dialog.dismiss();
                        moveToActivityForResult(activity, ChooseLoginActivity.class, requestCode);
                    }
                }, null, true);
    }

    private static Intent createIntent(Activity activity, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        // A null Bundle adds no extras, which is how the overloads without extras work.
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}
