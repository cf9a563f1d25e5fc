/*
 * Contract the card mall presenter uses to drive its screen: the grid adapter, user balances, the
 * buy-card dialog, and navigation to the recharge, login and video detail screens;
 * CardMallFragment implements it.
 */
package cn.vallatia.paime.vp.card_mall;

import android.widget.BaseAdapter;

import cn.vallatia.common.framework.view.IListView;

import com.android.volley.toolbox.ImageLoader;

public interface ICardMallView extends IListView {
    void setCardGridViewAdapter(BaseAdapter adapter);

    void moveToRechargeView();

    void fillUserData(int gender, String imageUrl, int currentGold, int currentDiamond);

    void showBuyCardDialog(String sid, String iconUrl, String name, String desc, int type,
                           String demoVideoId, ImageLoader loader);

    void moveToChooseLoginView();

    void moveToVideoDetailView(String videoId);
}
