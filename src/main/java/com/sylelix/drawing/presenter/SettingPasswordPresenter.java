/*
 * Sends the old password and the new password twice in a SettingPasswordApi request through the
 * shared HttpManager, and hands the server's reply to the view.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.SettingPasswordApi;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.bean.EmptyBean;
import com.sylelix.drawing.contract.SettingPasswordContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class SettingPasswordPresenter implements SettingPasswordContract.Presenter {

    private SettingPasswordContract.View view;

    public SettingPasswordPresenter(SettingPasswordContract.View view){
        this.view=view;
    }

    @Override
    public void setPassword(RxAppCompatActivity rxAppCompatActivity, String oldPassword, String newPassword, String twiceNewPassword) {
        SettingPasswordApi settingPasswordApi = new SettingPasswordApi(rxAppCompatActivity);
        settingPasswordApi.setOldPassword(oldPassword);
        settingPasswordApi.setNewPassword(newPassword);
        // The two new-password values are not compared here; both are forwarded as given.
        settingPasswordApi.setTwiceNewPassword(twiceNewPassword);
        // There is no onError override, so failures never reach the view from this presenter.
        settingPasswordApi.setListener(new HttpOnNextListener<BaseEntity<EmptyBean>>() {
            @Override
            public void onNext(BaseEntity<EmptyBean> entity) {
                view.setPassword(entity);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, settingPasswordApi);
    }
}
