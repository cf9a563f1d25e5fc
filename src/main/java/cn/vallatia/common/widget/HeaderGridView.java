/*
 * Wraps the given adapter in HeaderAdapter, which puts header rows in front of the items. Each
 * header fills as many cells as the grid has columns: its first cell holds the header and the
 * others are invisible fillers. addHeaderView rewraps the current adapter so a new header is
 * counted, and onMeasure records the content width that header rows stretch to. The click listener
 * is wrapped so positions come back through toListPosition.
 */
package cn.vallatia.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header rows above the items. Each header takes a whole row of cells;
 * the item click listener gets positions as a list with headers would: header i is position i,
 * the first item comes right after the headers.
 */
public class HeaderGridView extends GridView {

    /**
     * Holds the FrameLayout rows built by addHeaderView, not the views passed in. Index i matches
     * mHeaderData and mHeaderSelectable.
     */
    private final List<View> mHeaders = new ArrayList<View>();

    private final List<Object> mHeaderData = new ArrayList<Object>();

    private final List<Boolean> mHeaderSelectable = new ArrayList<Boolean>();

    /**
     * The unwrapped adapter, kept so addHeaderView can rebuild the wrapper around it.
     */
    private ListAdapter mAdapter;

    private HeaderAdapter mHeaderAdapter;

    /**
     * Content width from the last measure pass, or 0 before the first one.
     */
    private int mRowWidth;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a header row; data is what the adapter returns for it, isSelectable whether it can be
     * clicked.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Forces the row to the whole content width, although GridView offers it one
                // column's width, so the header reaches over the invisible fillers beside it.
                super.onMeasure(MeasureSpec.makeMeasureSpec(mRowWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        row.addView(v);
        mHeaders.add(row);
        mHeaderData.add(data);
        mHeaderSelectable.add(isSelectable);
        // Rebuilding the wrapper recounts the header cells. Headers added before setAdapter are
        // picked up when it is first called.
        if (mAdapter != null) {
            setAdapter(mAdapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is removed so that rows match the area the cells are laid out in.
        mRowWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mHeaderAdapter != null) {
            // Unregisters the old wrapper's observer so the previous adapter no longer notifies
            // it.
            mHeaderAdapter.release();
        }
        mAdapter = adapter;
        mHeaderAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(mHeaderAdapter);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id is passed unchanged, so it is -1 for a header.
                listener.onItemClick(parent, view, toListPosition(position), id);
            }
        });
    }

    private int getColumnCount() {
        // getNumColumns can be non-positive before layout has worked out auto-fit columns. A floor
        // of 1 keeps the divisions here valid.
        return Math.max(1, getNumColumns());
    }

    private int toListPosition(int cell) {
        int headerCells = mHeaders.size() * getColumnCount();
        // With 2 headers and 3 columns, the first 6 cells are header cells. Cell 4 gives 4/3 = 1,
        // which is header 1, and cell 7 gives 7 - 6 + 2 = 3, which is the second item.
        return cell < headerCells ? cell / getColumnCount() : cell - headerCells + mHeaders.size();
    }

    /**
     * Puts each header in the first cell of its own row, followed by invisible cells of its height.
     */
    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter mWrapped;

        /**
         * Passes the wrapped adapter's changes on, so the grid redraws with the headers still in
         * place.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter wrapped) {
            mWrapped = wrapped;
            mWrapped.registerDataSetObserver(mObserver);
        }

        void release() {
            mWrapped.unregisterDataSetObserver(mObserver);
        }

        private int headerCells() {
            return mHeaders.size() * getColumnCount();
        }

        @Override
        public int getCount() {
            return headerCells() + mWrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            if (position >= headerCells()) {
                return mWrapped.getItem(position - headerCells());
            }
            // Only a header's first cell returns its data, and filler cells return null.
            return position % getColumnCount() == 0 ? mHeaderData.get(position / getColumnCount()) : null;
        }

        @Override
        public long getItemId(int position) {
            return position >= headerCells() ? mWrapped.getItemId(position - headerCells()) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Filler cells are disabled, so not every item is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position >= headerCells()) {
                return mWrapped.isEnabled(position - headerCells());
            }
            // Fillers are never enabled, so a click on a header row only lands on its first cell,
            // and only if that header is selectable.
            return position % getColumnCount() == 0 && mHeaderSelectable.get(position / getColumnCount());
        }

        @Override
        public int getViewTypeCount() {
            return mWrapped.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Header cells use ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which GridView does not recycle.
            // Header rows and fillers never come back as convertView for the wrapped adapter, so
            // the type count can stay the wrapped one.
            return position >= headerCells() ? mWrapped.getItemViewType(position - headerCells()) : ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return mWrapped.getView(position - headerCells(), convertView, parent);
            }
            // The header row index is the cell position divided by the column count.
            final View header = mHeaders.get(position / getColumnCount());
            if (position % getColumnCount() == 0) {
                return header;
            }
            View filler = new View(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Takes the header's measured height so the filler matches its header's row
                    // height, and INVISIBLE keeps its space without drawing.
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                }
            };
            filler.setVisibility(INVISIBLE);
            return filler;
        }
    }
}
