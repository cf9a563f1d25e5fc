/*
 * Renders one favourite video in a grid. A recycled view keeps its Holder in the view tag, so
 * lookups with findViewById happen only when a new view is inflated. Each bind sets the cover
 * image, the requester's circular avatar with a gender-based default, the quest name and the
 * requester's name.
 */
package cn.vallatia.paime.vp.main.mine.favourites;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.video.VideoBean;
import cn.vallatia.paime.support.util.MemberUtil;
import cn.vallatia.util.DensityUtil;

import com.android.volley.toolbox.NetworkImageView;

public class FavoritesRender extends SkeletonRenderer<VideoBean> {

    @Override
    public View bind(int position, final VideoBean data, View view, ViewGroup parent) {
        Holder holder = null;
        // A null view means nothing to recycle: inflate and attach a Holder; otherwise reuse the
        // Holder stored in the tag.
        if(view == null) {
            view = View.inflate(parent.getContext(), R.layout.item_video, null);
            // Half the parent width minus 20dp in pixels; e.g. a 1080px-wide parent at density 3
            // gives 540 - 60 = 480.
            int height = parent.getWidth()/2 - DensityUtil.dp2px(parent.getContext(), 20);
            holder = new Holder(view, height);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.setData(data);
        return view;
    }

    private class Holder{
        FrameLayout imgLayout;
        NetworkImageView img;
        NetworkImageView avatar;
        TextView cardName;
        TextView sender;

        public Holder(View view, int height) {
            img = (NetworkImageView) view.findViewById(R.id.video_cover);
            cardName = (TextView) view.findViewById(R.id.card_name);
            sender = (TextView) view.findViewById(R.id.creator_name);
            avatar = (NetworkImageView) view.findViewById(R.id.creator_portrait);
        }

        public void setData(VideoBean bean) {
            // The cover uses the plain loader and the avatar uses the circle loader from the same
            // image manager.
            img.setImageUrl(bean.getCover(), mPresenter.getImageManager().getImageLoader());
            // Requires getRequester() and getFromQuest() to be non-null for every bound video.
            avatar.setImageUrl(bean.getRequester().getAvatar(), mPresenter.getImageManager().getCircleImageLoader());
            MemberUtil.setGenderDefaultIcon(bean.getRequester().getGender(), avatar);
            cardName.setText(bean.getFromQuest().getName());
            sender.setText(bean.getRequester().getName());
        }
    }
}
