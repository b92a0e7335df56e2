/*
 * Callback base for request results: subclasses must implement onNext(T), while the other
 * callbacks default to no-ops.
 */
package com.sylelix.drawing.impl_rebuild;

import rx.Observable;

public abstract class HttpOnNextListener<T> {

    /**
     * 成功后回调方法
     */
    public abstract void onNext(T t);

    public void onNext(Observable t) {
    }

    public void onCancel() {
    }
    /**
     * 失败或者错误方法
     */
    public void onError(Throwable e) {
    }


    /**
     * 缓存回调结果
     */
    public void onCacheNext(String string) {
    }
}
