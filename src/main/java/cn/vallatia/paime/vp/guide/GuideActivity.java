/*
 * Runs the intro pager. onCreate attaches an adapter over an initially empty fragment list,
 * registers itself with the presenter, then calls init, which builds three step pages. The
 * selected page is tracked, and starting a drag while on the last page asks the presenter to open
 * the main screen. The adapter must be set before init, so the notifyDataSetChanged after adding
 * pages reaches the pager.
 */
package cn.vallatia.paime.vp.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import cn.vallatia.common.framework.adapter.ViewPagerAdapter;
import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.guide.steps.StepFragment;
import cn.vallatia.paime.vp.main.MainActivity;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends SkeletonBaseActivity implements IGuideView, ViewPager.OnPageChangeListener {

    @InjectView(R.id.guide_vp)
    ViewPager mGuidePage;

    private FragmentManager mFragmentManager;
    private List<Fragment> mFragments;
    private ViewPagerAdapter mAdapter;

    @Inject
    GuidePresenter mPresenter;

    /**
     * Index of the selected page, set by onPageSelected; starts at the first page.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGuidePage.setOnPageChangeListener(this);

        mFragments = new ArrayList<Fragment>();
        mFragmentManager = getSupportFragmentManager();
        mAdapter = new ViewPagerAdapter(mFragmentManager, mFragments);

        // Must come before init, since init immediately calls back into this view.
        mPresenter.setView(this);

        mGuidePage.setAdapter(mAdapter);

        mPresenter.init();
    }


    @Override
    public void setupGuideImages() {
        StepFragment step1 = new StepFragment();
        Bundle args1 = new Bundle();
        // Each step page receives its image resource id in its arguments under this key; all three
        // pages currently use the same drawable.
        args1.putInt("INTENT_KEY_GUIDE_STEP_IMG", R.drawable.img_default);
        step1.setArguments(args1);
        mFragments.add(step1);

        StepFragment step2 = new StepFragment();
        Bundle args2 = new Bundle();
        args2.putInt("INTENT_KEY_GUIDE_STEP_IMG", R.drawable.img_default);
        step2.setArguments(args2);
        mFragments.add(step2);

        StepFragment step3 = new StepFragment();
        Bundle args3 = new Bundle();
        args3.putInt("INTENT_KEY_GUIDE_STEP_IMG", R.drawable.img_default);
        step3.setArguments(args3);
        mFragments.add(step3);

        // Tells the pager the list grew from zero to three pages.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void addLoginView() {


    }

    @Override
    public void moveToMainView() {
        // Opens the main screen with no extras.
        ActivityUtil.moveToActivity(this, MainActivity.class, null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 在最后一页继续拖动时进入主界面
        if (currentPage == mFragments.size() - 1 && state == ViewPager.SCROLL_STATE_DRAGGING) {

            // With three pages this fires when a drag begins while index 2 is selected. An empty
            // list gives -1, which never matches.
            mPresenter.onScrollEnd();

        }
    }
}
