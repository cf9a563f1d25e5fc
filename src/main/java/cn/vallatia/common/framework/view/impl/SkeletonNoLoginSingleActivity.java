package cn.vallatia.common.framework.view.impl;

import cn.vallatia.common.framework.view.ISingleView;

/**
 * Base activity of a single-bean screen; subclasses switch their own loading/content/reload views.
 */
public abstract class SkeletonNoLoginSingleActivity extends SkeletonBaseActivity implements ISingleView {
}
