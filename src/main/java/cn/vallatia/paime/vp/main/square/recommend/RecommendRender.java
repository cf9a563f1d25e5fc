/*
 * Fills one cell of the recommend grid from a MemberBean: preview image, name with a gender icon,
 * location, age, and an avatar loaded through the circle image loader. bind inflates the cell only
 * when no recycled view is offered. It then builds an ItemHolder over the cell and writes every
 * field, so a reused cell carries nothing over from the member it showed before.
 */
package cn.vallatia.paime.vp.main.square.recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.support.util.MemberUtil;

import com.android.volley.toolbox.NetworkImageView;

public class RecommendRender extends SkeletonRenderer<MemberBean> {

    @Override
    public View bind(int position, MemberBean data, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_recommend_member_grid, null);
        }
        // The holder is not stored on the view, so each bind repeats the findViewById lookups.
        ItemHolder holder = new ItemHolder(convertView);
        holder.setData(parent.getContext(), data);
        return convertView;
    }

    private class ItemHolder {
        NetworkImageView preView;
        TextView age;
        TextView location;
        TextView name;
        NetworkImageView avatar;

        ItemHolder(View convertView) {
            preView = (NetworkImageView) convertView.findViewById(R.id.video_preview_iv);
            age = (TextView) convertView.findViewById(R.id.creator_age);
            location = (TextView) convertView.findViewById(R.id.creator_location);
            name = (TextView) convertView.findViewById(R.id.creator_name);
            avatar = (NetworkImageView) convertView.findViewById(R.id.creator_icon);
        }

        void setData(Context context, MemberBean info){
            // An empty recommend URL clears the picture, so a reused cell does not keep the one of
            // the member it showed before. The default image resource is set right after.
            if (!TextUtils.isEmpty(info.getRecommendUrl())) {
                preView.setImageUrl(info.getRecommendUrl(), mPresenter.getImageManager().getImageLoader());
            } else {
                preView.setImageUrl(null, mPresenter.getImageManager().getImageLoader());
            }
            preView.setDefaultImageResId(R.drawable.image_default);
            MemberUtil.setNickName(info.getName(), name);
            Drawable drawable = null;
            // Gender codes 1 and 2 pick an icon, and setCompoundDrawables draws nothing for a
            // drawable without bounds, which is why setBounds applies its intrinsic size. Any
            // other code leaves the drawable null, which clears an icon left on a reused cell.
            switch(info.getGender()) {
                case 1:
                    drawable = context.getResources().getDrawable(R.drawable.ic_man_white);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    break;
                case 2:
                    drawable = context.getResources().getDrawable(R.drawable.ic_female_white);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    break;
                default:
                    break;
            }
            name.setCompoundDrawables(null, null, drawable, null);
            MemberUtil.setLocation(info.getLocation(), location);
            // The age is shown as the number followed by a fixed suffix, so 25 is shown as "25岁".
            age.setText(info.getAge() + "岁");
            avatar.setImageUrl(info.getAvatar(), mPresenter.getImageManager().getCircleImageLoader());
            MemberUtil.setGenderDefaultIcon(info.getGender(), avatar);
        }
    }
}
