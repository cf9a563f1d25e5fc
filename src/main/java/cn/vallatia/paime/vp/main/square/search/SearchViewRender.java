/*
 * Renders one search result cell, a portrait and a nickname, for the list adapter, and keeps the
 * cell's view lookups in a holder stored in the view's tag.
 */
package cn.vallatia.paime.vp.main.square.search;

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

public class SearchViewRender extends SkeletonRenderer<MemberBean> implements IRenderer<MemberBean> {

    @Override
    public View bind(int index, MemberBean data, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder in its tag, so inflation and findViewById run
        // only for new cells.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_search_result, null);
            convertView.setTag(new ItemHolder(convertView));
        }

        ItemHolder holder = (ItemHolder) convertView.getTag();
        holder.setData(data);

        return convertView;
    }

    private class ItemHolder{

        private NetworkImageView portrait;//用户头像
        private TextView nickName;//昵称

        ItemHolder(View convertView){
            portrait = (NetworkImageView) convertView.findViewById(R.id.search_result_portrait);
            nickName = (TextView) convertView.findViewById(R.id.member_nick_name);
        }

        void setData(MemberBean data) {
            // Runs on every bind, before the avatar URL is set, because a recycled cell reuses the
            // same image view.
            MemberUtil.setGenderDefaultIcon(data.getGender(), portrait);
            // mPresenter is reached through the enclosing renderer; its image manager supplies the
            // circle image loader.
            portrait.setImageUrl(data.getAvatar(), mPresenter.getImageManager().getCircleImageLoader());
            nickName.setText(data.getName());
        }

    }
}
