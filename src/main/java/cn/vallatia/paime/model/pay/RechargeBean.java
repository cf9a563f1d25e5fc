/*
 * Recharge catalogue item, filled from server data by the @ValueFrom and @Id keys and stored by
 * ORMLite. Prices and gold are kept as raw strings. getRmb and getGold parse them on every call,
 * setRmb and setGold format them, and the String accessors read or write the text unchanged.
 */
package cn.vallatia.paime.model.pay;

import cn.vallatia.common.framework.data.annotations.Id;
import cn.vallatia.common.framework.data.annotations.ValueFrom;
import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

import com.j256.ormlite.field.DatabaseField;

public class RechargeBean extends SkeletonDataBean {
    @DatabaseField
    @ValueFrom(dataKey = "diamond")
    private String diamond;//钻石:原价
    @ValueFrom(dataKey = "description")
    @DatabaseField
    private String desc;//充钻描述
    @ValueFrom(dataKey = "body")
    @DatabaseField
    private String body;//钻石:现价
    /**
     * Mapped from "item_id" and used as the ORMLite id, so it must be unique per stored item.
     */
    @DatabaseField(id = true)
    @Id(dataKey = "item_id")
    private String itemId;
    /**
     * Raw price text from "rmb". getRmb and setRmb convert it, while setRmbString stores it as
     * given.
     */
    @DatabaseField
    @ValueFrom(dataKey = "rmb")
    private String rmbString;
    @DatabaseField
    @ValueFrom(dataKey = "gold")
    private String goldString;

    @DatabaseField
    @ValueFrom(dataKey = "pay_type")
    private String payType;
    @DatabaseField

    @ValueFrom(dataKey = "product_id")
    private String productId;

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Parses on every call, and throws if rmbString is null or not numeric, so call it only once
     * the field is filled.
     */
    public float getRmb() {
        return Float.parseFloat(rmbString);
    }

    /**
     * Stores String.valueOf(rmb), so 6f becomes "6.0" and 9.9f becomes "9.9". The stored text may
     * then differ from what the server sent.
     */
    public void setRmb(float rmb) {
        this.rmbString = String.valueOf(rmb);
    }

    public String getRmbString() {
        return rmbString;
    }

    public void setRmbString(String rmbString) {
        this.rmbString = rmbString;
    }

    /**
     * Throws NumberFormatException when goldString is null, empty or not a whole number, such as
     * "10.5".
     */
    public int getGold() {
        return Integer.parseInt(goldString);
    }

    public void setGold(int gold) {
        this.goldString = String.valueOf(gold);
    }

    public String getPayType() {
        return payType;

    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGoldString() {
        return goldString;
    }

    public void setGoldString(String goldString) {
        this.goldString = goldString;
    }
}
