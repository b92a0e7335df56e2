/*
 * Base of every request class: subclasses add setters for their fields and implement
 * getObservable, and the runner reads the screen, listener, progress flag and base url from here.
 * The screen and the listener are held through soft references, so either getter may return null
 * once memory pressure clears them.
 */
package com.sylelix.drawing.base_rebuild;

import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.lang.ref.SoftReference;

import retrofit2.Retrofit;
import rx.Observable;

/**
 * One request: the screen it was made for, its base url, whether a progress dialog shows and the
 * listener that gets the answer. HttpManager runs it.
 */
public abstract class BaseApi {

    /**
     * Soft reference, so the screen can still be collected while a request holds it;
     * getRxAppCompatActivity then returns null.
     */
    private final SoftReference<RxAppCompatActivity> rxAppCompatActivity;
    private SoftReference<HttpOnNextListener> listener;
    private boolean showProgress = true;
    /**
     * Every request starts with the url from RBConstants.getDuodrawUrl; setBaseUrl changes it for
     * this request only.
     */
    private String baseUrl = RBConstants.getDuodrawUrl();

    public BaseApi(RxAppCompatActivity rxAppCompatActivity) {
        this.rxAppCompatActivity = new SoftReference<>(rxAppCompatActivity);
    }

    /**
     * Subclasses build their call here from the Retrofit instance they are given; it returns the
     * raw Observable without subscribing to it.
     */
    public abstract Observable getObservable(Retrofit retrofit);

    public RxAppCompatActivity getRxAppCompatActivity() {
        return rxAppCompatActivity.get();
    }

    public HttpOnNextListener getListener() {
        // Null when no listener was set or its soft reference has been cleared.
        return listener == null ? null : listener.get();
    }

    public void setListener(HttpOnNextListener listener) {
        this.listener = new SoftReference<>(listener);
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
