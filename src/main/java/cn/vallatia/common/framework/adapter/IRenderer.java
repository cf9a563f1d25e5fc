/*
 * Row-binding contract used by GenericAdapter to make rows and pick view types.
 */
package cn.vallatia.common.framework.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the row view of one item for GenericAdapter.
 */
public interface IRenderer<T> {

    /**
     * convertView is a recycled row to reuse, or null.
     */
    View bind(int position, T data, View convertView, ViewGroup parent);

    int getViewTypeCount();

    int getItemViewType(T data, int position);
}
