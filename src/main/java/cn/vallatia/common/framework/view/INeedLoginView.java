/*
 * View contract for screens that can ask the user to log in.
 */
package cn.vallatia.common.framework.view;

public interface INeedLoginView {

    void moveToChooseLoginView(int requestCode);

    void showNeedLogin();

    void hideNeedLogin();
}
