/*
 * Builds one cell of the profile photo grid. Each call inflates a new item view, which is not
 * reused, and sizes it to the parent's height. The cell shows the add icon for the placeholder, or
 * loads the photo through the presenter's image loader.
 */
package cn.vallatia.paime.vp.main.mine.edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.member.ThumbBean;

import com.android.volley.toolbox.NetworkImageView;

public class MineEditThumbRender extends SkeletonRenderer<ThumbBean>{

	@Override
	public View bind(int position, final ThumbBean data, View view,
			ViewGroup parent) {
		Holder holder = null;

		view = View.inflate(parent.getContext(), R.layout.item_mine_edit_thumb, null);
		holder = new Holder(view);
		view.setTag(holder);
		// Width fills the column; height is the parent's current height, so a parent not yet laid
		// out gives 0.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight());
		view.setLayoutParams(lp);

		holder.bindView(data);
		return view;
	}


	private  class Holder {
		
		NetworkImageView thumb;
		
		Holder(View view) {
			thumb = (NetworkImageView)view.findViewById(R.id.mine_edit_thumb);
		}
		
		private void bindView(ThumbBean data) {
			if (data.isEmpty()) {
				thumb.setDefaultImageResId(R.drawable.icon_add_thumb);
			} else {
				// Prefix and image path are joined with no separator between them.
				String url = data.getPreUrl() + data.getImageUrl();
				thumb.setDefaultImageResId(R.drawable.img_default);
				// mPresenter is the MineEditPresenter set in that presenter's constructor.
				thumb.setImageUrl(url, mPresenter.getImageManager()
						.getImageLoader());
			}
		}

	}
}
