/*
 * Fills one item_rank row per RankBean for the member rank list, reusing inflated rows through a
 * Holder kept in the view's tag. It sets the avatar, name and current rank, and picks the count
 * line by the presenter's rank type. When logged in, it shows the divider line only under the
 * signed-in member's own row, which the presenter keeps at position 0.
 */
package cn.vallatia.paime.vp.main.rank.member_rank;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.IRenderer;
import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.member.RankBean;
import cn.vallatia.paime.model.member.SelfMemberBean;
import cn.vallatia.paime.support.util.MemberUtil;

import com.android.volley.toolbox.NetworkImageView;

public class MemberRankRender extends SkeletonRenderer<RankBean> implements
		IRenderer<RankBean> {

	/**
	 * Caches the row's child views so recycled rows skip the lookups.
	 */
	private class Holder {
		NetworkImageView icon;
		TextView name;
		TextView coin;
		TextView curRank;
		View line;

		public Holder(View v) {
			icon = (NetworkImageView) v.findViewById(R.id.item_rank_icon);
			name = (TextView) v.findViewById(R.id.item_rank_name);
			coin = (TextView) v.findViewById(R.id.item_rank_coin);
			curRank = (TextView) v.findViewById(R.id.item_rank_currank);
			line = v.findViewById(R.id.item_rank_line);
		}
	}

	@Override
	public View bind(int position, RankBean data, View convertView,
			ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_rank,
					null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the Holder set in its tag when it was inflated.
			holder = (Holder) convertView.getTag();
		}

		MemberUtil.setGenderDefaultIcon(data.getMember().getGender(),
				holder.icon);
		holder.icon.setImageUrl(data.getMember().getAvatar(), mPresenter
				.getImageManager().getCircleImageLoader());

		MemberUtil.setNickName(data.getMember().getName(), holder.name);
		// The rank number is inserted as text into the rank_current_text format, for example rank
		// 3 as "3".
		String curRank = String.format(parent.getResources().getString(
				R.string.rank_current_text), String.valueOf(data
				.getCurrentRank()));
		holder.curRank.setText(curRank);

		// 根据类型更改内容
		switch (((MemberRankPresenter) mPresenter).getTypeId()) {
		case RankBean.RANK_TYPE_RECORD:
			String record = String.format(parent.getResources().getString(
					R.string.rank_record_num), String.valueOf(data.getMember()
					.getRecordNum()));
			holder.coin.setText(record);
			break;
		case RankBean.RANK_TYPE_TASK:
			String popularity = String.format(parent.getResources().getString(
					R.string.rank_popularity_num), String.valueOf(data
					.getMember().getReceiveQuestNum()));
			holder.coin.setText(popularity);
			break;
		default:
			break;
		}
		if (((MemberRankPresenter) mPresenter).isLogin()) {
			SelfMemberBean selfBean = ((MemberRankPresenter) mPresenter)
					.getSelfMember();
			if (selfBean != null) {
				String myUid = selfBean.getMemberId();
				// Only the first row can be the own row, since the presenter inserts it at index
				// 0; a later row for the same member gets no line.
				if (position == 0
						&& data.getMember().getMemberId().equals(myUid)) {
					holder.line.setVisibility(View.VISIBLE);
				} else {
					holder.line.setVisibility(View.GONE);
				}
			} else {
				holder.line.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
