/*
 * Binds album image beans to grid cells and reuses inflated cells through a holder kept in the
 * view tag. Each cell is sized to a quarter of the grid's width. Its image is loaded off the UI
 * thread on a shared executor, and a nonzero time is shown as formatted text.
 */
package cn.vallatia.paime.vp.photo.album.select_img;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.album.AlbumImageBean;
import cn.vallatia.paime.vp.photo.album.ImageLoadAsync;
import cn.vallatia.paime.vp.photo.album.MediaAsync;

public class SelectImageViewRender extends SkeletonRenderer<AlbumImageBean>{

	@Override
	public View bind(int position, AlbumImageBean data, View view,
			ViewGroup viewGroup) {
		Holder holder;
		if (view == null) {
			view = View.inflate(viewGroup.getContext(), R.layout.item_album_img_grid, null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.bindData(viewGroup, data);

		return view;
	}
	
	private class Holder {
		ImageView img;
		TextView size;
		
		public Holder(View view) {
			img = (ImageView) view.findViewById(R.id.item_album_select_img);
			size = (TextView) view.findViewById(R.id.item_album_select_size);
		}
		public void bindData(ViewGroup parent,AlbumImageBean data){
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img.getLayoutParams();
			// Cells are square, so a grid 720 pixels wide gives cells of 180 by 180.
			lp.width = lp.height = parent.getWidth()/4;
			img.setLayoutParams(lp);
			
			// The time is divided by 1000 before formatting, so it is read as milliseconds; a
			// value of 0 hides the label.
			if(data.getTime()!=0){
				String time = formatTime(data.getTime()/1000);
				size.setText(time);
			}else{
				size.setVisibility(View.GONE);
			}
			
			ImageLoadAsync loadAsync = new ImageLoadAsync(parent.getContext(),img,200);
			loadAsync.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, data.getUrl());
		}
	}
	
	/**
	 * Builds hours, minutes and seconds with two-digit padding and drops any part that is zero:
	 * 3725 gives 01小时02分05秒, 3600 gives 01小时, and 0 gives an empty string.
	 */
	public static String formatTime(long seconds){
        long hh = seconds / 60 / 60;
        long mm = (seconds - (hh * 60 * 60)) > 0 ? (seconds- hh * 60 *60) / 60: 0;
        long ss = (seconds < 60) ? seconds : seconds % 60;
        return (hh==0 ? "" : (hh < 10 ? "0" +hh : hh) + "小时") + (mm==0 ? "" : ((mm<10? "0"+ mm:mm)+ "分")) + (ss==0 ? "" : ((ss < 10 ? "0" +ss : ss) + "秒"));
	}
	
}
