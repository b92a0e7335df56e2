/*
 * Asks HttpService.getRecChallengeList for the recommended challenges of one recommendation slot,
 * identified by recommend_pos together with the user id and token.
 */
package com.sylelix.drawing.api.challenge;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 推荐挑战赛列表
 * 不展示加载图标
 */
public class ChallengeRecListApi extends BaseApi {

    private int userid;
    private String token;
    private int recommend_pos;//推荐位置

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRecommend_pos(int recommend_pos) {
        this.recommend_pos = recommend_pos;
    }

    public ChallengeRecListApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // If setRecommend_pos is never called, recommend_pos keeps Java's default and the request
        // goes out for slot 0.
        return retrofit.create(HttpService.class).getRecChallengeList(
                userid,
                token,
                recommend_pos);
    }

}
