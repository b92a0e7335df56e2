package com.sylelix.drawing.bean.common;

import java.io.Serializable;

/**
 * Payload of the legacy OSS credentials route; nothing reads it, the flat get_oss_sts_args is used.
 */
public class AliOssParamBean implements Serializable {
}
