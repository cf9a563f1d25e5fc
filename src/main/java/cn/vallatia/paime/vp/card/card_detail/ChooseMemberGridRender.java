/*
 * Binds one MemberBean to a cell of the member grid. It reuses convertView when given one, sets
 * the nickname through MemberUtil and loads the avatar through the presenter's circle image
 * loader.
 */
package cn.vallatia.paime.vp.card.card_detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.support.util.MemberUtil;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Renders one member cell of the receiver grid: nickname and circular avatar.
 */
public class ChooseMemberGridRender extends SkeletonRenderer<MemberBean> {

    @Override
    public View bind(int position, MemberBean member, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new view is inflated only when there is none to reuse.
            convertView = View.inflate(parent.getContext(), R.layout.item_gridview_choose_member, null);
        }
        NetworkImageView icon = (NetworkImageView) convertView.findViewById(R.id.item_member_icon);
        MemberUtil.setNickName(member.getName(), (TextView) convertView.findViewById(R.id.item_member_name));
        // The gender icon is set before the URL is given, so the cell has an image even when the
        // avatar is null or does not load.
        MemberUtil.setGenderDefaultIcon(member.getGender(), icon);
        // mPresenter comes from SkeletonRenderer and has to be set before bind is called.
        icon.setImageUrl(member.getAvatar(), mPresenter.getImageManager().getCircleImageLoader());
        return convertView;
    }
}
