/*
 * Presenter contract for screens whose data needs a logged-in user.
 */
package cn.vallatia.common.framework.presenter;

import cn.vallatia.common.framework.view.IBaseView;

public interface INeedLoginPresenter<V extends IBaseView> {

    /**
     * requestCode identifies the login screen's result when it comes back.
     */
    void onClickLogin(int requestCode);

    /**
     * Loads with the given params when logged in, otherwise asks for login.
     */
    void startWithCheckLogin(String... params);
}
