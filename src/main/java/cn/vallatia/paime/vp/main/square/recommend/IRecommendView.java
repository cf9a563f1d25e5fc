/*
 * Recommend grid view: list behaviour, type filtering, and opening a member's detail screen.
 */
package cn.vallatia.paime.vp.main.square.recommend;

import cn.vallatia.common.framework.view.IListView;
import cn.vallatia.paime.vp.main.square.IShowFilterView;

public interface IRecommendView extends IListView, IShowFilterView {
    public void moveToMemberDetailView(String memberId);
}
