/*
 * Abstract activity base for list screens that need login. It fixes moveToChooseLoginView for
 * INeedLoginView on top of SkeletonBaseActivity.
 */
package cn.vallatia.paime.framework.view.impl;

import cn.vallatia.common.framework.view.IListView;
import cn.vallatia.common.framework.view.INeedLoginView;
import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.login.choose_login.ChooseLoginActivity;

public abstract class SkeletonNeedLoginListActivity extends SkeletonBaseActivity implements IListView, INeedLoginView {

    @Override
    public final void moveToChooseLoginView(int requestCode) {
        // Final, so every subclass opens ChooseLoginActivity with the caller's requestCode and
        // this activity as the source.
        ActivityUtil.moveToActivityForResult(this, ChooseLoginActivity.class, requestCode);
    }
}
