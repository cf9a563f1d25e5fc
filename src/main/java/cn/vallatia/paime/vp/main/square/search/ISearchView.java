/*
 * Search screen view contract: list behaviour plus opening a member's detail page and setting tip
 * text.
 */
package cn.vallatia.paime.vp.main.square.search;

import cn.vallatia.common.framework.view.IListView;

public interface ISearchView extends IListView {

    /**
     * 跳转到该人的详情页
     * @param memberId
     */
    void moveToMemberDetail(String memberId);

    /**
     * 设置提示文字
     * @param text
     */
    void setTipsText(String text);

}
