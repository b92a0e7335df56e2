/*
 * Sends a list of product ids for deletion as one request body rather than as separate arguments.
 * Each setter writes its value both to this class and to the matching field of the inner Body, and
 * getObservable hands only that Body to HttpService.deleteMyDraft.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;

import retrofit2.Retrofit;

import rx.Observable;

public class DeleteMyDraftApi extends BaseApi {
    /**
     * Created once per instance and reused by every getObservable call, so values set earlier
     * carry into later requests made with the same object.
     */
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
        // Body keeps the same ArrayList reference rather than a copy, so later changes to the
        // caller's list change what Body holds.
        body.setProduct_id_list(product_id_list);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).deleteMyDraft(body);
    }

    public DeleteMyDraftApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(true);
    }

    /**
     * Non-static inner class, so every Body instance carries a reference to its enclosing
     * DeleteMyDraftApi.
     */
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
