/*
 * Fetches one page of the works entered in a single challenge. The challenge id, ordering code,
 * page number and page size are set on the instance, then getObservable sends them with the user
 * id and token to HttpService.getChallengeProductList.
 */
package com.sylelix.drawing.api.challenge;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 挑战赛作品列表
 * 不展示加载图标
 */
public class ChallengeProductListApi extends BaseApi {

    private int userid;
    private String token;
    private int ch_id;
    /**
     * The ordering code is passed through unchanged. This class gives no meaning to its values.
     */
    private int order_by;
    private int page;
    private int page_count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCh_id(int ch_id) {
        this.ch_id = ch_id;
    }

    public void setOrder_by(int order_by) {
        this.order_by = order_by;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public ChallengeProductListApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Six positional arguments, four of them consecutive ints, so a reordering here would
        // compile but send the wrong values. Unset fields go out as 0 or null.
        return retrofit.create(HttpService.class).getChallengeProductList(
                userid,
                token,
                ch_id,
                order_by,
                page,
                page_count);
    }

}
