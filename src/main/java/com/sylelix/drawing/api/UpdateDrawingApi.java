/*
 * Gathers the arguments for the six-argument HttpService.updateDrawing: product id, follow product
 * id, product type, name, icon URL and product URL, with show-progress set to false. The fields
 * match CreateDrawingApi's, plus a productId that is sent ahead of them.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UpdateDrawingApi extends BaseApi{

    public void setProductId(int productId) {
        this.productId = productId;
    }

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
    private int productId;
    private int productType;
    private String productName;
    private String iconUrl;
    private String productUrl;

    public UpdateDrawingApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Arguments go in updateDrawing's parameter order with productId first, which is not the
        // field declaration order. Unset ints are 0 and unset strings are null.
        return retrofit.create(HttpService.class).updateDrawing(productId,followProductId,productType,productName,iconUrl,productUrl);
    }
}
