/*
 * Uploads to and downloads from two object-storage buckets, a common one and a limited one, each
 * with its own temporary-credential bean (cached in shared preferences) and its own client, both
 * held by one singleton. Callers first go through getAliOssParam or getLimitAliOssParam, which
 * reuse cached credentials while unexpired or fetch new ones over HTTP, then build the client and
 * call OnInitOver; before that the upload methods return without doing anything. aliParamValid and
 * aliLimitParamValid let a caller skip that step when both the credentials and the client are
 * ready. downloadFileFromAli chains the limit-bucket check, refresh and download. With a test
 * domain set, ossUrl points the endpoint and the returned file URLs at it.
 */
package com.sylelix.drawing.manager;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.api.common.GetOssStsArgsApi;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.bean.common.GetOssStsArgsBean;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.vv.vv_commonlibrary.utils.SPUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Bucket state lives in instance fields of the single instance, so every caller shares the same
 * clients and credentials.
 */
public class OSSManager {
    /**
     * Endpoint used for every client when no test domain is set; the two file bases below prefix
     * the URLs handed back after uploads to the common and limited buckets.
     */
    private static final String ALI_OSS_URL = "https://oss-cn-shenzhen.aliyuncs.com";
    private static final String COMMON_FILE_URL = "https://common-files.example/";
    private static final String LIMIT_FILE_URL = "https://limited-files.example/";

    /**
     * With a test domain in place of the API base (share_data/test_domain), the object store and
     * its public file bases move to that host as well (bucket name as path); otherwise dflt stays.
     * Read at each use, so a changed test domain takes effect without a new process.
     */
    private static String ossUrl(String dflt, String path) {
        String base = RBConstants.getDuodrawUrl();
        if (base.equals(RBConstants.DUODRAW_OPEN_URL)) return dflt;
        return path.isEmpty() ? base.replaceAll("/+$", "") : base + path;
    }

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile OSSManager INSTANCE;

    private OSSManager() {
    }

    /**
     * The first check skips the lock once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from each building one.
     */
    public static OSSManager getInstance() {
        if (INSTANCE == null) {
            synchronized (OSSManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OSSManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Client for the common bucket (bucket_num 0); null until initOssClient runs for that bucket's
     * credentials.
     */
    private OSSClient oss;
    /**
     * Client for the limited bucket (bucket_num 1); download uses it without a null check.
     */
    private OSSClient limitOss;
    /**
     * Credentials for the common bucket, loaded from "ali_param" by the validity and load methods
     * or set from a fresh HTTP response; its bucket name is read at each upload.
     */
    private GetOssStsArgsBean aliOssParam;
    /**
     * Credentials for the limited bucket. initOssClient compares against this reference to choose
     * which client slot to fill.
     */
    private GetOssStsArgsBean aliLimitOssParam;

    /**
     * Besides answering, this overwrites aliOssParam with the cached bean whenever one is found,
     * even when it then returns false.
     */
    public boolean aliParamValid(RxAppCompatActivity context) {
        Object aliParam = SPUtil.readObject(context, "ali_param");
        // An absent object or one whose text form is empty counts as invalid without any parsing.
        if (aliParam != null && !TextUtils.isEmpty(aliParam.toString())) {
            try {
                aliOssParam = (GetOssStsArgsBean) aliParam;
                // Every 'T' in the text becomes a space, not just the date-time separator, so the
                // text must match "yyyy-MM-dd HH:mm:ss" after that.
                String s = aliOssParam.getExpiration().replaceAll("T", " ").replace("Z", "");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                Date date = simpleDateFormat.parse(s);
                // The expiration text is UTC ("...Z"). It is stripped of its 'T' and 'Z', parsed as
                // UTC+8 wall time whatever the device's time zone, then moved forward eight hours
                // (8 * 3600 * 1000 = 28,800,000 ms), which gives the UTC instant. Any parse or cast
                // failure lands in the catch and counts as invalid.
                date.setTime(date.getTime() + 8 * 3600 * 1000);
                long curTime = BusinessUtil.getCurrentTimeMillis();
                LogUtil.d("httpm aliParamValid: " + "curTime:" + curTime + "  loseTime:" + date.getTime());
                // Equality counts as still valid; only a current time strictly past the expiry is
                // rejected. Without a client built from them (a new process) they count as invalid
                // too, so callers go through getAliOssParam, which builds it.
                if (curTime <= date.getTime() && oss != null) {
                    return true;
                } else {
                    LogUtil.e("httpm aliParamValid: token已失效");
                    return false;
                }
            } catch (Exception e) {
                LogUtil.e("httpm aliParamValid: " + e.toString());
                return false;
            }
        }
        return false;
    }

    /**
     * Same test as aliParamValid, applied to the "limit_ali_param" cache, aliLimitOssParam and
     * limitOss.
     */
    public boolean aliLimitParamValid(RxAppCompatActivity context) {
        Object aliParam = SPUtil.readObject(context, "limit_ali_param");
        if (aliParam != null && !TextUtils.isEmpty(aliParam.toString())) {
            try {
                aliLimitOssParam = (GetOssStsArgsBean) aliParam;
                String s = aliLimitOssParam.getExpiration().replaceAll("T", " ").replace("Z", "");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                Date date = simpleDateFormat.parse(s);
                // Same eight-hour shift as in aliParamValid, turning UTC+8 wall time parsed from
                // UTC text into the right instant.
                date.setTime(date.getTime() + 8 * 3600 * 1000);
                long curTime = BusinessUtil.getCurrentTimeMillis();
                LogUtil.d("httpm aliLimitParamValid: " + "curTime:" + curTime + "  loseTime:" + date.getTime());
                if (curTime <= date.getTime() && limitOss != null) {
                    return true;
                } else {
                    LogUtil.e("httpm aliLimitParamValid: limit token已失效");
                    return false;
                }
            } catch (Exception e) {
                LogUtil.e("httpm aliLimitParamValid: " + e.toString());
                return false;
            }
        }
        return false;
    }

    /**
     * Unlike aliParamValid, this accepts unexpired credentials even with no client and builds one.
     * A missing cache, an expired token, or any parse or cast failure all end in getAliByHttp.
     */
    public void getAliOssParam(RxAppCompatActivity context, OnInitOver onInitOver) {
        Object aliParam = SPUtil.readObject(context, "ali_param");
        if (aliParam != null && !TextUtils.isEmpty(aliParam.toString())) {
            try {
                aliOssParam = (GetOssStsArgsBean) aliParam;
                String s = aliOssParam.getExpiration().replaceAll("T", " ").replace("Z", "");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                Date date = simpleDateFormat.parse(s);
                date.setTime(date.getTime() + 8 * 3600 * 1000);
                long curTime = BusinessUtil.getCurrentTimeMillis();
                LogUtil.d("httpm getAliOssParam: " + "curTime = " + curTime + ", loseTime = " + date.getTime());
                // Only a current time strictly past the expiry triggers a refresh; equality keeps
                // the cached credentials, matching aliParamValid.
                if (curTime > date.getTime()) {
                    LogUtil.e("httpm getAliOssParam: token已失效，重新获取");
                    getAliByHttp(context, onInitOver);
                } else {
                    LogUtil.e("httpm getAliOssParam: token未失效");
                    // Each bucket has its own client. If it already exists it is not rebuilt, and
                    // onInitOver is called at once.
                    if (oss == null) {
                        initOssClient(aliOssParam, onInitOver);
                    } else if (onInitOver != null) {
                        onInitOver.onInit("");
                    }
                }
            } catch (Exception e) {
                // A failure from an unreadable cache entry is not fatal: it falls back to fetching
                // fresh credentials.
                LogUtil.e("httpm getAliOssParam: " + e.toString());
                getAliByHttp(context, onInitOver);
            }
        } else {
            LogUtil.e("httpm getAliOssParam: 本地无token信息，重新获取");
            getAliByHttp(context, onInitOver);
        }
    }

    /**
     * Mirrors getAliOssParam for the limit bucket, using the "limit_ali_param" cache key, its own
     * client limitOss and getLimitAliByHttp for refreshes.
     */
    public void getLimitAliOssParam(RxAppCompatActivity context, OnInitOver onInitOver) {
        Object aliLimitParam = SPUtil.readObject(context, "limit_ali_param");
        if (aliLimitParam != null && !TextUtils.isEmpty(aliLimitParam.toString())) {
            try {
                aliLimitOssParam = (GetOssStsArgsBean) aliLimitParam;
                String s = aliLimitOssParam.getExpiration().replaceAll("T", " ").replace("Z", "");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                Date date = simpleDateFormat.parse(s);
                date.setTime(date.getTime() + 8 * 3600 * 1000);
                long curTime = BusinessUtil.getCurrentTimeMillis();
                LogUtil.d("httpm getLimitAliOssParam: " + "curTime = " + curTime + ", loseTime = " + date.getTime());
                // Expiry compares the same way as getAliOssParam: strictly later than the shifted
                // expiry means refresh.
                if (curTime > date.getTime()) {
                    LogUtil.e("httpm getLimitAliOssParam: limit token已失效，重新获取");
                    getLimitAliByHttp(context, onInitOver);
                } else {
                    LogUtil.e("httpm getLimitAliOssParam: token未失效");
                    if (limitOss == null) {
                        initOssClient(aliLimitOssParam, onInitOver);
                    } else if (onInitOver != null) {
                        onInitOver.onInit("");
                    }
                }
            } catch (Exception e) {
                LogUtil.e("httpm getLimitAliOssParam: " + e.toString());
                getLimitAliByHttp(context, onInitOver);
            }
        } else {
            LogUtil.e("httpm getLimitAliOssParam: 本地无token信息，重新获取");
            getLimitAliByHttp(context, onInitOver);
        }
    }

    /**
     * Fetches credentials for the common bucket, caches them under "ali_param" and builds its
     * client. Nothing happens, and onInitOver is never called, when no user is logged in, when the
     * response code is not zero, or when the request fails.
     */
    public void getAliByHttp(RxAppCompatActivity context, OnInitOver onInitOver) {
        if (!AccountManager.getInstance().hasLogin()) {
            return;
        }
        GetOssStsArgsApi ossStsArgsApi = new GetOssStsArgsApi(context);
        ossStsArgsApi.setUserid(AccountManager.getInstance().getUserId());
        ossStsArgsApi.setToken(AccountManager.getInstance().getToken());
        // Bucket number 0 selects the common bucket's credentials; getLimitAliByHttp sends 1.
        ossStsArgsApi.setBucket_num(0);
        ossStsArgsApi.setListener(new HttpOnNextListener<GetOssStsArgsBean>() {
            @Override
            public void onNext(GetOssStsArgsBean bean) {
                // Concatenating with "" makes the comparison work on the code's text form, so a
                // numeric 0 and a string "0" both pass.
                if (TextUtils.equals("0", "" + bean.getRet_code())) {
                    SPUtil.saveObject(context, "ali_param", bean);
                    // Assigned before initOssClient so that its identity check against
                    // aliLimitOssParam routes the new client to oss.
                    aliOssParam = bean;
                    initOssClient(bean, onInitOver);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
            }
        });
        HttpManager.getInstance().doHttpDeal(context, ossStsArgsApi);
    }

    /**
     * Same flow as getAliByHttp for the limited bucket: bucket number 1, cache key
     * "limit_ali_param" and field aliLimitOssParam.
     */
    public void getLimitAliByHttp(RxAppCompatActivity context, OnInitOver onInitOver) {
        if (!AccountManager.getInstance().hasLogin()) {
            return;
        }
        GetOssStsArgsApi ossStsArgsApi = new GetOssStsArgsApi(context);
        ossStsArgsApi.setUserid(AccountManager.getInstance().getUserId());
        ossStsArgsApi.setToken(AccountManager.getInstance().getToken());
        ossStsArgsApi.setBucket_num(1);
        ossStsArgsApi.setListener(new HttpOnNextListener<GetOssStsArgsBean>() {
            @Override
            public void onNext(GetOssStsArgsBean bean) {
                if (TextUtils.equals("0", "" + bean.getRet_code())) {
                    SPUtil.saveObject(context, "limit_ali_param", bean);
                    // Must be set before initOssClient, whose reference check on this field is
                    // what sends the new client to limitOss instead of oss.
                    aliLimitOssParam = bean;
                    initOssClient(bean, onInitOver);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
            }
        });
        HttpManager.getInstance().doHttpDeal(context, ossStsArgsApi);
    }

    /**
     * Builds one bucket's client from its temporary credentials, replacing that bucket's previous
     * client: limitOss when bean is aliLimitOssParam (each caller sets it just before), else oss.
     * The endpoint is ALI_OSS_URL, while the bucket name comes from the stored bean at request time.
     */
    private void initOssClient(GetOssStsArgsBean bean, OnInitOver onInitOver) {
        // Holds the access key, secret and security token as given; a later refresh builds a new
        // provider and client rather than updating this one.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(bean.getAccessKeyId(), bean.getAccessKeySecret(), bean.getSecurityToken());
        ClientConfiguration configuration = new ClientConfiguration();
        // 15 * 1000 = 15,000 ms for both the connection and socket timeouts; at most 5 requests
        // run at once, and a failed request is retried up to twice.
        configuration.setConnectionTimeout(15 * 1000);
        configuration.setSocketTimeout(15 * 1000);
        configuration.setMaxConcurrentRequest(5);
        configuration.setMaxErrorRetry(2);
        OSSLog.enableLog();
        // With no test domain ossUrl returns ALI_OSS_URL; with one, an empty path gives the test
        // base with trailing slashes removed, so a base ending in "/" yields the host without it.
        OSSClient client = new OSSClient(MyApp.getContext(), ossUrl(ALI_OSS_URL, ""), credentialProvider, configuration);
        // Reference comparison, not equals: a bean equal in content but a different object from
        // aliLimitOssParam goes to oss.
        if (bean == aliLimitOssParam) limitOss = client; else oss = client;
        if (onInitOver != null) onInitOver.onInit("");
        LogUtil.d("httpm initOssClient: OSS客户端初始化完成" + " bucket:" + bean.getBucket());
    }

    /**
     * Result of an upload: onNext gets the public URL of the stored object, fail gets a localized
     * error message.
     */
    public interface OnNextListener {
        void onNext(String path);

        void fail(String msg);
    }

    /**
     * Signals that a bucket client is ready; the shown code always passes an empty string.
     */
    public interface OnInitOver {
        void onInit(String msg);
    }

    /**
     * Result of a download: success gets the local path written, fail gets an empty string.
     */
    public interface OnUpload {
        void success(String filePath);
        void fail(String msg);
    }

    /**
     * Uploads to the limited bucket, with fileName as the object key. If there is no limit client or
     * no limit credentials it returns without calling either listener method.
     */
    public void uploadScreenShot(String fileName, Uri uri, OnNextListener onNextListener) {
        if (limitOss == null) return;
        if (aliLimitOssParam == null) return;
        // Bucket from the limit credentials, object key fileName, content read from the Uri.
        PutObjectRequest put = new PutObjectRequest(aliLimitOssParam.getBucket(), fileName, uri);
        // Progress is reported to an empty callback, so callers get no progress updates.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        limitOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (onNextListener != null) {
                    // With no test domain the URL is LIMIT_FILE_URL plus fileName; with one it is
                    // the test base followed by "limited-files/" and then fileName.
                    onNextListener.onNext(ossUrl(LIMIT_FILE_URL, "limited-files/") + fileName);
                }
                LogUtil.d("httpm OSSManager: 上传成功");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("httpm", "OSSManager statuscode: " + serviceException.getStatusCode());
                    Log.e("httpm", "OSSManager ErrorCode: " + serviceException.getErrorCode());
                }
                if (onNextListener != null) {
                    onNextListener.fail(MyApp.getContext().getResources().getString(R.string.param_error));
                }
            }
        });
    }

    /**
     * Counterpart of uploadScreenShot for the common bucket, using oss and aliOssParam; it also
     * returns silently, calling no listener, until getAliOssParam has built the client.
     */
    public void uploadCommonScreenShot(String fileName, Uri uri, OnNextListener onNextListener) {
        if (oss == null) return;
        if (aliOssParam == null) return;
        PutObjectRequest put = new PutObjectRequest(aliOssParam.getBucket(), fileName, uri);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (onNextListener != null) {
                    // With no test domain the URL is COMMON_FILE_URL plus fileName; with one it is
                    // the test base followed by "common-files/" and then fileName.
                    onNextListener.onNext(ossUrl(COMMON_FILE_URL, "common-files/") + fileName);
                }
                LogUtil.d("httpm OSSManager: 上传成功");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("httpm", "OSSManager statuscode: " + serviceException.getStatusCode());
                    Log.e("httpm", "OSSManager ErrorCode: " + serviceException.getErrorCode());
                }
                if (onNextListener != null) {
                    onNextListener.fail(MyApp.getContext().getResources().getString(R.string.param_error));
                }
            }
        });
    }

    /**
     * Downloads at once when the stored limit credentials are still valid. Otherwise it refreshes
     * them first and downloads once the limit client is ready.
     */
    public void downloadFileFromAli(RxAppCompatActivity context, String ossFile, String filePath, OnUpload onUpload) {
        // aliLimitParamValid also demands limitOss, so a fresh process with a valid cache takes
        // the else branch, where the client is built before the download.
        if (OSSManager.getInstance().aliLimitParamValid(context)) {
            download(context, ossFile, filePath, onUpload);
        } else {
            // If no user is logged in, or the credential request fails, onInit never fires and
            // onUpload is never called.
            OSSManager.getInstance().getLimitAliOssParam(context, new OSSManager.OnInitOver() {
                @Override
                public void onInit(String msg) {
                    LogUtil.e("httpm OSSManager: " + "初始化阿里云密钥信息完成");
                    download(context, ossFile, filePath, onUpload);
                }
            });
        }
    }

    /**
     * Requires that the limit client and the limit-bucket credentials are already set, since both
     * are used without null checks.
     */
    public void download(RxAppCompatActivity context, String ossFile, String filePath, OnUpload onUpload) {
        // The whole object goes to the request's callback and is read into memory before anything
        // is written to filePath.
        GetObjectRequest get = new GetObjectRequest(aliLimitOssParam.getBucket(), ossFile);
        limitOss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                long length = result.getContentLength();
                // A reported length of zero or less (an empty object or unknown size) ends the
                // callback without calling success or fail.
                if (length > 0) {
                    // Sized from the reported content length; the loop below fills it from offset
                    // readCount.
                    byte[] buffer = new byte[(int) length];
                    int readCount = 0;
                    // The loop keeps reading until the reported length is filled. A stream that
                    // ends early or a read exception is logged and fails the download.
                    while (readCount < length) {
                        try {
                            int read = result.getObjectContent().read(buffer, readCount, (int) length - readCount);
                            if (read < 0) throw new IOException("stream ended at " + readCount + " of " + length);
                            // Adding the count read moves the next read's offset along; a short
                            // read simply leads to another pass.
                            readCount += read;
                        } catch (Exception e) {
                            OSSLog.logInfo(e.toString());
                            if (onUpload != null) {
                                onUpload.fail("");
                            }
                            return;
                        }
                    }
                    FileOutputStream fout;
                    try {
                        // Opening the file without append replaces any existing content at
                        // filePath with the downloaded bytes.
                        fout = new FileOutputStream(filePath);
                        fout.write(buffer);
                        fout.close();
                        LogUtil.e("httpm OSSManager: 文件下载完成");
                        if (onUpload != null) {
                            onUpload.success(filePath);
                        }
                    } catch (Exception e) {
                        OSSLog.logInfo(e.toString());
                        if (onUpload != null) {
                            onUpload.fail("");
                        }
                    }
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Client and service errors are not logged here and are reported as fail with an
                // empty message.
                if (onUpload != null) {
                    onUpload.fail("");
                }
            }
        });
    }
}
