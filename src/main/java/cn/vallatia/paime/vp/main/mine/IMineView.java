/*
 * Contract between MinePresenter and the profile tab: setters for avatar, level, name,
 * description, counters and balances, a hook that attaches the thumbnail adapter, and requests to
 * open the related screens. It also extends ISingleView and INeedLoginView, which MineFragment
 * implements alongside these methods.
 */
package cn.vallatia.paime.vp.main.mine;

import android.widget.BaseAdapter;

import cn.vallatia.common.framework.view.INeedLoginView;
import cn.vallatia.common.framework.view.ISingleView;

public interface IMineView extends ISingleView, INeedLoginView {

    public void setAvatar(int gender, String imgUrl);

    public void setLevel(int level);

    public void setUserName(String name);

    public void setUserDesc(String desc);

    public void setGoldNum(int goldNum);

    public void setDiamondNum(int diamondNum);

    public void setPublishCardNum(int openCardNum);

    public void setRecordVideoNum(int recordVideoNum);

    public void setFavouriteNum(int favouriteNum);

    public void setFollowNum(int followNum);

    public void setThumbAdapter(BaseAdapter adapter);

    public void showOrHideCustomImg(boolean isShow);

    public void moveToGenPic();

    public void moveToPublishCardsView();

    public void moveToFavouritesView();

    /**
     * index is the clicked position in the presenter's thumbnail list, passed on with the member's
     * id.
     */
    public void moveToThumbDetailView(String memberId, int index);

    public void moveToMineVideoListView();

    public void moveToMineEditView();

    public void moveToSettingView();

    public void moveToFollowsView();

    public void moveToRechargeView();

}
