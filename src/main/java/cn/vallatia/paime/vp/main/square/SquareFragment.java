/*
 * Hosts the square screen: a two-page ViewPager with a RadioGroup of top tabs and two buttons, all
 * routed through SquarePresenter. A tab tap goes to the presenter, which sets the search button's
 * visibility and then calls switchTab to move the pager. A swipe runs the other way:
 * onPageSelected checks the matching radio button, whose listener then reaches the presenter too.
 * Setup order in onActivityCreated matters, because the presenter gets its view and the page list
 * is filled before the adapter is built from it.
 */
package cn.vallatia.paime.vp.main.square;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.vallatia.common.framework.adapter.ViewPagerAdapter;
import cn.vallatia.common.framework.view.impl.SkeletonBaseFragment;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.main.square.recommend.RecommendFragment;
import cn.vallatia.paime.vp.main.square.reward.RewardFragment;
import cn.vallatia.paime.vp.main.square.search.SearchActivity;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class SquareFragment extends SkeletonBaseFragment implements ISquareView, RadioGroup.OnCheckedChangeListener, View.OnClickListener{

    @Inject
    FragmentManager fragmentManager;
    @Inject
    SquarePresenter mPresenter;

    ViewPagerAdapter adapter;

    /**
     * Pages in pager order. Index 0 is the recommend page and index 1 the reward page, matching
     * SquarePresenter.TAB_RECOMMEND and TAB_REWARD.
     */
    List<Fragment> mainFragmentList = new ArrayList<Fragment>();

    /**
     * Kept equal to the size of mainFragmentList by addCenterFragment, and returned as the tab
     * count.
     */
    int fragmentCount = 0;
    /**
     * Stays -1 until switchTab runs in onActivityCreated. After that it holds the page last
     * switched to or selected.
     */
    int currentFragmentIndex = -1;

    @InjectView(cn.vallatia.paime.R.id.square_content_vp)
    ViewPager contentViewPager;

    @InjectView(cn.vallatia.paime.R.id.square_top_tabs)
    RadioGroup mTabs;

    /**
     * The view with id cancel_btn. onClick sends its taps to the presenter's search handler, and
     * showSearchBtn and hideSearchBtn toggle it.
     */
    @InjectView(R.id.cancel_btn)
    ImageView mSearchBtn;

    @InjectView(R.id.type_btn)
    ImageView mTypeBtn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(cn.vallatia.paime.R.layout.fragment_square, null);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        Ln.e("howe SquareFragment onActivityCreated");
        contentViewPager.setOnPageChangeListener(mViewPagerChangeListener);
        // With only two pages, a limit of 2 keeps the views of both pages alive, so switching tabs
        // never tears down the other page.
        contentViewPager.setOffscreenPageLimit(2);
        mSearchBtn.setOnClickListener(this);
        mTypeBtn.setOnClickListener(this);
        // The presenter needs its view before any tab event reaches it, and the tab listener is
        // attached only in initFragmentAndTabs on the next line.
        mPresenter.setView(this);
        initFragmentAndTabs(getView());
        // The adapter is built from mainFragmentList, so initFragmentAndTabs must have filled it
        // first.
        adapter = new ViewPagerAdapter(fragmentManager, mainFragmentList);
        contentViewPager.setAdapter(adapter);
        // The starting tab comes from the fragment arguments and defaults to recommend. switchTab
        // moves the pager directly and bypasses the presenter, so the search button keeps its
        // layout visibility here.
        Bundle arguments = getArguments();
        if (arguments != null) {
            int tab = arguments.getInt("SAVE_STATE_KEY_SQUARE_TAB", SquarePresenter.TAB_RECOMMEND);
            switchTab(tab);
        } else {
            switchTab(SquarePresenter.TAB_RECOMMEND);
        }
    }

    /**
     * Adds the pages in the order that fixes their indices, then registers this fragment on the
     * top tabs, which are looked up by the same id as mTabs.
     */
    protected void initFragmentAndTabs(View view) {
        addCenterFragment(new RecommendFragment());
        addCenterFragment(new RewardFragment());

        RadioGroup tabs = (RadioGroup)view.findViewById(cn.vallatia.paime.R.id.square_top_tabs);
        tabs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Ln.e("howe SquareFragment onSaveInstanceState");
        // Stores the current page index under the same key the start-up code uses for the initial
        // tab.
        outState.putInt("SAVE_STATE_KEY_SQUARE_TAB", currentFragmentIndex);
        // Each page writes its own state into the same bundle, so the pages must use distinct
        // keys.
        for(Fragment fragment : mainFragmentList) {
            fragment.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Ln.e("howe SquareFragment onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Ln.e("howe SquareFragment onDestroy");
    }

    @Override
    public void onStop() {
        super.onStop();
        Ln.e("howe SquareFragment onStop");
    }

    /**
     * Called from onPageSelected after a swipe. It records the index and checks the matching radio
     * button, whose listener then calls the presenter. An index other than the two tab constants
     * is recorded, but no button is checked.
     */
    protected void doSwitchTopTab(int tabIndex) {
        currentFragmentIndex = tabIndex;
        switch (tabIndex) {
            case SquarePresenter.TAB_RECOMMEND:
                mTabs.check(cn.vallatia.paime.R.id.square_tab_recommend);
                break;
            case SquarePresenter.TAB_REWARD:
                mTabs.check(cn.vallatia.paime.R.id.square_tab_reward);
                break;
        }
    }

    /**
     * Maps the checked radio id back to a tab constant and hands it to the presenter, which
     * updates the search button and calls switchTab. When the change came from doSwitchTopTab,
     * switchTab targets the page already shown, so ViewPager reports no new selection and the loop
     * ends.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case cn.vallatia.paime.R.id.square_tab_recommend:
                mPresenter.switchPage(SquarePresenter.TAB_RECOMMEND);
                break;
            case cn.vallatia.paime.R.id.square_tab_reward:
                mPresenter.switchPage(SquarePresenter.TAB_REWARD);
                break;
        }
    }

    @Override
    public int getCurrentTabIndex() {
        return currentFragmentIndex;
    }

    @Override
    public int getTabCount() {
        return fragmentCount;
    }

    /**
     * Entry point for both start-up and the presenter. Moving the pager fires onPageSelected only
     * when the page actually changes.
     */
    @Override
    public void switchTab(int tabIndex) {
        currentFragmentIndex = tabIndex;
        contentViewPager.setCurrentItem(tabIndex);
    }

    @Override
    public void addCenterFragment(Fragment fragment) {
        mainFragmentList.add(fragment);
        fragmentCount++;
    }

    /**
     * Throws IndexOutOfBoundsException for any index outside 0 to getTabCount()-1, including the
     * initial -1.
     */
    @Override
    public Fragment getCenterFragmentAtIndex(int index) {
        return mainFragmentList.get(index);
    }

    @Override
    public void showSearchBtn() {
        mSearchBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchBtn() {
        // INVISIBLE rather than GONE keeps the button's space, so neighbouring views do not shift
        // between tabs.
        mSearchBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void moveToSearchView() {
        ActivityUtil.moveToActivity(getActivity(), SearchActivity.class, null);
    }

    /**
     * Only page selection matters here; scroll progress and scroll state changes are ignored.
     */
    private ViewPager.OnPageChangeListener mViewPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            doSwitchTopTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Both buttons defer to the presenter. The type button opens the filter of whichever page is
     * current.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                mPresenter.searchBtnOnClick();
                break;
            case R.id.type_btn:
                mPresenter.typeBtnOnClick();
                break;
        }
    }
}
