/*
 * Builds a dialog that cannot be cancelled by an outside touch or the back key. It shows
 * dialog_small centred in the window at 0.1 alpha, with the content view given 1×1 layout params.
 */
package cn.vallatia.paime.support.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.vallatia.paime.R;

/**
 * Not allow user touch outside.
 */

public class CustomDialog extends Dialog {

    private Activity mContext;
    private View mContentView;

    /**
     * Only this constructor runs initDialog; calling the themed constructor directly leaves the
     * dialog without content and still cancelable.
     */
    public CustomDialog(Activity context) {
        this(context, R.style.dialog_custom);
        mContext = context;
        initDialog();
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    private void initDialog() {
        mContentView = getLayoutInflater().inflate(R.layout.dialog_small, null);
        setContentView(mContentView);
        // These 1×1 params stand in for the inflated root's own size, which is dropped because it
        // was inflated with a null parent.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                1, 1);
        flp.gravity = Gravity.CENTER;
        mContentView.setLayoutParams(flp);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.alpha = 0.1f;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

}
