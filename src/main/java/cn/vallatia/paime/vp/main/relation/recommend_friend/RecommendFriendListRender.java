/*
 * Binds one recommended member to a list row: name, description, location, avatar, and a follow
 * button whose label and enabled state depend on the member's relation type. Rows are recycled
 * through a Holder kept in the view tag. The follow button and avatar call back into the owning
 * RecommendFriendPresenter with the row's position or the member id.
 */
package cn.vallatia.paime.vp.main.relation.recommend_friend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.vallatia.common.framework.adapter.impl.SkeletonRenderer;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.support.util.MemberUtil;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Intro: 渲染推荐好友列表
 */
public class RecommendFriendListRender extends SkeletonRenderer<MemberBean> {

    @Override
    public View bind(final int position, final MemberBean data, View view, ViewGroup parent) {
        final Holder holder;
        // A new row is inflated and its child views looked up once; a recycled row reuses its
        // tagged Holder.
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.item_listview_recommend_friend, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Re-enabled on every bind because a recycled row may still be disabled from a followed
        // member. Relation types above 1 count as followed: 2 or 3 shows the followed label with
        // the button disabled, while 0 or 1 shows follow.
        holder.follow.setEnabled(true);
        if (data.getRelationType() > 1) {
            //已关注
            holder.follow.setText(R.string.recommend_friend_followed);
            holder.follow.setEnabled(false);
        } else {
            holder.follow.setText(R.string.recommend_friend_follow);
        }
        // Listeners are replaced on each bind so a recycled row acts on its current position and
        // member, not the previous one. This position indexes the presenter's data directly, with
        // no header offset.
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RecommendFriendPresenter) mPresenter).onSubmitBtnClick(position);
            }
        });

        MemberUtil.setNickName(data.getName(), holder.name);
        MemberUtil.setDesc(data.getInformation(), holder.desc);
        MemberUtil.setLocation(data.getLocation(), holder.location);
        MemberUtil.setGenderDefaultIcon(data.getGender(), holder.icon);
        holder.icon.setImageUrl(data.getAvatar(), mPresenter.getImageManager().getCircleImageLoader());
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //浏览个人页面
                ((RecommendFriendPresenter) mPresenter).seeMemberDetail(data.getMemberId());
            }
        });
        return view;
    }


    class Holder {

        /** 成员名字 */
        TextView name;

        /** 关注按钮 */
        Button follow;

        /** 成员简介 */
        TextView desc;

        /** 成员的图标 */
        NetworkImageView icon;

        /** 成员所在地 */
        TextView location;

        public Holder(View view) {
            name = (TextView) view.findViewById(R.id.item_recommend_friend_name);
            follow = (Button) view.findViewById(R.id.item_recommend_friend_accept_btn);
            desc = (TextView) view.findViewById(R.id.item_recommend_friend_desc);
            icon = (NetworkImageView) view.findViewById(R.id.item_recommend_friend_icon);
            location = (TextView) view.findViewById(R.id.item_recommend_friend_location);
        }
    }

}
