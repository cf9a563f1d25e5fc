/*
 * Fills one quest row from a ChatBean: its creation time, the sender's name and avatar, and the
 * quest card's title, price, description and thumbnail. Rows are recycled through the Holder kept
 * in the view tag, so every field is set or cleared on each bind, and a reused row never keeps an
 * earlier item's data. Tapping the avatar calls back into QuestListPresenter. That call casts
 * mPresenter, so this renderer works only under that presenter.
 */
package cn.vallatia.paime.vp.main.relation.tool_detail.quest_list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.IRenderer;
import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.card.MyCardBean;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.model.relation.ChatBean;
import cn.vallatia.paime.support.util.DateFormatStrategyForRelation;
import cn.vallatia.paime.support.util.MemberUtil;
import cn.vallatia.util.time.TimeUtils;

import com.android.volley.toolbox.NetworkImageView;

public class QuestInRelationRender extends SkeletonRenderer<ChatBean> implements IRenderer<ChatBean> {

    @Override
    public View bind(int position, final ChatBean data, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means the list has no row to recycle, so a new one is inflated and
        // its Holder is stored as the tag. Later binds read the Holder back instead of looking up
        // the views again.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_listview_quest, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        //time
        holder.time.setText(TimeUtils.getFormatDate(data.getCreatedAt(), new DateFormatStrategyForRelation()));
        //user info
        MemberBean sender = data.getSender();
        // With no sender, the user name, icon and click listener are cleared for this row, so a
        // reused row does not keep the earlier sender's.
        if (sender != null) {
            holder.userName.setText(sender.getName());
            MemberUtil.setGenderDefaultIcon(sender.getGender(), holder.userIcon);
            holder.userIcon.setImageUrl(sender.getAvatar(), mPresenter.getImageManager().getCircleImageLoader());
            // The listener holds the bound data, so it is set again on every bind. This keeps a
            // recycled row from opening an earlier item's member.
            holder.userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((QuestListPresenter) mPresenter).seeMemberDetail(data.getSender().getMemberId());
                }
            });
        } else {
            holder.userName.setText("");
            holder.userIcon.setImageUrl(null, mPresenter.getImageManager().getCircleImageLoader());
            holder.userIcon.setOnClickListener(null);
        }

        //card info
        MyCardBean card = null;
        // A chat may have no quest; the card then stays null and the card views are cleared.
        if (data.getQuest() != null) {
            card = data.getQuest().getCard();
        }
        if (card != null) {
            holder.cardTitle.setText(card.getName());
            holder.cardPrice.setText(String.valueOf(card.getPrice()));
            holder.cardDesc.setText(card.getDesForReceiver());
            // The default and error images are set before the URL, so the placeholder shows while
            // the thumbnail loads and if the load fails.
            holder.cardIcon.setDefaultImageResId(R.drawable.img_default);
            holder.cardIcon.setErrorImageResId(R.drawable.img_default);
            holder.cardIcon.setImageUrl(card.getThumb(), mPresenter.getImageManager().getImageLoader());
        } else {
            holder.cardTitle.setText("");
            holder.cardPrice.setText("");
            holder.cardDesc.setText("");
            holder.cardIcon.setImageUrl(null, mPresenter.getImageManager().getImageLoader());
        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated and reused on every later
     * bind of that row.
     */
    class Holder {
        NetworkImageView userIcon;
        NetworkImageView cardIcon;
        TextView userName;
        TextView cardTitle;
        TextView cardPrice;
        TextView time;
        TextView cardDesc;
        RelativeLayout container;


        public Holder(final View convertView) {
            userIcon = (NetworkImageView) convertView.findViewById(R.id.item_quest_user_icon);
            cardIcon = (NetworkImageView) convertView.findViewById(R.id.item_quest_card_icon);
            userName = (TextView) convertView.findViewById(R.id.item_quest_user_name);
            cardTitle = (TextView) convertView.findViewById(R.id.item_quest_card_title);
            cardPrice = (TextView) convertView.findViewById(R.id.item_quest_card_price);
            time = (TextView) convertView.findViewById(R.id.item_quest_time);
            cardDesc = (TextView) convertView.findViewById(R.id.item_quest_card_desc);
            container = (RelativeLayout) convertView.findViewById(R.id.item_quest_container);
        }
    }
}
