/*
 * Plain data holder for upload configuration: four strings, a long timeout and a nested
 * UpyunParamsBean, each with a getter and setter that store or return the value as given, with no
 * checks.
 */
package cn.vallatia.extras.upyun;

import cn.vallatia.common.framework.model.IBaseBean;

public class UpyunConfigBean implements IBaseBean {
    /**
     * Fields are package-private, so code in the same package can read or set them without the
     * accessors.
     */
    String pre_url;
    String form_key;
    String bucket;
    String savekey;
    /**
     * Defaults to 0 until set; the class attaches no unit to it.
     */
    long timeout;
    /**
     * Stays null until setExtra_params is called, and the getter returns the stored reference
     * itself.
     */
    UpyunParamsBean extra_params;

    public String getSavekey() {
        return savekey;
    }

    public void setSavekey(String savekey) {
        this.savekey = savekey;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public UpyunParamsBean getExtra_params() {
        return extra_params;
    }

    public void setExtra_params(UpyunParamsBean extra_params) {
        this.extra_params = extra_params;
    }

    public String getPre_url() {
        return pre_url;
    }

    public void setPre_url(String pre_url) {
        this.pre_url = pre_url;
    }

    public String getForm_key() {
        return form_key;
    }

    public void setForm_key(String form_key) {
        this.form_key = form_key;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
