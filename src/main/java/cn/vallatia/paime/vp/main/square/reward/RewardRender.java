/*
 * Binds one QuestBean to a recycled list row showing its status badge, price or countdown, sender
 * name and avatar. bind inflates a row only when no view is given and keeps an ItemHolder in the
 * view's tag, so lookups by id happen once per row. For accepted quests the remaining time is
 * worked out from the acceptance deadline, and an expired or finished countdown turns the bean
 * itself back to acceptable. The presenter reached through mPresenter supplies the image loader
 * and handles avatar taps.
 */
package cn.vallatia.paime.vp.main.square.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.IRenderer;
import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.quest.QuestBean;
import cn.vallatia.paime.support.util.MemberUtil;
import cn.vallatia.paime.support.widget.CountDownTextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class RewardRender extends SkeletonRenderer<QuestBean> implements IRenderer<QuestBean> {
	@Override
	public View bind(int position, QuestBean data, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_quest, null);
			view.setTag(new ItemHolder(view));
		}
		// Recycled views already carry a holder; setData replaces the previous quest's texts,
		// visibility and listeners with the new quest's.
		ItemHolder holder = (ItemHolder) view.getTag();
		holder.setData(data);
		return view;
	}

	private class ItemHolder {

		private TextView cardName;
		private TextView statusView;
		private NetworkImageView avatar;
		private TextView senderName;
		private TextView desc;
		private TextView price;
		private CountDownTextView countDown;
		private View mView;

		ItemHolder(View view) {
			cardName = (TextView) view.findViewById(R.id.reward_quest_name);
			statusView = (TextView) view.findViewById(R.id.reward_quest_status);
			avatar = (NetworkImageView) view.findViewById(R.id.reward_member_avatar);
			senderName = (TextView) view.findViewById(R.id.sender_name);
			desc = (TextView) view.findViewById(R.id.item_reward_quest_desc);
			price = (TextView) view.findViewById(R.id.item_reward_quest_price);
			countDown = (CountDownTextView) view.findViewById(R.id.item_reward_quest_countdown);
			mView = view;
		}

		void setData(final QuestBean bean) {
			final Context context = mView.getContext();
			long countDownTime = 0;  //倒计时时间
			// 如果接受期限已过，就归到可接任务中
			if (bean.getStatus() == QuestBean.ACCEPTED) {
				// Deadline in seconds times 1000 minus now in milliseconds: a deadline of 1000 s
				// with now at 400000 ms leaves 600000 ms, and zero or less means expired.
				countDownTime = Long.valueOf(bean.getRecExpiresIn()) * 1000
						- System.currentTimeMillis();
				if (countDownTime <= 0) {
					// Writes ACCEPTABLE into the bean itself, so later reads of this quest's
					// status also see it as open.
					bean.setStatus(QuestBean.ACCEPTABLE);
				}
			}
			switch (bean.getStatus()) {
				case QuestBean.ACCEPTABLE: //未接受任务
					statusView.setText(context.getResources().getString(R.string.reward_quest_status_acceptable));
					statusView.setBackgroundResource(R.drawable.reward_status_acceptable_bg);
					price.setVisibility(View.VISIBLE);    //价格显示
					countDown.setVisibility(View.GONE);    //倒计时隐藏
					// Rows are reused, so a countdown started for an earlier accepted quest in
					// this view is cancelled here.
					countDown.cancel();
					break;
				case QuestBean.ACCEPTED: //已接受任务
					statusView.setText(context.getResources().getString(R.string.reward_quest_status_accepted));
					statusView.setBackgroundResource(R.drawable.reward_status_accepted_bg);
					price.setVisibility(View.GONE);  //价格隐藏
					countDown.setVisibility(View.VISIBLE);    //倒计时显示
					// Remaining milliseconds computed above; the listener set next resets this row
					// and the bean to acceptable when it reaches zero.
					countDown.setCountDownTime(countDownTime);  //倒计时时间
					countDown.start();
					countDown.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
						@Override
						public void onFinish() {
							bean.setStatus(QuestBean.ACCEPTABLE); //倒计时结束后 改为可接
							statusView.setText(context.getResources().getString(R.string.reward_quest_status_acceptable));
							statusView.setBackgroundResource(R.drawable.reward_status_acceptable_bg);
							price.setVisibility(View.VISIBLE);    //价格显示
							countDown.setVisibility(View.GONE);    //倒计时隐藏
						}
					});
					break;
				case QuestBean.COMPLETED: //任务完成
					statusView.setText(context.getResources().getString(R.string.reward_quest_status_complete));
					statusView.setBackgroundResource(R.drawable.reward_status_completed_bg);
					price.setVisibility(View.VISIBLE);
					countDown.setVisibility(View.GONE);
					countDown.cancel();
					break;
				default:
					break;
			}
			// Show the NickName.
			MemberUtil.setNickName(bean.getSender().getName(), senderName);
			cardName.setText(bean.getName());
			desc.setText(bean.getDetail());
			price.setText(bean.getPrice());
			//下载头像
			ImageLoader imageLoader = ((RewardPresenter) mPresenter).mImageManager.getCircleImageLoader();
			MemberUtil.setGenderDefaultIcon(bean.getSender().getGender(), avatar);
			avatar.setImageUrl(bean.getSender().getAvatar(), imageLoader);
			// A new listener on each bind makes a reused row open the sender of the quest it now
			// shows.
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((RewardPresenter) mPresenter).moveToMemberDetail(bean.getSender().getMemberId());
				}
			});
		}

	}
}
