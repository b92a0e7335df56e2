/*
 * Response bean that nests one ApkInfo record for an installable package: its id, package name, qd
 * string, integer version number, display version string and description, download address and a
 * force-update flag. Callers reach all of it through getApk_info(), which returns null until set,
 * so each read of the nested fields needs a null check first.
 */
package com.sylelix.drawing.bean.common;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;

public class GetApkBean extends BaseBean implements Serializable{

    private static final long serialVersionUID = -6106591258886661035L;
    private ApkInfo apk_info;

    public ApkInfo getApk_info() {
        return apk_info;
    }

    public void setApk_info(ApkInfo apk_info) {
        this.apk_info = apk_info;
    }

    /**
     * Must stay Serializable itself, since serializing a GetApkBean with a non-null apk_info
     * otherwise fails with NotSerializableException; it declares no serialVersionUID, so changing
     * its fields changes the computed one.
     */
    public static class ApkInfo implements Serializable{
        private int apk_id;
        private String packet_name;

        public String getPacket_name() {
            return packet_name;
        }

        public void setPacket_name(String packet_name) {
            this.packet_name = packet_name;
        }

        private String version_desc;
        private String version_string;

        public String getVersion_desc() {
            return version_desc;
        }

        public void setVersion_desc(String version_desc) {
            this.version_desc = version_desc;
        }

        public int getApk_id() {
            return apk_id;
        }

        public void setApk_id(int apk_id) {
            this.apk_id = apk_id;
        }

        /**
         * The boolean getter uses the is prefix, and the field is false when never set.
         */
        public boolean isForce_update() {
            return force_update;
        }

        public void setForce_update(boolean force_update) {
            this.force_update = force_update;
        }

        public String getQd() {
            return qd;
        }

        public void setQd(String qd) {
            this.qd = qd;
        }

        /**
         * Returns 0 if never set, as do the other int fields here.
         */
        public int getVersion_num() {
            return version_num;
        }

        public void setVersion_num(int version_num) {
            this.version_num = version_num;
        }

        private boolean force_update;
        private String qd;
        private int version_num;
        private String download_url;

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getVersion_string() {
            return version_string;
        }

        public void setVersion_string(String version_string) {
            this.version_string = version_string;
        }
    }
}
