/*
 * Renders one album cell in a grid: a square thumbnail half the grid's width and the album name.
 * Reused cells keep their Holder as the view tag, so lookups happen only when a cell is first
 * inflated. Each bind starts an image load on a shared thread pool.
 */
package cn.vallatia.paime.vp.photo.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.album.AlbumBean;

public class AlbumViewRender extends SkeletonRenderer<AlbumBean> {

    private class Holder {

        ImageView img;
        TextView name;

        public Holder(View view) {
            img = (ImageView) view.findViewById(R.id.item_album_img);
            name = (TextView) view.findViewById(R.id.item_album_name);

        }

        public void bindData(ViewGroup parent, AlbumBean bean) {
            FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) img.getLayoutParams());
            // The side is half of the parent's current width. For example, a 720 pixel wide grid
            // gives 360 by 360 cells.
            lp.width = parent.getWidth() / 2;
            lp.height = lp.width;
            img.setLayoutParams(lp);

            ImageLoadAsync loadAsync = new ImageLoadAsync(parent.getContext(), img, 200);
            // The image is loaded off the main thread from the bean's file path.
            loadAsync.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, bean.getUrl());

            name.setText(bean.getName());
        }
    }

    @Override
    public View bind(int position, AlbumBean data, View useView, ViewGroup parent) {

        Holder holder;
        View currentView;

        // A null useView means there is no cell to reuse, so one is inflated and its Holder is
        // stored as the tag for later reuse.
        if (useView == null) {
            currentView = View.inflate(parent.getContext(), R.layout.item_album_grid, null);
            holder = new Holder(currentView);
            currentView.setTag(holder);
        } else {
            holder = (Holder) useView.getTag();
            currentView = useView;
        }

        holder.bindData(parent, data);

        return currentView;
    }
}
