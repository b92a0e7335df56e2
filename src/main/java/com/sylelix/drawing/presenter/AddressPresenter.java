/*
 * Turns view actions about the user's postal addresses into network requests and hands their
 * results back to the view. Each method reads the token and user id from AccountManager, and
 * returns without a request or any callback when the id is not positive. Otherwise it fills a
 * per-endpoint API object with the id, token and arguments, and attaches a listener that forwards
 * the parsed bean to the matching view method. It then sets the base URL from RBConstants and
 * passes the API to HttpManager together with the activity. The create, update and delete calls
 * switch on the progress display; the read calls do not.
 */
package com.sylelix.drawing.presenter;

import com.sylelix.drawing.api.address.CreateUserActivityAddressApi;
import com.sylelix.drawing.api.address.CreateUserAddressApi;
import com.sylelix.drawing.api.address.DeleteUserAddressApi;
import com.sylelix.drawing.api.address.GetDefaultUserAddressApi;
import com.sylelix.drawing.api.address.GetUserActivityAddressApi;
import com.sylelix.drawing.api.address.GetUserAddressDetailApi;
import com.sylelix.drawing.api.address.GetUserAddressListApi;
import com.sylelix.drawing.api.address.UpdateUserAddressApi;
import com.sylelix.drawing.bean.address.CreateUserActivityAddressBean;
import com.sylelix.drawing.bean.address.CreateUserAddressBean;
import com.sylelix.drawing.bean.address.DeleteUserAddressBean;
import com.sylelix.drawing.bean.address.GetDefaultUserAddressBean;
import com.sylelix.drawing.bean.address.GetUserActivityAddressBean;
import com.sylelix.drawing.bean.address.GetUserAddressDetailBean;
import com.sylelix.drawing.bean.address.GetUserAddressListBean;
import com.sylelix.drawing.bean.address.UpdateUserAddressBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.AddressContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class AddressPresenter implements AddressContract.Presenter {

    /**
     * The only state the presenter holds; every listener writes its result back through this
     * reference.
     */
    private AddressContract.View view;
    public AddressPresenter(AddressContract.View view) {
        this.view = view;
    }

    @Override
    public void getUserAddressList(RxAppCompatActivity activity, int page, int page_count) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        // A missing or logged-out user shows up as a non-positive id. The method then ends
        // silently, so the view gets no result and no error for this call.
        if(userid <= 0) {
            return;
        }

        GetUserAddressListApi apiManager = new GetUserAddressListApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setPage(page);
        apiManager.setPage_count(page_count);

        // The listener is attached before the request is dispatched, so the response has somewhere
        // to go.
        apiManager.setListener(new HttpOnNextListener<GetUserAddressListBean>() {
            @Override
            public void onNext(GetUserAddressListBean result) {
                // The whole bean reaches the view unchecked; any judgment of the server's return
                // code is left to the view.
                view.onGetUserAddressList(result);
            }

            @Override
            public void onError(Throwable e) {
                // Failures only reach the listener's base behaviour; the view has no error
                // callback from this presenter.
                super.onError(e);
            }
        });

        // Every endpoint in this presenter uses the same base URL. It is set last, right before
        // dispatch.
        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }

    @Override
    public void getDefaultUserAddress(RxAppCompatActivity activity) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if(userid <= 0) {
            return;
        }

        GetDefaultUserAddressApi apiManager = new GetDefaultUserAddressApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setListener(new HttpOnNextListener<GetDefaultUserAddressBean>() {
            @Override
            public void onNext(GetDefaultUserAddressBean result) {
                view.onGetDefaultUserAddress(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }

    @Override
    public void getUserActivityAddress(RxAppCompatActivity activity, int activity_id) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if(userid <= 0) {
            return;
        }

        GetUserActivityAddressApi apiManager = new GetUserActivityAddressApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setActivity_id(activity_id);
        apiManager.setListener(new HttpOnNextListener<GetUserActivityAddressBean>() {
            @Override
            public void onNext(GetUserActivityAddressBean result) {
                view.onGetUserActivityAddress(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }

    @Override
    public void getUserAddressDetail(RxAppCompatActivity activity, int address_id) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if(userid <= 0) {
            return;
        }

        GetUserAddressDetailApi apiManager = new GetUserAddressDetailApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setAddress_id(address_id);
        apiManager.setListener(new HttpOnNextListener<GetUserAddressDetailBean>() {
            @Override
            public void onNext(GetUserAddressDetailBean result) {
                view.onGetUserAddressDetail(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }

    @Override
    public void createUserAddress(RxAppCompatActivity activity, String recipient_name, String phone_number, String province, String city, String district, String detailed_address, String notes, String create_from, Integer create_from_key) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if(userid <= 0) {
            return;
        }

        CreateUserAddressApi apiManager = new CreateUserAddressApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setRecipient_name(recipient_name);
        apiManager.setPhone_number(phone_number);
        apiManager.setProvince(province);
        apiManager.setCity(city);
        apiManager.setDistrict(district);
        apiManager.setDetailed_address(detailed_address);
        apiManager.setNotes(notes);
        apiManager.setCreate_from(create_from);
        apiManager.setCreate_from_key(create_from_key);

        // This is a write operation, so the progress display is turned on. The read methods above
        // leave it untouched.
        apiManager.setShowProgress(true);
        apiManager.setListener(new HttpOnNextListener<CreateUserAddressBean>() {
            @Override
            public void onNext(CreateUserAddressBean result) {
                view.onCreateUserAddress(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }

    @Override
    public void createUserActivityAddress(RxAppCompatActivity activity, int activity_id, String recipient_name, String phone_number, String province, String city, String district, String detailed_address, String notes) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if(userid <= 0) {
            return;
        }

        CreateUserActivityAddressApi apiManager = new CreateUserActivityAddressApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setActivity_id(activity_id);
        apiManager.setRecipient_name(recipient_name);
        apiManager.setPhone_number(phone_number);
        apiManager.setProvince(province);
        apiManager.setCity(city);
        apiManager.setDistrict(district);
        apiManager.setDetailed_address(detailed_address);
        apiManager.setNotes(notes);

        apiManager.setShowProgress(true);
        apiManager.setListener(new HttpOnNextListener<CreateUserActivityAddressBean>() {
            @Override
            public void onNext(CreateUserActivityAddressBean result) {
                view.onCreateUserActivityAddress(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }

    @Override
    public void updateUserAddress(RxAppCompatActivity activity, int address_id, String recipient_name, String phone_number, String province, String city, String district, String detailed_address, String notes, String update_from, Integer update_from_key, Boolean is_default) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if(userid <= 0) {
            return;
        }

        UpdateUserAddressApi apiManager = new UpdateUserAddressApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setAddress_id(address_id);
        apiManager.setRecipient_name(recipient_name);
        apiManager.setPhone_number(phone_number);
        apiManager.setProvince(province);
        apiManager.setCity(city);
        apiManager.setDistrict(district);
        apiManager.setDetailed_address(detailed_address);
        apiManager.setNotes(notes);

        // When update_from is null the setter is skipped, and the API keeps whatever value it
        // already holds.
        if(update_from != null) {
            apiManager.setUpdate_from(update_from);
        }
        if(update_from_key != null) {
            apiManager.setUpdate_from_key(update_from_key);
        }
        // Only a true value is sent. For example, is_default = false and is_default = null both
        // skip the setter, so this call can mark an address as default but cannot clear that flag.
        if(Boolean.TRUE.equals(is_default)) {
            apiManager.setIs_default(is_default);
        }


        apiManager.setShowProgress(true);
        apiManager.setListener(new HttpOnNextListener<UpdateUserAddressBean>() {
            @Override
            public void onNext(UpdateUserAddressBean result) {
                view.onUpdateUserAddress(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }

    @Override
    public void deleteUserAddress(RxAppCompatActivity activity, int address_id) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if(userid <= 0) {
            return;
        }

        DeleteUserAddressApi apiManager = new DeleteUserAddressApi(activity);
        apiManager.setUserid(userid);
        apiManager.setToken(token);
        apiManager.setAddress_id(address_id);

        apiManager.setShowProgress(true);
        apiManager.setListener(new HttpOnNextListener<DeleteUserAddressBean>() {
            @Override
            public void onNext(DeleteUserAddressBean result) {
                view.onDeleteUserAddress(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        apiManager.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, apiManager);
    }
}
