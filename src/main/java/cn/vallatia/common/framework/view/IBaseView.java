/*
 * View contract that presenters and callbacks call for dialogs, messages and liveness checks.
 */
package cn.vallatia.common.framework.view;

import android.app.Activity;

public interface IBaseView {

    void showWaitingDialog(String msg);

    void showWaitingDialog(int idRes);

    void hideWaitingDialog();

    void showErrorMessage(String err);

    void showErrorMessage(int idRes);

    /**
     * May be null for a fragment that is not attached.
     */
    Activity getActivityContext();

    /**
     * False once the screen is finishing; callbacks that arrive later must not touch it.
     */
    boolean isActivityAlive();
}
