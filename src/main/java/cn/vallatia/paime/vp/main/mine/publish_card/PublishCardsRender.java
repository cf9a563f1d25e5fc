/*
 * Renders one sent-card row. It shows the receiver's circular avatar and nickname, the card
 * thumbnail and name, the detail text, the update value, the formatted start time, and a play
 * button whose label and state follow the quest status. A row is inflated once and its ItemHolder
 * is kept in the view tag, so recycled rows skip the view lookups. Tapping play casts the base
 * renderer's presenter to PublishCardsPresenter and forwards the video id.
 */
package cn.vallatia.paime.vp.main.mine.publish_card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.IRenderer;
import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.quest.QuestBean;
import cn.vallatia.paime.support.util.MemberUtil;
import cn.vallatia.util.time.TimeUtils;

import com.android.volley.toolbox.NetworkImageView;

public class PublishCardsRender extends SkeletonRenderer<QuestBean>
    implements IRenderer<QuestBean> {

  @Override
  public View bind(int position, final QuestBean data, View convertView, ViewGroup root) {
    final View view;
    ItemHolder holder;
    // A new row gets a holder stored in its tag. A recycled row reads the holder back, which
    // relies on every row passed in having been created by this branch.
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(root.getContext());
      view = inflater.inflate(R.layout.item_publish_cards, null);
      holder = new ItemHolder(view);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (ItemHolder) view.getTag();
    }
    holder.setData(data);
    return view;
  }


  private class ItemHolder {

    NetworkImageView avatar;
    NetworkImageView cardIcon;
    TextView cardName;
    TextView nickName;
    TextView time;
    TextView desc;
    TextView timeDown;
    Button playBtn;

    /**
     * The row itself is kept to reach a Context and Resources for button text and backgrounds.
     */
    private final View view;

    ItemHolder(View view) {
      avatar = (NetworkImageView) view.findViewById(R.id.item_publish_cards_avatar);
      cardIcon = (NetworkImageView) view.findViewById(R.id.item_publish_cards_icon);
      cardName = (TextView) view.findViewById(R.id.item_publish_cards_card_name);
      nickName = (TextView) view.findViewById(R.id.item_publish_cards_nickname);
      time = (TextView) view.findViewById(R.id.item_publish_cards_time);
      desc = (TextView) view.findViewById(R.id.item_publish_cards_desc);
      timeDown = (TextView) view.findViewById(R.id.item_publish_cards_time_down);
      playBtn = (Button) view.findViewById(R.id.item_publish_cards_btn_play);
      this.view = view;
    }

    void setData(final QuestBean data) {
      // Avatar, gender icon and nickname all come from the receiver of the card.
      avatar.setImageUrl(data.getReceiver().getAvatar(),
          mPresenter.getImageManager().getCircleImageLoader());
      MemberUtil.setGenderDefaultIcon(data.getReceiver().getGender(), avatar);
      MemberUtil.setNickName(data.getReceiver().getName(), nickName);
      // The card thumbnail uses the plain image loader, so unlike the avatar it is not made round.
      cardIcon.setImageUrl(data.getCard().getThumb(), mPresenter.getImageManager().getImageLoader());
      cardName.setText(data.getName());
      desc.setText(data.getDetail());
      // Joining with an empty string shows getUpdatedAt's value as text, with no formatting.
      timeDown.setText("" + data.getUpdatedAt());
      // The start value is turned into a Long and shown as month-day hour:minute.
      time.setText(TimeUtils.getFormatDate(Long.valueOf(data.getStartAt()), "MM-dd HH:mm"));
      // Accepted, acceptable and failed quests all get a disabled button with the grey background.
      // Any other status not listed leaves the text, state and background from the row's previous
      // bind.
      switch (data.getStatus()) {

        case QuestBean.ACCEPTED://accept
          playBtn.setText(view.getContext().getString(R.string.mine_video_accepted));
          playBtn.setEnabled(false);
          playBtn
              .setBackgroundDrawable(view.getResources().getDrawable(R.drawable.publish_cards_disable_bg));
          break;
        case QuestBean.ACCEPTABLE:
          playBtn.setText(view.getContext().getString(R.string.mine_video_not_accept));
          playBtn.setEnabled(false);
          playBtn
              .setBackgroundDrawable(view.getResources().getDrawable(R.drawable.publish_cards_disable_bg));
          break;
        case QuestBean.FAILED:
          playBtn.setText(view.getContext().getString(R.string.mine_video_failed));
          playBtn.setEnabled(false);
          playBtn
              .setBackgroundDrawable(view.getResources().getDrawable(R.drawable.publish_cards_disable_bg));
          break;
        // Only a completed quest enables the button, so only completed quests can start playback.
        case QuestBean.COMPLETED:
          playBtn.setText(view.getContext().getString(R.string.mine_video_play_video));
          playBtn.setEnabled(true);
          playBtn.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.publish_cards_btn_bg));
          break;
      }
      // The listener is replaced on every bind so a recycled row plays its own video, and a
      // disabled button delivers no click.
      playBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ((PublishCardsPresenter)mPresenter).onVideoClick(data.getVideo().getVideoId());
        }
      });
    }
  }
}
