/*
 * List view contract for sent cards, adding navigation to video detail.
 */
package cn.vallatia.paime.vp.main.mine.publish_card;

import cn.vallatia.common.framework.view.IListView;

public interface IPublishCardsView extends IListView {
  
  public void moveToVideoDetailActivity(String videoId);

}
