/*
 * Renders one row of the followed-members list: it inflates item_follow when no recycled view is
 * passed, then fills the nickname, description and circular avatar from a MemberBean. A new
 * ItemHolder is built on every bind, so the three child views are looked up again even for a
 * recycled row. The image loader comes from the presenter that the base renderer exposes as
 * mPresenter.
 */
package cn.vallatia.paime.vp.main.mine.follows;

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

public class FollowViewRender extends SkeletonRenderer<MemberBean> implements
		IRenderer<MemberBean> {

	@Override
	public View bind(int position, MemberBean data, View view, ViewGroup root) {
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(root.getContext());
			// With a null parent, the inflated row does not take layout params from the list.
			view = inflater.inflate(R.layout.item_follow, null);
		}

		ItemHolder holder = new ItemHolder(view);
		holder.setData(data);
		return view;
	}

	private class ItemHolder {

		NetworkImageView icon;
		TextView name;
		TextView desc;

		ItemHolder(View convertView) {
			icon = (NetworkImageView) convertView
					.findViewById(R.id.item_follow_friend_icon);
			name = (TextView) convertView
					.findViewById(R.id.item_follow_friend_name);
			desc = (TextView) convertView
					.findViewById(R.id.item_follow_friend_desc);
		}

		void setData(MemberBean data) {
			MemberUtil.setNickName(data.getName(), name);
			MemberUtil.setDesc(data.getInformation(), desc);
			// The avatar uses the circle image loader, so it is drawn round, not as the plain
			// thumbnail loader would draw it.
			icon.setImageUrl(data.getAvatar(), mPresenter.getImageManager().getCircleImageLoader());
			MemberUtil.setGenderDefaultIcon(data.getGender(), icon);
		}

	}

}
