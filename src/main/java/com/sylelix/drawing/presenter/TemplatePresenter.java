/*
 * Fetches template lists, single template details and tag searches for the logged-in user and
 * passes each reply to a TemplateContract view. Each method reads the id and token from
 * AccountManager and returns silently when the id is not positive. It then fills a request, sets a
 * listener and the shared base URL, and dispatches through HttpManager with the activity.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.template.TemplateInfoApi;
import com.sylelix.drawing.api.template.TemplateListApi;
import com.sylelix.drawing.api.template.TemplateSearchApi;
import com.sylelix.drawing.bean.template.TemplateInfoBean;
import com.sylelix.drawing.bean.template.TemplateListBean;
import com.sylelix.drawing.bean.template.TemplateSearchBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.TemplateContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class TemplatePresenter implements TemplateContract.Presenter{
    private TemplateContract.View view;

    public TemplatePresenter(TemplateContract.View view) {this.view = view;}


    @Override
    public void getTemplateList(RxAppCompatActivity context, int sort, int page, int pagecount) {
        AccountManager accountMgr = AccountManager.getInstance();
        String token = accountMgr.getToken();
        int userid = accountMgr.getUserId();

        // A zero or negative user id means no request and no view callback.
        if( userid <= 0 ){
            return ;
        }

        TemplateListApi templateListApi = new TemplateListApi(context);
        templateListApi.setUserid(userid);
        templateListApi.setToken(token);

        templateListApi.setSort_type(sort);
        templateListApi.setPage(page);
        templateListApi.setPage_count(pagecount);

        templateListApi.setListener(new HttpOnNextListener<TemplateListBean>() {
            @Override
            public void onNext(TemplateListBean templateListBean) {
                view.onGetTemplateList(templateListBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getTemplateList", e);
            }
        });
        templateListApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager
                .getInstance()
                .doHttpDeal(context, templateListApi);
    }

    @Override
    public void getTemplateInfo(RxAppCompatActivity context, int tplid) {
        AccountManager accountMgr = AccountManager.getInstance();
        String token = accountMgr.getToken();
        int userid = accountMgr.getUserId();

        if( userid <= 0 ){
            return ;
        }

        TemplateInfoApi templateInfoApi = new TemplateInfoApi(context);
        templateInfoApi.setUserid(userid);
        templateInfoApi.setToken(token);
        templateInfoApi.setTpl_id(tplid);

        // On failure only the base listener handling runs; the view gets no onError for this
        // request, so a view waiting on details hears nothing.
        templateInfoApi.setListener(new HttpOnNextListener<TemplateInfoBean>() {
            @Override
            public void onNext(TemplateInfoBean templateInfoBean) {
                view.onGetTemplateInfo(templateInfoBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        templateInfoApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager
                .getInstance()
                .doHttpDeal(context,templateInfoApi);
    }

    @Override
    public void searchTemplate(RxAppCompatActivity context, String tags, int page, int pagecount) {
        AccountManager accountMgr = AccountManager.getInstance();
        String token = accountMgr.getToken();
        int userid = accountMgr.getUserId();

        if( userid <= 0 ){
            return ;
        }

        TemplateSearchApi templateSearchApi = new TemplateSearchApi(context);
        templateSearchApi.setUserid(userid);
        templateSearchApi.setToken(token);
        templateSearchApi.setTags(tags);
        templateSearchApi.setPage(page);
        templateSearchApi.setPage_count(pagecount);

        templateSearchApi.setListener(new HttpOnNextListener<TemplateSearchBean>() {
            @Override
            public void onNext(TemplateSearchBean templateSearchBean) {view.onSearchTemplate(templateSearchBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("searchTemplate", e);
            }
        });
        templateSearchApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager
                .getInstance()
                .doHttpDeal(context, templateSearchApi);
    }
}
