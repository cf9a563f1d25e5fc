/*
 * A read-only value holding the pid and UpyunConfigBean from a photos/upload answer.
 */
package cn.vallatia.extras.upyun;

import cn.vallatia.common.framework.model.IBaseBean;

/**
 * Answer of photos/upload: the photo's pid and the Upyun settings to upload it with.
 */
public class UpyunBean implements IBaseBean {
    String pid;
    UpyunConfigBean upyun_config;

    public String getPid() {
        return pid;
    }

    public UpyunConfigBean getUpyun_config() {
        return upyun_config;
    }

    @Override
    public String toString() {
        // Shows only pid and the bucket, and prints null instead of throwing when upyun_config is
        // absent.
        return "UpyunBean{pid='" + pid + "', bucket='" + (upyun_config == null ? null : upyun_config.getBucket()) + "'}";
    }
}
