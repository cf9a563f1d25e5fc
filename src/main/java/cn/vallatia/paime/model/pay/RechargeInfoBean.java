/*
 * Empty base type for the order details handed to a payment channel.
 */
package cn.vallatia.paime.model.pay;

import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

public class RechargeInfoBean extends SkeletonDataBean {
}
