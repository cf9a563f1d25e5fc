/*
 * Renders the presenter's member list in a RecyclerView and handles picking a member. It reads the
 * list, the image loader and the current mode straight from CardDetailPresenter, so rows behave
 * according to the presenter's mode. In random mode each row gets a radio button, and one selected
 * position is kept here for doSendCard to read through getCheckedIndex. A placeholder member shows
 * an add icon that opens member selection.
 */
package cn.vallatia.paime.vp.card.card_detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.vallatia.paime.R;
import cn.vallatia.paime.model.member.MemberBean;
import cn.vallatia.paime.support.util.MemberUtil;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class ChooseMemberAdapter extends RecyclerView.Adapter<ChooseMemberAdapter.Holder> {


    ArrayList<MemberBean> members;
    /**
     * Index into members of the checked row, -1 when none; only clicks in random mode change it.
     */
    private int selectPosition = -1;
    private CardDetailPresenter presenter;

    public ChooseMemberAdapter(CardDetailPresenter presenter, ArrayList<MemberBean> list) {
        members = list;
        this.presenter = presenter;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_gridview_choose_member, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Final copy of position so the click listener below can capture it.
        final int index = position;
        MemberBean bean = members.get(position);
        // Placeholder row created by the presenter in choose mode: no name and no radio button,
        // only an add icon.
        if (bean.isEmpty()) {
            holder.name.setVisibility(View.GONE);
            holder.checkBtn.setVisibility(View.GONE);
            holder.icon.setDefaultImageResId(R.drawable.icon_add_card);
            // A null URL keeps the default add icon and drops any avatar left from a recycled row.
            holder.icon.setImageUrl(null, presenter.mImageManager.getCircleImageLoader());
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.chooseMember();
                }
            });
        } else {
            // Visibility is restored because holders are reused between placeholder rows and
            // member rows.
            holder.name.setVisibility(View.VISIBLE);
            holder.checkBtn.setVisibility(View.VISIBLE);
            MemberUtil.setNickName(bean.getName(), holder.name);
            MemberUtil.setGenderDefaultIcon(bean.getGender(), holder.icon);
            holder.icon.setImageUrl(bean.getAvatar(), presenter.mImageManager.getCircleImageLoader());

            if (presenter.getMode() == CardDetailPresenter.MODE_RANDOM) {
                holder.checkBtn.setVisibility(View.VISIBLE);
                // Each row's button is set from selectPosition on every bind, which makes the
                // separate buttons act as one group.
                if(selectPosition == position){
                    holder.checkBtn.setChecked(true);
                }else{
                    holder.checkBtn.setChecked(false);
                }
                holder.checkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a checked click moves the selection; notifyDataSetChanged then
                        // rebinds every row so the previous pick becomes unchecked.
                        if(holder.checkBtn.isChecked()){
                            selectPosition = index;
                        }
                        notifyDataSetChanged();
                    }
                });
            }else if(presenter.getMode() == CardDetailPresenter.MODE_CHOOSE_MEMBER){
                holder.checkBtn.setVisibility(View.GONE);
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.chooseMember();
                    }
                });
            }else {
                holder.checkBtn.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public int getCheckedIndex(){
        return selectPosition;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        TextView name;
        NetworkImageView icon;
        RadioButton checkBtn;

        public Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_member_name);
            icon = (NetworkImageView) itemView.findViewById(R.id.item_member_icon);
            checkBtn = (RadioButton) itemView.findViewById(R.id.item_member_checkable);
        }
    }
}
