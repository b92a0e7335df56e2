/*
 * Picks the winner of a reward on one work. The user id, token, work id and the chosen user's id
 * are stored by the setters and sent to HttpService.setClaimWinner, with the progress display
 * switched on.
 */
package com.sylelix.drawing.api.claim;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 确定悬赏中标人
 * 展示加载图标
 */
public class SetClaimWinnerApi extends BaseApi {

    private int userid;
    private String token;
    private int product_id;
    /**
     * Defaults to 0 if setWinner_user_id is skipped, and 0 is then sent as the winner id.
     */
    private int winner_user_id;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setWinner_user_id(int winner_user_id) {
        this.winner_user_id = winner_user_id;
    }

    public SetClaimWinnerApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // product_id and winner_user_id are both ints right after token. Swapping them would
        // compile but name the wrong winner, so this order must match setClaimWinner.
        return retrofit.create(HttpService.class).setClaimWinner(
                userid,
                token,
                product_id,
                winner_user_id);
    }

}
