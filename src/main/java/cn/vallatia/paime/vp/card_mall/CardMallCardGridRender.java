/*
 * Renders one buyable card cell for the mall grid. It reuses a recycled cell through a Holder kept
 * in the view's tag, writes the card name followed by its price or a free label, shows a fixed
 * type label, and loads the thumbnail with rounded corners through the presenter's image manager.
 */
package cn.vallatia.paime.vp.card_mall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.card.CardBean;
import cn.vallatia.paime.model.card.MyCardBean;
import cn.vallatia.util.DensityUtil;

import com.android.volley.toolbox.NetworkImageView;

public class CardMallCardGridRender extends SkeletonRenderer<CardBean> {

    @Override
    public View bind(int position, CardBean data, View convertView, ViewGroup parent) {
        // Inflation and the findViewById lookups happen only when the grid has no recycled cell to
        // offer. Later binds read the cached Holder from the tag instead.
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_gridview_buyable_card, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A price of zero or below counts as free. For example, price 0 appends the mall_free
        // string to the name, while price 50 formats "50" into mall_price and appends that.
        if(data.getPrice() <= 0) {
            holder.name.setText(data.getName() + parent.getContext().getString(R.string.mall_free));
        } else {
            String priceStr = String.format(parent.getContext().getString(R.string.mall_price),
                    String.valueOf(data.getPrice()));
            holder.name.setText(data.getName() + priceStr);
        }
        // Visibility is reset first because a recycled cell may still be hidden by the default
        // branch from an earlier card of unknown type.
        holder.type.setVisibility(View.VISIBLE);
        switch (data.getCardType()) {
            case MyCardBean.CARD_TYPE_SINGLE:
                holder.type.setText("指定");
                break;
            case MyCardBean.CARD_TYPE_RANDOM:
                holder.type.setText("随机");
                break;
            case MyCardBean.CARD_TYPE_REWARD:
                holder.type.setText("悬赏");
                break;
            default:
                holder.type.setVisibility(View.GONE);
                break;
        }
        // The default image shows while the URL loads or if it fails. The 5 dp corner radius is
        // converted to pixels for the device density.
        holder.icon.setDefaultImageResId(R.drawable.img_default);
        holder.icon.setImageUrl(data.getThumb(),
                mPresenter.getImageManager()
                        .getCircleCornerImageLoader(DensityUtil.dp2px(parent.getContext(), 5.0F)));
        return convertView;
    }

    /**
     * Caches the name, type and icon views of one cell so binding does no view lookups.
     */
    class Holder {
        TextView name;
        TextView type;
        NetworkImageView icon;

        public Holder(View parent) {
            this.name = (TextView) parent.findViewById(R.id.item_card_name);
            this.type = (TextView) parent.findViewById(R.id.item_card_type);
            this.icon = (NetworkImageView) parent.findViewById(R.id.item_card_icon);
        }
    }
}
