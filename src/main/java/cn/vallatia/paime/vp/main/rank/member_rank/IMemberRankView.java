/*
 * List view contract for member ranks: opening another member's or one's own detail, and ending a
 * pull refresh.
 */
package cn.vallatia.paime.vp.main.rank.member_rank;

import cn.vallatia.common.framework.view.IListView;

public interface IMemberRankView extends IListView {
    public void moveToMemberDetailView(String memberId);

    public void moveToMineDetailView(String memberId);

    public void onRefreshComplete();
}
