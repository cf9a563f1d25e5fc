/*
 * View contract for single-bean screens; each method shows one of the loading, reload or content
 * states.
 */
package cn.vallatia.common.framework.view;

public interface ISingleView extends IBaseView {

    void showLoadingView();

    void showContentView();

    void showReloadView();
}
