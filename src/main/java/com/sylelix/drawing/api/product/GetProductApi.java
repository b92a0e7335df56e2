/*
 * Fetches products by a list of ids, sending them inside a Body object to HttpService.getProduct
 * instead of as separate arguments. Each setter stores its value on this class and copies it into
 * the single Body created with the instance, and getObservable sends only that Body. It has the
 * same shape as DeleteMyDraftApi but does not call setShowProgress.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;

import retrofit2.Retrofit;

import rx.Observable;

public class GetProductApi extends BaseApi {
    private Body body = new Body();
    private int userid;
    private String token;
    private ArrayList<Integer> product_id_list;

    public void setUserid(int userid) {
        this.userid = userid;
        body.setUserid(userid);
    }

    public void setToken(String token) {
        this.token = token;
        body.setToken(token);
    }

    public void setProduct_id_list(ArrayList<Integer> product_id_list) {
        this.product_id_list = product_id_list;
        // The list reference itself is stored, so later changes to the caller's ArrayList show up
        // in Body; passing null leaves Body's list null.
        body.setProduct_id_list(product_id_list);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getProduct(body);
    }

    public GetProductApi(RxAppCompatActivity activity) {
        super(activity);
    }

    public class Body{
        private int userid;
        private String token;
        private ArrayList<Integer> product_id_list;

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public ArrayList<Integer> getProduct_id_list() {
            return product_id_list;
        }

        public void setProduct_id_list(ArrayList<Integer> product_id_list) {
            this.product_id_list = product_id_list;
        }
    }
}
