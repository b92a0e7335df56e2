/*
 * Fetches a user's personal details for the account screen. getPersonMsg puts the user id and
 * nickname on a new GetPersonageApi request, attaches a listener that passes a successful entity
 * straight to the stored view, and then hands the request to the shared HttpManager instance.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.GetPersonageApi;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.bean.PersonageBean;
import com.sylelix.drawing.contract.AccountMsgContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class AccountMsgPresenter implements AccountMsgContract.Presenter {

    /**
     * Set once by the constructor and never null-checked. A null view therefore fails only when a
     * callback runs.
     */
    private AccountMsgContract.View view;

    public AccountMsgPresenter(AccountMsgContract.View view){
        this.view=view;
    }

    @Override
    public void getPersonMsg(RxAppCompatActivity rxAppCompatActivity, String userId, String userNickName) {
        GetPersonageApi personageApi = new GetPersonageApi(rxAppCompatActivity);
        personageApi.setUserId(userId);
        personageApi.setUserNickName(userNickName);
        personageApi.setListener(new HttpOnNextListener<BaseEntity<PersonageBean>>() {
            @Override
            public void onNext(BaseEntity<PersonageBean> entity) {
                view.getPersonMsg(entity);
            }

            // This only defers to the base listener, so the view never hears of a failed lookup
            // from this presenter.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, personageApi);
    }
}
