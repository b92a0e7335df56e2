/*
 * Carries a token and a login device as two private strings behind plain getters and setters, the
 * same shape as LoginSuccessInfo; both start null.
 */
package com.sylelix.drawing.bean;

public class RegisterBean {
    private String huashiToken;

    private String huashiLoginDevice;

    public String getHuashiToken() {
        return huashiToken;
    }

    public void setHuashiToken(String huashiToken) {
        this.huashiToken = huashiToken;
    }

    public String getHuashiLoginDevice() {
        return huashiLoginDevice;
    }

    public void setHuashiLoginDevice(String huashiLoginDevice) {
        this.huashiLoginDevice = huashiLoginDevice;
    }
}
