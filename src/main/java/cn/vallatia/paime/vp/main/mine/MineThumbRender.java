/*
 * Renders one thumbnail cell for a ThumbBean. bind inflates the cell only when there is no view to
 * reuse, keeps a Holder in the view's tag, and sizes the cell to the container's height. The
 * Holder then loads the image through the presenter's image loader.
 */
package cn.vallatia.paime.vp.main.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.member.ThumbBean;

import com.android.volley.toolbox.NetworkImageView;

public class MineThumbRender extends SkeletonRenderer<ThumbBean> {
    @Override
    public View bind(int position, ThumbBean data, View convertView, ViewGroup container) {
        if(convertView == null){
            convertView = View.inflate(container.getContext(), R.layout.item_mine_edit_thumb, null);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        // These params are set on every bind, reused views included, so each cell is full width
        // and as tall as the container is at bind time.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, container.getHeight());
        convertView.setLayoutParams(lp);
        Holder holder = (Holder) convertView.getTag();
        holder.bindView(data);
        return convertView;
    }

    private class Holder{
        NetworkImageView thumb;
        String lastUrl = "";
        Holder(View convertView){
            thumb = (NetworkImageView) convertView.findViewById(R.id.mine_edit_thumb);//显示的相册图片
            thumb.setDefaultImageResId(R.drawable.img_default);
        }

        private void bindView(ThumbBean data) {
            String url = data.getPreUrl() + data.getImageUrl();
            // Skips the load when this view already shows the same URL, so rebinding a recycled
            // cell to the same item doesn't restart the request.
            if(!lastUrl.equals(url)){
                lastUrl = url;
                thumb.setImageUrl(url, mPresenter.getImageManager().getImageLoader());
            }
        }
    }
}
