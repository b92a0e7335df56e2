/*
 * Serves the main screen with three independent server calls: a market list page, a user's
 * personal details and a version check. Each call builds its request object, registers a listener
 * that forwards the parsed entity to the view, and dispatches the request through the shared
 * HttpManager. Only the market list reports failures to the view; the other two leave them to the
 * base listener.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.CheckVersionApi;
import com.sylelix.drawing.api.GetPersonageApi;
import com.sylelix.drawing.api.MarketApi;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.bean.PersonageBean;
import com.sylelix.drawing.bean.TestBean;
import com.sylelix.drawing.bean.VersionCheckBean;
import com.sylelix.drawing.contract.MainContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class MainPresenter implements MainContract.Presenter {

    private MainContract.View view;

    public MainPresenter(MainContract.View view){
        this.view=view;
    }

    @Override
    public void getMarketList(RxAppCompatActivity rxAppCompatActivity, String category, String pageSize, int pageNum, String state) {
        MarketApi marketApi = new MarketApi(rxAppCompatActivity);
        marketApi.setCategory(category);
        // pageSize arrives as a String and pageNum as an int. Both go to the request exactly as
        // received, with no range check.
        marketApi.setPageSize(pageSize);
        marketApi.setPageNum(pageNum);
        marketApi.setState(state);
        marketApi.setListener(new HttpOnNextListener<BaseEntity<TestBean>>() {
            @Override
            public void onNext(BaseEntity<TestBean> entity) {
                view.getMarketList(entity);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Reports with an empty tag, whereas the password and phone presenters use
                // "verify".
                view.onError("", e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, marketApi);
    }

    @Override
    public void getPersonMsg(RxAppCompatActivity rxAppCompatActivity, String userId, String userNickName,int type) {
        GetPersonageApi personageApi = new GetPersonageApi(rxAppCompatActivity);
        // Turns the progress flag off for this request. The account screen's presenter does not
        // set this flag at all.
        personageApi.setShowProgress(false);
        personageApi.setUserId(userId);
        personageApi.setUserNickName(userNickName);
        personageApi.setListener(new HttpOnNextListener<BaseEntity<PersonageBean>>() {
            @Override
            public void onNext(BaseEntity<PersonageBean> entity) {
                view.getPersonMsg(entity,type);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, personageApi);
    }

    @Override
    public void checkVersion(RxAppCompatActivity rxAppCompatActivity, String fileName, int versionNum,int type) {
        CheckVersionApi checkVersionApi=new CheckVersionApi(rxAppCompatActivity);
        checkVersionApi.setFileName(fileName);
        checkVersionApi.setVersionNum(versionNum);
        checkVersionApi.setListener(new HttpOnNextListener<BaseEntity<VersionCheckBean>>() {
            @Override
            public void onNext(BaseEntity<VersionCheckBean> entity) {
                view.checkVersion(entity,type);
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, checkVersionApi);

    }


}
