/*
 * Carries the token and login device returned after a successful login as two private strings with
 * plain getters and setters; both are null until set.
 */
package com.sylelix.drawing.bean;

public class LoginSuccessInfo {
    //这个是 登录成功后，登录结果返回的Token，及登录的device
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
