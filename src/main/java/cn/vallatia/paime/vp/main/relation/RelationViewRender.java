/*
 * Fills one conversation row from a RelationBean; the row is inflated once and its views are
 * reached through a Holder kept in the tag. The unread badge, last message and time are set the
 * same way for every row. The title and icon then depend on the relation type: the two helper
 * types use fixed strings and drawables, and the rest use the contacter.
 */
package cn.vallatia.paime.vp.main.relation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.relation.ChatBean;
import cn.vallatia.paime.model.relation.RelationBean;
import cn.vallatia.paime.support.util.DateFormatStrategyForRelation;
import cn.vallatia.paime.support.util.MemberUtil;
import cn.vallatia.util.time.TimeUtils;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Binds one RelationBean to a conversation row: a helper entry or a contact with the last
 * message, its time and the unread count.
 */
public class RelationViewRender extends SkeletonRenderer<RelationBean> {

    /**
     * One formatter is shared by all rows and is used for each last message's creation time.
     */
    private static final DateFormatStrategyForRelation DATE_FORMAT = new DateFormatStrategyForRelation();

    /**
     * Labels of the non-text chat types, by ChatBean chat type.
     */
    private static final String[] CHAT_TYPE_LABELS = {"", "[图片]", "[视频]", "[打招呼]", "[关注]", "[任务]", "[上传视频]"};

    class Holder {
        TextView unreadNum;
        NetworkImageView icon;
        TextView title;
        TextView lastMsg;
        TextView time;

        public Holder(View v) {
            unreadNum = (TextView) v.findViewById(R.id.item_greeting_unread_num);
            title = (TextView) v.findViewById(R.id.item_greeting_title);
            lastMsg = (TextView) v.findViewById(R.id.item_greeting_last_msg);
            time = (TextView) v.findViewById(R.id.item_greeting_time);
            icon = (NetworkImageView) v.findViewById(R.id.item_greeting_icon);
        }
    }

    @Override
    public View bind(int position, RelationBean data, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_listview_greeting, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A zero count hides the badge, but its text is still set, so a recycled row is updated
        // either way.
        holder.unreadNum.setVisibility(data.getNewMsgNum() == 0 ? View.GONE : View.VISIBLE);
        holder.unreadNum.setText(String.valueOf(data.getNewMsgNum()));
        ChatBean lastMsg = data.getLastMsg();
        // Plain chat messages show their content, any other type shows its label, and a row with
        // no last message shows nothing.
        holder.lastMsg.setText(lastMsg == null ? "" : lastMsg.getChatType() == ChatBean.CT_CHAT
                ? lastMsg.getContent() : CHAT_TYPE_LABELS[lastMsg.getChatType()]);
        // A missing message or creation time leaves the time empty instead of formatting null.
        holder.time.setText(lastMsg == null || lastMsg.getCreatedAt() == null ? ""
                : TimeUtils.getFormatDate(lastMsg.getCreatedAt(), DATE_FORMAT));

        // Every branch sets the icon's default image, since rows are recycled across types.
        switch (data.getRelationType()) {
            case RelationBean.TYPE_GREETING_TOOL:
                holder.title.setText(R.string.relation_greet_title);
                holder.icon.setDefaultImageResId(R.drawable.tab_btn_relation);
                // A null URL makes NetworkImageView drop any avatar left from a recycled row and
                // show the default image.
                holder.icon.setImageUrl(null, mPresenter.getImageManager().getImageLoader());
                break;
            case RelationBean.TYPE_QUEST_TOOL:
                holder.title.setText(R.string.relation_quest_title);
                holder.icon.setDefaultImageResId(R.drawable.ic_card_type_reward);
                holder.icon.setImageUrl(null, mPresenter.getImageManager().getImageLoader());
                break;
            default:
                holder.title.setText(data.getContacter().getName());
                MemberUtil.setGenderDefaultIcon(data.getContacter().getGender(), holder.icon);
                holder.icon.setImageUrl(data.getContacter().getAvatar(), mPresenter.getImageManager().getCircleImageLoader());
                break;
        }
        return convertView;
    }
}
