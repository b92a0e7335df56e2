/*
 * Sends user id, token, a favorite type, a product id and a favorite value to
 * HttpService.favoriteProduct, taking all of them from the fields when getObservable builds the
 * call. No setShowProgress call appears, so BaseApi's own setting applies.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class ProductFavoriteApi extends BaseApi {
    private int userid;
    private String token;
    private int favorite_type;
    private int product_id;
    /**
     * An int passed last and unchanged; this class sets no range on it, and it is 0 when never
     * set.
     */
    private int favorite;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFavorite_type(int favorite_type) {
        this.favorite_type = favorite_type;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public ProductFavoriteApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).favoriteProduct(
                userid,
                token,
                favorite_type,
                product_id,
                favorite
        );
    }
}
