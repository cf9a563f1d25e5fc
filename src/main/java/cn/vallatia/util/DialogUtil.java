/*
 * Builds the two-button confirm dialog from a fixed layout and style. The resource-id overload
 * looks up both strings and hands over to the string overload, which fills the title and message
 * views, wires both buttons through click and shows the dialog. Every press goes through click, so
 * with a listener the dialog stays open until that listener dismisses it.
 */
package cn.vallatia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.vallatia.common.R;

public class DialogUtil {

    public static void showConfirmDialog(Activity activity, int titleRes, int messageRes,
                                         DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        showConfirmDialog(activity, activity.getString(titleRes), activity.getString(messageRes),
                positiveListener, negativeListener, cancelable);
    }

    /**
     * Shows a title, a message (hidden when empty) and two buttons. A button's listener gets the
     * dialog and dismisses it itself; a button without a listener just dismisses the dialog.
     */
    public static void showConfirmDialog(Activity activity, String title, String message,
                                         final DialogInterface.OnClickListener positiveListener,
                                         final DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        final Dialog dialog = new Dialog(activity, R.style.filter_dialog_style);
        dialog.setContentView(R.layout.confirm_dialog_layout);
        // A transparent window background leaves only what the layout itself draws visible around
        // the content.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // When cancelable is false, neither the back key nor a touch outside closes the dialog, so
        // only the buttons can.
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.confirm_dialog_title)).setText(title);
        TextView messageView = (TextView) dialog.findViewById(R.id.confirm_dialog_msg);
        messageView.setText(message);
        // An empty or null message uses GONE rather than INVISIBLE, so the view takes no space and
        // the title sits directly above the buttons.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        dialog.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(dialog, positiveListener, DialogInterface.BUTTON_POSITIVE);
            }
        });
        dialog.findViewById(R.id.negative_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(dialog, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        dialog.show();
    }

    /**
     * Routes a button press; the listener alone decides whether the dialog closes, since dismiss
     * runs only when no listener was given.
     */
    private static void click(Dialog dialog, DialogInterface.OnClickListener listener, int which) {
        if (listener != null) {
            listener.onClick(dialog, which);
        } else {
            dialog.dismiss();
        }
    }
}
