/*
 * Binds a CardBean into a grid cell of the card rank. The cell is inflated once and reused through
 * a Holder stored in its tag, and the thumb is loaded with rounded corners through the presenter's
 * image manager.
 */
package cn.vallatia.paime.vp.main.rank.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.card.CardBean;
import cn.vallatia.util.DensityUtil;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Renders one card row of the card rank: its thumb and name.
 */
public class CardInRankRender extends SkeletonRenderer<CardBean> {

    @Override
    public View bind(int position, CardBean data, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_gridview_buyable_card, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled cell carries the Holder made when it was first inflated, so the views are
            // not looked up by id again.
            holder = (Holder) convertView.getTag();
        }
        holder.name.setText(data.getName());
        holder.icon.setDefaultImageResId(R.drawable.img_default);
        // The 5 dp corner radius is converted to pixels for the current screen density before the
        // loader is requested.
        holder.icon.setImageUrl(data.getThumb(), mPresenter.getImageManager()
                .getCircleCornerImageLoader(DensityUtil.dp2px(parent.getContext(), 5.0F)));
        return convertView;
    }

    class Holder {
        TextView name;
        NetworkImageView icon;

        public Holder(View parent) {
            this.name = (TextView) parent.findViewById(R.id.item_card_name);
            this.icon = (NetworkImageView) parent.findViewById(R.id.item_card_icon);
        }
    }
}
