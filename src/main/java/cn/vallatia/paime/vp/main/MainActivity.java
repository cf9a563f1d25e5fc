/*
 * Hosts the app's bottom tab bar and its four tab fragments, plus a separate card button that
 * opens a dialog. A tab button becoming checked goes to onCheckedChanged, which asks MainPresenter
 * to switch; the presenter calls back into switchTab, and createFragment supplies the fragment for
 * each tab index. The selected index lives in curTab. onSaveInstanceState writes it, together with
 * each fragment's own state, into one bundle. onCreate reads that bundle back, reselects the tab
 * and passes the same bundle to new fragments as arguments. Activity results are forwarded to the
 * current tab fragment and the visible card dialog before the logout case is handled here.
 */
package cn.vallatia.paime.vp.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import cn.vallatia.common.framework.view.impl.SkeletonBaseFragment;
import cn.vallatia.paime.PaimeApplication;
import cn.vallatia.paime.R;
import cn.vallatia.paime.config.IntentKey;
import cn.vallatia.paime.config.RequestCode;
import cn.vallatia.paime.framework.view.impl.SkeletonTabBottomActivity;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.card.CardDialogFragment;
import cn.vallatia.paime.vp.main.mine.MineFragment;
import cn.vallatia.paime.vp.main.rank.RankFragment;
import cn.vallatia.paime.vp.main.relation.RelationFragment;
import cn.vallatia.paime.vp.main.square.SquareFragment;
import cn.vallatia.util.ButtonUtil;
import cn.vallatia.util.DialogUtil;

import com.google.inject.Inject;

import java.util.Iterator;
import java.util.Map;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class MainActivity extends SkeletonTabBottomActivity implements IMainView,
        View.OnClickListener {

    @InjectView(R.id.main_bottom_tab_square)
    RadioButton squareTab;
    @InjectView(R.id.main_bottom_tab_relation)
    RadioButton relationTab;
    @InjectView(R.id.main_bottom_tab_card)
    ImageView cardTab;
    @InjectView(R.id.main_bottom_tab_rank)
    RadioButton rankTab;
    @InjectView(R.id.main_bottom_tab_mine)
    RadioButton mineTab;

    /**
     * Holds at most one card dialog: onClick dismisses any earlier instance before replacing it,
     * and onActivityResult forwards results to it only while it is visible.
     */
    private CardDialogFragment cardDialogFragment;

    /**
     * Index of the most recently checked tab, written to the saved state. It starts at 0, which
     * equals MAIN_TAB_SQUARE and matches the tab opened on a fresh start.
     */
    private int curTab;

    @Inject
    MainPresenter mPresenter;
    /**
     * The bundle onCreate received, which is null on a fresh start. createFragment gives it to
     * every new fragment as its arguments, so fragments can read back keys they wrote into the
     * shared bundle during onSaveInstanceState.
     */
    Bundle savedState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Ln.e("howe MainActivity onCreate");
        initBottomImg();
        savedState = savedInstanceState;
        // On restore, the tab is reselected by checking its button, so the switch goes through
        // onCheckedChanged and curTab is set again; a missing key falls back to the square tab.
        if (savedState != null) {
            int tab = savedState.getInt("SAVE_STATE_KEY_MAIN_TAB",
                    IMainView.MAIN_TAB_SQUARE);
            moveToOtherTab(tab);
        } else {
            // On a fresh start the square tab is switched to directly rather than through its
            // button.
            switchTab(IMainView.MAIN_TAB_SQUARE);
        }
    }

    /**
     * Each tab icon is placed above its label at a fixed square size read from
     * main_bottom_icon_size.
     */
    private void initBottomImg() {
        int iconSize = getResources().getDimensionPixelSize(R.dimen.main_bottom_icon_size);

        Drawable drawable = getResources().getDrawable(R.drawable.tab_btn_square);
        // setCompoundDrawables draws a drawable at its current bounds, so the bounds must be set
        // first or the icon would have no size.
        drawable.setBounds(0, 0, iconSize, iconSize);
        squareTab.setCompoundDrawables(null, drawable, null, null);
        drawable = getResources().getDrawable(R.drawable.tab_btn_relation);
        drawable.setBounds(0, 0, iconSize, iconSize);
        relationTab.setCompoundDrawables(null, drawable, null, null);
        drawable = getResources().getDrawable(R.drawable.tab_btn_rank);
        drawable.setBounds(0, 0, iconSize, iconSize);
        rankTab.setCompoundDrawables(null, drawable, null, null);
        drawable = getResources().getDrawable(R.drawable.tab_btn_mine);
        drawable.setBounds(0, 0, iconSize, iconSize);
        mineTab.setCompoundDrawables(null, drawable, null, null);
    }

    @Override
    protected void setupPresenter() {
        mPresenter.setView(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        // Only the button that became checked acts. Notifications with checked false are ignored,
        // so leaving a tab does not trigger a second switch.
        if (checked) {
            switch (view.getId()) {
                case R.id.main_bottom_tab_square:
                    mPresenter.onTabClicked(MAIN_TAB_SQUARE);
                    curTab = MAIN_TAB_SQUARE;
                    break;
                case R.id.main_bottom_tab_relation:
                    mPresenter.onTabClicked(MAIN_TAB_RELATION);
                    curTab = MAIN_TAB_RELATION;
                    break;
                case R.id.main_bottom_tab_rank:
                    mPresenter.onTabClicked(MAIN_TAB_RANK);
                    curTab = MAIN_TAB_RANK;
                    break;
                case R.id.main_bottom_tab_mine:
                    mPresenter.onTabClicked(MAIN_TAB_MINE);
                    curTab = MAIN_TAB_MINE;
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("SAVE_STATE_KEY_MAIN_TAB", curTab);
        Ln.e("howe MainActivity onSaveInstanceState");

        // Every created tab fragment writes into the same outState bundle, so their keys share one
        // namespace with SAVE_STATE_KEY_MAIN_TAB.
        Iterator<Map.Entry<Integer, Fragment>> iterator = mainFragmentList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Fragment> entry = iterator.next();
            Fragment fragment = entry.getValue();
            fragment.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Ln.e("howe MainActivity onResume");
    }

    @Override
    protected void onDestroy() {
        Ln.e("howe MainActivity onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Ln.e("howe MainActivity onRestoreInstanceState");
    }

    @Override
    protected void initFragmentsAndTabs() {
        squareTab.setOnCheckedChangeListener(this);
        relationTab.setOnCheckedChangeListener(this);
        rankTab.setOnCheckedChangeListener(this);
        mineTab.setOnCheckedChangeListener(this);
        cardTab.setOnClickListener(this);
    }

    @Override
    protected SkeletonBaseFragment createFragment(int index) {
        SkeletonBaseFragment fragment;
        switch (index) {
            case MAIN_TAB_SQUARE:
                fragment = new SquareFragment();
                break;
            case MAIN_TAB_RELATION:
                fragment = new RelationFragment();
                break;
            case MAIN_TAB_RANK:
                fragment = new RankFragment();
                break;
            case MAIN_TAB_MINE:
                fragment = new MineFragment();
                break;
            // An unknown index still yields a usable fragment: the square tab's.
            default:
                fragment = new SquareFragment();
                break;

        }
        // The arguments are null on a fresh start, or the whole restored bundle after recreation.
        fragment.setArguments(savedState);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_bottom_tab_card:
                if (ButtonUtil.canClickable(R.id.main_bottom_tab_card)) {
                    // Any dialog still open is dismissed before a new one replaces the field, so
                    // it is not left without a reference.
                    if (cardDialogFragment != null) {
                        cardDialogFragment.dismiss();
                    }
                    cardDialogFragment = CardDialogFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putInt("INTENT_KEY_SEND_CARD_TARGET", IntentKey.INTENT_VALUE_SEND_CARD_TARGET_ALL);
                    cardDialogFragment.setArguments(bundle);
                    cardDialogFragment.show(getSupportFragmentManager(), "MyCard");
                }
                break;
        }
    }

    public void moveToOtherTab(int index) {
        // An unknown index checks no button and leaves the current tab unchanged.
        switch (index) {
            case MAIN_TAB_SQUARE:
                squareTab.setChecked(true);
                break;
            case MAIN_TAB_RELATION:
                relationTab.setChecked(true);
                break;
            case MAIN_TAB_RANK:
                rankTab.setChecked(true);
                break;
            case MAIN_TAB_MINE:
                mineTab.setChecked(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded whatever their code. This is how a fragment that started an
        // activity through this host, such as MineFragment editing the profile, receives its
        // result.
        Fragment fragment = getCenterFragmentAtIndex(getCurrentTabIndex());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (cardDialogFragment != null && cardDialogFragment.isVisible()) {
            cardDialogFragment.onActivityResult(requestCode, resultCode, data);
        }
        // The logout case runs only after the forwarding above, and only when the settings screen
        // returned RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // returned from the settings screen after logout
                case RequestCode.REQUEST_CODE_MAIN_TO_SETTING: {
                    finish();
                    ((PaimeApplication) getApplication()).restart();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen at once. It asks for confirmation, and only the positive
        // button dismisses the dialog and finishes the activity.
        DialogUtil.showConfirmDialog(this, R.string.confirm, R.string.confirm_to_quit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, null, true);
    }

    @Override
    public void moveToChooseLoginView(int requestCode) {
        ActivityUtil.showLoginDialogHelper(this, requestCode, false);
    }
}
