/*
 * Describes one profile image entry, with its id, URL, display order and a preUrl value. It maps
 * both to Gson JSON names and to framework data keys, and the two names are identical for every
 * field. An instance can also be flagged as empty instead of carrying an image.
 */
package cn.vallatia.paime.model.member;

import cn.vallatia.common.framework.data.annotations.ValueFrom;
import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThumbBean extends SkeletonDataBean {
    @SerializedName("pid")
    @ValueFrom(dataKey = "pid")
    private String thumbId;
    @SerializedName("url")
    @ValueFrom(dataKey = "url")
    private String imageUrl;
    @SerializedName("order_index")
    @ValueFrom(dataKey = "order_index")
    private int showIndex;

    @SerializedName("preUrl")
    @ValueFrom(dataKey = "preUrl")
    private String preUrl;
    @Expose
    private boolean isEmpty = false;// 相当于一个占位符

    public String getThumbId() {
        return thumbId;
    }

    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    /**
     * The result has isEmpty true and every other field at its default: null strings and showIndex
     * 0. Callers must check isEmpty before reading the URL.
     */
    public static ThumbBean createEmptyThumbBean(){
        ThumbBean tb = new ThumbBean();
        tb.setEmpty(true);
        return tb;
    }

    /**
     * Lists isEmpty first, so empty placeholders are easy to spot in logs.
     */
    @Override
    public String toString() {
        return "ThumbBean{" +
                "isEmpty=" + isEmpty +
                ", thumbId='" + thumbId + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", showIndex=" + showIndex +
                ", preUrl='" + preUrl + '\'' +
                '}';
    }
}
