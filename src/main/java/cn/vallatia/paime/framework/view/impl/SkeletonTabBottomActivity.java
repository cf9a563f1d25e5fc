/*
 * Drives a bottom-tab screen. onCreate sets the shared layout, then calls the subclass's
 * setupPresenter and initFragmentsAndTabs. Fragments live in mainFragmentList keyed by tab index
 * and are all added to the R.id.tab_content container. switchTab creates a missing fragment
 * through createFragment, then hides every other fragment and shows the chosen one in a single
 * transaction. addCenterFragment registers a ready-made fragment, hidden.
 */
package cn.vallatia.paime.framework.view.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.CompoundButton;

import cn.vallatia.common.framework.view.ITabView;
import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.common.framework.view.impl.SkeletonBaseFragment;
import cn.vallatia.paime.R;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity base with a row of tabs at the bottom and one content area above them. Each tab's
 * fragment is built on its first switch, then kept and only shown or hidden.
 */
public abstract class SkeletonTabBottomActivity extends SkeletonBaseActivity implements ITabView,
        CompoundButton.OnCheckedChangeListener {

    @Inject
    FragmentManager fragmentManager;

    /**
     * The fragments built so far, by tab index.
     */
    protected Map<Integer, Fragment> mainFragmentList = new HashMap<Integer, Fragment>();

    /**
     * Stays -1 until the first switchTab.
     */
    private int currentTabIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_bottom);
        setupPresenter();
        initFragmentsAndTabs();
    }

    /**
     * Gives the presenter its view. Runs after the layout is set, before the tabs are set up.
     */
    protected abstract void setupPresenter();

    /**
     * Sets up the tab buttons.
     */
    protected abstract void initFragmentsAndTabs();

    /**
     * Builds the fragment of the given tab.
     */
    protected abstract SkeletonBaseFragment createFragment(int index);

    @Override
    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    @Override
    public int getTabCount() {
        // Counts only the fragments built or added so far, not the tab buttons.
        return mainFragmentList.size();
    }

    /**
     * Shows the tab's fragment, building and adding it on first use, and hides the others.
     */
    @Override
    public void switchTab(int tabIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = mainFragmentList.get(tabIndex);
        if (fragment == null) {
            fragment = createFragment(tabIndex);
            mainFragmentList.put(tabIndex, fragment);
            // The map lookup above ensures each fragment is added to the container only once.
            transaction.add(R.id.tab_content, fragment);
        }
        for (Fragment other : mainFragmentList.values()) {
            if (other != fragment) {
                transaction.hide(other);
            }
        }
        // commitAllowingStateLoss lets a switch run after the activity has saved its state. The
        // cost is that the change is lost if the activity is later restored from that state.
        transaction.show(fragment).commitAllowingStateLoss();
        // Set at once, although the committed transaction is carried out later, asynchronously.
        currentTabIndex = tabIndex;
    }

    /**
     * Adds a fragment under the next free tab index, without showing it.
     */
    @Override
    public void addCenterFragment(Fragment centerFragment) {
        // For example, with fragments under 0 and 1, the new one goes under 2.
        int index = mainFragmentList.size();
        mainFragmentList.put(index, centerFragment);
        fragmentManager.beginTransaction().add(R.id.tab_content, centerFragment)
                .hide(centerFragment).commitAllowingStateLoss();
    }

    @Override
    public Fragment getCenterFragmentAtIndex(int index) {
        return mainFragmentList.get(index);
    }
}
