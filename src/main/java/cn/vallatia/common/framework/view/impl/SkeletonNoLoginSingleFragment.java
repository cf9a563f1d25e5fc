package cn.vallatia.common.framework.view.impl;

import cn.vallatia.common.framework.view.ISingleView;

/**
 * Base fragment of a single-bean screen; subclasses switch their own loading/content/reload views.
 */
public abstract class SkeletonNoLoginSingleFragment extends SkeletonBaseFragment implements ISingleView {
}
