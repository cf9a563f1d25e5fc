/*
 * Activity base that inflates a one-container layout and, on a fresh start only, adds the single
 * fragment that subclasses supply through onCreatePane.
 */
package cn.vallatia.common.container;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.vallatia.common.R;

import roboguice.activity.RoboFragmentActivity;

/**
 * Activity that shows the one fragment onCreatePane makes in R.id.root_container. After a restore
 * the fragment manager brings the fragment back itself.
 */
public abstract class SinglePaneFragmentContainer extends RoboFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain R.id.root_container before the transaction below runs.
        setContentView(R.layout.activity_singlepane_empty);
        // Adding the pane again after a restore would stack a second copy on top of the restored
        // one.
        if (savedInstanceState == null) {
            Fragment pane = onCreatePane();
            if (pane != null) {
                // commit is asynchronous, so the fragment is not yet attached when onCreate
                // returns.
                getSupportFragmentManager().beginTransaction().add(R.id.root_container, pane).commit();
            }
        }
    }

    /**
     * The fragment to show; null shows nothing.
     */
    protected abstract Fragment onCreatePane();
}
