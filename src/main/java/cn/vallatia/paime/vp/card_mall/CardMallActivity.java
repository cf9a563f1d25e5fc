/*
 * Hosts CardMallFragment in a single pane and sends the back press to that fragment while it is
 * shown.
 */
package cn.vallatia.paime.vp.card_mall;

import android.support.v4.app.Fragment;

import cn.vallatia.common.R;
import cn.vallatia.common.container.SinglePaneFragmentContainer;

/**
 * Hosts CardMallFragment.
 */
public class CardMallActivity extends SinglePaneFragmentContainer {

    @Override
    protected Fragment onCreatePane() {
        return CardMallFragment.newInstance();
    }

    /**
     * Leaves through the fragment's back handling, which reports a successful draw to the caller.
     */
    @Override
    public void onBackPressed() {
        // root_container is the id of the common container's pane.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root_container);
        if (fragment instanceof CardMallFragment) {
            ((CardMallFragment) fragment).onBack();
        } else {
            // Any other fragment, or none, gets the normal back behaviour.
            super.onBackPressed();
        }
    }
}
