/*
 * Gathers five values for HttpService.createDrawing: two ints (follow product id and product type)
 * and three strings (name, icon URL, product URL). The constructor sets show-progress to false.
 * getObservable creates the service proxy from the given Retrofit and passes the fields in that
 * fixed order, reading them at call time, so the setters must run before it. Unset ints go out as
 * 0 and unset strings as null.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class CreateDrawingApi extends BaseApi{

    public void setFollowProductId(int followProductId) {
        this.followProductId = followProductId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    private int followProductId;
    private int productType;
    private String productName;
    private String iconUrl;
    private String productUrl;

    public CreateDrawingApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).createDrawing(followProductId,productType,productName,iconUrl,productUrl);
    }
}
