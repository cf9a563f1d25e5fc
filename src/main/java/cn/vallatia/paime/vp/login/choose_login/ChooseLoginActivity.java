/*
 * Hosts ChooseLoginFragment in a single pane and hands every activity result on to it.
 */
package cn.vallatia.paime.vp.login.choose_login;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.vallatia.common.R;
import cn.vallatia.common.container.SinglePaneFragmentContainer;

/**
 * Hosts ChooseLoginFragment. The fragment reads this activity's intent and finishes it itself.
 */
public class ChooseLoginActivity extends SinglePaneFragmentContainer {

    @Override
    protected Fragment onCreatePane() {
        return ChooseLoginFragment.newInstance();
    }

    /**
     * The fragment starts the login, register and update-info screens (and the third-party
     * sign-in) through this activity, so their results are handed on to it here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first, so the activity's own handling is kept.
        super.onActivityResult(requestCode, resultCode, data);
        // The pane fragment is found by the common container id, root_container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root_container);
        // Before the fragment is attached there is no fragment, and the result is dropped.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
