/*
 * Fragment counterpart of the single-item login base: it supplies the final INeedLoginView
 * redirect to ChooseLoginActivity for ISingleView fragments.
 */
package cn.vallatia.paime.framework.view.impl;

import cn.vallatia.common.framework.view.INeedLoginView;
import cn.vallatia.common.framework.view.ISingleView;
import cn.vallatia.common.framework.view.impl.SkeletonBaseFragment;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.login.choose_login.ChooseLoginActivity;

public abstract class SkeletonNeedLoginSingleFragment extends SkeletonBaseFragment
        implements INeedLoginView, ISingleView {
    @Override
    public final void moveToChooseLoginView(int requestCode) {
        // Uses getActivity() as the context, so call it only while the fragment is attached.
        ActivityUtil.moveToActivityForResult(getActivity(), ChooseLoginActivity.class, requestCode);
    }
}
