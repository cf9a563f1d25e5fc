/*
 * Adds Alipay's order fields to the recharge info, filled from the data keys in their annotations,
 * and joins them into the order string that AlipayPayment passes to PayTask.pay.
 */
package cn.vallatia.extras.alipay;

import cn.vallatia.common.framework.data.annotations.Id;
import cn.vallatia.common.framework.data.annotations.ValueFrom;
import cn.vallatia.paime.model.pay.RechargeInfoBean;

/**
 * The recharge order trade/recharge made, to be paid with Alipay.
 */
public class AliPaymentBean extends RechargeInfoBean {

    @Id(dataKey = "out_trade_no")
    private String outTradeNo;

    @ValueFrom(dataKey = "subject")
    private String subject;

    @ValueFrom(dataKey = "body")
    private String body;

    @ValueFrom(dataKey = "total_fee")
    private String totalFee;

    /**
     * The order as Alipay's pay() takes it.
     */
    public String getOrderInfo() {
        // Each value is wrapped in double quotes and the pairs are joined by &, in the order
        // out_trade_no, subject, body, total_fee.
        return "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + totalFee + "\"";
    }
}
