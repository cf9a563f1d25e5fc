/*
 * Fills a video grid cell from a VideoBean: the cover with the plain loader, the requester's
 * avatar with the circle loader, the quest name and the requester's name. The cell is inflated
 * once and reused through a Holder in its tag. Holder.setData sets every view on each bind, so a
 * recycled cell keeps nothing from its previous video.
 */
package cn.vallatia.paime.vp.member_detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.video.VideoBean;
import cn.vallatia.paime.support.util.MemberUtil;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Grid cell for one of the member's videos: the cover, the quest name and the requester's avatar
 * and name.
 */
public class MemberDetailViewRender extends SkeletonRenderer<VideoBean> {

    @Override
    public View bind(int position, VideoBean data, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_video, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled cell reuses the Holder made when it was inflated.
            holder = (Holder) convertView.getTag();
        }

        holder.setData(data);
        return convertView;
    }

    private class Holder {
        NetworkImageView img;
        NetworkImageView avatar;
        TextView cardName;
        TextView sender;

        public Holder(View view) {
            img = (NetworkImageView) view.findViewById(R.id.video_cover);
            cardName = (TextView) view.findViewById(R.id.card_name);
            sender = (TextView) view.findViewById(R.id.creator_name);
            avatar = (NetworkImageView) view.findViewById(R.id.creator_portrait);
        }

        /**
         * Requester and fromQuest are read without a null check, so every VideoBean given here
         * must carry both.
         */
        public void setData(VideoBean bean) {
            img.setImageUrl(bean.getCover(), mPresenter.getImageManager().getImageLoader());
            avatar.setImageUrl(bean.getRequester().getAvatar(), mPresenter.getImageManager().getCircleImageLoader());
            MemberUtil.setGenderDefaultIcon(bean.getRequester().getGender(), avatar);
            cardName.setText(bean.getFromQuest().getName());
            sender.setText(bean.getRequester().getName());
        }
    }
}
