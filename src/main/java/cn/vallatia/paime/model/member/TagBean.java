package cn.vallatia.paime.model.member;

import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

/**
 * A popular tag; IMemberManager.requestPopTags lists them (its body is empty, so nothing fills one yet).
 */
public class TagBean extends SkeletonDataBean {
}
