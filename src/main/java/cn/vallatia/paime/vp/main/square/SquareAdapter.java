/*
 * Pager adapter that maps page 0 to a new RecommendFragment and every other position to a new
 * RewardFragment, over a fixed count of two. getItem builds a fresh fragment on each call.
 * FragmentPagerAdapter asks for one only when no fragment for that position is already attached.
 */
package cn.vallatia.paime.vp.main.square;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.vallatia.common.framework.view.impl.SkeletonNoLoginListFragment;
import cn.vallatia.paime.vp.main.square.recommend.RecommendFragment;
import cn.vallatia.paime.vp.main.square.reward.RewardFragment;

public class SquareAdapter extends FragmentPagerAdapter {

    public SquareAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        SkeletonNoLoginListFragment fragment;
        switch (position) {
            case 0:
                fragment = new RecommendFragment();
                break;
            default:
                fragment = new RewardFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
