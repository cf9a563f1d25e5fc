/*
 * Builds each greeting row from a RelationBean: an unread badge, the contact's name, a one-line
 * summary of the last message, its date, and the contact's avatar, which opens member detail when
 * tapped. A Holder stored as the view's tag caches the child lookups, so recycled rows skip
 * findViewById.
 */
package cn.vallatia.paime.vp.main.relation.tool_detail.greeting_list;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.relation.ChatBean;
import cn.vallatia.paime.model.relation.RelationBean;
import cn.vallatia.paime.support.util.MemberUtil;
import cn.vallatia.util.time.TimeUtils;

import com.android.volley.toolbox.NetworkImageView;

public class GreetingListViewRender extends SkeletonRenderer<RelationBean> {
    class Holder {
        RelativeLayout container;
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
            container = (RelativeLayout) v.findViewById(R.id.item_greeting_container);
        }
    }

    /**
     * Every field is set on each call, because a recycled convertView still carries the previous
     * row's badge, text, image and click listener.
     */
    @Override
    public View bind(final int position, final RelationBean data, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_listview_greeting, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        showNewMsgNum(holder, data);
        holder.title.setText(data.getContacter().getName());
        holder.lastMsg.setText(generateLastMsg(holder, data, 0));
        holder.time.setText(TimeUtils.getFormatDate(data.getLastMsg().getCreatedAt(), "yyyy/MM/dd"));

        MemberUtil.setGenderDefaultIcon(data.getContacter().getGender(), holder.icon);
        // The gender default is applied first, and then the avatar URL is set through the
        // presenter's circle image loader.
        holder.icon.setImageUrl(data.getContacter().getAvatar(), mPresenter.getImageManager().getCircleImageLoader());
        // A new listener on each bind captures this row's data, so a recycled icon opens the
        // current contact. The cast is needed because seeMemberDetail exists only on
        // GreetingListPresenter.
        holder.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((GreetingListPresenter) mPresenter).seeMemberDetail(data.getContacter().getMemberId());
            }
        });
        return convertView;
    }

    /**
     * Both branches set visibility so a recycled row never keeps an old badge: a count of 0 hides
     * it, and a count of 3 shows "3".
     */
    private void showNewMsgNum(Holder holder, RelationBean data) {
        if (data.getNewMsgNum() == 0) {
            holder.unreadNum.setVisibility(View.GONE);
        } else {
            holder.unreadNum.setText(String.valueOf(data.getNewMsgNum()));
            holder.unreadNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a relationType other than 0 adds "name : " in front. bind passes 0, so a text message
     * yields its content alone and an image yields its bracketed label. A chat type outside the
     * listed cases adds nothing and leaves an empty string.
     */
    private String generateLastMsg(Holder holder, RelationBean data, int relationType) {
        String msg = "";
        Log.e("dss", "generateLastMsg = " + data);
        // only non-greeting relations prefix the sender's name
        if (relationType != 0) {
            msg += data.getLastMsg().getSender().getName() + " : ";
        }
        switch (data.getLastMsg().getChatType()) {
        case ChatBean.CT_CHAT:
            msg += data.getLastMsg().getContent();
            break;
        case ChatBean.CT_IMAGE:
            msg += "[图片]";
            break;
        case ChatBean.CT_VIDEO:
            msg += "[视频]";
            break;
        case ChatBean.CT_GREETING:
            msg += "[打招呼]";
            break;
        case ChatBean.CT_FOLLOW:
            msg += "[关注]";
            break;
        case ChatBean.CT_QUEST:
            msg += "[任务]";
            break;
        case ChatBean.CT_UPLOAD_VIDEO:
            msg += "[上传视频]";
        default:
            break;
        }
        return msg;
    }
}
