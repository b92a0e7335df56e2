/*
 * Downloads a file to disk and resumes from whatever is already saved. startDown checks the
 * DownInfo, takes the existing file length as the resume point and builds a Retrofit service on
 * the url's host root. The call runs on the io scheduler, where writeBody appends the body, then
 * results move to the main thread. The running map blocks a second start of the same DownInfo and
 * is cleared on completion or error. RangeInterceptor turns a 200 answer into a 206 from the
 * resume point, or into a 416 when nothing remains, which onError treats as a finished file.
 */
package com.sylelix.drawing.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.sylelix.drawing.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Downloads a DownInfo's url to its save path through HttpDownService. A file already at the
 * save path is resumed with a RANGE request from its current length. Start, progress, completion
 * and errors reach the DownInfo's listener on the main thread.
 */
public class HttpDownManager {

    /**
     * Captures the start of an open-ended range such as bytes=5000-; without a match the
     * interceptor leaves the answer unchanged.
     */
    private static final Pattern RANGE_START = Pattern.compile("bytes=(\\d+)-");
    /** Shortest gap between two progress reports. */
    private static final long PROGRESS_INTERVAL_MS = 100;

    /**
     * volatile so the double-checked getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile HttpDownManager INSTANCE;

    /**
     * Shared by every download; its network interceptor is RangeInterceptor, so each network
     * answer passes through the range rewrite.
     */
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the DownInfo object itself; DownInfo overrides neither equals nor hashCode, so two
     * DownInfo objects with the same url are separate keys and can run at once.
     */
    private final Map<DownInfo, Subscription> running = new ConcurrentHashMap<>();

    private HttpDownManager() {
        // A connect gives up after 15 s, and a read fails after 60 s with no data.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addNetworkInterceptor(new RangeInterceptor())
                .build();
    }

    public static HttpDownManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HttpDownManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpDownManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Starts the download unless this DownInfo is already running.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void startDown(final DownInfo info) {
        // Returns quietly for null or for an object already running; such a call starts nothing
        // and tells the listener nothing.
        if (info == null || running.containsKey(info)) {
            return;
        }
        final HttpDownOnNextListener listener = info.getListener();
        // HttpUrl.parse returns null for text that is not an http or https URL, which leads to the
        // error branch below.
        HttpUrl httpUrl = info.getUrl() == null ? null : HttpUrl.parse(info.getUrl());
        if (httpUrl == null || info.getSavePath() == null) {
            info.setState(DownInfo.STATE_ERROR);
            if (listener != null) {
                // Posted to the main handler so the listener hears this error on the main thread,
                // as it does for errors from the stream.
                mainHandler.post(() -> listener.onError(new HttpTimeException("bad url or save path")));
            }
            return;
        }
        File file = new File(info.getSavePath());
        // The resume point is the length of an existing regular file, and 0 when the path is
        // missing or is a directory; a 3000-byte partial file gives start 3000 and the header
        // bytes=3000-.
        final long start = file.isFile() ? file.length() : 0;
        info.setReadLength(start);
        info.setState(DownInfo.STATE_DOWNLOADING);
        if (listener != null) {
            // Posted, not called, so when startDown runs on the main thread onStart runs only
            // after startDown returns.
            mainHandler.post(listener::onStart);
        }

        // A new Retrofit is built per download with a base of the url's scheme, host and port,
        // path / and no query or fragment; the full url is passed to download separately.
        HttpDownService service = new Retrofit.Builder()
                .client(client)
                .baseUrl(httpUrl.newBuilder().encodedPath("/").query(null).fragment(null).build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(HttpDownService.class);

        // The range header is sent even for start 0 as bytes=0-, which RangeInterceptor leaves
        // alone because its skip is then 0.
        Subscription subscription = service.download("bytes=" + start + "-", info.getUrl())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(body -> {
                    try {
                        writeBody(info, file, start, body);
                    } catch (IOException e) {
                        // Exceptions.propagate rethrows the checked IOException inside a
                        // RuntimeException, so onError receives that wrapper with the IOException
                        // as its cause.
                        throw Exceptions.propagate(e);
                    }
                    return info;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DownInfo>() {
                    @Override
                    public void onNext(DownInfo downInfo) {
                        if (listener != null) {
                            listener.onNext(downInfo);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Removed before finish, so a listener may start the same DownInfo again
                        // from onComplete.
                        running.remove(info);
                        finish(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Removed first, so a retry started from the listener is not blocked by
                        // the old entry.
                        running.remove(info);
                        // 416: nothing lies past the bytes already saved, so the file is complete.
                        if (e instanceof HttpException && ((HttpException) e).code() == 416 && start > 0) {
                            // The saved length is the full size, so progress reads start of start,
                            // for example 3000 of 3000, followed by onNext and onComplete as on
                            // success.
                            info.setCountLength(start);
                            if (listener != null) {
                                if (info.isUpdateProgress()) {
                                    listener.updateProgress(start, start);
                                }
                                listener.onNext(info);
                            }
                            finish(info);
                            return;
                        }
                        // Every other failure ends here, a 416 with start 0 included, and sets
                        // STATE_ERROR.
                        LogUtil.e("httpm download failed: " + info.getUrl() + " " + e);
                        info.setState(DownInfo.STATE_ERROR);
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                });
        // If the chain has already finished by the time subscribe returns, the subscription is
        // unsubscribed and is not stored, so no finished entry is left in running.
        if (!subscription.isUnsubscribed()) {
            running.put(info, subscription);
        }
    }

    private void finish(DownInfo info) {
        info.setState(DownInfo.STATE_FINISH);
        HttpDownOnNextListener listener = info.getListener();
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * Appends the body to the file from start (the interceptor makes every answer a partial one
     * from there), reporting through a DownloadProgressListener.
     */
    private void writeBody(DownInfo info, File file, long start, ResponseBody body) throws IOException {
        // contentLength is -1 when unknown, which gives total 0; start 3000 and a 7000-byte body
        // give total 10000.
        long bodyLength = body.contentLength();
        long total = bodyLength >= 0 ? start + bodyLength : 0;
        info.setCountLength(total);
        File parent = file.getParentFile();
        // If mkdirs does not create the folders, opening the stream throws FileNotFoundException,
        // an IOException that ends in onError.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        DownloadProgressListener progress = progressListener(info);
        long read = start;
        byte[] buffer = new byte[8192];
        // Opens in append mode only when resuming, so new bytes follow the saved ones; otherwise
        // the file is created or emptied.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, start > 0)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                // readLength counts from start, so it tracks every byte on disk, not just this
                // session's.
                info.setReadLength(read);
                // Throttled by the progress listener; total is still 0 here when the size is
                // unknown.
                progress.update(read, total, false);
            }
        } finally {
            // Closes the body even when a read or write throws.
            body.close();
        }
        // With an unknown size the final count becomes the size; 3000 saved plus 5000 read gives
        // 8000.
        if (total == 0) {
            info.setCountLength(read);
        }
        // done bypasses the throttle, so the last report goes out with the corrected size whenever
        // progress is enabled.
        progress.update(read, info.getCountLength(), true);
    }

    /**
     * Posts updateProgress to the main thread, at most every PROGRESS_INTERVAL_MS and always when
     * done. Nothing is reported unless the DownInfo asks for progress.
     */
    private DownloadProgressListener progressListener(final DownInfo info) {
        // Each download gets its own listener and its own lastReport, so throttling one download
        // does not hold back another.
        return new DownloadProgressListener() {
            // 0 at first, so the first update passes the interval check unless the device booted
            // less than 100 ms ago.
            private long lastReport;

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // The listener and flag are read again on each call, so later changes to the
                // DownInfo apply to later updates.
                HttpDownOnNextListener listener = info.getListener();
                if (listener == null || !info.isUpdateProgress()) {
                    return;
                }
                // uptimeMillis does not follow wall-clock changes, so setting the clock neither
                // stalls nor floods reports.
                long now = SystemClock.uptimeMillis();
                if (!done && now - lastReport < PROGRESS_INTERVAL_MS) {
                    return;
                }
                lastReport = now;
                // The values are captured by the lambda, so a later chunk does not change a report
                // already posted.
                mainHandler.post(() -> listener.updateProgress(bytesRead, contentLength));
            }
        };
    }

    /**
     * A server that ignores the RANGE header answers 200 with the whole file; the bytes already
     * saved are skipped so the body always starts where the file ends.
     */
    private static class RangeInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            // OkHttp header names ignore case, so this also finds a header sent as Range.
            String range = request.header("RANGE");
            // Only a full 200 answer is rewritten; a real 206, a 416 or any other code passes
            // through unchanged.
            if (range == null || response.code() != 200 || response.body() == null) {
                return response;
            }
            Matcher m = RANGE_START.matcher(range);
            long skip = m.find() ? Long.parseLong(m.group(1)) : 0;
            // A zero start, or a header without a start, needs no skipping.
            if (skip <= 0) {
                return response;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            // With 10000 bytes saved and a 10000-byte body there is nothing new, so a 416 is
            // returned instead, and startDown's onError then treats the file as complete.
            if (length >= 0 && length <= skip) {
                body.close();
                return response.newBuilder().code(416).message("Range Not Satisfiable")
                        .body(ResponseBody.create(null, new byte[0])).build();
            }
            BufferedSource source = body.source();
            // Drops the bytes already on disk; 3000 saved of a 10000-byte body leaves 7000, the
            // new length. A body shorter than skip makes skip throw EOFException, which fails the
            // call.
            source.skip(skip);
            long rest = length >= 0 ? length - skip : -1;
            // Marked 206 so the answer reads as partial content from the saved length; newBuilder
            // keeps the original headers.
            return response.newBuilder().code(206)
                    .body(ResponseBody.create(body.contentType(), rest, source))
                    .build();
        }
    }
}
