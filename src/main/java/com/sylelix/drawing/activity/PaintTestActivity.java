/*
 * A test screen that reads a drawing Bundle from the launching intent, shows its drawing state and
 * catalog as text, and lets the user create or update a product. There are two routes: calling
 * ProductMgr directly, or going through DialogManager's upload dialog. All four actions share
 * mDrawingBundle, mProductId and the two file paths, and each one fills in defaults and statistics
 * before it sends. A create is refused once mProductId is positive, and a successful create stores
 * the new id; an update needs that id. Drawing states 2, 4 and 5 open a FollowDialog showing an
 * image or a video to draw along with.
 */
package com.sylelix.drawing.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.product.UploadDrawingResult;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.dialog.FollowDialog;
import com.sylelix.drawing.dialog.PopPictureGetWay;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ProductMgr;
import com.sylelix.drawing.permission.PermissionConsumerDecorate;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.MyExoPlayer;
import com.sylelix.drawing.widget.CustomToast;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * <功能描述>进入绘图相关信息全在这里
 */

public class PaintTestActivity extends RBBaseActivity implements PopPictureGetWay.OnPopSelectListener {


    /**
     * tv_state and tv_catalog show the decoded bundle; ll_parent is the view the photo popup is
     * attached to.
     */
    private TextView tv_state,tv_catalog;
    private View ll_parent;
    /**
     * The launch Bundle, reused as the upload payload; every create and update adds image paths
     * and statistics to it.
     */
    private Bundle mDrawingBundle;
    /**
     * Product id, 0 means not yet created; create actions require it to be 0 or less and set it on
     * success, while update actions require it to be positive.
     */
    private int mProductId;
    /**
     * Only assigned in doFollowFile, so the result and selection callbacks below depend on that
     * having run first.
     */
    private PopPictureGetWay pictureGetWay;
    //默认绘画，不带数据
    private int mDrawingState = 3;
    //默认是普通绘制
    private int mDrawingCatalog = 0;
    //原创续画部分特需参数
    private boolean mOcDraft = false;
    //累计绘画时长
    private int mDrawingSecond = 0 ;
    /**
     * Image and layer-data paths sent on upload; initData may fill them from states 5 and 1, and
     * uploads fall back to the fixed cache paths when they are empty.
     */
    private String mImagePath = "";
    private String mImageDataPath = "";
    //本地默认的图片路径
    private String imagePath0 = "/storage/emulated/0/Android/data/com.lhcx.drawing/cache/paint_1733218507980.jpg";
    private String imageDataPath0 = "/storage/emulated/0/Android/data/com.lhcx.drawing/cache/paint_1753840231798.fly";


    /**
     * For video follow drawing (state 4), the player's watched seconds are posted as event type 24
     * when the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDrawingState==4){//视频跟画
            EventBus.getDefault().post(new EventMessage(24, MyExoPlayer.getInstance().getWatchSecond()));
        }

    }

    @Override
    public void initView() {
        tv_state = findViewById(R.id.tv_state);
        tv_catalog = findViewById(R.id.tv_catalog);
        ll_parent = findViewById(R.id.ll_parent);
    }

    /**
     * Reads the keys productId, drawing_state, oc_draft, drawing_second and drawing_catalog, plus
     * one extra key per state or catalog, and builds the two label texts. With no bundle, state
     * stays 3, catalog stays 0 and the labels are left unchanged.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        try {
            mDrawingBundle = intent.getBundleExtra("drawing_bundle");
            // Both paths are reset first so that only the current bundle's state 1 or 5 can set
            // them.
            mImagePath = "";
            mImageDataPath = "";
            if (mDrawingBundle!=null) {
                //productId
                mProductId = mDrawingBundle.getInt("productId",0);
                //读信息
                mDrawingState = mDrawingBundle.getInt("drawing_state",3);
                mOcDraft = mDrawingBundle.getBoolean("oc_draft",false);
                mDrawingSecond = mDrawingBundle.getInt("drawing_second",0);
                String dsText = "mDrawingState:"+mDrawingState +"\n productId:"+mProductId+" oc_draft:"+mOcDraft+"\n mDrawingSecond:"+mDrawingSecond;
                // State 1 carries a layer-data file, 2 a product image to follow, 3 nothing, 4 a
                // video to follow, and 5 an image file; other values only show the header line.
                switch (mDrawingState){
                    case 1:
                        String file_path = mDrawingBundle.getString("file_path");
                        dsText += "\n 携带图层数据\n file_path:"+file_path;
                        mImageDataPath = file_path;
                        break;
                    case 2:
                        //作品跟画
                        String iconurl = mDrawingBundle.getString("iconurl");
                        float ratio = mDrawingBundle.getFloat("ratio",1f);
                        if (!TextUtils.isEmpty(iconurl)) {
                            // The dialog opens only when an image URL is present, though the label
                            // still records the URL and ratio either way.
                            FollowDialog dialog = FollowDialog.newInstance(iconurl,150, 100, 2,ratio);
                            dialog.show(getSupportFragmentManager(), "followDialog2");
                        }
                        dsText += "\n 作品跟画\n iconurl:"+iconurl+"\n ratio:"+ratio;
                        break;
                    case 3:
                        dsText += "\n 默认绘画，不带数据";
                        break;
                    case 4:
                        //video
                        String productUrl = mDrawingBundle.getString("productUrl");
                        int watchSecond = mDrawingBundle.getInt("watchSecond",0);
                        //action new & show video
                        if (!TextUtils.isEmpty(productUrl)) {
                            // Unlike state 2 this overload takes no ratio; the saved watch
                            // position is set on the dialog before it is shown.
                            FollowDialog dialog = FollowDialog.newInstance(productUrl,100,200, 4);
                            dialog.setExoPlayerWatch(watchSecond);
                            dialog.show(getSupportFragmentManager(), "followDialog4");
                        }
                        dsText += "\n 视频跟画\n productUrl:"+productUrl+"\n watchSecond:"+watchSecond;
                        break;
                    case 5:
                        String file_path5 = mDrawingBundle.getString("file_path");
                        dsText += "\n 携带图片数据\n file_path:"+file_path5;
                        mImagePath = file_path5;
                        break;
                    default:
                        break;
                }

                //用途catalog，0 normal为普通绘画，1 template为模板绘画，2 oc为原创续画，3 challenge为挑战
                mDrawingCatalog = mDrawingBundle.getInt("drawing_catalog",0);

                String catalogText = "用途 catalog:"+mDrawingCatalog;
                // The extra id is read from a different key per catalog: tpl_id, oc_id or ch_id,
                // each defaulting to 0.
                switch (mDrawingCatalog){
                    case 0:
                        catalogText += "\n NORMAL 普通绘画";
                        break;
                    case 1:
                        catalogText += "\n TEMPLATE 模板id:"+mDrawingBundle.getInt("tpl_id",0);
                        break;
                    case 2:
                        catalogText += "\n OC oc_id:"+mDrawingBundle.getInt("oc_id",0);
                        break;
                    case 3:
                        catalogText += "\n CHALLENGE 挑战id:"+mDrawingBundle.getInt("ch_id",0);
                        break;
                    default:
                        break;
                }

                // Labels are set only inside the non-null branch; any exception while reading is
                // caught and ignored, leaving the fields as far as they were assigned.
                tv_state.setText(dsText);
                tv_catalog.setText(catalogText);
            }

        }catch(Exception e){

        }
    }

    /**
     * All six clickable views route to onClick below, which dispatches by view id.
     */
    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.cv_create1).setOnClickListener(this);
        findViewById(R.id.cv_create2).setOnClickListener(this);
        findViewById(R.id.cv_update1).setOnClickListener(this);
        findViewById(R.id.cv_update2).setOnClickListener(this);
        findViewById(R.id.cv_follow_file).setOnClickListener(this);
    }

    /**
     * Writes fixed test statistics into the upload bundle. The drawing time is the time read at
     * launch plus 60, so an incoming drawing_second of 120 is sent as 180. A null bundle is
     * ignored.
     */
    public void fillStats(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        //统计部分
        int strokeNum = 60;
        bundle.putInt("stroke_num", strokeNum);//笔画数
        bundle.putInt("sticker_num", 10);//标签数
        bundle.putInt("is_purely_sticker", 0);//是否是纯标签作品，0不是，1是

        // The sum is based on mDrawingSecond, not on the bundle's current value, so calling this
        // twice still sends launch time plus 60.
        bundle.putInt("drawing_second",mDrawingSecond+60);//在现有绘画时长上累加

    }

    /**
     * Creates a product by calling ProductMgr directly with the two files and generated names.
     */
    public void doCreate1() {

        // Stops a second create once a product id exists, whether it came from the bundle or from
        // an earlier success.
        if (mProductId>0){
            CustomToast.showToast("product_id 已存在:"+mProductId);
            return;
        }

        //点击创建作品
        if (mDrawingBundle == null) {
            mDrawingBundle = new Bundle();
        }
        //没有图片时使用本地默认路径
        if (TextUtils.isEmpty(mImagePath)){
            // The fallback is written back into the field, so later actions reuse the same paths.
            mImagePath = imagePath0;
        }

        if (TextUtils.isEmpty(mImageDataPath)){
            mImageDataPath = imageDataPath0;
        }

        mDrawingBundle.putString("image_path",mImagePath);
        mDrawingBundle.putString("image_data_path",mImageDataPath);


        // Both names share the user id and one millisecond timestamp, so user 7 at timestamp 123
        // gives paint_7_123.jpg and paint_7_123.fly; paintTime is that same timestamp as text.
        int userId = AccountManager.getInstance().getUserId();
        long localTimeStamp = System.currentTimeMillis();
        String artName2 = "paint_"+userId+"_" + localTimeStamp + ".jpg";//原图名
        String artDataName = "paint_"+userId+"_" + localTimeStamp + ".fly";//原数据名
        String paintTime = localTimeStamp+"";
        File file1 = new File(mImagePath);
        File file2 = new File(mImageDataPath);

        //填充统计数据
        fillStats(mDrawingBundle);

        //上传到服务器
        ProductMgr.inst().createDrawing(PaintTestActivity.this, mDrawingBundle,1, paintTime, artName2, artDataName, file1, file2
                , new RBConstants.ICallBack<UploadDrawingResult>() {
                    @Override
                    public void success(UploadDrawingResult t) {
                        LogUtil.d("httpm 创建作品成功 productId:" + t.getProductId());
                        // Saving the returned id here is what enables the update buttons and
                        // blocks further creates.
                        mProductId = t.getProductId();
                        CustomToast.showToast("创建作品成功 productId:"+mProductId);

                    }

                    @Override
                    public void fail(String errMsg) {
                        CustomToast.showToast(TextUtils.isEmpty(errMsg)?"操作失败":errMsg);
                    }
                });

    }


    /**
     * Creates a product through the upload dialog, passing 0 as the product id to mark a new work.
     */
    public void doCreate2() {


        if (mProductId>0){
            CustomToast.showToast("product_id 已存在:"+mProductId);
            return;
        }

        //点击创建作品
        if (mDrawingBundle == null) {
            mDrawingBundle = new Bundle();
        }

        //oc稿不能弹窗提审
        if (mDrawingCatalog == 2) {
            CustomToast.showToast("oc形象不能弹窗提审");
            return;
        }

        //没有图片时使用本地默认路径
        if (TextUtils.isEmpty(mImagePath)){
            mImagePath = imagePath0;
        }

        if (TextUtils.isEmpty(mImageDataPath)){
            mImageDataPath = imageDataPath0;
        }


        mDrawingBundle.putString("image_path",mImagePath);
        mDrawingBundle.putString("image_data_path",mImageDataPath);

        //填充统计数据
        fillStats(mDrawingBundle);

        // Unlike doCreate1, no file names or File objects are built here; the dialog receives only
        // the bundle with its paths and statistics.
        DialogManager.showUploadDrawingDialog(mDrawingBundle, 0, new RBConstants.ICallBack<UploadDrawingResult>() {
            @Override
            public void success(UploadDrawingResult t) {
                LogUtil.d("httpm 创建作品成功 productId:" + t.getProductId());
                mProductId = t.getProductId();
                CustomToast.showToast("创建作品成功 productId:"+mProductId);
            }

            @Override
            public void fail(String errMsg) {
                CustomToast.showToast(TextUtils.isEmpty(errMsg)?"操作失败":errMsg);
            }
        });
    }

    /**
     * Updates the existing product directly, with new file names built the same way as in
     * doCreate1.
     */
    public void doUpdate1() {

        if (mProductId<=0){
            CustomToast.showToast("product_id 不存在");
            return;
        }

        if (mDrawingBundle == null) {
            mDrawingBundle = new Bundle();
        }

        if (TextUtils.isEmpty(mImagePath)){
            mImagePath = imagePath0;
        }

        if (TextUtils.isEmpty(mImageDataPath)){
            mImageDataPath = imageDataPath0;
        }


        mDrawingBundle.putString("image_path",mImagePath);
        mDrawingBundle.putString("image_data_path",mImageDataPath);

        int userId = AccountManager.getInstance().getUserId();
        long localTimeStamp = System.currentTimeMillis();
        String artName2 = "paint_"+userId+"_"+ localTimeStamp + ".jpg";//原图名
        String artDataName = "paint_"+userId+"_" + localTimeStamp + ".fly";//原数据名
        String paintTime = localTimeStamp+"";
        File file1 = new File(mImagePath);
        File file2 = new File(mImageDataPath);

        //填充统计数据
        fillStats(mDrawingBundle);

        // Same arguments as createDrawing plus mProductId; on success mProductId is not changed,
        // and failures show a fixed message instead of errMsg.
        ProductMgr.inst().updateDrawing(PaintTestActivity.this,mDrawingBundle,mProductId,  1,paintTime, artName2
                ,artDataName, file1, file2, new RBConstants.ICallBack<UploadDrawingResult>() {
                    @Override
                    public void success(UploadDrawingResult t) {
                        LogUtil.d("httpm 更新作品成功 "+t.getProductId()+" "+t.getMessage());
                        CustomToast.showToast("更新作品成功");
                    }

                    @Override
                    public void fail(String errMsg) {
                        CustomToast.showToast("更新作品失败");
                    }
                });
    }

    /**
     * Updates through the upload dialog by passing the existing id in place of doCreate2's 0, and
     * refuses OC drafts the same way.
     */
    public void doUpdate2() {

        if (mProductId<=0){
            CustomToast.showToast("product_id 不存在");
            return;
        }

        if (mDrawingBundle == null) {
            mDrawingBundle = new Bundle();
        }

        //oc稿不能弹窗提审
        if (mDrawingCatalog == 2) {
            CustomToast.showToast("oc形象不能弹提审");
            return;
        }


        if (TextUtils.isEmpty(mImagePath)){
            mImagePath = imagePath0;
        }

        if (TextUtils.isEmpty(mImageDataPath)){
            mImageDataPath = imageDataPath0;
        }


        mDrawingBundle.putString("image_path",mImagePath);
        mDrawingBundle.putString("image_data_path",mImageDataPath);

        //填充统计数据
        fillStats(mDrawingBundle);

        DialogManager.showUploadDrawingDialog(mDrawingBundle, mProductId, new RBConstants.ICallBack<UploadDrawingResult>() {
            @Override
            public void success(UploadDrawingResult t) {
                LogUtil.d("httpm 更新作品成功 "+t.getProductId()+" "+t.getMessage());
                CustomToast.showToast("更新作品成功");
            }

            @Override
            public void fail(String errMsg) {
                CustomToast.showToast("更新作品失败");
            }
        });
    }


    /**
     * Asks for camera and storage permissions, then opens the popup for choosing between camera
     * and gallery.
     */
    public void doFollowFile() {
        //拍照或相册选图跟画
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one result per permission; the decorator is built with a count of 3 to
        // match the three permissions asked for here.
        rxPermissions.requestEach(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new PermissionConsumerDecorate.Builder().buildPermissionCount(3).buildConsumer(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isGranted) throws Exception {
                        if (isGranted) {
                            // A new popup is created each time permission is granted, replacing
                            // any earlier pictureGetWay.
                            pictureGetWay = new PopPictureGetWay(mContext, ll_parent);
                            pictureGetWay.setNeedCrop(false);
                            // 12 is the request code that onActivityResult checks to pick up the
                            // chosen picture.
                            pictureGetWay.createPop(12);
                            pictureGetWay.setOnDismissListener(new PopPictureGetWay.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    // Restores the status bar appearance after the popup closes.
                                    initStatusBar();

                                }
                            });
                        }
                    }
                }).builder());

    }

    /**
     * Handles the picture result and the crop result, both through pictureGetWay, which must
     * already exist from doFollowFile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                // The returned image is passed to imageResult; its compressed file opens a type 5
                // FollowDialog, and a compress error shows a toast.
                pictureGetWay.imageResult(data, new PopPictureGetWay.OnImageCompress() {
                    @Override
                    public void compressSuccess(File file, ImageView imgType) {
                        //action new & show image
                        FollowDialog dialog = FollowDialog.newInstance(file.getAbsolutePath(), 100, 100, 5);
                        dialog.show(getSupportFragmentManager(), "followDialog5");
                    }

                    @Override
                    public void compressFail(Throwable error) {
                        error.printStackTrace();
                        CustomToast.showToast("图片处理失败");
                    }
                });
            }
        } else if (requestCode == 69) {
            //裁剪结果
            pictureGetWay.handleUCropResult(resultCode, data);
        }
        // The superclass is called after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then the view id chooses the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cv_create1:
                doCreate1();
                break;
            case R.id.cv_create2:
                doCreate2();
                break;
            case R.id.cv_update1:
                doUpdate1();
                break;
            case R.id.cv_update2:
                doUpdate2();
                break;
            case R.id.cv_follow_file:
                doFollowFile();
                break;
            default:
                break;
        }
    }


    /**
     * Event type 32 closes this page; other types are handled only by the base class.
     */
    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);
        switch (msg.getType()) {
            case 32:
                //页面关闭
                finish();
                break;
        }
    }

    /**
     * Popup selection callbacks forward to pictureGetWay, which opens the camera or the gallery.
     */
    @Override
    public void onCameraSelected() {
        pictureGetWay.openCamera();
    }

    @Override
    public void onGallerySelected() {
        pictureGetWay.gallery();
    }

    /**
     * Layout that holds the view ids used in initView and setListener.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_paint_test;
    }

}
