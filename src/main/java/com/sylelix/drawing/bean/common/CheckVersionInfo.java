package com.sylelix.drawing.bean.common;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

/**
 * A new version offer as the update dialog shows it.
 */
public class CheckVersionInfo extends BaseBean implements Serializable {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    /**
     * The offered version.
     */
    public static class InfoBean implements Serializable {

        private String new_version;

        public String getNew_version() {
            return new_version;
        }
    }
}
