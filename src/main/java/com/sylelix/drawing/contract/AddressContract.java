/*
 * Defines the address feature as a pair of interfaces: a Presenter that starts each request and a
 * View that receives what comes back. Every Presenter method returns void and takes the calling
 * RxAppCompatActivity first, so a result can reach the caller only through a View callback. View
 * leaves onError abstract and gives each success callback an empty default body. An implementer
 * must therefore handle errors, but overrides only the results it actually uses.
 */
package com.sylelix.drawing.contract;

import com.sylelix.drawing.bean.address.CreateUserActivityAddressBean;
import com.sylelix.drawing.bean.address.CreateUserAddressBean;
import com.sylelix.drawing.bean.address.DeleteUserAddressBean;
import com.sylelix.drawing.bean.address.GetDefaultUserAddressBean;
import com.sylelix.drawing.bean.address.GetUserActivityAddressBean;
import com.sylelix.drawing.bean.address.GetUserAddressDetailBean;
import com.sylelix.drawing.bean.address.GetUserAddressListBean;
import com.sylelix.drawing.bean.address.UpdateUserAddressBean;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Holds nothing but the two nested interfaces, which are implicitly public and static inside an
 * interface, so callers name them as AddressContract.Presenter and AddressContract.View.
 */
public interface AddressContract {
    interface Presenter {
        /**
         * Takes a primitive int id ahead of the address fields, which createUserAddress does not
         * have. Receiver, phone and the three region strings are positional Strings of the same
         * type, so a swapped pair still compiles.
         */
        void createUserActivityAddress(RxAppCompatActivity activity, int id, String receiver, String phone, String province, String city, String district, String address, String notes);

        /**
         * createFromKey is a boxed Integer, so callers may pass null.
         */
        void createUserAddress(RxAppCompatActivity activity, String receiver, String phone, String province, String city, String district, String address, String notes, String createFrom, Integer createFromKey);

        /**
         * Identifies the address only by a primitive id, so no null id can be passed.
         */
        void deleteUserAddress(RxAppCompatActivity activity, int id);

        void getDefaultUserAddress(RxAppCompatActivity activity);

        void getUserActivityAddress(RxAppCompatActivity activity, int id);

        void getUserAddressDetail(RxAppCompatActivity activity, int id);

        /**
         * page and pageCount are plain ints with no range enforced here, so any check for zero or
         * negative values is left to the implementation.
         */
        void getUserAddressList(RxAppCompatActivity activity, int page, int pageCount);

        /**
         * updateFromKey and def are boxed, so either may be null. Implementations must check before
         * unboxing.
         */
        void updateUserAddress(RxAppCompatActivity activity, int id, String receiver, String phone, String province, String city, String district, String address, String notes, String updateFrom, Integer updateFromKey, Boolean def);

    }

    interface View {
        /**
         * The only abstract View member, so it is the one method every address view has to write.
         */
        void onError(String message, Throwable e);

        /**
         * An empty default means a result delivered to a view that does not override this callback
         * is silently dropped.
         */
        default void onCreateUserActivityAddress(CreateUserActivityAddressBean bean) {
        }

        default void onCreateUserAddress(CreateUserAddressBean bean) {
        }

        default void onDeleteUserAddress(DeleteUserAddressBean bean) {
        }

        default void onGetDefaultUserAddress(GetDefaultUserAddressBean bean) {
        }

        default void onGetUserActivityAddress(GetUserActivityAddressBean bean) {
        }

        default void onGetUserAddressDetail(GetUserAddressDetailBean bean) {
        }

        default void onGetUserAddressList(GetUserAddressListBean bean) {
        }

        /**
         * Like every other success callback here, the default body does nothing.
         */
        default void onUpdateUserAddress(UpdateUserAddressBean bean) {
        }

    }
}
