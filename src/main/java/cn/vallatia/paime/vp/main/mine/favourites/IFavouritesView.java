/*
 * Adds video-detail navigation and an initView hook to the list-screen contract.
 */
package cn.vallatia.paime.vp.main.mine.favourites;

import cn.vallatia.common.framework.view.IListView;

public interface IFavouritesView extends IListView {
    public void moveToVideoDetailActivity(String videoId);

    public void initView();
}
