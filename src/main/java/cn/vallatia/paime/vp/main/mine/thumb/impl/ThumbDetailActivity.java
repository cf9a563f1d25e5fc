/*
 * Full-screen pager that shows a member's thumbnails. The member id and start index come from
 * intent extras. onCreate attaches the activity to the injected presenter, and the presenter then
 * supplies the adapter and picks the current page. Tapping any page closes the screen.
 */
package cn.vallatia.paime.vp.main.mine.thumb.impl;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.vp.main.mine.thumb.IThumbDetailView;
import cn.vallatia.paime.vp.main.mine.thumb.ThumbDetailPresenter;

import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_thumb_detail)
public class ThumbDetailActivity extends SkeletonBaseActivity implements IThumbDetailView {

    @Inject
    ThumbDetailPresenter presenter;
    @InjectView(R.id.thumb_detail_vp)
    ViewPager thumbsViewPager;
    @InjectExtra("INTENT_KEY_MEMBER_ID")
    String memberId;
    @InjectExtra("INTENT_KEY_THUMB_INDEX")
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps three pages on each side of the current one alive, so nearby thumbnails are not
        // rebuilt while swiping.
        thumbsViewPager.setOffscreenPageLimit(3);
        // setView must come before initView, because initView calls back into this view to set the
        // adapter.
        presenter.setView(this);
        presenter.initView(memberId, index);
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }

    @Override
    public void setPagerAdapter(PagerAdapter adapter) {
        thumbsViewPager.setAdapter(adapter);
    }

    @Override
    public boolean isActivityAlive() {
        // Alive only means "not finishing"; presenter callbacks use it to skip UI work once the
        // screen is closing.
        if (isFinishing()) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void changeTo(int index) {
        thumbsViewPager.setCurrentItem(index);
    }

    @Override
    public void itemOnClick(View view, int index) {
        // The tapped view and index are ignored, so any tap closes the screen. The transition uses
        // no enter animation and the zoom exit animation.
        finish();
        overridePendingTransition(0, R.anim.zoom_exit);
    }
}
