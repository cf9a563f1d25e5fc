/*
 * View contract for list screens, driven by the list presenter and its callback.
 */
package cn.vallatia.common.framework.view;

import android.widget.BaseAdapter;

public interface IListView extends IBaseView {

    void setAdapter(BaseAdapter adapter);

    void onRefreshComplete();

    void showLoadingView();

    void showContentView();

    void showReloadView();
}
