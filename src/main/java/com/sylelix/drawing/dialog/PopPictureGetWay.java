/*
 * Shows a bottom pop that lets the user pick the camera or the gallery as the source of a picture,
 * then starts that capture, optionally crops the result, and compresses it before handing the file
 * to a caller callback. The pop only reports the choice to an activity that implements
 * OnPopSelectListener. That activity then calls openCamera or gallery, and later passes its
 * activity results to imageResult, imageResultWithoutCrop or handleUCropResult. Between those
 * calls the instance keeps shared state: requestCode from createPop, photoUri and mPhotoFile from
 * openCamera, the needCrop switch and the compress callback.
 */
package com.sylelix.drawing.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyUCropActivity;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.CustomToast;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PopPictureGetWay {
    private Activity activity;
    private PopupWindow popupWindow;
    private View parent;
    /**
     * Request code used for both the camera and the gallery intents; it stays 0 until one of the
     * createPop methods runs.
     */
    int requestCode;
    /**
     * Decides what the camera button does; only SYSTEMCAMERA forwards the tap to the listener, and
     * any other state just closes the pop.
     */
    PhotoState mPhotostate;
    private OnPopSelectListener onPopSelectListener;
    /**
     * Full path of the file made by openCamera: the directory from getSDPath, a slash, then the
     * timestamp name from getPhotoFileName.
     */
    public String mPhotoPath;
    public File mPhotoFile;
    private boolean isSelfCamera;// 是否自定义相机
    /**
     * Static, so every instance shares it; this class only ever sets it to true, in openCamera.
     */
    public static boolean flag;  //是否进入拍照
    public OnImageCompress onImageCompress;
    /**
     * Passed back untouched with each compressed file so the caller knows which view to fill; it
     * is null when the one-argument createPop was used.
     */
    ImageView imageView;
    /**
     * Uri handed to the camera as its output target; the result handlers fall back to it when a
     * returned Intent carries no data Uri.
     */
    Uri photoUri;
    /**
     * When true, imageResult sends the picture to the crop screen before compression; it is off by
     * default and changes only through setNeedCrop.
     */
    private boolean needCrop = false;

    /**
     * The select listener is taken from the activity only when the activity implements
     * OnPopSelectListener; otherwise the camera and gallery buttons only dismiss the pop.
     */
    public PopPictureGetWay(Activity activity, View parent, PhotoState mPhotostate) {
        this.activity = activity;
        this.parent = parent;
        this.mPhotostate = mPhotostate;
        if (activity instanceof OnPopSelectListener) {
            onPopSelectListener = (OnPopSelectListener) activity;
        }
    }

    /**
     * Defaults to SYSTEMCAMERA so the camera button reaches the listener.
     */
    public PopPictureGetWay(Activity activity, View parent) {
        this(activity, parent, PhotoState.SYSTEMCAMERA);
    }

    /**
     * Each call builds a fresh PopupWindow and shows it, and returns it already showing.
     */
    public PopupWindow createPop(int requestCode) {
        this.requestCode = requestCode;
        initPopView();
        return popupWindow;
    }

    public PopupWindow createPop(int requestCode, ImageView imageView) {
        this.requestCode = requestCode;
        this.imageView = imageView;
        initPopView();
        return popupWindow;
    }

    /**
     * Shows the pop at the bottom of parent at the full display width and dims the activity window
     * to half alpha while it is up.
     */
    private void initPopView() {
        popupWindow = new PopupWindow(activity);
        View view = View.inflate(activity, R.layout.pop_pic_getway, null);
        // 获取手机的宽高
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int mWidth = dm.widthPixels;

        popupWindow.setWidth(mWidth);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        // 不能直接null，这里需要传一个空白的Drawable
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable together with a non-null background lets a back press or an outside touch
        // dismiss the pop.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // 设置PopuWindow背景
        final Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.5f;
        window.setAttributes(lp);
        // On any dismissal, whether by button, outside touch or back, the caller's dismiss
        // listener runs first and then the window alpha is put back to 1.
        popupWindow.setOnDismissListener(() -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
            WindowManager.LayoutParams lp1 = window.getAttributes();
            lp1.alpha = 1.0f;
            window.setAttributes(lp1);
        });
        TextView tvCamera = view.findViewById(R.id.tv_take_photo);
        TextView tvGallery = view.findViewById(R.id.tv_open_album);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        // Only the SYSTEMCAMERA state has a case; the pop is dismissed after the switch whatever
        // the state.
        tvCamera.setOnClickListener(v -> {
            switch (mPhotostate) {
                case SYSTEMCAMERA:
                    if (onPopSelectListener != null) {
                        onPopSelectListener.onCameraSelected();
                    }
                    break;
            }
            popupWindow.dismiss();
        });

        tvGallery.setOnClickListener(v -> {
            if (onPopSelectListener != null) {
                onPopSelectListener.onGallerySelected();
            }
            popupWindow.dismiss();
        });

        tvCancel.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
    }

    /**
     * 打开相机照相
     */
    public void openCamera() {
        // Set before the intent is built, so it stays true even when no camera app is found.
        flag = true;
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If getSDPath returns an empty string, this becomes a root-level path made only of
            // the slash and the file name; an IOException from createNewFile lands in the same
            // catch as a missing camera app.
            mPhotoPath = getSDPath() +  "/" + getPhotoFileName();
            mPhotoFile = new File(mPhotoPath);
            if (!mPhotoFile.exists()) {
                mPhotoFile.createNewFile();
            }

            // On Q and above the camera writes into a new MediaStore entry rather than into
            // mPhotoFile, although mPhotoFile is still created empty, which the exists check in
            // the result handlers depends on. From N up to Q the file is shared through the app's
            // FileProvider authority, and older releases pass a plain file Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                 photoUri = createImageUri();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                LogUtil.e("拍照并存储图片"+mPhotoPath);
                photoUri = FileProvider.getUriForFile(MyApp.getContext(),
                        "com.sylelix.drawing.fileprovider",
                        mPhotoFile);

            } else {
                photoUri = Uri.fromFile(mPhotoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            activity.startActivityForResult(intent, requestCode);
        } catch (IOException | ActivityNotFoundException e) {
            e.printStackTrace();
            CustomToast.showToast("没有可用的相机应用");
        }
            }

            /**
             * Inserts an empty image row into external MediaStore, named by the current
             * milliseconds and, on Q and above, placed in a fixed folder under Pictures; the
             * returned content Uri is where the camera stores its output.
             */
            private Uri createImageUri(){
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, System.currentTimeMillis() + "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "Pictures/preventpro");
                }
                contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/JPEG");
                return  MyApp.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }

    /**
     * 用当前时间给取得的图片命名
     */
    private String getPhotoFileName() {
        // The quoted IMG is literal, so a name is IMG_, eight date digits, an underscore and six
        // time digits, then .jpg. Two shots in the same second get the same name, and openCamera
        // then reuses the file that already exists.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    /**
     * Below Android O the public storage root is used only when media is mounted; from O on, the
     * app-specific Pictures directory is used. Returns an empty string when no directory is
     * available.
     */
    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
            if (sdCardExist) {
                sdDir = Environment.getExternalStorageDirectory();//获取根目录
            }
        } else {
            sdDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }

        if (sdDir != null) {
            return sdDir.toString();
        } else {
            return "";
        }
    }

    //从相册获取
    public void gallery() {
        // Opens any app that can pick an image and reuses requestCode; if the intent cannot start,
        // the error is only logged and no toast is shown.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
            }

    //获取真实地址
    public static String getRealFilePath(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        return data;
    }
    /**
     * Same flow as imageResult but never crops, and each early stop in this method goes to
     * compressFail instead of a toast.
     */
    public void imageResultWithoutCrop(Intent data, OnImageCompress onImageCompress) {
        this.onImageCompress = onImageCompress;
        // A non-null Intent comes from the gallery or from a camera app that returned one; a
        // camera Intent without data falls back to photoUri.
        if (data != null) {
            Uri uri = data.getData();
            if(uri==null){
                uri=photoUri;
            }
            if(uri==null){
                this.onImageCompress.compressFail(new Throwable("已取消"));
                return;
            }
            String realpath = getRealFilePath(activity,uri);
            if (realpath == null) {
                this.onImageCompress.compressFail(new Throwable("无法获取图片路径"));
                return;
            }
            startLubanCompress(new File(realpath));
            return;
        }
            // 如果未选择图片，从photoUri路径获取图片
        if (mPhotoFile == null || !mPhotoFile.exists()) {
            this.onImageCompress.compressFail(new Throwable("请拍添加照片"));
            return;
        }
        // On Q and above the photo lives in the MediaStore entry, so the file is resolved again
        // from the DATA path of photoUri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String realpath = getRealFilePath(activity,photoUri);
            mPhotoFile = new File(realpath);
        }
        startLubanCompress(mPhotoFile);
    }

    public void setNeedCrop(boolean needCrop){
        this.needCrop = needCrop;
    }

    /**
     * Entry point for camera and gallery results when cropping may be wanted; it stores the
     * callback first so the later compression can report to it.
     */
    public void imageResult(Intent data, OnImageCompress onImageCompress) {
        LogUtil.d("xxx imageResult");
        this.onImageCompress = onImageCompress;
        if (data != null) {
            Uri uri = data.getData();
            if(uri==null){
                uri=photoUri;
            }
            if(uri==null){
                CustomToast.showToast("已取消");
                return;
            }
            // With needCrop the content or file Uri goes straight to the crop screen; otherwise it
            // is resolved to a path and compressed, and a path that cannot be resolved makes
            // startLubanCompress do nothing.
            if(needCrop){
                startUCrop(uri);
            }else {
                String realpath = getRealFilePath(activity,uri);
                startLubanCompress(realpath == null ? null : new File(realpath));
            }
            return;
        }
        // 如果未选择图片，从photoUri路径获取图片
        if (mPhotoFile == null || !mPhotoFile.exists()) {
            CustomToast.showToast("请拍添加照片");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String realpath = getRealFilePath(activity, photoUri);
            mPhotoFile = new File(realpath);
        }
        // The camera file is cropped through a plain file Uri built from mPhotoFile.
        if(needCrop){
            startUCrop(Uri.fromFile(mPhotoFile));
        }else {
            startLubanCompress(mPhotoFile);
        }
    }

    /**
     * Builds a square crop capped at 200 by 200 pixels at full JPEG quality and writes it to a
     * cropped_ file, named by the current milliseconds, in the external cache directory. The UCrop
     * intent is redirected to MyUCropActivity and started with request code 69, which the caller
     * must route to handleUCropResult. Any exception is only printed.
     */
    private void startUCrop(Uri uri){
        try {
            LogUtil.d("xxx sourceUri: " +uri);
            String destinationFileName = "cropped_" + System.currentTimeMillis() + ".jpg";
            Uri destinationUri = Uri.fromFile(new File(activity.getExternalCacheDir(), destinationFileName));

            UCrop.Options options = new UCrop.Options();
            options.setCompressionQuality(100);
            options.setCircleDimmedLayer(false);
            options.setFreeStyleCropEnabled(false);
            options.setShowCropGrid(true);
            options.setHideBottomControls(true);
            options.setStatusBarColor(Color.TRANSPARENT);
            options.setToolbarTitle("裁剪头像");
            Intent intent = UCrop.of(uri, destinationUri)
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(200, 200)
                    .withOptions(options)
                    .getIntent(activity);

            intent.setClass(activity, MyUCropActivity.class);
            activity.startActivityForResult(intent, 69);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * RESULT_OK compresses the cropped file: the output is the file Uri set in startUCrop, so
     * getRealFilePath returns its path. RESULT_ERROR shows the failure toast only when UCrop
     * supplies an error, and any other code counts as cancelled.
     */
    public void handleUCropResult(int resultCode, Intent data) {
        LogUtil.d("xxx handleUCropResult: " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                String realpath = getRealFilePath(activity, resultUri);
                startLubanCompress(new File(realpath));
            } else {
                CustomToast.showToast("裁剪失败");
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable cropError = UCrop.getError(data);
            if (cropError != null) {
                CustomToast.showToast("裁剪失败");
            }
        } else {
            CustomToast.showToast("已取消");
        }
    }

    /**
     * A null or missing file is skipped and no callback fires. Otherwise Luban compresses the file
     * asynchronously and reports to the onImageCompress stored by the last result call, adding the
     * imageView from createPop.
     */
    public void startLubanCompress(File file) {
        LogUtil.d("xxx startLubanCompress: "+ file);
        if (file != null && file.exists()) {
            Luban.with(activity)
                    .load(file)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            if (onImageCompress != null) {
                                onImageCompress.compressSuccess(file, imageView);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (onImageCompress != null) {
                                onImageCompress.compressFail(e);
                            }

                        }
                    }).launch();
        }
    }

    /**
     * Receives the compressed file together with the target view, or the reason the flow stopped.
     */
    public interface OnImageCompress {
        void compressSuccess(File file, ImageView imageView);

        void compressFail(Throwable e);
    }

    /**
     * Implemented by the host activity to learn which source was picked; the pop itself does not
     * start the camera or the gallery.
     */
    public interface OnPopSelectListener {
        /**
         * 图库选择
         */
        void onGallerySelected();

        /**
         * 拍照选择
         */
        void onCameraSelected();
    }

    public interface OnDismissListener {
        /**
         * 关闭监听
         */
        void onDismiss();
    }

    /**
     * Optional; it runs on every dismissal, before the window alpha is restored.
     */
    private OnDismissListener onDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Only SYSTEMCAMERA changes behaviour in this class; with any other value the camera button
     * just closes the pop.
     */
    public enum PhotoState {
        CUSTOMCAMERA,   //自定义相机
        SYSTEMCAMERA,    //系统相机
        IDCARDFRONT,   //身份证人像面
        IDCARDBACK,    //身份证国徽面
        BUSINESSLICENSE,  //营业执照
        BUSINESS_CERTIFICATION  //商户执照认证
    }
}
