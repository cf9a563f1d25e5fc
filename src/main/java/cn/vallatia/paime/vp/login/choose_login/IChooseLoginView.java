/*
 * Navigation and dialog callbacks that ChooseLoginPresenter calls on its view, added to those from
 * IBaseView; ChooseLoginFragment implements them.
 */
package cn.vallatia.paime.vp.login.choose_login;

import cn.vallatia.common.framework.view.IBaseView;

public interface IChooseLoginView extends IBaseView {
    void moveToLastView();
    void moveToMainView();
    void moveToRegisterView();
    void moveToLoginView();
    /**
     * The gender arrives already remapped by the presenter.
     */
    void moveToUpdateInfoView(String nickname, int gender, String avatarUrl);
    void chooseMoveTo();

    void showSmallDialog();
    void hideSmallDialog();
}
