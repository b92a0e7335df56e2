/*
 * Builds a collection request that has no fields and needs no setup, so it can be handed over as
 * soon as it is constructed.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class PersonageCollectionApi extends BaseApi {
    public PersonageCollectionApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The argument is always the constant 0, so every instance of this class sends an
        // identical request.
        return retrofit.create(HttpService.class).getCollect(0);
    }
}
