/*
 * Renders one grid cell per video: the cover image, the requester's avatar and name, and the name
 * of the quest the video came from. bind inflates the item layout only when no recycled view is
 * passed in. It caches the child views in a Holder stored as the view's tag, so recycled cells
 * skip the lookups. Images load through the presenter's image manager, with the circle loader used
 * for the avatar.
 */
package cn.vallatia.paime.vp.main.mine.videos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.video.VideoBean;
import cn.vallatia.paime.support.util.MemberUtil;

import com.android.volley.toolbox.NetworkImageView;

public class MineVideosViewRender extends SkeletonRenderer<VideoBean>{

    @Override
    public View bind(int position, VideoBean videoBean, View convertView, ViewGroup viewGroup) {

        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(viewGroup.getContext(), R.layout.item_video, null);
            // The height is 65% of the parent's width, e.g. 400 px gives 260.
            int height = (int)(viewGroup.getWidth() * 0.65f);
            holder = new Holder(convertView, height);
            convertView.setTag(holder);
        } else {
            // A recycled view always carries a Holder, because every inflated view has its tag set
            // in the branch above.
            holder = (Holder) convertView.getTag();
        }

        holder.setData(videoBean);
        return convertView;
    }

    /**
     * The Holder is an inner class, not a static one, so setData can reach the enclosing
     * renderer's mPresenter for the image loaders.
     */
    private class Holder {

        NetworkImageView img, avatar;
        FrameLayout imgLayout;
        TextView cardName;
        TextView sender;

        public Holder(View item, int imageHeight) {

            img = (NetworkImageView) item.findViewById(R.id.video_cover);
            cardName = (TextView) item.findViewById(R.id.card_name);
            sender = (TextView) item.findViewById(R.id.creator_name);
            avatar = (NetworkImageView) item.findViewById(R.id.creator_portrait);
        }

        public void setData(VideoBean bean) {
            img.setImageUrl(bean.getCover(), mPresenter.getImageManager().getImageLoader());
            avatar.setImageUrl(bean.getRequester().getAvatar(), mPresenter.getImageManager().getCircleImageLoader());
            // The requester's gender picks the default icon for the avatar view.
            MemberUtil.setGenderDefaultIcon(bean.getRequester().getGender(), avatar);

            cardName.setText(bean.getFromQuest().getName());
            sender.setText(bean.getRequester().getName());
        }

    }
}
