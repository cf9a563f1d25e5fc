/*
 * ListView adapter that delegates view types and row binding to an IRenderer and takes count and
 * items straight from the shared list.
 */
package cn.vallatia.common.framework.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Shows the given list itself (not a copy) through a renderer; change the list in place and call
 * notifyDataSetChanged.
 */
public class GenericAdapter<T> extends BaseAdapter {

    private final List<T> mData;

    private final IRenderer<T> mRenderer;

    public GenericAdapter(List<T> data, IRenderer<T> renderer) {
        mData = data;
        mRenderer = renderer;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mRenderer.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The renderer must return a value from 0 to getViewTypeCount() - 1, because the list
        // recycles rows per type.
        return mRenderer.getItemViewType(getItem(position), position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a recycled row of the same view type, or null when a new row must be
        // inflated.
        return mRenderer.bind(position, getItem(position), convertView, parent);
    }
}
