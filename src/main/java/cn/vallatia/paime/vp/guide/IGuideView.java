/*
 * Calls the guide presenter makes on its screen, during init and at scroll end.
 */
package cn.vallatia.paime.vp.guide;

import cn.vallatia.common.framework.view.IBaseView;

public interface IGuideView extends IBaseView {
    void setupGuideImages();

    void addLoginView();

    void moveToMainView();
}
