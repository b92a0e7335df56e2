/*
 * Builds and sends product-related HTTP requests for a ProductContract.View. Each request method
 * reads the user id and token from AccountManager and creates one api object with its parameters.
 * It then attaches an HttpOnNextListener that passes the parsed bean to a matching view callback,
 * or reports a failure through view.onError with a string tag. Finally it points the api at
 * RBConstants.getDuodrawUrl() and hands it to HttpManager.doHttpDeal. Most methods return without
 * any view callback when the user id is zero or negative. The two static factories set up create
 * and update requests the same way, but they return them unsent and report through an ICallBack
 * instead of the view.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.common.ProductListByTagApi;
import com.sylelix.drawing.api.product.AccelerateProductAuditApi;
import com.sylelix.drawing.api.product.CollectProductApi;
import com.sylelix.drawing.api.product.CreateProductApi;
import com.sylelix.drawing.api.product.DeleteMyDraftApi;
import com.sylelix.drawing.api.product.GetProductApi;
import com.sylelix.drawing.api.product.ProductFavoriteApi;
import com.sylelix.drawing.api.product.ProductRankListApi;
import com.sylelix.drawing.api.product.SearchProductApi;
import com.sylelix.drawing.api.product.UpdateProductApi;
import com.sylelix.drawing.api.product.UpdateProductTimesApi;
import com.sylelix.drawing.api.product.ViewApi;
import com.sylelix.drawing.api.product.ViewDetailApi;
import com.sylelix.drawing.bean.product.AccelerateAuditBean;
import com.sylelix.drawing.bean.product.CollectProductBean;
import com.sylelix.drawing.bean.product.CreateProductBean;
import com.sylelix.drawing.bean.product.DeleteMyDraftBean;
import com.sylelix.drawing.bean.product.GetProductBean;
import com.sylelix.drawing.bean.product.HistoryItem;
import com.sylelix.drawing.bean.product.ProductFavoriteBean;
import com.sylelix.drawing.bean.product.ProductListByTagBean;
import com.sylelix.drawing.bean.product.ProductRankListBean;
import com.sylelix.drawing.bean.product.SearchProductBean;
import com.sylelix.drawing.bean.product.UpdateProductBean;
import com.sylelix.drawing.bean.product.UpdateProductTimesBean;
import com.sylelix.drawing.bean.product.ViewBean;
import com.sylelix.drawing.bean.product.ViewDetailBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductPresenter implements ProductContract.Presenter {
    /**
     * Each listener uses this view without a null check, so a null view only fails once a response
     * or error arrives, not at construction.
     */
    private ProductContract.View view;

    public ProductPresenter(ProductContract.View view) {
        this.view = view;
    }

    /**
     * Returns a CreateProductApi already holding the current user id, token, listener and base
     * URL, but it is not sent; the caller must pass it to HttpManager. Unlike the instance methods
     * there is no user id check. With a null cb, only the inherited error handling runs and the
     * reply is dropped.
     */
    public static CreateProductApi getCreateProductApi(RxAppCompatActivity activity, final RBConstants.ICallBack<CreateProductBean> cb) {
        int user_id = AccountManager.getInstance().getUserId();
        String token = AccountManager.getInstance().getToken();
        CreateProductApi myApi = new CreateProductApi(activity);
        myApi.setUserid(user_id);
        myApi.setToken(token);
        myApi.setListener(new HttpOnNextListener<CreateProductBean>() {
            @Override
            public void onNext(CreateProductBean createProductBean) {
                // cb is optional; when it is null, a successful reply is parsed and then ignored.
                if(null != cb){
                    cb.success(createProductBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(null != cb){
                    // The Throwable is not passed on, so callers get fail(null) and cannot tell
                    // one failure cause from another.
                    cb.fail(null);
                }
            }
        });
        myApi.setBaseUrl(RBConstants.getDuodrawUrl());
        return myApi;
    }

    /**
     * Same setup as getCreateProductApi, but for UpdateProductApi: configured, returned unsent,
     * with results sent to cb and no user id check.
     */
    public static UpdateProductApi getUpdateProductApi(RxAppCompatActivity activity, final RBConstants.ICallBack<UpdateProductBean> cb) {
        String token = AccountManager.getInstance().getToken();
        int user_id = AccountManager.getInstance().getUserId();
        UpdateProductApi myApi = new UpdateProductApi(activity);
        myApi.setUserid(user_id);
        myApi.setToken(token);
        myApi.setListener(new HttpOnNextListener<UpdateProductBean>() {
            @Override
            public void onNext(UpdateProductBean updateProductBean) {
                if(null != cb){
                    cb.success(updateProductBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(null != cb){
                    cb.fail(null);
                }
            }
        });
        myApi.setBaseUrl(RBConstants.getDuodrawUrl());
        return myApi;
    }

    @Override
    public void deleteMyDraft(RxAppCompatActivity activity, ArrayList<Integer> productIdList) {
        DeleteMyDraftApi myApi = new DeleteMyDraftApi(activity);
        int userId = AccountManager.getInstance().getUserId();
        // A user id of zero or less ends the call here. No request is sent and the view gets
        // neither a result nor an error, and the api object built above is simply dropped.
        if (userId <= 0) {
            return;
        }
        myApi.setUserid(userId);
        myApi.setToken(AccountManager.getInstance().getToken());
        // The id list is passed as given; this method does not check for an empty or null list.
        myApi.setProduct_id_list(productIdList);
        myApi.setListener(new HttpOnNextListener<DeleteMyDraftBean>() {
            @Override
            public void onNext(DeleteMyDraftBean deleteMyDraftBean) {
                view.onDeleteMyDraft(deleteMyDraftBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The string tag names the failed operation, so one view.onError can serve every
                // request this presenter makes.
                view.onError("deleteMyDraft", e);
            }
        });
        myApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, myApi);
    }

    @Override
    public void getProduct(RxAppCompatActivity activity, ArrayList<Integer> productIdList) {
        GetProductApi myApi = new GetProductApi(activity);
        int userId = AccountManager.getInstance().getUserId();
        if (userId <= 0) {
            return;
        }
        myApi.setUserid(userId);
        myApi.setToken(AccountManager.getInstance().getToken());
        myApi.setProduct_id_list(productIdList);
        myApi.setListener(new HttpOnNextListener<GetProductBean>() {
            @Override
            public void onNext(GetProductBean getProductBean) {
                view.onGetProduct(getProductBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getProduct", e);
            }
        });
        myApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, myApi);
    }

    @Override
    public void collectProduct(RxAppCompatActivity activity, int productId, int productType) {
        CollectProductApi myApi = new CollectProductApi(activity);
        int userId = AccountManager.getInstance().getUserId();
        if (userId <= 0) {
            return;
        }
        myApi.setUserid(userId);
        myApi.setToken(AccountManager.getInstance().getToken());
        myApi.setProduct_id(productId);
        myApi.setProduct_type(productType);
        // collect set to 1 marks a collect request. unCollectProduct sends the same api type with
        // 0.
        myApi.setCollect(1);
        myApi.setListener(new HttpOnNextListener<CollectProductBean>() {
            @Override
            public void onNext(CollectProductBean collectProductBean) {
                view.onCollectProduct(collectProductBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("collectProduct", e);
            }
        });
        myApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, myApi);
    }

    @Override
    public void unCollectProduct(RxAppCompatActivity activity, int productId, int productType) {
        CollectProductApi myApi = new CollectProductApi(activity);
        int userId = AccountManager.getInstance().getUserId();
        if (userId <= 0) {
            return;
        }
        myApi.setUserid(userId);
        myApi.setToken(AccountManager.getInstance().getToken());
        myApi.setProduct_id(productId);
        myApi.setProduct_type(productType);
        // 0 reverses the collect. Success goes to onUnCollectProduct rather than onCollectProduct,
        // so the view can tell the two replies apart even though they share CollectProductBean.
        myApi.setCollect(0);
        myApi.setListener(new HttpOnNextListener<CollectProductBean>() {
            @Override
            public void onNext(CollectProductBean collectProductBean) {
                view.onUnCollectProduct(collectProductBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("unCollectProduct", e);
            }
        });
        myApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, myApi);
    }

    @Override
    public void favoriteProduct(RxAppCompatActivity activity, int favoriteType, int productId, int favorite) {
        ProductFavoriteApi myApi = new ProductFavoriteApi(activity);
        int userId = AccountManager.getInstance().getUserId();
        if (userId <= 0) {
            return;
        }
        myApi.setUserid(userId);
        myApi.setToken(AccountManager.getInstance().getToken());
        myApi.setFavorite_type(favoriteType);
        myApi.setProduct_id(productId);
        myApi.setFavorite(favorite);
        myApi.setListener(new HttpOnNextListener<ProductFavoriteBean>() {
            @Override
            public void onNext(ProductFavoriteBean productFavoriteBean) {
                view.onFavoriteProduct(productFavoriteBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("favoriteProduct", e);
            }
        });
        myApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, myApi);
    }

    @Override
    public void updateProductTimes(RxAppCompatActivity activity, int productId, int addPageView, int addFollow) {
        String token = AccountManager.getInstance().getToken();
        int userId = AccountManager.getInstance().getUserId();
        if (userId <= 0) {
            return;
        }
        UpdateProductTimesApi myApi = new UpdateProductTimesApi(activity);
        myApi.setUserid(userId);
        myApi.setToken(token);
        myApi.setProduct_id(productId);
        myApi.setAdd_pageview(addPageView);
        myApi.setAdd_follow(addFollow);
        myApi.setListener(new HttpOnNextListener<UpdateProductTimesBean>() {
            @Override
            public void onNext(UpdateProductTimesBean myBean) {
                view.onUpdateProductTimes(myBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("updateProductTimes", e);
            }
        });
        myApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, myApi);
    }

    @Override
    public void getRank(RxAppCompatActivity activity, String rank, int start, int end, int reverse) {
        String token = AccountManager.getInstance().getToken();
        int userId = AccountManager.getInstance().getUserId();

        // There is no user id guard here, so the request is sent with whatever id and token
        // AccountManager returns, even a zero or negative id.
        ProductRankListApi myApi = new ProductRankListApi(activity);
        myApi.setUserid(userId);
        myApi.setToken(token);
        myApi.setRank(rank);
        myApi.setStart(start);
        myApi.setEnd(end);
        myApi.setReverse(reverse);

        myApi.setListener(new HttpOnNextListener<ProductRankListBean>() {
            @Override
            public void onNext(ProductRankListBean myBean) {
                view.onGetRank(myBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The rank string is the error tag, so when several rank lists load at once the
                // view can tell which one failed. The listener can read rank because the parameter
                // is effectively final.
                view.onError(rank, e);
            }
        });
        myApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, myApi);
    }

    @Override
    public void getProductListByTag(RxAppCompatActivity activity, int productType, int tagId, int page, int pageCount) {
        String token = AccountManager.getInstance().getToken();
        int userId = AccountManager.getInstance().getUserId();

        ProductListByTagApi myApi = new ProductListByTagApi(activity);
        myApi.setUserid(userId);
        myApi.setToken(token);
        myApi.setProduct_type(productType);
        myApi.setTag_id(tagId);
        myApi.setPage(page);
        myApi.setPage_count(pageCount);

        myApi.setListener(new HttpOnNextListener<ProductListByTagBean>() {
            @Override
            public void onNext(ProductListByTagBean myBean) {
                view.onGetProductListByTag(myBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("getProductListByTag", e);
            }
        });
        myApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, myApi);
    }

    @Override
    public void view(RxAppCompatActivity activity, List<List<Object>> favouriteParams, int count) {
        // Convenience overload that sends empty tag and history lists instead of null, then
        // follows the full version's path, including its user id guard.
        view(activity, favouriteParams, new ArrayList<String>(), new ArrayList<HistoryItem>(), count);
    }

    @Override
    public void view(RxAppCompatActivity activity, List<List<Object>> favouriteParams, List<String> tagNameList, List<HistoryItem> productIds, int count) {
        String token = AccountManager.getInstance().getToken();
        int userId = AccountManager.getInstance().getUserId();
        if (userId <= 0) {
            return;
        }
        ViewApi myApi = new ViewApi(activity);
        myApi.setUserid(userId);
        myApi.setToken(token);
        myApi.setFavourite_params(favouriteParams);
        myApi.setIntent_tags(tagNameList);
        // The productIds argument is sent as the api's history field.
        myApi.setHistory(productIds);
        myApi.setCount(count);

        myApi.setListener(new HttpOnNextListener<ViewBean>() {
            @Override
            public void onNext(ViewBean viewBean) {
                view.onView(viewBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("view", e);
            }
        });
        myApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, myApi);
    }

    @Override
    public void viewDetail(RxAppCompatActivity activity, int productId) {
        String token = AccountManager.getInstance().getToken();
        int userId = AccountManager.getInstance().getUserId();
        if (userId <= 0) {
            return;
        }

        ViewDetailApi myApi = new ViewDetailApi(activity);
        myApi.setUserid(userId);
        myApi.setToken(token);
        myApi.setProduct_id(productId);

        myApi.setListener(new HttpOnNextListener<ViewDetailBean>() {
            @Override
            public void onNext(ViewDetailBean viewDetailBean) {
                view.onViewDetail(viewDetailBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("viewDetail", e);
            }
        });
        myApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, myApi);
    }

    @Override
    public void searchProduct(RxAppCompatActivity activity, String keyword, int searchType, int page, int pageCount) {
        String token = AccountManager.getInstance().getToken();
        int userId = AccountManager.getInstance().getUserId();
        if (userId <= 0) {
            return;
        }

        SearchProductApi myApi = new SearchProductApi(activity);
        myApi.setUserid(userId);
        myApi.setToken(token);
        myApi.setKeyword(keyword);
        myApi.setSearch_type(searchType);
        myApi.setPage(page);
        myApi.setPage_count(pageCount);
        myApi.setListener(new HttpOnNextListener<SearchProductBean>() {
            @Override
            public void onNext(SearchProductBean searchProductBean) {
                view.onSearchProduct(searchProductBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("searchProduct", e);
            }
        });
        myApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, myApi);
    }

    @Override
    public void accelerateProductAudit(RxAppCompatActivity activity, int productId) {
        String token = AccountManager.getInstance().getToken();
        int userId = AccountManager.getInstance().getUserId();
        if (userId <= 0) {
            return;
        }

        AccelerateProductAuditApi myApi = new AccelerateProductAuditApi(activity);
        // This is the only method here that sets an app id on its request, and the value is a
        // fixed constant.
        myApi.setAppid(60000);
        myApi.setUserid(userId);
        myApi.setToken(token);
        myApi.setProductId(productId);
        myApi.setListener(new HttpOnNextListener<AccelerateAuditBean>() {
            @Override
            public void onNext(AccelerateAuditBean myBean) {
                view.onAccelerateProductAudit(myBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.onError("accelerateProductAudit", e);
            }
        });
        myApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, myApi);
    }

}
