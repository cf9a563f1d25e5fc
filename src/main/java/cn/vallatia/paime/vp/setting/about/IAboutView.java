/*
 * Contract the About presenter uses to show the version, open the agreement and offer an update
 * download.
 */
package cn.vallatia.paime.vp.setting.about;

import cn.vallatia.common.framework.view.IBaseView;

public interface IAboutView extends IBaseView {

    void setVersion(String version);

    void moveToAgreementView();

    void showUpdateDialog(String url, boolean isForce);
}
