/*
 * Renders one member row in the choose-member list. bind inflates item_follow when no recycled
 * view is given. A new ItemHolder then finds the icon, name and description views and fills them
 * from the MemberBean, loading the avatar through the presenter's circle image loader.
 */
package cn.vallatia.paime.vp.card.choose_member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.IRenderer;
import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.support.util.MemberUtil;

import com.android.volley.toolbox.NetworkImageView;

public class ChooseMemberViewRender extends SkeletonRenderer<MemberBean> implements IRenderer<MemberBean> {

	private class ItemHolder {
		public NetworkImageView icon;
		public TextView name;
		public TextView desc;

		ItemHolder(View convertView) {
			icon = (NetworkImageView) convertView.findViewById(R.id.item_follow_friend_icon);
			name = (TextView) convertView.findViewById(R.id.item_follow_friend_name);
			desc = (TextView) convertView.findViewById(R.id.item_follow_friend_desc);
		}

		void setData(MemberBean member) {
			MemberUtil.setNickName(member.getName(), name);
			MemberUtil.setDesc(member.getInformation(), desc);
			icon.setImageUrl(member.getAvatar(), mPresenter.getImageManager().getCircleImageLoader());
			MemberUtil.setGenderDefaultIcon(member.getGender(), icon);
		}
	}

	@Override
	public View bind(int pos, MemberBean member, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, null);
		}
		// A holder is built on every bind, so the view lookups run again even for recycled rows.
		ItemHolder holder = new ItemHolder(convertView);
		holder.setData(member);
		return convertView;
	}

}
