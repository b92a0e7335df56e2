/*
 * Turns a finished drawing into a created or updated product. createDrawing and updateDrawing each
 * run one RxJava chain: a server-side name check, OSS credential setup, the screenshot upload, a
 * second credential check, the layer-file upload, and then the create or update request with the
 * two returned URLs. The singleton's icon_url and product_url fields carry the URLs between chain
 * steps, so each call clears them first. Results reach the caller through an ICallBack on the main
 * thread, after which a finish event or dialog follows and the local temporary draft is removed. A
 * second group of methods manages that temp draft file, its stored timestamp and a seven-day
 * expiry that feeds shouldShow10Plus1Dialog.
 */
package com.sylelix.drawing.manager;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.api.common.GetResUrlApi;
import com.sylelix.drawing.api.product.CreateProductApi;
import com.sylelix.drawing.api.product.UpdateProductApi;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.common.GetResUrlBean;
import com.sylelix.drawing.bean.product.CreateProductBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.product.UpdateProductBean;
import com.sylelix.drawing.bean.product.UploadDrawingResult;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.download.DownInfo;
import com.sylelix.drawing.download.HttpDownManager;
import com.sylelix.drawing.download.HttpDownOnNextListener;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.presenter.UtilsPresenter;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.LogUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One process-wide instance, reached through inst(). Its mutable fields (icon_url, product_url,
 * lastCreateTime) are shared by every create or update that is running at the same time.
 */
public class ProductMgr {

    /**
     * volatile so that the double-checked lock in inst() publishes a fully constructed instance to
     * other threads.
     */
    private static volatile ProductMgr _inst;
    /**
     * When true, both chains skip the real uploads and feed the fixed test URLs below into the
     * request. OSS readiness is still checked before each one.
     */
    public static boolean mIsTest=false;
    //测试用图片地址
    private String icon_url_test = "https://res.paintstudio.example/paint_1733312691481.jpg";
    //测试用作品地址
    private String product_url_test = "https://oss.paintstudio.example/paint_235702_1750833764758.fly";
    /**
     * Written by the layer-upload step and read by the final request step of the current chain.
     * Cleared to empty at the start of each create or update.
     */
    String product_url = "";
    /**
     * Written by the screenshot-upload step and read later in the same chain, because the
     * intermediate flatMaps pass only an empty placeholder string.
     */
    String icon_url = "";

    /**
     * Lazily builds the instance with double-checked locking. The second null check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static ProductMgr inst() {
        if (_inst == null) {
            synchronized (ProductMgr.class) {
                if (_inst == null) {
                    _inst = new ProductMgr();
                }
            }
        }
        return _inst;
    }

    /**
     * @param bundle 额外信息集合
     */
    public void createDrawing(RxAppCompatActivity context, Bundle bundle,
                              int product_type, String product_name, String icon_file_key,
                              String product_file_key, File icon_file, File product_file,
                              RBConstants.ICallBack<UploadDrawingResult> callback) {
        //防止用户频繁操作
        int now=(int)(System.currentTimeMillis()/1000);
        // Throttle on seconds since epoch. For example, if the last accepted call was at 1000, a
        // call at 1007 gives 7 < 10 and fails, while a call at 1010 passes. lastCreateTime starts
        // at 0, so the first call in the process always passes.
        if(lastCreateTime>0&&(now-lastCreateTime)<10){
            if(callback!=null){
                callback.fail("请勿频繁创建");
            }
            return;
        }
        // Recorded before the daily-limit check and before any network step, so a call that then
        // stops or fails still blocks the next 10 seconds.
        lastCreateTime=now;
        // Cleared because these shared fields outlive each call; the chain refills both before
        // createDrawingHttp reads them.
        icon_url = "";
        product_url = "";
        // Type 2 is subject to AccountManager's daily submission limit. When the limit is reached
        // the method returns without calling the callback at all.
        if(product_type==2){
            //检查今日是否还能提交，不能则返回
            if(!AccountManager.getInstance().canSubmit()){
                return;
            }
        }
        //先检测是否允许创建草稿内容
        checkCreateDraft(context, product_name)
                .subscribeOn(Schedulers.io())
                .flatMap(checked -> {
                    // Marks a submission in progress once the draft check passes. The error
                    // handler resets it to 0, and so does the success handler when a callback was
                    // supplied.
                    AccountManager.lastSubmitTime=(int)(System.currentTimeMillis()/1000);
                    return initAliOssIfNeeded(context);
                })
                .observeOn(Schedulers.io())
                .flatMap(ossReady -> {
                    // false arrives here when credentials could not be loaded within 10 seconds.
                    // It is turned into an error so that the subscriber's error branch reports it.
                    if (ossReady) {
                        if(mIsTest){
                            return Observable.just(icon_url_test);
                        }else{
                            //上传截图图片文件
                            return uploadFile(context, icon_file_key, icon_file);
                        }
                    } else {
                        LogUtil.d("httpm 阿里云初始化失败，跳过剩下流程");
                        return Observable.error(new Exception("阿里云初始化失败"));
                    }
                })
                .flatMap(url -> {
                    // Kept in the shared field because the following flatMaps receive only the
                    // empty placeholder, not the URL.
                    icon_url = url;
                    LogUtil.d("httpm 创建作品上传截图图片url:" + icon_url);
                    return Observable.just("");
                })
                .flatMap(ignored -> initAliOssIfNeeded(context))
                .observeOn(Schedulers.io())
                .flatMap(ossReady -> {
                    // aliParamValid is evaluated again before the layer upload, so the credentials
                    // are reloaded if they are no longer valid at that point.
                    if (ossReady) {
                        if(mIsTest) {
                            return Observable.just(product_url_test);
                        }else{
                            //上传作品图层文件
                            return uploadFile(context, product_file_key, product_file);
                        }
                    } else {
                        LogUtil.e("httpm 阿里云初始化失败，跳过剩下流程!");
                        return Observable.error(new Exception("阿里云初始化失败!"));
                    }
                })
                .flatMap(url -> {
                    product_url = url;
                    LogUtil.d("httpm 创建作品上传图层文件url:" + product_url);
                    return Observable.just("");
                })
                .flatMap(url -> {
                    // Uses the fields, not the lambda argument. createDrawingHttp errors out if
                    // either URL is empty.
                    return createDrawingHttp(context, bundle, product_type, product_name, icon_url, product_url);
                })
                .observeOn(AndroidSchedulers.mainThread()) //请保持下游的observeOn为主线程
                .subscribe(bean -> {
                    // With no callback, the success branch does nothing at all: no event, no
                    // dialog, no draft count change, no temp-draft cleanup.
                    if (callback != null) {
                        ProductInfo info=bean.getProduct_info();
                        // Only a positive product id is treated as a successful creation.
                        if (info != null && info.getProduct_id()>0) {
                            UploadDrawingResult result = new UploadDrawingResult();
                            result.setProductId(info.getProduct_id());
                            result.setMessage("创建成功");
                            callback.success(result);
                            int catalog=info.getCatalog();
                            int catalog_id=info.getCatalog_id();
                            // Catalog 2 with a positive catalog id shows the save dialog instead
                            // of posting the finish event. The id is also written back into the
                            // caller's bundle under oc_id.
                            if(bundle!=null&&catalog==2&&catalog_id>0){
                                bundle.putInt("oc_id",catalog_id);
                                DialogManager.showOCSaveDialog(catalog_id,info.getProduct_id());
                            }else{
                                //创建作品成功
                                emitDrawingFinish(product_type,info);
                            }
                            //创建草稿时，对草稿个数+1
                            if(product_type==1&&catalog!=2){
                                // Increments the cached user's draft count for type 1 outside
                                // catalog 2, so shouldShow10Plus1Dialog sees the new count without
                                // a reload. Example: a count of 9 becomes 10, which reaches the
                                // default threshold of 10.
                                UserInfo userInfo = AccountManager.getInstance().getData();
                                if (userInfo != null) {
                                    int draftCount=userInfo.getDraft_count()+1;
                                    userInfo.setDraft_count(draftCount);
                                    LogUtil.d("httpm createDrawing 成功，draft_count +1: "+draftCount);
                                }
                            }
                            // The drawing now exists on the server, so the local temp draft file
                            // and its timestamp are cleared.
                            deleteTempDraft();
                        }
                        AccountManager.lastSubmitTime=0;
                    }
                }, e -> {
                    LogUtil.e("httpm createDrawing error: "+e.getMessage());
                    if (callback != null) {
                        // Every failure gets the same param_error string: the draft check, an OSS
                        // timeout, a missing file, an upload error or a request error. The detail
                        // appears only in the log line above.
                        callback.fail(context.getResources().getString(R.string.param_error));
                    }
                    AccountManager.lastSubmitTime=0;
                });
    }

    /**
     * @param bundle 额外信息集合
     */
    public void updateDrawing(RxAppCompatActivity context, Bundle bundle, int product_id,
                              int product_type, String product_name, String icon_file_key,
                              String product_file_key, File icon_file, File product_file,
                              RBConstants.ICallBack<UploadDrawingResult> callback) {
        // Same reset as in createDrawing. This path has no 10-second throttle.
        icon_url = "";
        product_url = "";
        if(product_type==2){
            //检查今日是否还能提交，不能则返回
            if(!AccountManager.getInstance().canSubmit()){
                return;
            }
        }
        //先检测名称是否有敏感词
        checkDirtyText(context, product_name)
                .subscribeOn(Schedulers.io())
                .flatMap(checked -> {
                    // Marks a submission in progress. It is reset in both subscriber branches, in
                    // the success branch only when a callback was given.
                    AccountManager.lastSubmitTime=(int)(System.currentTimeMillis()/1000);
                    return initAliOssIfNeeded(context);
                })
                .observeOn(Schedulers.io())
                .flatMap(ossReady -> {
                    if (ossReady) {
                        if(mIsTest){
                            return Observable.just(icon_url_test);
                        }else{
                            //上传截图图片文件
                            return uploadFile(context, icon_file_key, icon_file);
                        }
                    } else {
                        LogUtil.e("httpm 阿里云初始化失败，跳过剩下流程");
                        return Observable.error(new Exception("阿里云初始化失败"));
                    }
                })
                .flatMap(url -> {
                    icon_url = url;
                    LogUtil.d("httpm 创建作品上传截图图片url:" + icon_url);
                    return Observable.just("");
                })
                .flatMap(ignored -> initAliOssIfNeeded(context))
                .observeOn(Schedulers.io())
                .flatMap(ossReady -> {
                    if (ossReady) {
                        if(mIsTest){
                            return Observable.just(product_url_test);
                        }else{
                            //上传作品图层文件
                            return uploadFile(context, product_file_key, product_file);
                        }
                    } else {
                        LogUtil.e("httpm 阿里云初始化失败，跳过剩下流程!");
                        return Observable.error(new Exception("阿里云初始化失败!"));
                    }
                })
                .flatMap(url -> {
                    product_url = url;
                    LogUtil.d("httpm 创建作品上传图层文件url:" + product_url);
                    return Observable.just("");
                })
                .flatMap(url -> {
                    // Passes product_id so that the server updates the existing product rather
                    // than creating one.
                    return updateDrawingHttp(context, bundle, product_id, product_type,
                            product_name, icon_url, product_url);
                })
                .observeOn(AndroidSchedulers.mainThread()) //请保持下游的observeOn为主线程
                .subscribe(bean -> {
                    if (callback != null) {
                        // Success requires ret_code to render as "0". updateDrawingHttp already
                        // emits only beans that pass this same test.
                        if (bean != null && TextUtils.equals(bean.getRet_code() + "", "0")) {
                            UploadDrawingResult result = new UploadDrawingResult();
                            result.setProductId(bean.getProduct_id());
                            result.setMessage(context.getResources().getString(R.string.vip_submit_suc0));
                            callback.success(result);
                            // Types 7 and 14 are the ones updateDrawingHttp sends for catalog 2
                            // (non-draft and draft). They open the save dialog with catalog id 0
                            // instead of posting the finish event.
                            if(bean.getProduct_type()==7||bean.getProduct_type()==14) {
                                DialogManager.showOCSaveDialog(0,bean.getProduct_id());
                            }else{
                                //修改发布作品成功
                                emitDrawingFinish(product_type,bean.getProduct_info());
                            }
                        } else {
                            callback.fail(context.getResources().getString(R.string.param_error));
                        }
                        // Unlike createDrawing, the reset and the temp-draft deletion run for both
                        // outcomes here, but only when a callback was given.
                        AccountManager.lastSubmitTime=0;
                        deleteTempDraft();
                    }
                }, e -> {
                    LogUtil.e("httpm updateDrawing error: "+e.getMessage());
                    if (callback != null) {
                        callback.fail(context.getResources().getString(R.string.param_error));
                    }
                    AccountManager.lastSubmitTime=0;
                });
    }

    /**
     * 检测是否可以创建草稿(相关参数只有传进来的name)
     */
    private Observable<Boolean> checkCreateDraft(RxAppCompatActivity context, String name) {
        // Wraps the callback API as an Observable that emits true once. The isUnsubscribed checks
        // drop callbacks that arrive after the chain has ended. The success string is discarded.
        return Observable.create(subscriber -> {
            UtilsPresenter.CheckCreateDraft(context, name, new RBConstants.ICallBack<String>() {
                @Override
                public void success(String obj) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }

                @Override
                public void fail(String errorMsg) {
                    if (!subscriber.isUnsubscribed()) {
                        // The prefix identifies which step failed in the message logged by the
                        // subscriber.
                        subscriber.onError(new Exception("checkCreateDraft->" + errorMsg));
                    }
                }
            });
        });
    }

    /**
     * 检测是否有敏感词
     */
    private Observable<Boolean> checkDirtyText(RxAppCompatActivity context, String name) {
        return Observable.create(subscriber -> {
            // Same wrapping as checkCreateDraft, used by updateDrawing in place of the draft
            // check.
            UtilsPresenter.checkDirtyText(context, name,0, new RBConstants.ICallBack<String>() {
                @Override
                public void success(String obj) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }

                @Override
                public void fail(String errorMsg) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new Exception("checkDirtyText->" + errorMsg));
                    }
                }
            });
        });
    }

    /**
     * 初始化阿里云oss，参数无效时重新获取
     *
     * @return 有效性，true表示有效，false表示初始化失败
     */
    public Observable<Boolean> initAliOssIfNeeded(RxAppCompatActivity context) {
        // Emits true at once when the stored parameters are still valid. Otherwise it fetches them
        // and emits true when OnInitOver fires. There is no failure callback, so a fetch that
        // never reports is ended only by the 10-second timeout below.
        return Observable.create(subscriber -> {
            if (OSSManager.getInstance().aliParamValid(context)) {
                subscriber.onNext(true);
                subscriber.onCompleted();
            } else {
                //初始化阿里云oss对象
                OSSManager.getInstance().getAliOssParam(context, new OSSManager.OnInitOver() {
                    @Override
                    public void onInit(String msg) {
                        if (!subscriber.isUnsubscribed()) {
                            LogUtil.d("httpm 初始化阿里云密钥信息完成");
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        })
                // 给整个链设置超时
                .timeout(10, TimeUnit.SECONDS)
                // 超时或失败统一跳过
                .flatMap(ready -> Observable.just((Boolean) ready))
                .onErrorResumeNext(e -> {
                    LogUtil.e("httpm 阿里云初始化超时: " + e.getMessage());
                    return Observable.just(false);
                });
    }

    /**
     * 初始化加限制的阿里云oss
     */
    private Observable<Boolean> initAliLimitOssIfNeeded(RxAppCompatActivity context) {
        // Same shape as initAliOssIfNeeded, but it checks and loads the limited credential set.
        return Observable.create(subscriber -> {
            if (OSSManager.getInstance().aliLimitParamValid(context)) {
                subscriber.onNext(true);
                subscriber.onCompleted();
            } else {
                //初始化阿里云oss对象
                OSSManager.getInstance().getLimitAliOssParam(context, new OSSManager.OnInitOver() {
                    @Override
                    public void onInit(String msg) {
                        LogUtil.d("httpm 初始化阿里云limit密钥信息完成");
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                });
            }
        })
                // 给整个链设置超时
                .timeout(10, TimeUnit.SECONDS)
                // 超时或失败统一跳过
                .flatMap(ready -> Observable.just((Boolean) ready))
                .onErrorResumeNext(e -> {
                    LogUtil.e("阿里云limit初始化超时: " + e.getMessage());
                    return Observable.just(false);
                });
    }

    /**
     * 上传文件
     */
    public Observable<String> uploadFile(RxAppCompatActivity context, String fileKey, File file) {
        // Fails at once, before any network call, when the file is null or does not exist.
        // Otherwise it emits the URL string reported by OSSManager and completes.
        return Observable.create(subscriber -> {
            if (file != null && file.exists()) {
                LogUtil.d("httpm uploadFile:" + fileKey + " " + file.getAbsolutePath());
                OSSManager.getInstance().uploadCommonScreenShot(fileKey, Uri.fromFile(file), new OSSManager.OnNextListener() {
                    @Override
                    public void onNext(String obj) {
                        subscriber.onNext(obj);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void fail(String errorMsg) {
                        subscriber.onError(new Exception("uploadFile->" + errorMsg));
                    }
                });
            } else {
                subscriber.onError(new Exception("uploadFile->文件不存在"));
            }
        });
    }

    /**
     * 上传加限制的阿里云oss文件
     */
    private Observable<String> uploadLimitFile(RxAppCompatActivity context, String fileKey, File file) {
        // Same as uploadFile, but it goes through uploadScreenShot and uses its own error prefix.
        return Observable.create(subscriber -> {
            if (file != null && file.exists()) {
                LogUtil.d("httpm uploadLimitFile:" + fileKey + " " + file.getAbsolutePath());
                OSSManager.getInstance().uploadScreenShot(fileKey, Uri.fromFile(file), new OSSManager.OnNextListener() {
                    @Override
                    public void onNext(String obj) {
                        subscriber.onNext(obj);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void fail(String errorMsg) {
                        subscriber.onError(new Exception("uploadLimitFile->" + errorMsg));
                    }
                });
            } else {
                subscriber.onError(new Exception("uploadLimitFile->文件不存在"));
            }
        });
    }

    /**
     * 创建作品实际上请求接口
     */
    private Observable<CreateProductBean> createDrawingHttp(RxAppCompatActivity context, Bundle bundle,
                                                            int product_type, String product_name,
                                                            String icon_url, String product_url) {
        // Requires both uploads to have produced URLs, builds the CreateProductApi from the
        // bundle, and sends it. The callback emits the bean only when ret_code renders as "0".
        return Observable.create(subscriber -> {
            if (!TextUtils.isEmpty(icon_url) && !TextUtils.isEmpty(product_url)) {
                // The callback is attached when the api object is built, before doHttpDeal sends
                // it.
                CreateProductApi api = ProductPresenter.getCreateProductApi(context, new RBConstants.ICallBack<CreateProductBean>() {
                    @Override
                    public void success(CreateProductBean obj) {
                        if (obj != null && TextUtils.equals(obj.getRet_code() + "", "0")) {
                            // The daily submit counter goes up only after the server accepts a
                            // type 2 product. This pairs with the canSubmit check in
                            // createDrawing. It uses the caller's product_type, not the type
                            // overridden for catalog 2.
                            if(product_type==2){
                                AccountManager.getInstance().addSubmit();
                            }
                            subscriber.onNext(obj);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Exception("createDrawingHttp->操作失败"));
                        }
                    }

                    @Override
                    public void fail(String errorMsg) {
                        subscriber.onError(new Exception("createDrawingHttp->" + errorMsg));
                    }
                });
                // Defaults used when no bundle is supplied: catalog 0, no catalog id, not a draft.
                int drawing_catalog = 0;
                int oc_id=0;
                boolean oc_draft=false;
                if (bundle != null) {
                    drawing_catalog = bundle.getInt("drawing_catalog", 0);
                    //填入可能的目录参数，针对三种目录，有各自的参数id
                    switch (drawing_catalog) {
                        case 1://模板内容
                            int tpl_id = bundle.getInt("tpl_id", 0);
                            if (tpl_id > 0) {
                                api.setTemplate_id(tpl_id);
                            }
                            break;
                        case 2://原创目录
                            oc_id = bundle.getInt("oc_id", 0);
                            if (oc_id > 0) {
                                api.setCatalog_id(oc_id);
                            }
                            // Read only for catalog 2, and used below to pick the product type.
                            oc_draft=bundle.getBoolean("oc_draft", false);
                            break;
                        case 3://共创频道
                            int ch_id = bundle.getInt("ch_id", 0);
                            if (ch_id > 0) {
                                api.setCatalog_id(ch_id);
                            }
                            break;
                    }
                    int tag_id=bundle.getInt("tag_id", 0);
                    if(tag_id>0){
                        api.setTag_id(tag_id);
                    }
                    String tags=bundle.getString("tags", "");
                    if(!TextUtils.isEmpty(tags)){
                        api.setTags(tags);
                    }
                    // These counts fall back to 0 when a key is absent.
                    api.setStroke_num(bundle.getInt("stroke_num", 0));
                    api.setSticker_num(bundle.getInt("sticker_num", 0));
                    api.setIs_purely_sticker(bundle.getInt("is_purely_sticker", 0));//默认0，不是纯贴纸
                    api.setDrawing_second(bundle.getInt("drawing_second", 0));
                }
                // Catalog 2 overrides the caller's product_type: oc_draft true gives 14, false
                // gives 7. For example, drawing_catalog 2 with oc_draft false sends 7 even when
                // product_type was 1.
                if(drawing_catalog==2){
                    //目录2按是否草稿使用14或7
                    api.setProduct_type(oc_draft?14:7);
                }else {
                    //其余类型照常自带
                    api.setProduct_type(product_type);
                }
                api.setProduct_name(product_name);
                api.setCatalog(drawing_catalog);
                api.setIcon_url(icon_url);
                api.setProduct_url(icon_url);
                api.setProduct_src_url(product_url);
                // Sends the request. The outcome arrives asynchronously in the callback built
                // above, which completes or fails the emitter.
                HttpManager.getInstance().doHttpDeal(context, api);
            } else {
                subscriber.onError(new Exception("createDrawingHttp->iconUrl productUrl不能为空"));
            }
        });
    }

    /**
     * 修改作品实际上请求接口
     * drawing_catalog == 2 时按oc_draft使用product_type 14或7，
     * 否则product_type不变
     */
    private Observable<UpdateProductBean> updateDrawingHttp(RxAppCompatActivity context, Bundle bundle,
                                                            int product_id, int product_type, String product_name,
                                                            String icon_url, String product_url) {
        // Same structure as createDrawingHttp, but for an existing product_id. No catalog,
        // template id or catalog id is sent; from the catalog-specific keys only oc_draft affects
        // the request.
        return Observable.create(emitter -> {
            if (!TextUtils.isEmpty(icon_url) && !TextUtils.isEmpty(product_url)) {
                UpdateProductApi api = ProductPresenter.getUpdateProductApi(context, new RBConstants.ICallBack<UpdateProductBean>() {
                    @Override
                    public void success(UpdateProductBean obj) {
                        if (obj != null && TextUtils.equals(obj.getRet_code() + "", "0")) {
                            if(product_type==2){
                                AccountManager.getInstance().addSubmit();
                            }
                            emitter.onNext(obj);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new Exception("updateDrawingHttp->操作失败"));
                        }
                    }

                    @Override
                    public void fail(String errorMsg) {
                        emitter.onError(new Exception("updateDrawingHttp->" + errorMsg));
                    }
                });
                int drawing_catalog = 0;
                boolean oc_draft=false;
                if (bundle != null) {
                    drawing_catalog = bundle.getInt("drawing_catalog", 0);
                    // Only case 2 influences the request, through oc_draft.
                    switch (drawing_catalog) {
                        case 1://模板内容
                            bundle.getInt("tpl_id", 0);
                            break;
                        case 2://原创目录
                            bundle.getInt("oc_id", 0);
                            oc_draft=bundle.getBoolean("oc_draft", false);
                            break;
                        case 3://共创频道
                            bundle.getInt("ch_id", 0);
                            break;
                    }
                    int tag_id=bundle.getInt("tag_id", 0);
                    if(tag_id>0){
                        api.setTag_id(tag_id);
                    }
                    String tags=bundle.getString("tags", "");
                    if(!TextUtils.isEmpty(tags)){
                        api.setTags(tags);
                    }
                    api.setStroke_num(bundle.getInt("stroke_num", 0));
                    api.setSticker_num(bundle.getInt("sticker_num", 0));
                    api.setIs_purely_sticker(bundle.getInt("is_purely_sticker", 0));//默认0，不是纯贴纸
                    api.setDrawing_second(bundle.getInt("drawing_second", 0));
                }
                if(drawing_catalog==2){
                    //目录2按是否草稿使用14或7
                    api.setProduct_type(oc_draft?14:7);
                }else {
                    //其余类型照常自带
                    api.setProduct_type(product_type);
                }
                // Identifies the product being updated; the remaining fields replace its name,
                // URLs and counts.
                api.setProduct_id(product_id);
                api.setProduct_name(product_name);
                api.setIcon_url(icon_url);
                api.setProduct_url(icon_url);
                api.setProduct_src_url(product_url);
                HttpManager.getInstance().doHttpDeal(context, api);
            } else {
                emitter.onError(new Exception("updateDrawingHttp->iconUrl productUrl不能为空"));
            }
        });
    }

    /**
     * 获取普通文件的oss文件地址
     */
    public Observable<String> getResUrl(RxAppCompatActivity context, String file_name) {
        // Asks the server for a file's OSS URL using the current account's user id and token. It
        // emits that URL only when ret_code renders as "0" and errors otherwise. The request is
        // sent on each subscription.
        return Observable.create(subscriber -> {
            AccountManager accountManager = AccountManager.getInstance();
            GetResUrlApi api = new GetResUrlApi(context);
            api.setUserid(accountManager.getUserId());
            api.setToken(accountManager.getToken());
            api.setFile_name(file_name);
            api.setListener(new HttpOnNextListener<GetResUrlBean>() {
                @Override
                public void onNext(GetResUrlBean obj) {
                    if (obj != null && TextUtils.equals(obj.getRet_code() + "", "0")) {
                        subscriber.onNext(obj.getFile_url());
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("getResUrl->获得失败"));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The base listener's onError still runs first, then the failure is forwarded
                    // as a generic exception.
                    super.onError(e);
                    subscriber.onError(new Exception("getResUrl->获得失败"));
                }
            });
            HttpManager.getInstance().doHttpDeal(context, api);
        });
    }

    /**
     * 下载文件到指定地址
     */
    public Observable<Boolean> downFile(String url, File savePath) {
        LogUtil.d("httpm 文件存储地址"+savePath.getAbsolutePath());
        // The download starts only on subscription. The Observable emits true once onComplete
        // fires, and emits an error on failure. Intermediate onNext values are ignored.
        return Observable.create(subscriber -> {
            DownInfo downInfo = new DownInfo();
            downInfo.setUrl(url);
            downInfo.setSavePath(savePath.getAbsolutePath());
            // Progress reporting is enabled, and here it only drives the log line in
            // updateProgress.
            downInfo.setUpdateProgress(true);
            downInfo.setListener(new HttpDownOnNextListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new Exception("downFile->下载失败"));
                    }
                }

                @Override
                public void onNext(Object obj) {
                }

                @Override
                public void onComplete() {
                    LogUtil.d("httpm 下载完成onComplete");
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }

                @Override
                public void updateProgress(long bytesRead, long contentLength) {
                    // Percentage from byte counts: 512 bytes read of 2048 gives 25.
                    int progress = (int) (bytesRead * 100.0 / contentLength);
                    LogUtil.d("httpm updateProgress" + progress);
                }
            });
            HttpDownManager.getInstance().startDown(downInfo);
        });
    }

    /**
     * 创建或编辑作品完成
     */
    public void emitDrawingFinish(int product_type, ProductInfo productInfo) {
        // Nothing is posted without product info.
        if(productInfo==null){
            return;
        }
        // The event is posted 100 ms later through MyApp rather than inline in the subscriber.
        MyApp.postDelayed(() -> {
            // Type 2 always posts event 32, and type 1 posts event 11 only outside catalog 2. Any
            // other type posts nothing.
            if(product_type==2){
                EventMessage message = new EventMessage(32);
                EventBus.getDefault().post(message);
            }else if(product_type==1){
                //非目录2类型做创建草稿通知
                if(productInfo.getCatalog()!=2) {
                    EventMessage message = new EventMessage(11);
                    EventBus.getDefault().post(message);
                }
            }
        },100);
    }

    /**
     * Key in the business_data store holding the temp draft's last update time in milliseconds. 0
     * means none is recorded.
     */
    private static final String KEY_TEMP_DRAFT_UPDATE_TIME = "temp_draft_update_time";
    /**
     * Seconds since epoch of the last createDrawing call that passed the throttle.
     */
    public int lastCreateTime=0;
    // 临时草稿文件管理常量
    private static final String TEMP_DRAFT_DIR = "auto_fly";
    private static final String TEMP_DRAFT_FILE_NAME = "paint_tmp.fly";
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private static final long TEMP_DRAFT_EXPIRE_DURATION = 7 * 24 * 60 * 60 * 1000L; // 7天

    /**
     * 获取临时草稿文件路径
     */
    public String getTempDraftFilePath() {
        // Builds the path external-files-dir/auto_fly/paint_tmp.fly without creating anything. It
        // returns null when getExternalFilesDir returns null, that is, when external storage is
        // unavailable.
        File directory = MyApp.getContext().getExternalFilesDir(null);
        if (directory != null) {
            File tempDir = new File(directory, TEMP_DRAFT_DIR);
            File tempFile = new File(tempDir, TEMP_DRAFT_FILE_NAME);
            return tempFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * 更新临时草稿时间戳
     * 用于记录临时草稿最后一次更新时间
     */
    public void updateTempDraftTimestamp() {
        // Should be called whenever the temp draft is saved, because isTempDraftExpired measures
        // from this value.
        long currentTime = BusinessUtil.getCurrentTimeMillis();
        DataStore.putLong("business_data", KEY_TEMP_DRAFT_UPDATE_TIME, currentTime);
        LogUtil.d("httpm 更新临时草稿时间戳: "+currentTime);
    }

    /**
     * 获取临时草稿最后更新时间
     */
    public long getTempDraftUpdateTime() {
        // 0 when the time was never stored or after a successful deleteTempDraft.
        return DataStore.getLong("business_data", KEY_TEMP_DRAFT_UPDATE_TIME, 0L);
    }

    /**
     * 检查临时草稿是否过期(7天)
     */
    public boolean isTempDraftExpired() {
        long updateTime = getTempDraftUpdateTime();
        // A missing timestamp never counts as expired, so a draft with no recorded save is kept.
        if (updateTime == 0L) {
            return false; // 没有时间戳说明从未更新过
        }

        long currentTime = BusinessUtil.getCurrentTimeMillis();
        long timeDiff = currentTime - updateTime;
        // Strictly greater, so an age of exactly 7 days is not yet expired.
        boolean expired = timeDiff > TEMP_DRAFT_EXPIRE_DURATION;
        if (expired) {
            // Integer division in the log: an age of 8.5 days prints as 8.
            LogUtil.d("httpm 临时草稿已过期，距上次更新: " + (timeDiff / (24 * 60 * 60 * 1000)) + "天");
        }
        return expired;
    }

    /**
     * 检查并删除过期的临时草稿
     * @return 删除是否成功，未执行删除时为false
     */
    public boolean checkAndDeleteExpiredTempDraft() {
        // 检查本地是否有临时草稿文件
        if (!hasLocalTempDraft()) {
            LogUtil.d("httpm 无临时草稿文件，无需检查过期");
            return false;
        }

        // 检查是否超过7天未更新，如果超过，删除草稿文件
        if (isTempDraftExpired()) {
            LogUtil.d("httpm 临时草稿已过期，执行自动删除");
            // Only an expired existing draft is deleted. false covers both "nothing to do" and a
            // failed delete.
            return deleteTempDraft();
        }

        return false;
    }

    /**
     * 检查本地是否有临时草稿文件
     */
    public boolean hasLocalTempDraft() {
        String tempDraftPath = getTempDraftFilePath();
        if (TextUtils.isEmpty(tempDraftPath)) {
            return false;
        }
        File tempFile = new File(tempDraftPath);
        // A zero-length file counts as no draft.
        return tempFile.exists() && tempFile.length() > 0;
    }

    /**
     * Returns true when the file is already absent, and false only when the path is unavailable or
     * the delete fails.
     */
    public boolean deleteTempDraft() {
        String tempDraftPath = getTempDraftFilePath();
        if (TextUtils.isEmpty(tempDraftPath)) {
            LogUtil.e("httpm deleteTempDraft: 临时草稿路径为空");
            return false;
        }
        File tempFile = new File(tempDraftPath);
        if (tempFile.exists()) {
            boolean deleted = tempFile.delete();
            if (deleted) {
                LogUtil.d("httpm deleteTempDraft: 删除临时草稿成功, path="+tempDraftPath);
                // The timestamp is reset only after an actual deletion, so the next save starts a
                // fresh 7-day window.
                DataStore.putLong("business_data", KEY_TEMP_DRAFT_UPDATE_TIME, 0L);
            } else {
                LogUtil.e("httpm deleteTempDraft: 删除临时草稿失败, path="+tempDraftPath);
            }
            return deleted;
        } else {
            LogUtil.d("httpm deleteTempDraft: 临时草稿文件不存在, path="+tempDraftPath);
        }
        return true;
    }

    /**
     * 检查是否需要显示10+1弹窗
     * @return 是否应该显示弹窗
     */
    public boolean shouldShow10Plus1Dialog() {
        // 检查并删除过期的临时草稿（如果超过7天未更新草稿，删掉）
        checkAndDeleteExpiredTempDraft();

        // 获取用户信息
        AccountManager accountManager = AccountManager.getInstance();
        // VIP users never get the dialog. The expired-draft cleanup above still runs first for
        // everyone.
        if (accountManager.isVip()) {
            return false;
        }
        UserInfo userInfo = accountManager.getData();
        if (userInfo == null) {
            return false;
        }

        // 检查用户草稿数量是否达到配置的阈值
        int draftCount = userInfo.getDraft_count();
        // The threshold comes from the private config key DraftProductCount and defaults to 10.
        // Example: a draft_count of 10 with the default passes on to the file check, while 9
        // returns false.
        int threshold = ConfigManager.getInstance().getPrivCfg("DraftProductCount", 10);
        if (draftCount < threshold) {
            return false;
        }

        // 检查本地是否有临时草稿文件
        return hasLocalTempDraft();
    }
}
