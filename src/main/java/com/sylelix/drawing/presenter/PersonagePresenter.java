/*
 * Edits the user's profile, fetches a user's profile and fetches collection data. Each result is
 * forwarded to the PersonageContract.View held in the one field. Unlike the OC presenters, only
 * getPersonMsg reads from AccountManager or sets a base URL. A successful profile fetch also
 * triggers UserInfoPresenter.getMyVipInfo.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.GetPersonageApi;
import com.sylelix.drawing.api.PersonageCollectionApi;
import com.sylelix.drawing.api.user.UploadPersonalApi;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.bean.EmptyBean;
import com.sylelix.drawing.bean.PersonageCollectionBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.PersonageContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class PersonagePresenter implements PersonageContract.Presenter {

    private PersonageContract.View view;

    public PersonagePresenter(PersonageContract.View view) {
        this.view = view;
    }

    /**
     * Sends nickname, area number, phone number and head icon URL with no login check and no
     * setBaseUrl call. It overrides no onError, so the view hears only of success.
     */
    @Override
    public void modifyPersonal(RxAppCompatActivity activity, String userNickName, String areaNum, String phoneNum, String headIconUrl) {

        UploadPersonalApi api = new UploadPersonalApi(activity);
        api.setUserNickName(userNickName);
        api.setAreaNum(areaNum);
        api.setPhoneNum(phoneNum);
        api.setHeadIconUrl(headIconUrl);

        api.setListener(new HttpOnNextListener<BaseEntity<EmptyBean>>() {
            @Override
            public void onNext(BaseEntity<EmptyBean> api) {
                view.modifyPersonal(api);
            }
        });

        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * The token parameter is never read; the Api always gets the token from AccountManager.
     * rxAppCompatActivity is final because the anonymous listener captures it for the follow-up
     * call.
     */
    @Override
    public void getPersonMsg(final RxAppCompatActivity rxAppCompatActivity, String userId, String token) {

        GetPersonageApi api = new GetPersonageApi(rxAppCompatActivity);
        api.setUserid(userId);
        api.setToken(AccountManager.getInstance().getToken());

        api.setListener(new HttpOnNextListener<BaseEntity<UserInfo>>() {
            @Override
            public void onNext(BaseEntity<UserInfo> api) {
                view.getPersonMsg(api);
                // The follow-up request starts only after a successful profile fetch, and only
                // after the view has received the profile.
                UserInfoPresenter.getMyVipInfo(rxAppCompatActivity);
            }

            // Only the superclass handler runs; this presenter passes nothing to the view on
            // failure.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, api);
    }

    /**
     * Builds the Api from the activity alone, with no user id, token or base URL set here.
     */
    @Override
    public void getPersonCollect(RxAppCompatActivity activity) {

        PersonageCollectionApi person = new PersonageCollectionApi(activity);

        person.setListener(new HttpOnNextListener<BaseEntity<PersonageCollectionBean>>() {
            @Override
            public void onNext(BaseEntity<PersonageCollectionBean> personageCollection) {
                view.getPersonCollect(personageCollection);
            }
        });

        HttpManager.getInstance().doHttpDeal(activity, person);
    }
}
