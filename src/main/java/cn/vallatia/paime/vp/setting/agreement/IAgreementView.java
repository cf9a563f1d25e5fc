/*
 * View contract for showing the agreement content, given as one HTML string.
 */
package cn.vallatia.paime.vp.setting.agreement;

import cn.vallatia.common.framework.view.IBaseView;

public interface IAgreementView extends IBaseView {

    void fillWebView(String data);

}
