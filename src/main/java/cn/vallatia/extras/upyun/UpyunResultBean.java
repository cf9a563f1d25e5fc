/*
 * Holds the fields of Upyun's JSON answer, which Gson fills by field name in UpyunUploader, plus
 * two fields the app sets afterwards.
 */
package cn.vallatia.extras.upyun;

import cn.vallatia.common.framework.model.IBaseBean;

/**
 * Upyun's answer to a form upload ({code, message, url, ...}); url is the stored file's path, which the app puts
 * after urlPrefix. pid and urlPrefix are set by the app, not by Upyun.
 */
public class UpyunResultBean implements IBaseBean {
    /**
     * Stays 0 when the answer has no code; UpyunUploader then uses the HTTP status instead.
     */
    int code;
    String message;
    String url;
    String pid;
    String urlPrefix;

    public String getUrl() {
        return url;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }
}
