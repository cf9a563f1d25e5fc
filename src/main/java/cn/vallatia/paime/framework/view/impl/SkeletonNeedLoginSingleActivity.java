/*
 * Abstract activity base for single-item screens that need login. It only adds the INeedLoginView
 * redirect to ChooseLoginActivity on top of SkeletonBaseActivity.
 */
package cn.vallatia.paime.framework.view.impl;

import cn.vallatia.common.framework.view.INeedLoginView;
import cn.vallatia.common.framework.view.ISingleView;
import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.login.choose_login.ChooseLoginActivity;

public abstract class SkeletonNeedLoginSingleActivity extends SkeletonBaseActivity
        implements INeedLoginView, ISingleView {
    @Override
    public final void moveToChooseLoginView(int requestCode) {
        // Passes this activity as the context and is final, so subclasses cannot send the user
        // elsewhere.
        ActivityUtil.moveToActivityForResult(this, ChooseLoginActivity.class, requestCode);
    }
}
