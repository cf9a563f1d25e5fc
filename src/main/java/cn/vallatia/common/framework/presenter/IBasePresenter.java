/*
 * Presenter contract: the view is attached through setView before loading starts.
 */
package cn.vallatia.common.framework.presenter;

import cn.vallatia.common.framework.view.IBaseView;

public interface IBasePresenter<T extends IBaseView> {

    void setView(T view);
}
