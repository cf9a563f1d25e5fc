/*
 * Hosts the rank screen: two radio tabs above a ViewPager holding two MemberRankFragment pages,
 * one per rank type. onActivityCreated wires the listeners and presenter, builds the children and
 * adapter, then selects the starting tab. Checking a tab goes through RankPresenter.onTabClicked
 * back to switchTab, which moves the pager. onPageSelected then checks the matching button.
 * Checking a button that is already checked fires no change, so the cycle stops there.
 */
package cn.vallatia.paime.vp.main.rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.vallatia.common.framework.adapter.ViewPagerAdapter;
import cn.vallatia.common.framework.view.impl.SkeletonBaseFragment;
import cn.vallatia.paime.R;
import cn.vallatia.paime.model.member.RankBean;
import cn.vallatia.paime.vp.main.rank.member_rank.MemberRankFragment;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class RankFragment extends SkeletonBaseFragment implements IRankView,
        CompoundButton.OnCheckedChangeListener {

    @Inject
    RankPresenter mPresenter;
    @Inject
    FragmentManager fragmentManager;
    @InjectView(R.id.rank_top_tab1)
    RadioButton mTopTab1;
    @InjectView(R.id.rank_top_tab2)
    RadioButton mTopTab2;

    @InjectView(R.id.rank_content_vp)
    ViewPager contentViewPager;

    ViewPagerAdapter adapter;
    List<Fragment> mainFragmentList = new ArrayList<Fragment>();
    private int fragmentCount = 0; // 当前已经加载进来的Fragment数量
    private int currentFragmentIndex = -1; // 记录当前Fragment的index

    /**
     * Only page selection is handled; it keeps the radio tabs and currentFragmentIndex in step
     * with swipes.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank, null);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // The starting tab is read from the fragment arguments, not from savedState, and the same
        // bundle is copied into each child's arguments.
        Bundle bundle = getArguments();
        contentViewPager.setOnPageChangeListener(mViewPagerChangeListener);

        mTopTab1.setOnCheckedChangeListener(this);
        mTopTab2.setOnCheckedChangeListener(this);
        mPresenter.setView(this);

        // The children must be in mainFragmentList before the adapter is built from that list.
        initFragment(bundle);
        adapter = new ViewPagerAdapter(fragmentManager, mainFragmentList);
        contentViewPager.setAdapter(adapter);
        if (bundle != null) {
            int rankTab = bundle.getInt("SAVE_STATE_KEY_RANK_TAB",
                    TAB_RECORD);
            doSwitchTopTab(rankTab);
        } else {
            doSwitchTopTab(TAB_RECORD);
        }
    }

    /**
     * Adds the pages in pager order: record first at index 0 (TAB_RECORD), task second at index 1
     * (TAB_QUEST); swapping the calls would put each tab on the other's page. Each child gets its
     * own copy of the arguments plus its rank type.
     */
    protected void initFragment(Bundle bundle) {
        // An empty bundle lets the putAll calls below run when the fragment has no arguments.
        if (bundle == null) {
            bundle = new Bundle();
        }

        // 会员战绩
        MemberRankFragment rankMemberRecordFragment = new MemberRankFragment();
        Bundle rankMemberRecordBundle = new Bundle();
        rankMemberRecordBundle.putAll(bundle);
        rankMemberRecordBundle.putInt("INTENT_KEY_RANK_TYPE", RankBean.RANK_TYPE_RECORD);
        rankMemberRecordFragment.setArguments(rankMemberRecordBundle);
        addCenterFragment(rankMemberRecordFragment);

        // 会员达人
        MemberRankFragment rankMemberQuestFragment = new MemberRankFragment();
        Bundle rankMemberQuestBundle = new Bundle();
        rankMemberQuestBundle.putAll(bundle);
        rankMemberQuestBundle.putInt("INTENT_KEY_RANK_TYPE", RankBean.RANK_TYPE_TASK);
        rankMemberQuestFragment.setArguments(rankMemberQuestBundle);
        addCenterFragment(rankMemberQuestFragment);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts, so one switch gives one page move.
        if (!isChecked)
            return;
        switch (buttonView.getId()) {
            case R.id.rank_top_tab1:// 精彩战绩榜
                mPresenter.onTabClicked(TAB_RECORD);
                break;

            case R.id.rank_top_tab2:// 任务达人榜
                mPresenter.onTabClicked(TAB_QUEST);
                break;
            default:
                break;
        }
    }

    /**
     * Records the index even for TAB_THREE and TAB_FOUR, which check no button. Checking a button
     * that was not yet checked fires onCheckedChanged, which moves the pager to this tab; the null
     * checks cover calls made before the views exist.
     */
    protected void doSwitchTopTab(int topTab) {
        currentFragmentIndex = topTab;
        switch (topTab) {
            case TAB_RECORD:
                if (null != mTopTab1)
                    mTopTab1.setChecked(true);
                break;

            case TAB_QUEST:
                if (null != mTopTab2)
                    mTopTab2.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the tab index, or -1 if no tab was ever selected, then lets every child write its
        // state into the same bundle.
        outState.putInt("SAVE_STATE_KEY_RANK_TAB",
                currentFragmentIndex);
        for (Fragment fragment : mainFragmentList) {
            fragment.onSaveInstanceState(outState);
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

    @Override
    public void switchTab(int tabIndex) {
        // A move to a different page fires onPageSelected, which checks the matching radio button.
        contentViewPager.setCurrentItem(tabIndex);
    }

    @Override
    public void addCenterFragment(Fragment centerFragment) {
        mainFragmentList.add(centerFragment);
        fragmentCount = fragmentCount + 1;
    }

    @Override
    public Fragment getCenterFragmentAtIndex(int index) {
        return null;
    }
}
