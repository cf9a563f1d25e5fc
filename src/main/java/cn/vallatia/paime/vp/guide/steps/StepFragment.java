/*
 * Shows one guide page: it inflates fragment_guide_step and sets its image from the drawable id in
 * its arguments.
 */
package cn.vallatia.paime.vp.guide.steps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.vallatia.common.framework.view.impl.SkeletonBaseFragment;
import cn.vallatia.paime.R;

import roboguice.inject.InjectView;

/**
 * One guide page: shows the image whose drawable id is in the argument INTENT_KEY_GUIDE_STEP_IMG.
 */
public class StepFragment extends SkeletonBaseFragment implements IStepView {

    @InjectView(R.id.guide_step_img)
    ImageView mStepImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_step, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must not be null, so the fragment has to be created with arguments. The
        // view is injected by this point, after the view has been created.
        mStepImageView.setImageResource(getArguments().getInt("INTENT_KEY_GUIDE_STEP_IMG"));
    }
}
