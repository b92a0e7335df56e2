package com.sylelix.drawing.bean.common;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * get_oss_sts_args: temporary OSS credentials (STS keys as the STS service names them) and the
 * bucket to use. Expiration is UTC, e.g. 2024-01-01T08:00:00Z. Cached with SPUtil.saveObject.
 */
public class GetOssStsArgsBean extends BaseBean implements Serializable {

    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String Expiration;
    private String bucket;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public String getExpiration() {
        return Expiration;
    }

    public String getBucket() {
        return bucket;
    }
}
