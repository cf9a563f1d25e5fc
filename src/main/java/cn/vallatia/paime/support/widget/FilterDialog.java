/*
 * Shows a grid of radio buttons, one per FilterTag, and reports the chosen tag type to an
 * OnFilterClickListener. FilterAdapter reads the dialog's list on every call and tracks the
 * selection in currentType, seeded from defaultCheck. Tapping a button with a new type updates
 * currentType, refreshes the grid, notifies the listener and dismisses. Tapping the type already
 * selected only dismisses, with no callback.
 */
package cn.vallatia.paime.support.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;

import cn.vallatia.paime.R;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends Dialog {
    List<FilterTag> list = new ArrayList<FilterTag>();
    GridView gridView;
    FilterAdapter adapter;
    private Context context;
    private int defaultCheck = 0;
    private OnFilterClickListener listener;

    /**
     * This constructor leaves list empty, listener null and defaultCheck 0, so the grid shows no
     * tags.
     */
    public FilterDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init(context);
    }

    public FilterDialog(Context context, int defaultIndex, List<FilterTag> list, OnFilterClickListener listener) {
        super(context, R.style.filter_dialog_style);
        // defaultCheck must be set before init, because the FilterAdapter constructor copies it
        // once into currentType.
        defaultCheck = defaultIndex;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        init(context);
        // The tags are added after the adapter is created; this works because the adapter reads
        // list on each call rather than holding its own copy.
        this.list.addAll(list);
        this.listener = listener;
    }

    private void init(Context c) {
        setContentView(R.layout.dialog_filter);
        context = c;
        gridView = (GridView) findViewById(R.id.filter_grid);
        adapter = new FilterAdapter();
        gridView.setAdapter(adapter);
    }

    public interface OnFilterClickListener {
        void onFilterClick(int type);
    }

    public static class FilterTag {
        /**
         * type is what the selection is matched against and what the listener receives, so it need
         * not equal the tag's position; an iconRes of -1 means no icon.
         */
        public int type = 0;
        public String tagName;
        public int iconRes = -1;
    }

    class FilterAdapter extends BaseAdapter {
        int currentType = 0;

        FilterAdapter() {
            currentType = defaultCheck;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public FilterTag getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_dialog_filter, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.radio.setText(getItem(position).tagName);
            // 加图标
            if (getItem(position).iconRes != -1) {
                // Explicit bounds from the intrinsic size are needed because setCompoundDrawables
                // draws nothing for a drawable without bounds.
                Drawable drawable = context.getResources().getDrawable(getItem(position).iconRes);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                holder.radio.setCompoundDrawables(drawable, null, null, null);
            } else {
                // A recycled button may still carry the icon of the tag it showed before.
                holder.radio.setCompoundDrawables(null, null, null, null);
            }
            // Selection is by type, not position: with tags of types 0, 1, 2 and defaultIndex 1,
            // only the second button is checked, and tags sharing a type are checked together.
            if (currentType != getItem(position).type) {
                holder.radio.setChecked(false);
            } else {
                holder.radio.setChecked(true);
            }
            // A fresh listener is set on each bind so that a recycled button reports the position
            // it now shows.
            holder.radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = getItem(position).type;
                    if (currentType != type) {
                        currentType = type;
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onFilterClick(currentType);
                        }
                    }
                    dismiss();
                }
            });
            return convertView;
        }

        class Holder {
            RadioButton radio;

            Holder(View view) {
                radio = (RadioButton) view.findViewById(R.id.item_dialog_filter_radio);
            }
        }

    }
}
