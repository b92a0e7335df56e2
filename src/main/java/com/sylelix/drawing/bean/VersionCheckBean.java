/*
 * Carries a version-check result: an id, a force-update switch, a version number and string, a
 * download URL and the qd field, each read and written through plain getters and setters.
 */
package com.sylelix.drawing.bean;

import java.io.Serializable;

public class VersionCheckBean implements Serializable {

    private int apkId;
    private boolean forceUpdate;
    private String qd;
    private String versionString;
    private int versionNum;
    private String downloadUrl;

    /**
     * The version string is exposed under the name versionName, so getVersionName and
     * setVersionName read and write the versionString field.
     */
    public String getVersionName() {
        return versionString;
    }

    public void setVersionName(String versionName) {
        this.versionString = versionName;
    }


    public int getApkId() {
        return apkId;
    }

    public void setApkId(int apkId) {
        this.apkId = apkId;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getQd() {
        return qd;
    }

    public void setQd(String qd) {
        this.qd = qd;
    }


    public int getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
