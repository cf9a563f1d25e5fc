/*
 * Declares what ThumbDetailPresenter calls on the gallery screen: it receives the pager adapter,
 * jumps to a page and reacts to a tap on a page.
 */
package cn.vallatia.paime.vp.main.mine.thumb;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import cn.vallatia.common.framework.view.IBaseView;

/**
 * View for the swipeable thumb gallery that ThumbDetailPresenter drives.
 */
public interface IThumbDetailView extends IBaseView {

    public void setPagerAdapter(PagerAdapter adapter);
    public void changeTo(int index);
    public void itemOnClick(View view, int index);
}
