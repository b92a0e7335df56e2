/*
 * Builds one OkHttp client and hands each request to a Retrofit made for its base url, which is
 * cached so later requests to the same url reuse it. doHttpDeal wraps the api's Observable in a
 * fixed chain and subscribes an ApiSubscriber. That subscriber owns the wait dialog for that one
 * request: it shows the dialog on start and dismisses it on error or completion. It also forwards
 * the outcome to the api's listener.
 */
package com.sylelix.drawing.https_rebuild;

import android.app.Dialog;
import android.os.Looper;

import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.https_rebuild.func.ExceptionFunc;
import com.sylelix.drawing.https_rebuild.func.ResultFunc;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.DialogMaker;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a BaseApi: Retrofit with Gson and the RxJava 1 adapter on one shared OkHttp client, at the
 * api's base url. Every answer passes ResultFunc, every failure ExceptionFunc; the request runs on
 * io, answers on the main thread, ends when the activity is destroyed, and shows the wait dialog
 * while it runs when the api asks for it. The legacy routes know the caller by the huashi-token
 * and huashi-login-device headers, so every request carries them.
 */
public class HttpManager {

    /**
     * Connecting may take up to 10 seconds; each read or write may then wait up to 30. A wait that
     * runs out surfaces as a SocketTimeoutException.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 10;
    private static final int RW_TIMEOUT_SECONDS = 30;

    /**
     * volatile makes the double-checked locking in getInstance work: another thread never sees a
     * reference to a half-built HttpManager.
     */
    private static volatile HttpManager INSTANCE;

    private final OkHttpClient client;
    /**
     * Keyed by base url. The concurrent map lets requests from any thread read and put without a
     * lock.
     */
    private final Map<String, Retrofit> retrofits = new ConcurrentHashMap<>();

    private HttpManager() {
        // BASIC logs only the request line and the response status, size and time, so the identity
        // headers added below do not reach the log.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> LogUtil.d("httpm", message));
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(RW_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(RW_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header(RBConstants.HUASHI_TOKEN, AccountManager.getInstance().getToken())
                        .header(RBConstants.HUASHI_LOGIN_DEVICE, AccountManager.getInstance().getDeviceToken())
                        .build()))
                .addInterceptor(logging)
                .build();
    }

    public static HttpManager getInstance() {
        if (INSTANCE == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from building two clients.
            synchronized (HttpManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * One Retrofit per base url; the url must end with "/".
     */
    private Retrofit retrofit(String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * Sends the request. The answer goes to the api's listener onNext, a failure to its onError
     * as an HttpTimeException; a cancelled wait dialog stops the request and calls onCancel.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void doHttpDeal(RxAppCompatActivity activity, BaseApi api) {
        // map comes before onErrorResumeNext so that an HttpTimeException thrown by ResultFunc
        // also passes ExceptionFunc. subscribeOn runs the call on io. unsubscribeOn keeps the
        // cancelling of the OkHttp call off the main thread. observeOn delivers every listener
        // callback on the main thread.
        Observable observable = api.getObservable(retrofit(api.getBaseUrl()))
                .map(new ResultFunc())
                .onErrorResumeNext(new ExceptionFunc())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (activity != null) {
            // When the activity is destroyed the subscription ends silently, with neither onError
            // nor onCompleted. With a null activity the request runs to its end.
            observable = observable.compose(activity.bindUntilEvent(ActivityEvent.DESTROY));
        }
        observable.subscribe(new ApiSubscriber(activity, api));
    }

    /**
     * Delivers one request's outcome to its listener and owns its wait dialog.
     */
    private static class ApiSubscriber extends Subscriber<Object> {
        private final RxAppCompatActivity activity;
        private final BaseApi api;
        private Dialog progress;

        ApiSubscriber(RxAppCompatActivity activity, BaseApi api) {
            this.activity = activity;
            this.api = api;
        }

        @Override
        public void onStart() {
            // onStart runs on the thread that called doHttpDeal, before subscribeOn switches to
            // io. That is why showing the dialog goes through onMain.
            if (api.isShowProgress() && activity != null) {
                onMain(this::showProgress);
            }
        }

        private void showProgress() {
            // A posted show can run after the request has already ended or the activity has
            // finished; in either case no dialog is created.
            if (isUnsubscribed() || !Utils.isActivityValid(activity)) {
                return;
            }
            progress = DialogMaker.showCommenWaitDialog(activity, null, true);
            progress.setOnCancelListener(dialog -> {
                if (!isUnsubscribed()) {
                    // After unsubscribing no onNext, onError or onCompleted follows, so onCancel
                    // is the only callback the listener gets for this request.
                    unsubscribe();
                }
                HttpOnNextListener listener = api.getListener();
                if (listener != null) {
                    listener.onCancel();
                }
            });
            progress.show();
        }

        private void dismissProgress() {
            onMain(() -> {
                if (progress != null && progress.isShowing() && Utils.isActivityValid(activity)) {
                    progress.dismiss();
                }
                // Cleared even when the dialog could not be dismissed, so a later call does not
                // touch a stale dialog.
                progress = null;
            });
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void onNext(Object o) {
            // The dialog stays up after onNext; only onCompleted or onError dismiss it.
            HttpOnNextListener listener = api.getListener();
            if (listener != null) {
                listener.onNext(o);
            }
        }

        @Override
        public void onError(Throwable e) {
            dismissProgress();
            LogUtil.e("httpm", api.getClass().getSimpleName() + " error: " + e.getMessage());
            HttpOnNextListener listener = api.getListener();
            if (listener != null) {
                listener.onError(e);
            }
        }

        @Override
        public void onCompleted() {
            dismissProgress();
        }

        private static void onMain(Runnable runnable) {
            // Already on the main thread it runs at once; otherwise it is posted to the app's main
            // handler and runs later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                MyApp.getMainHandler().post(runnable);
            }
        }
    }
}
