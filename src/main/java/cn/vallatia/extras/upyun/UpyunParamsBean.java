/*
 * Holds four string upload parameters on top of SkeletonDataBean, each exposed through a getter
 * and setter that store or return the reference unchanged.
 */
package cn.vallatia.extras.upyun;

import cn.vallatia.common.framework.model.impl.SkeletonDataBean;

public class UpyunParamsBean extends SkeletonDataBean {


    /**
     * All four fields start null and are package-private, so same-package code can set them
     * without going through the setters.
     */
    String content_length_range;
    String notify_url;
    String allow_file_type;
    String ext_param;

    public String getContent_length_range() {
        return content_length_range;
    }

    public void setContent_length_range(String content_length_range) {
        this.content_length_range = content_length_range;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getExt_param() {
        return ext_param;
    }

    public void setExt_param(String ext_param) {
        this.ext_param = ext_param;
    }

    public String getAllow_file_type() {
        return allow_file_type;
    }

    public void setAllow_file_type(String allow_file_type) {
        this.allow_file_type = allow_file_type;
    }
}
