/*
 * Runs the card-drawing screen. It reads a launch bundle to decide what to preload: a layered .fly
 * file, an image to import, or a picture or video to follow in a floating window. It then builds
 * one DrawView whose OpDelegate reports op, layer, color and gesture changes back to the toolbar,
 * and routes the tool buttons to cached XPopup pickers that set up the view's current OpClass.
 * Most layer edits back up the FlyFile before changing it and then call refreshLayerData, which
 * rebuilds thumbnails on a single background thread and applies them on the main looper. Saving
 * writes an image and a .fly file on a worker thread and hands both to ProductMgr or the upload
 * dialog, while screen recording runs through local broadcasts, a foreground service and a
 * one-second Timer shown as mm:ss.
 */
package com.sylelix.drawing.paint.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.product.UploadDrawingResult;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.dialog.FollowDialog;
import com.sylelix.drawing.dialog.PopPictureGetWay;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ProductMgr;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.paint.adapter.LayerAdapter;
import com.sylelix.drawing.paint.common.DmxPopup;
import com.sylelix.drawing.paint.common.dib.DibMemory;
import com.sylelix.drawing.paint.common.dib.DibPtr;
import com.sylelix.drawing.paint.common.dib.PenEngine;
import com.sylelix.drawing.paint.common.fly.DrawView;
import com.sylelix.drawing.paint.common.fly.FlyCursor;
import com.sylelix.drawing.paint.common.fly.FlyFile;
import com.sylelix.drawing.paint.common.fly.FlyFileData;
import com.sylelix.drawing.paint.common.fly.OpBlur;
import com.sylelix.drawing.paint.common.fly.OpClass;
import com.sylelix.drawing.paint.common.fly.OpDelegate;
import com.sylelix.drawing.paint.common.fly.OpFill;
import com.sylelix.drawing.paint.common.fly.OpGirl;
import com.sylelix.drawing.paint.common.fly.OpPen;
import com.sylelix.drawing.paint.common.fly.OpRgn;
import com.sylelix.drawing.paint.common.fly.OpRole;
import com.sylelix.drawing.paint.common.fly.OpRubber;
import com.sylelix.drawing.paint.common.fly.OpShape;
import com.sylelix.drawing.paint.common.fly.OpText;
import com.sylelix.drawing.paint.common.view.AttachBtnLinearLayout;
import com.sylelix.drawing.paint.common.view.AttachColorLinearLayout;
import com.sylelix.drawing.paint.common.view.AttachLinearLayout;
import com.sylelix.drawing.paint.common.view.DragListView;
import com.sylelix.drawing.paint.dialog.AlertEditPickerPopup;
import com.sylelix.drawing.paint.dialog.AlertLayerOptPickerPopup;
import com.sylelix.drawing.paint.dialog.AlertLayerRenamePickerPopup;
import com.sylelix.drawing.paint.dialog.AlertPickerPopup;
import com.sylelix.drawing.paint.dialog.AreaPickerPopup;
import com.sylelix.drawing.paint.dialog.CourseListPickerPopup;
import com.sylelix.drawing.paint.dialog.FairybagPickerPopup;
import com.sylelix.drawing.paint.dialog.HuanzhuangPickerPopup;
import com.sylelix.drawing.paint.dialog.InvColorPickerPopup;
import com.sylelix.drawing.paint.dialog.NewAutoProjectPickerPopup;
import com.sylelix.drawing.paint.dialog.NewProjectPickerPopup;
import com.sylelix.drawing.paint.dialog.PSColorSelectPopup;
import com.sylelix.drawing.paint.dialog.PaitEditPickerPopup;
import com.sylelix.drawing.paint.dialog.PaitFilePickerPopup;
import com.sylelix.drawing.paint.dialog.PenPickerPopup;
import com.sylelix.drawing.paint.dialog.RubberPickerPopup;
import com.sylelix.drawing.paint.dialog.SoftModePickerPopup;
import com.sylelix.drawing.paint.dialog.WordPickerPopup;
import com.sylelix.drawing.paint.dialog.callback.PopupCallback;
import com.sylelix.drawing.paint.model.Area;
import com.sylelix.drawing.paint.model.HuaPen;
import com.sylelix.drawing.paint.model.HuaPenHead;
import com.sylelix.drawing.paint.model.HuaRubber;
import com.sylelix.drawing.paint.model.HuanzhuangPartArea;
import com.sylelix.drawing.paint.model.InvColorType;
import com.sylelix.drawing.paint.model.MyLayer;
import com.sylelix.drawing.paint.service.FloatWindowService;
import com.sylelix.drawing.paint.tools.FileUtil;
import com.sylelix.drawing.paint.tools.ImgUtils;
import com.sylelix.drawing.paint.tools.LogUtil;
import com.sylelix.drawing.paint.tools.ScreenUtils;
import com.sylelix.drawing.paint.view.SquareLayout;
import com.sylelix.drawing.permission.PermissionConsumerDecorate;
import com.sylelix.drawing.utils.MyExoPlayer;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.kproduce.roundcorners.CircleImageView;
import com.kproduce.roundcorners.RoundTextView;
import com.kproduce.roundcorners.RoundView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPermission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * 卡片绘画
 */
public class PaintCardActivity extends BaseActivity implements PopPictureGetWay.OnPopSelectListener {
    /**
     * Request code handed to the picture popup's createPop and matched in onActivityResult to
     * receive the camera or gallery image, which then opens in a follow window.
     */
    public static final int GET_GH_PHOTO = 12;

    /**
     * ButterKnife fills these view fields from the layout named in setLayoutId, each matched by
     * the resource id in its annotation.
     */
    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.ll_content)
    RelativeLayout ll_content;

    @BindView(R.id.tv_size)
    TextView tv_size;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.tv_pen_size)
    TextView tv_pen_size;
    @BindView(R.id.attachBtn)
    AttachBtnLinearLayout attachBtn;

    @BindView(R.id.v_color)
    RoundView v_color;
    @BindView(R.id.ll_color)
    AttachColorLinearLayout ll_color;
    @BindView(R.id.v_color_move)
    RoundView v_color_move;

    @BindView(R.id.rl_layer)
    RelativeLayout rl_layer;
    @BindView(R.id.ll_upload)
    AttachLinearLayout ll_upload;
    @BindView(R.id.tv_upload)
    TextView tv_upload;
    @BindView(R.id.iv_upload)
    ImageView iv_upload;
    @BindView(R.id.tv_total)
    TextView tv_total;

    @BindView(R.id.dragListView)
    DragListView dragListView;

    @BindView(R.id.btnTool1)
    SquareLayout btnTool1;
    @BindView(R.id.btnTool11)
    SquareLayout btnTool11;

    @BindView(R.id.iv_check1)
    ImageView iv_check1;
    @BindView(R.id.iv_check11)
    ImageView iv_check11;
    @BindView(R.id.iv_check2)
    ImageView iv_check2;
    @BindView(R.id.iv_check3)
    ImageView iv_check3;
    @BindView(R.id.iv_check4)
    ImageView iv_check4;
    @BindView(R.id.iv_check5)
    ImageView iv_check5;
    @BindView(R.id.iv_check6)
    ImageView iv_check6;
    @BindView(R.id.iv_check7)
    ImageView iv_check7;

    @BindView(R.id.btnTop1)
    SquareLayout btnTop1;
    @BindView(R.id.iv_top1)
    ImageView iv_top1;
    @BindView(R.id.btnTop2)
    SquareLayout btnTop2;
    @BindView(R.id.iv_top2)
    ImageView iv_top2;
    @BindView(R.id.iv_top3)
    ImageView iv_top3;
    @BindView(R.id.iv_top12)
    ImageView iv_top12;

    @BindView(R.id.tv_shoushi)
    RoundTextView tv_shoushi;
    @BindView(R.id.tv_shoushi2)
    RoundTextView tv_shoushi2;
    @BindView(R.id.ll_top_cmd)
    LinearLayout ll_top_cmd;

    @BindView(R.id.circleView)
    CircleImageView circleView;
    @BindView(R.id.ll_type)
    RelativeLayout ll_type;

    @BindView(R.id.iv_pen)
    ImageView iv_pen;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.iv_tool)
    ImageView iv_tool;
    @BindView(R.id.rl_left)
    RelativeLayout rl_left;
    @BindView(R.id.rl_edit)
    RelativeLayout rl_edit;
    @BindView(R.id.ll_menu)
    LinearLayout ll_menu;

    @BindView(R.id.iv_pre)
    ImageView iv_pre;
    @BindView(R.id.iv_next)
    ImageView iv_next;

    @BindView(R.id.ll_top_screen)
    LinearLayout ll_top_screen;
    @BindView(R.id.iv_screen)
    ImageView iv_screen;
    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.iv_yc)
    ImageView iv_yc;
    @BindView(R.id.btnYc)
    SquareLayout btnYc;
    @BindView(R.id.iv_ms)
    ImageView iv_ms;
    @BindView(R.id.iv_dc11)
    ImageView iv_dc11;
    @BindView(R.id.iv_dc12)
    ImageView iv_dc12;
    @BindView(R.id.iv_dc13)
    ImageView iv_dc13;

    @BindView(R.id.rl_content)
    RelativeLayout rl_content;

    @BindView(R.id.ll_dc)
    LinearLayout ll_dc;

    @BindView(R.id.tv_close_dc)
    TextView tv_close_dc;

    @BindView(R.id.iv_check9)
    ImageView iv_check9;

    @BindView(R.id.iv_icon4)
    ImageView ivIcon4;
    /**
     * Floating reference window for follow-along drawing. A new product, course video or picked
     * photo replaces it, and touch forwarding, course selection and onDestroy first check that its
     * dialog exists and is showing.
     */
    private FollowDialog followDialog;

    private int currentPen = 0;//当前笔
    private int currentPenHead = 0;//当前笔头

    private BasePopupView penPopupView;
    private PenPickerPopup penPickerPopup;

    private BasePopupView fairybagPopupView;
    private FairybagPickerPopup fairybagPickerPopup;

    private BasePopupView softModePopupView;
    private SoftModePickerPopup softModePickerPopup;

    private BasePopupView arePopupView;
    private AreaPickerPopup areaPickerPopup;

    private BasePopupView invColorPopupView;
    private InvColorPickerPopup invColorPickerPopup;

    private BasePopupView huanzhuangPopupView;
    private HuanzhuangPickerPopup huanzhuangPickerPopup;

    private BasePopupView wordPopupView;
    private WordPickerPopup wordPickerPopup;

    private BasePopupView rubberPopupView;
    private RubberPickerPopup rubberPickerPopup;

    private BasePopupView colorPopupView2;
    private PSColorSelectPopup psColorSelectPopup;

    private BasePopupView filePopupView;
    private BasePopupView editPopupView;
    private BasePopupView alertPicPopup;

    /**
     * Current foreground color, each part 0 to 255. colorChanged, the color pickers and the fill
     * tool keep it in step with the view, and it is reapplied with setRgb before pen, drag-fill
     * and text operations.
     */
    private int red;
    private int green;
    private int blue;

    /**
     * Screen size in pixels, read once in onCreate; screenw limits the touch band that closes the
     * layer panel in the delegate's onDismiss.
     */
    private int screenw;
    private int screenh;

    /**
     * True between the PaintRecordStart and PaintRecordEnd broadcasts. While it is set, back, exit
     * and event 31 ask to stop recording instead of leaving, and onDestroy broadcasts stop_screen.
     */
    private boolean isScreen;
    /**
     * Starts true in onCreate and becomes false at the first layerChanged callback. While it is
     * true, exitPaint finishes without offering to save, and nothing in this class sets it back to
     * true.
     */
    private boolean isUpload;
    private boolean isLeftClick;
    DrawView drawView;
    /**
     * Last picked color as an ARGB int, handed to the fill picker so it opens on the current
     * color.
     */
    private int selecColor;

    private BasePopupView delLayerPop;
    private BasePopupView screenPop;
    private List<MyLayer> myLayerList;
    private LayerAdapter layerAdapter;
    /**
     * Set before each save. When true, a successful create, update or upload finishes the
     * activity; when false the user stays on the canvas.
     */
    private boolean isExt;

    /**
     * Seconds of the current recording. The Timer thread increments it while the receiver and the
     * handler reset it, so every access locks on the activity.
     */
    private int mTimeCount;

    private int productId;
    private String video_id;
    private String video_name;
    String wordStr;

    private int mDrawingState = 3;//绘画状态，1 携带图层数据，2 作品跟画，3 普通绘画，4 视频跟画，5 携带图片数据
    private int mDrawingCatalog = 0;//绘画类型 0：普通绘画，1：模板绘画，2：手稿绘画（保存），3：挑战活动绘画
    private int mProductId = 0;
    /**
     * Launch bundle from the intent. showSaveFile creates one if it is absent and writes stroke,
     * sticker and time counts into it, so it also carries the running drawing time from one save
     * to the next.
     */
    private Bundle mDrawingBundle;
    private String mImagePath = "";
    private String mImageDataPath = "";
    /**
     * Color tolerance for drag-fill and the fill op. A drag starts it at 0.02, handDelat replaces
     * it with the cached pen head's min or max delta, and the fill picker sets it to auto_diff /
     * 100.
     */
    private float delat;

    /**
     * Set in onCreate and moved on at each save. showSaveFile adds the whole seconds elapsed
     * since then to the bundle's earlier "drawing_second".
     */
    private long startTime=0;
    /**
     * A single thread, so thumbnail rebuilds queued by refreshLayerData run one at a time in the
     * order they were requested; onDestroy shuts it down.
     */
    private final ExecutorService layerExecutor = Executors.newSingleThreadExecutor();

    /**
     * Receives one message per Timer tick with the elapsed seconds in msg.what, and turns it into
     * the recording label.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int recLen = msg.what;
            // At 3600 seconds the count resets and stop_screen is broadcast, so a recording ends
            // after one hour and that tick does not update the label.
            if(recLen>=3600){
                synchronized (PaintCardActivity.this) {
                    mTimeCount=0;
                }
                LocalBroadcastManager.getInstance(PaintCardActivity.this).sendBroadcast(new Intent("stop_screen"));
                return;
            }

            // Builds an mm:ss label with zero padding. Example: 125 gives minI 2 and seconds 5,
            // shown as 02:05; 59 gives 00:59.
            int minI = recLen / 60;
            recLen = recLen % 3600;
            int seconds = recLen % 60;
            String min;
            String sec;
            if(minI<10) {
                min = "0"+minI;
            }else {
                min = "" + minI;
            }
            if(seconds<10) {
                sec = "0"+seconds;
            }else {
                sec = "" + seconds;
            }
            if(tv_time!=null){
                tv_time.setText(min+":"+sec);
            }
        }
    };

    /**
     * Registered on the local broadcast manager in onCreate for the two recording actions and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On start, any earlier Timer is cancelled and the count reset before a new Timer
            // ticks every 1000 ms with no delay, so two starts never leave two counters running.
            if (intent.getAction().equals("PaintRecordStart")) {
                isScreen = true;
                if(mTimer!=null){
                    mTimer.cancel();
                }
                synchronized (PaintCardActivity.this) {
                    mTimeCount=0;
                }
                ll_top_screen.setVisibility(View.VISIBLE);
                iv_screen.setVisibility(View.GONE);
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = handler.obtainMessage();
                        synchronized (PaintCardActivity.this) {
                            mTimeCount++;
                            message.what = mTimeCount;
                        }
                        handler.sendMessage(message);
                    }
                }, 0, 1000);
            }
            // On end, the recording bar hides, the record icon returns and ticking stops;
            // mTimeCount keeps its last value until the next start resets it.
            if (intent.getAction().equals("PaintRecordEnd")) {
                ll_top_screen.setVisibility(View.GONE);
                iv_screen.setVisibility(View.VISIBLE);
                if(mTimer!=null){
                    mTimer.cancel();
                }
                isScreen = false;
            }
        }
    };
    /**
     * Set by getInnoData: file is a .fly document to load (state 1) and imageTmp an image to
     * import (state 5); both stay null for the other states.
     */
    File file = null;
    File imageTmp = null;
    /**
     * Recording clock, recreated on each PaintRecordStart and cancelled on PaintRecordEnd and in
     * onDestroy.
     */
    private Timer mTimer;
    /**
     * File name for autosave under the auto_fly folder. getInnoData gives it a new timestamped
     * name, and opening a .fly file replaces it with that file's own name, so autosave then writes
     * under the loaded name.
     */
    private String autoFlyName="";

    /**
     * Calls setShowStatusBar(false) and setShowTitle(false) before super.onCreate, starts the
     * color at black with isUpload true and the default text string, and registers the recording
     * receiver for the activity's whole life.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowStatusBar(false);
        setShowTitle(false);
        super.onCreate(savedInstanceState);
        startTime=System.currentTimeMillis();
        red = 0;
        green = 0;
        blue = 0;
        screenh = ScreenUtils.getScreenHeight(context);
        screenw = ScreenUtils.getScreenWidth(context);
        selecColor = Color.BLACK;
        isScreen = false;
        isUpload = true;
        wordStr = getString(R.string.paint_txt12);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PaintRecordStart");
        intentFilter.addAction("PaintRecordEnd");
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, intentFilter);
    }

    /**
     * Reads the launch bundle first so file and imageTmp are known, then wires undo and redo,
     * places the color swatch, hides the unused controls and creates a 1200 by 2000 canvas, or
     * loads the passed .fly file in its place.
     */
    @Override
    protected void initView() {
        getInnoData();
        // pre and next undo or redo one step on the FlyFile, redraw and close the layer panel; the
        // undo and redo icons then follow through the delegate's layerChanged.
        attachBtn.setAttachCallBack(new AttachBtnLinearLayout.AttachCallBack() {
            @Override
            public void pre() {
                LogUtil.e(drawView.getFile().getWidth() + " - " + drawView.getFile().getHeight());
                drawView.getFile().undo();
                drawView.invalidate();
                closeAllPop();
            }

            @Override
            public void next() {
                drawView.getFile().redo();
                drawView.invalidate();
                closeAllPop();
            }
        });
        resetLL();
        // The fourth tool button gets the card icon, and the picture-select button, the btnTop4
        // button and the menu bar are hidden at start.
        ivIcon4.setBackgroundResource(R.mipmap.tool4_card);
        findViewById(R.id.btnTop11).setVisibility(View.GONE);
        findViewById(R.id.btnTop4).setVisibility(View.GONE);
        findViewById(R.id.ll_menu).setVisibility(View.GONE);
        findViewById(R.id.tv_back).setOnClickListener(v->{
            exitPaint();
        });
        createDrawView(1200, 2000, file);
    }
    /**
     * Clears file and imageTmp, picks a fresh autosave name, then reads drawing_bundle:
     * drawing_state chooses what to preload and drawing_catalog chooses the upload button's label.
     * Without a bundle the defaults stay, plain drawing (state 3) and catalog 0. Any exception
     * while reading is caught and ignored, keeping whatever was set before it.
     */
    public void getInnoData() {
        file = null;
        imageTmp = null;
        Intent intent = getIntent();
        autoFlyName = "auto_fly_" + System.currentTimeMillis() + ".fly";
        try {
            mDrawingBundle = intent.getBundleExtra("drawing_bundle");
            mImagePath = "";
            mImageDataPath = "";
            if (mDrawingBundle != null) {
                mProductId = mDrawingBundle.getInt("productId", 0);
                mDrawingState = mDrawingBundle.getInt("drawing_state", 3);
                LogUtil.i("mDrawingState:" + mDrawingState);
                switch (mDrawingState) {
                    case 3:
                        LogUtil.i("默认绘画，不带数据");
                        break;
                    case 1://携带图层数据
                        // State 1 passes a layered file path; only a non-empty path becomes file,
                        // which createDrawView loads in onInit. Here productId comes from the
                        // intent extra, not from the bundle.
                        String convertDataPath = mDrawingBundle.getString("file_path");
                        productId = getIntent().getIntExtra("productId", 0);
                        if (convertDataPath != null && !isNull(convertDataPath)) {
                            file = new File(convertDataPath);
                        }
                        LogUtil.i("携带图层数据\n productId:" + mProductId + "\n file_path:" + convertDataPath);
                        break;
                    case 2://作品跟画
                        // State 2 shows a product picture in a FollowDialog with the bundle's
                        // aspect ratio, 1 by default; an empty URL opens nothing.
                        String productUrl = mDrawingBundle.getString("iconurl");
                        float ratio = mDrawingBundle.getFloat("ratio", 1f);
                        if (!TextUtils.isEmpty(productUrl)) {
                            followDialog = FollowDialog.newInstance(productUrl, (int) getResources().getDimension(R.dimen.dp_60), 100, 2,ratio);
                            followDialog.show(getSupportFragmentManager(), "webview");
                        }
                        LogUtil.i("作品跟画\n productId:" + mProductId + "\n iconurl:" + productUrl+"\n ratio:"+ratio);
                        break;
                    case 5://携带图片数据
                        // State 5 passes an image file that is imported once the canvas exists,
                        // and again by the new-project entry while imageTmp is set.
                        String filePath = mDrawingBundle.getString("file_path");
                        if (filePath != null && !isNull(filePath)) {
                            imageTmp = new File(filePath);
                        }
                        LogUtil.i("携带图片数据\n productId:" + mProductId + "\n file_path:" + filePath);
                        break;
                    case 4://视频跟画
                        // State 4 follows a video from watchSecond and keeps its name and id;
                        // onDestroy posts the watch position back for this state.
                        String video_url = mDrawingBundle.getString("productUrl");
                        int watchSecond = mDrawingBundle.getInt("watchSecond", 0);
                        video_name = mDrawingBundle.getString("video_name");
                        video_id = mDrawingBundle.getString("video_id");
                        if(!TextUtils.isEmpty(video_url)){
                            followDialog = FollowDialog.newInstance(video_url, (int) getResources().getDimension(R.dimen.dp_60), 200, 4);
                            followDialog.setExoPlayerWatch(watchSecond);
                            followDialog.show(getSupportFragmentManager(), "followDialog");
                        }
                        LogUtil.i("视频跟画\n productUrl:" + video_url+"\n watchSecond:"+watchSecond);
                        break;
                }

                // The upload button starts with the upload-video label and icon, and only catalog
                // 2 switches it to the save label and icon. The ids logged for catalogs 1 to 3 are
                // not stored.
                mDrawingCatalog = mDrawingBundle.getInt("drawing_catalog", 0);
                tv_upload.setText(R.string.paint_upload_video);
                iv_upload.setBackgroundResource(R.mipmap.ic_upload_icon);
                switch (mDrawingCatalog) {
                    case 0:
                        LogUtil.i("普通绘画");
                        break;
                    case 1:
                        LogUtil.i("获得模板id:" + mDrawingBundle.getInt("tpl_id", 0));
                        break;
                    case 2:
                        LogUtil.i("获得oc id:" + mDrawingBundle.getInt("oc_id", 0));
                        tv_upload.setText(R.string.my_save);
                        iv_upload.setBackgroundResource(R.mipmap.ic_save_icon);
                        break;
                    case 3:
                        LogUtil.i("获得挑战活动id:" + mDrawingBundle.getInt("ch_id", 0));
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Places the color swatch dp_2 from the left edge, at half the height left after dp_284, plus
     * eight dp_32 steps. Example at density 3 on a 2400 px screen: (2400 − 852) / 2 + 8 × 96 =
     * 1542 px. setFirstX and setFirstY hand the same point to the swatch layout.
     */
    private void resetLL(){
        float widthView = getResources().getDimension(R.dimen.dp_32);
        float heightTxt = getResources().getDimension(R.dimen.dp_284);
        float screenAllHeight = ScreenUtils.getScreenALLHeight(this);
        float y = (screenAllHeight-heightTxt)/2+widthView*8;
        int left=(int) getResources().getDimension(R.dimen.dp_2);
        int top = (int) y;

        int color_h = ll_left.getLayoutParams().height;

        ScreenUtils.setRlMargins(ll_color,left,top,0,0);
        ll_color.setVisibility(View.VISIBLE);
        ll_color.setFirstX(left);
        ll_color.setFirstY(y);
    }
    /**
     * Tiles the bg1 image in both directions with dithering as the background behind the canvas.
     */
    @Override
    protected void initData() {
        isLeftClick = false;
        Bitmap bg1 = BitmapFactory.decodeResource(getResources(), R.mipmap.bg1);
        BitmapDrawable bd = new BitmapDrawable(bg1);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setDither(true);
        iv_bg.setBackgroundDrawable(bd);
    }
    /**
     * Used by the new-project and resize entries: resets productId, then takes the three-argument
     * form with no file, which blanks an existing canvas to w by h.
     */
    final void createDrawView(int w, int h) {
        productId=0;
        createDrawView(w,h,null);
    }
    /**
     * The first call builds the DrawView and its delegate and shows a progress message until
     * onInit, which applies the size or file. Later calls reuse the view: a pending imageTmp is
     * imported instead of resizing, otherwise the file is blanked to w by h. flyFile is only read
     * on the first call.
     */
    private void createDrawView(int w, int h,File flyFile) {
        if (drawView == null) {
            ll_content.removeAllViews();
            showProgress(getString(R.string.paint_txt1));
            drawView = new DrawView(this);
            drawView.setDelegate(new OpDelegate() {
                @Override
                public boolean uiDoubleTapRgn() {
                    // A double tap with a selection region asks for confirmation and then deletes
                    // the region; without a region nothing opens. Both paths return false.
                    if (drawView.getFile().getRgn() == null) {
                        return false;
                    }
                    AlertPickerPopup alertPickerPopup = new AlertPickerPopup(context, true);
                    alertPickerPopup.setTitle(getString(R.string.paint_alert1));
                    alertPickerPopup.setContent(getString(R.string.paint_txt44));
                    alertPickerPopup.setAlertCallback(new AlertPickerPopup.AlertCallback() {
                        @Override
                        public void ok() {
                            drawView.getFile().rgnDel();
                            drawView.invalidate();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                    new XPopup.Builder(context)
                            .hasNavigationBar(false)
                            .dismissOnBackPressed(false)
                            .dismissOnTouchOutside(false)
                            .hasStatusBar(false)
                            .asCustom(alertPickerPopup)
                            .show();
                    return false;
                }

                @Override
                public void uiGestureShow(float v, int num) {
                    super.uiGestureShow(v, num);
                    tv_shoushi.setVisibility(View.VISIBLE);
                    String format = getString(R.string.paint_txt26);
                    // Shows the zoom hint with v turned into a whole percent (1.5 shows 150) next
                    // to num from the gesture.
                    tv_shoushi.setText(String.format(format, (int) (v * 100), num));
                }


                @Override
                public void uiGestureHide() {
                    super.uiGestureHide();
                    tv_shoushi.setVisibility(View.GONE);
                }

                // Runs once the view is ready: hides the progress, starts a pen op of type 41 with
                // width 0.01 and the current symmetry, creates or loads the document, imports a
                // pending image, and starts autosave before adding the card background layer.
                @Override
                public void onInit() {
                    super.onInit();
                    hideProgress();
                    drawView.initOp(0);
                    ((OpPen) drawView.getM_opclass()).setCursor(FlyCursor.KIND_PEN0);
                    ((OpPen) drawView.getM_opclass()).setType(41);//铅笔
                    ((OpPen) drawView.getM_opclass()).setWidth(0.01f);
                    ((OpPen) drawView.getM_opclass()).setFlip(dcSelect);
                    drawView.getM_opclass().opGen();

                    // Without a file the document is a blank w by h; with a file its layers are
                    // loaded and its name becomes the autosave name.
                    if (flyFile == null){
                        drawView.getFile().blank(w,h);
                    }else {
                        drawView.getFile().load(flyFile);
                        autoFlyName = flyFile.getName();
                    }

                    if (imageTmp != null) {
                        drawView.doImportFile(imageTmp);
                    }
                    // Autosave target under the auto_fly folder; the file is also posted on
                    // EventBus as EventMessage type 88.
                    File filePath = FileUtil.getFilePath(context, "auto_fly");
                    File file = new File(filePath, autoFlyName);
                    drawView.getFile().saveAuto(file);
                    LogUtil.i("自动保存路径：" + file.getAbsoluteFile());
                    EventBus.getDefault().post(new EventMessage(88, 0,file.getAbsoluteFile()));
                    // setLockLayer(true) is called, then a new layer receives fly/bg_card.png from
                    // the assets and index 1 becomes current before the file is told the layers
                    // changed. If adding the layer fails, a toast reports it and no background is
                    // imported.
                    drawView.setLockLayer(true);
                    FlyFile flyFile1 = drawView.getFile();
                    FlyFileData data = flyFile1.getData();
                    if (data.add(false)) {
                        flyFile1.importLayer(null, null, "fly/bg_card.png");
                        data = flyFile1.getData();
                        drawView.getFile().backupInfo();
                        data.setCurrent(1);
                        flyFile1.layerChanged(null);
                        drawView.invalidate();
                    } else
                        showToast("新增失败");
                }

                // Touches between dp_50 from the left edge and dp_140 from the right edge close
                // the layer panel. Example: a 1080 px wide screen at density 3 gives a band from
                // 150 to 660 px.
                @Override
                public void onDismiss(MotionEvent event) {
                    int left = (int) context.getResources().getDimension(R.dimen.dp_50);
                    int right = (int) context.getResources().getDimension(R.dimen.dp_140);
                    int screenWidth = screenw;
                    int screenHeight = screenh;
                    if (event.getX() > left && event.getX() < screenWidth - right) {
                        closeAllPop();
                    }
                }

                // Any change marks the work unsaved (isUpload false) and switches the redo and
                // undo icons between their 1 and 2 images according to isRedo and isUndo. The icon
                // updates go through runOnUiThread, so they land on the main thread whichever
                // thread raises the callback.
                @Override
                public void layerChanged() {
                    super.layerChanged();
                    isUpload = false;
                    if (drawView.getFile().isRedo()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_next.setBackgroundResource(R.mipmap.redo1);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_next.setBackgroundResource(R.mipmap.redo2);
                            }
                        });
                    }

                    if (drawView.getFile().isUndo()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_pre.setBackgroundResource(R.mipmap.undo1);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_pre.setBackgroundResource(R.mipmap.undo2);
                            }
                        });
                    }
                }

                // Copies the view's color into red, green and blue and paints both swatches with
                // it.
                @Override
                public void colorChanged() {
                    super.colorChanged();
                    red = drawView.getR();
                    green = drawView.getG();
                    blue = drawView.getB();
                    int color = Color.rgb(red, green, blue);
                    v_color_move.setBackgroundColor(color);
                    v_color.setBackgroundColor(color);
                }

                // Shows the confirm bar for the role, text, arrange and paste ops and hides it for
                // any other named op. Each of the four checks posts its own update, but since
                // cmdOp is shared none of them hides the bar for those four names, so the last
                // posted state always matches the op.
                @Override
                public void uiShow(OpClass opClass) {
                    super.uiShow(opClass);
                    if (opClass == null || opClass.getName() == null) {
                        return;
                    }
                    int VISIBLE = View.VISIBLE;
                    int GONE = View.GONE;
                    String opName = opClass.getName();
                    boolean cmdOp = opName.equals("role") || opName.equals("text") || opName.equals("arrange") || opName.equals("paste");
                    if (opClass.getName().equals("role")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_top_cmd.setVisibility(VISIBLE);
                            }
                        });
                    } else if (!cmdOp) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_top_cmd.setVisibility(GONE);
                            }
                        });
                    }
                    if (opClass.getName().equals("text")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_top_cmd.setVisibility(VISIBLE);
                            }
                        });
                    } else if (!cmdOp) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_top_cmd.setVisibility(GONE);
                            }
                        });
                    }
                    if (opClass.getName().equals("arrange")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_top_cmd.setVisibility(VISIBLE);
                            }
                        });
                    } else if (!cmdOp) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_top_cmd.setVisibility(GONE);
                            }
                        });
                    }
                    if (opClass.getName().equals("paste")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_top_cmd.setVisibility(VISIBLE);
                            }
                        });
                    } else if (!cmdOp) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_top_cmd.setVisibility(GONE);
                            }
                        });
                    }
                }

                // For the text op, opens an edit box filled with the op's current text. An empty
                // entry is refused with a toast; otherwise it becomes wordStr and the op
                // regenerates.
                @Override
                public void uiInputText(OpClass opClass) {
                    super.uiInputText(opClass);
                    if (opClass.getName().equals("text")) {
                        AlertEditPickerPopup alertEditPickerPopup = new AlertEditPickerPopup(context);
                        alertEditPickerPopup.setCallback(new AlertEditPickerPopup.Callback() {
                            @Override
                            public void ok(String content) {
                                if (isNull(content)) {
                                    showToast(getString(R.string.paint_txt2));
                                    return;
                                }
                                wordStr = content;
                                ((OpText) drawView.getM_opclass()).setText(wordStr);
                                drawView.getM_opclass().opGen();

                            }
                        });
                        alertEditPickerPopup.setContent(((OpText) opClass).getText());
                        new XPopup.Builder(context)
                                .hasNavigationBar(false)
                                .dismissOnBackPressed(false)
                                .isLightNavigationBar(true)
                                .asCustom(alertEditPickerPopup)
                                .show();
                    }
                }

                @Override
                public void uiHide(OpClass opClass) {
                    super.uiHide(opClass);
                }

                // tv_shoushi2 is shown by uiThreadShow and hidden by uiThreadHide, each posted to
                // the main thread.
                @Override
                public void uiThreadShow(OpClass opClass) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            tv_shoushi2.setVisibility(View.VISIBLE);
                        }
                    });

                }

                @Override
                public void uiThreadHide(OpClass opClass) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_shoushi2.setVisibility(View.GONE);
                        }
                    });
                }
            });
            // Added only on first creation; ll_content was emptied just before.
            ll_content.addView(drawView);
        } else {
            if (imageTmp != null) {
                drawView.doImportFile(imageTmp);
            } else if (drawView.getFile() != null) {
                drawView.getFile().blank(w,h);
                drawView.invalidate();
            }
        }
    }

    /**
     * Picks the tolerance from the cached pen head: a size of 10 or less uses its min delta,
     * larger sizes its max. With no cached head, delat keeps the value the caller set, 0.02 from
     * the color drag.
     */
    private void handDelat() {
        if (cancheHuaPenHead != null) {
            if (canchepenSize <= 10) {
                delat = cancheHuaPenHead.getMinDelat();
            } else if (canchepenSize > 10) {
                delat = cancheHuaPenHead.getMaxDelat();
            }
            LogUtil.e("cancheHuaPen:" + cancheHuaPen.getName());
            LogUtil.e("cancheHuaPenHead:" + cancheHuaPenHead.getName());
        }else {
            LogUtil.e("cancheHuaPenHead is null ");
        }
        LogUtil.e("delat:" + delat);
    }

    @Override
    protected void setListener() {
        // Dropping the swatch on the canvas fills at the drop point. The swatch turns transparent,
        // a progress message shows, and doDragColor runs on a worker thread with the current
        // color, 1.0f and delat, then the progress hides on the main thread.
        ll_color.setAttachDragCallBack(new AttachColorLinearLayout.AttachDragCallBack() {
            @Override
            public void click(final int x, final int y) {
                delat = 0.02f;
                handDelat();
                ll_color.setAlpha(0);
                v_color_move.setAlpha(0);
                showProgress(getString(R.string.paint_txt55));
                new Thread() {
                    @Override
                    public void run() {
                        drawView.setRgb(red, green, blue);
                        drawView.doDragColor(x, y, 1.0f, delat, false);
                        runOnUiThread(()->hideProgress());
                    }
                }.start();
            }

            // At drag start the swatch and its moving copy reappear, painted in the current color.
            @Override
            public void start() {
                ll_color.setAlpha(1);
                v_color_move.setAlpha(1);
                v_color_move.setBackgroundColor(Color.argb(0xff, red, green, blue));
            }
        });
        ll_color.setAttachCallBack(new AttachColorLinearLayout.AttachCallBack() {
            @Override
            public void click() {
                openColorSelecetTool();
            }
        });


        // The slider sets the current layer's opacity in percent. The label follows every move,
        // but the layer only changes when the finger lifts, after a backupInfo. Example: 40 sets
        // alpha 0.4.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_pen_size.setText(seekBar.getProgress() + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int current = drawView.getFile().getCurrent();
                drawView.getFile().backupInfo();
                drawView.getFile().getData().setAlpha(current, seekBar.getProgress() / 100f);
                refreshLayerData();
                drawView.invalidate();
            }
        });

        // Upload refuses a blank document with a popup; otherwise it only shows a fixed toast.
        ll_upload.setAttachCallBack(new AttachLinearLayout.AttachCallBack() {
            @Override
            public void click() {
                if (drawView!=null&&drawView.getFile().isBlank()){
                    showPopupView(getString(R.string.paint_txt54));
                    return;
                }
                showToast("尚未对接制作弹窗");
            }
        });

        dragListView.setDragItemListener(new DragListView.SimpleAnimationDragItemListener() {

            private Rect mFrame = new Rect();

            @Override
            public void onExchange(int start, int end, View beforeView, View currentView) {
                super.onExchange(start, end, beforeView, currentView);
            }

            @Override
            public boolean stopExchange(int start, int end) {
                refreshLayerData();
                return false;
            }

            // The adapter swaps its rows first, then both rows become layer indexes, because the
            // list shows the top layer first: index = size − (row + 1), clamped to 0..size − 1.
            // Example with 4 layers: rows 0 and 2 become layers 3 and 1. The whole file is backed
            // up before the data swap.
            @Override
            public boolean canExchange(int oldPos, int newPos) {
                boolean ret = layerAdapter.exchange(oldPos, newPos);

                int size = drawView.getFile().getNum();

                oldPos = size - (oldPos + 1);
                oldPos = oldPos >= size ? size - 1 : oldPos;
                oldPos = oldPos < 0 ? 0 : oldPos;
                newPos = size - (newPos + 1);
                newPos = newPos >= size ? size - 1 : newPos;
                newPos = newPos < 0 ? 0 : newPos;
                drawView.getFile().backupFile();
                drawView.getFile().getData().swap(oldPos, newPos);
                return ret;
            }

            // A drag starts only on rows whose iv_pic is visible, and only inside a band taken
            // from its hit rect: left edge moved right by 80 dp, right edge by 40 dp, 10 px
            // trimmed from top and bottom. The touch point is first made relative to the row.
            @Override
            public boolean canDrag(View view, int x, int y) {
                LogUtil.i("canDrag ... ");
                View iv = view.findViewById(R.id.iv_pic);
                if (iv == null || iv.getVisibility() != View.VISIBLE) {
                    LogUtil.i("canDrag false... ");
                    return false;
                }

                final float offsetX = x - view.getX();
                final float offsetY = y - view.getY();
                iv.getHitRect(mFrame);
                mFrame.left += Utils.dp2px(80);
                mFrame.right += Utils.dp2px(40);
                mFrame.top += 10;
                mFrame.bottom -= 10;

                if (mFrame.contains((int) offsetX, (int) offsetY)) {
                    LogUtil.i("canDrag true... ");
                    return true;
                }
                return false;
            }

            @Override
            public void beforeDrawingCache(View view) {
                LogUtil.i("beforeDrawingCache ... ");
            }

            @Override
            public Bitmap afterDrawingCache(View view, Bitmap cache) {
                LogUtil.i("afterDrawingCache ... ");
                return null;
            }

            // Maps the row to a layer index as canExchange does. Tapping the layer that is already
            // current opens the layer options; any other layer becomes current after a backupInfo.
            @Override
            public void click(int position, View view) {
                LogUtil.i("click ... ");
                int size = drawView.getFile().getNum();
                position = size - (position + 1);
                position = position >= size ? size - 1 : position;
                position = position < 0 ? 0 : position;
                if (drawView.getFile().getData().getCurrent() == position) {
                    showLayerOpt(position);
                    return;
                }
                drawView.getFile().backupInfo();
                drawView.getFile().getData().setCurrent(position);
                refreshLayerData();
            }
        });
    }

    /**
     * Layer chosen in showLayerOpt and read later by the rename dialog; -1 until a layer is
     * chosen.
     */
    private int optIndexLayer = -1;

    /**
     * Options act through FlyFileData: 1 duplicate, 2 merge, 3 delete, 4 horizontal mirror, 5
     * vertical mirror, 6 rename. Each first checks isDup, isMerge or isFlip and shows a toast when
     * the action is not allowed. Duplicate and merge back up the whole file, while the mirrors
     * back up only the layer.
     */
    private void showLayerOpt(int position) {
        optIndexLayer = position;
        AlertLayerOptPickerPopup alertLayerOptPickerPopup = new AlertLayerOptPickerPopup(context);
        alertLayerOptPickerPopup.setFlyFileData(drawView.getFile().getData());
        alertLayerOptPickerPopup.setCallback(new AlertLayerOptPickerPopup.Callback() {
            @Override
            public void ok(int operate) {
                switch (operate) {
                    case 3://删除
                        deleteLayer();
                        break;
                    case 1://复制
                        if (drawView.getFile().getData().isDup()) {
                            drawView.getFile().backupFile();

                            drawView.getFile().getData().dup();
                            refreshLayerData();
                        } else {
                            showToast("当前图层无法复制");
                        }
                        break;
                    case 2://合并
                        if (drawView.getFile().getData().isMerge()) {
                            drawView.getFile().backupFile();

                            drawView.getFile().getData().merge();
                            refreshLayerData();
                        } else {
                            showToast("当前图层无法合并");
                        }
                        break;
                    case 6://重命名
                        showLayerRename();
                        break;
                    case 4://水平镜像
                        if (drawView.getFile().getData().isFlip()) {
                            drawView.getFile().backupLayer();
                            drawView.getFile().getData().horFlip();
                            refreshLayerData();
                        } else {
                            showToast("当前图层无法翻转");
                        }
                        break;
                    case 5://垂直镜像
                        if (drawView.getFile().getData().isFlip()) {
                            drawView.getFile().backupLayer();
                            drawView.getFile().getData().verFlip();
                            refreshLayerData();
                        } else {
                            showToast("当前图层无法翻转");
                        }
                        break;
                }
            }
        });
        // Stored in alertPicPopup, which the rename dialog also reuses.
        alertPicPopup = new XPopup.Builder(context)
                .moveUpToKeyboard(false)
                .hasStatusBar(false)
                .asCustom(alertLayerOptPickerPopup);
        alertPicPopup.show();
    }

    /**
     * Fills the dialog with the name at optIndexLayer. OK runs backupInfo, renames and refreshes
     * the list; cancel does nothing.
     */
    private void showLayerRename() {
        AlertLayerRenamePickerPopup alertLayerRenamePickerPopup = new AlertLayerRenamePickerPopup(context);
        alertLayerRenamePickerPopup.setName(drawView.getFile().getData().getName(optIndexLayer));
        alertLayerRenamePickerPopup.setCallback(new AlertLayerRenamePickerPopup.Callback() {
            @Override
            public void ok(String name) {
                drawView.getFile().backupInfo();
                drawView.getFile().getData().setName(optIndexLayer, name);
                refreshLayerData();
            }

            @Override
            public void cancel() {

            }
        });
        alertPicPopup = new XPopup.Builder(context)
                .moveUpToKeyboard(false)
                .hasStatusBar(false)
                .asCustom(alertLayerRenamePickerPopup);
        alertPicPopup.show();
    }

    /**
     * Copies the slider's percent to the current layer's alpha, rebuilds the layer list and
     * redraws; the step buttons call it after moving the slider.
     */
    private void refreshAlpha() {
        int current = drawView.getFile().getCurrent();
        drawView.getFile().getData().setAlpha(current, seekBar.getProgress() / 100f);
        refreshLayerData();
        drawView.invalidate();
    }

    /**
     * Only the layer panel closes here; tool popups are closed by hideAllPop.
     */
    private void closeAllPop() {
        hidenLayerView();
    }

    /**
     * Last pen, head, size and alpha (both 0 to 100) confirmed in the pen picker. openPenTool
     * reapplies them on each open, handDelat and the fill tool read the head's deltas, and
     * selectOK compares against them to skip repeats.
     */
    private HuaPen cancheHuaPen;
    private HuaPenHead cancheHuaPenHead;
    private int cancheId = 0;//当前笔图标资源id缓存
    private int canchePenAlpha = 0;//当前笔墨透明度
    private int canchepenSize = 0;
    /**
     * Rubber size and alpha in percent, starting at 10 and 100, so the first rubber has width 0.1
     * at full alpha.
     */
    private int cancherubberSize = 10;
    private int cancherubberalpha = 100;
    /**
     * Outfit part last chosen in the outfit tool. iv_ok checks its VIP flag, and delete, paste and
     * arrange clear it.
     */
    HuanzhuangPartArea selectPartArea;
    private HuaRubber cancheRubber;
    /**
     * 点击事件
     */
    @OnClick({R.id.btnTool1, R.id.btnTool2, R.id.btnTool3, R.id.btnTool4, R.id.btnTool5, R.id.btnTool6, R.id.btnTool7, R.id.btnTool11
            , R.id.btnTop1, R.id.btnTop2, R.id.btnTop3, R.id.ll_menu
            , R.id.btnTop11
            , R.id.btnTop12
            , R.id.btnYc
            , R.id.btnDc11//左右
            , R.id.btnDc12//上下
            , R.id.btnDc13//左右上下

            , R.id.btnDcClose
            , R.id.btnDcOk
            , R.id.iv_tool
            , R.id.iv_tool_close
            , R.id.tv_close_dc

            , R.id.iv_pen_cut
            , R.id.iv_pen_add
            , R.id.iv_delete //删除图层
            , R.id.iv_add//新增图层
            , R.id.rl_edit
            , R.id.iv_menu_close
            , R.id.iv_ok
            , R.id.iv_del//删除区域

            , R.id.btnTop4
            , R.id.btnTool8
            , R.id.btnTool9
            , R.id.ll_top_screen})
    public void onViewClicked(View view) {
        // Most left tool buttons first call hidenToolAllCheck with their number, which marks that
        // button, closes the other popups and resets the text string, and then open their picker.
        switch (view.getId()) {
            case R.id.iv_ok:
                // A VIP-only outfit part chosen by a non-VIP user is not committed. The purchase
                // dialog opens, opCmd(CMD_CANCEL) discards the pending op, and the text resets.
                if (drawView.getM_opclass().getName().equals("role")) {//换装角色为会员专属且当前非会员时取消
                    if (selectPartArea != null) {//当前选择的角色
                        boolean vip = AccountManager.getInstance().isVip();
                        if (selectPartArea.isVip() && vip == false) {
                            DialogManager.showBuyBrushDialog();
                            ll_top_cmd.setVisibility(View.GONE);
                            drawView.getUiClass().opCmd(OpClass.CMD_CANCEL);
                            wordStr = getString(R.string.paint_txt12);
                            drawView.invalidate();
                            return;
                        }

                    }
                }
                ll_top_cmd.setVisibility(View.GONE);
                // The commit opCmd(CMD_OK) runs on a worker thread behind a progress bar, so the redraw
                // uses postInvalidate.
                showProgress(getString(R.string.paint_txt3));
                new Thread() {
                    @Override
                    public void run() {
                        drawView.getUiClass().opCmd(OpClass.CMD_OK);
                        drawView.postInvalidate();
                        wordStr = getString(R.string.paint_txt12);
                        runOnUiThread(()->hideProgress());
                    }
                }.start();

                break;
            case R.id.iv_del:
                // Discards the pending op with opCmd(CMD_CANCEL) and forgets the selected outfit part.
                selectPartArea = null;
                ll_top_cmd.setVisibility(View.GONE);
                drawView.getUiClass().opCmd(OpClass.CMD_CANCEL);
                wordStr = getString(R.string.paint_txt12);
                drawView.invalidate();
                break;
            // Toggles the iv_yc mark and switches the view between setDisplayNormalStatus and
            // setDisplaySkinStatus.
            case R.id.btnYc:
                if (iv_yc.getVisibility() == View.VISIBLE) {
                    iv_yc.setVisibility(View.GONE);
                    drawView.setDisplayNormalStatus();
                } else {
                    iv_yc.setVisibility(View.VISIBLE);
                    drawView.setDisplaySkinStatus();
                }
                break;
            // Symmetry choices go through selectDc, which marks the choice and sends it to the
            // view at once.
            case R.id.btnDc11:
                selectDc(1);
                break;
            case R.id.btnDc12:
                selectDc(2);
                break;
            case R.id.btnDc13:
                selectDc(3);
                break;
            // Both close controls turn symmetry off: mode 0 is sent to the view and the panel, its
            // mark and the close label hide.
            case R.id.btnDcClose:
            case R.id.tv_close_dc:
                iv_top12.setVisibility(View.GONE);
                ll_dc.setVisibility(View.GONE);
                tv_close_dc.setVisibility(View.GONE);
                dcSelect = 0;
                drawView.setFlip(dcSelect);
                break;
            // OK keeps the chosen mode, hides the panel and leaves the close label visible, so
            // symmetry can be switched off later from it.
            case R.id.btnDcOk:
                tv_close_dc.setVisibility(View.VISIBLE);
                ll_dc.setVisibility(View.GONE);
                drawView.setFlip(dcSelect);
                hidenTopAllCheck();
                break;
            case R.id.ll_menu:
                break;
            case R.id.iv_tool://打开左边工具栏
                showToolView();
                break;
            case R.id.iv_tool_close://关闭左边工具栏
                hideToolView();
                break;
            case R.id.btnTool1://画笔
                hidenToolAllCheck(1);
                openPenTool();
                break;
            case R.id.btnTool2://选区
                hidenToolAllCheck(2);
                openAreaTool();
                break;
            case R.id.btnTool3://画色
                hidenToolAllCheck(3);
                openInvColorTool();
                break;
            case R.id.btnTool4://文字
                hidenToolAllCheck(4);
                openWordTool();
                break;
            case R.id.btnTool5://仙女包
                hidenToolAllCheck(5);
                openFairybagTool();
                break;
            case R.id.btnTool6://笔模式
                hidenToolAllCheck(6);
                openSoftModeTool();
                break;
            // Switches straight to op 8 with a hint toast; no picker opens.
            case R.id.btnTool7:
                hidenToolAllCheck(7);
                showToast(getString(R.string.paint_txt8));
                drawView.initOp(8);
                break;
            case R.id.btnTool11://橡皮
                hidenToolAllCheck(11);
                openRubberTool();
                break;
            case R.id.btnTool8://色彩选色工具
                openColorSelecetTool();
                break;
            case R.id.btnTool9://换装
                hidenToolAllCheck(9);

                openHuanzhuangTool();
                break;
            // Top buttons clear all top marks, then open their popup and mark themselves; the file
            // and edit popups clear the marks again when dismissed.
            case R.id.btnTop1:
                hidenTopAllCheck();
                showFileAttach();
                iv_top1.setVisibility(View.VISIBLE);
                break;
            case R.id.btnTop2:
                hidenTopAllCheck();
                showEditAttach();
                iv_top2.setVisibility(View.VISIBLE);
                break;
            case R.id.btnTop3:
                hidenTopAllCheck();
                iv_top3.setVisibility(View.VISIBLE);
                showLayerView();
                break;
            case R.id.btnTop11://选择图片
                selectPic();
                break;
            // Shows the symmetry panel with its mark, and selectDc re-marks the current mode; with
            // mode 0 no mode mark shows and the mode stays 0.
            case R.id.btnTop12://对称绘画
                hidenTopAllCheck();
                if (iv_top12.getVisibility() == View.VISIBLE) {
                    iv_top12.setVisibility(View.GONE);
                } else {
                    iv_top12.setVisibility(View.VISIBLE);
                    ll_dc.setVisibility(View.VISIBLE);
                    selectDc(dcSelect);
                }
                break;
            // While recording, this asks to stop. The first start shows a confirmation stored in
            // screenPop, and once it exists later clicks call startScreen directly without asking.
            case R.id.btnTop4:
                hidenTopAllCheck();
                if (isScreen) {
                    stopScreen();
                } else if (screenPop == null) {
                    AlertPickerPopup alertPickerPopup = new AlertPickerPopup(context, true);
                    alertPickerPopup.setTitle(getString(R.string.paint_alert1));
                    alertPickerPopup.setContent(getString(R.string.paint_alert2));
                    alertPickerPopup.setAlertCallback(new AlertPickerPopup.AlertCallback() {
                        @Override
                        public void ok() {
                            startScreen();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    screenPop = new XPopup.Builder(context)
                            .hasNavigationBar(false)
                            .dismissOnBackPressed(false)
                            .dismissOnTouchOutside(false)
                            .hasStatusBar(false)
                            .asCustom(alertPickerPopup);
                    screenPop.show();
                } else {
                    startScreen();
                }
                break;
            case R.id.ll_top_screen:
                stopScreen();
                break;
            // Backs up the whole file, then adds a layer and refreshes the list; if the add fails
            // only a toast shows.
            case R.id.iv_add://新增图层
                if (drawView == null) return;
                FlyFile flyFile = drawView.getFile();
                drawView.getFile().backupFile();
                if (flyFile.getData().add(false)) {
                    refreshLayerData();
                } else {
                    showToast("新增失败");
                }
                break;
            case R.id.iv_delete://删除图层
                deleteLayer();
                break;
            case R.id.rl_edit://打开编辑top
                hidenTopAllCheck();
                showTopView();
                break;
            case R.id.iv_menu_close://关闭编辑top
                hidenTopAllCheck();
                hideTopView();
                hidenLayerView();
                break;
            // Moves the opacity slider by one percent, clamped to 0..100, then applies it.
            // Example: at 0, cut stays 0; at 99, add gives 100 and a second add stays at 100.
            case R.id.iv_pen_cut:
                int progress = seekBar.getProgress();
                progress = progress - 1 >= 0 ? progress - 1 : 0;
                seekBar.setProgress(progress);
                refreshAlpha();
                break;
            case R.id.iv_pen_add:
                progress = seekBar.getProgress();
                progress = progress + 1 > 100 ? 100 : progress + 1;
                seekBar.setProgress(progress);
                refreshAlpha();
                break;
        }
    }

    /**
     * The confirmation is built once and reused. On OK the current layer is deleted only when
     * isDelete allows it, after backupFile, and a toast reports either outcome.
     */
    private void deleteLayer() {
        if (drawView == null) return;
        if (delLayerPop == null) {
            AlertPickerPopup alertPickerPopup = new AlertPickerPopup(context, true);
            alertPickerPopup.setTitle(getString(R.string.paint_alert1));
            alertPickerPopup.setContent(getString(R.string.paint_txt4));
            alertPickerPopup.setAlertCallback(new AlertPickerPopup.AlertCallback() {
                @Override
                public void ok() {
                    FlyFile flyFile = drawView.getFile();
                    FlyFileData data = flyFile.getData();
                    if (data.isDelete(drawView.getFile().getData().getCurrent())) {
                        drawView.getFile().backupFile();

                        flyFile.getData().delete();
                        refreshLayerData();
                        showToast(getString(R.string.paint_txt5));
                    } else {
                        showToast(getString(R.string.paint_txt6));
                    }
                }

                @Override
                public void cancel() {

                }
            });
            delLayerPop = new XPopup.Builder(context)
                    .hasNavigationBar(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .hasStatusBar(false)
                    .asCustom(alertPickerPopup);
        }
        delLayerPop.show();
    }

    /**
     * Created in selectPic once permissions pass; the camera and gallery callbacks and
     * onActivityResult use it.
     */
    private PopPictureGetWay pictureGetWay;

    /**
     * Requests the camera and both storage permissions. The decorated consumer is told to expect
     * three results, and the picture source popup opens only when it receives true. Closing that
     * popup calls initStatusBar.
     */
    private void selectPic() {
        new RxPermissions(PaintCardActivity.this)
                .requestEach(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new PermissionConsumerDecorate.Builder()
                        .buildPermissionCount(3)
                        .buildConsumer(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean pass) throws Exception {
                                if (pass) {
                                    pictureGetWay = new PopPictureGetWay(PaintCardActivity.this, rl_content);
                                    pictureGetWay.createPop(GET_GH_PHOTO);
                                    pictureGetWay.setOnDismissListener(new PopPictureGetWay.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            initStatusBar();
                                        }
                                    });
                                }
                            }
                        }).builder());
    }

    /**
     * Called by the picture popup when a source is chosen; both forward to the popup, and its
     * result comes back under GET_GH_PHOTO.
     */
    @Override
    public void onCameraSelected() {
        pictureGetWay.openCamera();
    }

    @Override
    public void onGallerySelected() {
        pictureGetWay.gallery();
    }

    //展示文件附加工具
    private void showFileAttach() {
        // Built once and then shown or dismissed on each click; the catalog-2 flag is passed in,
        // and dismissal clears the top marks.
        if (filePopupView == null) {
            PaitFilePickerPopup paitFilePickerPopup = new PaitFilePickerPopup(context, mDrawingCatalog == 2, true);
            paitFilePickerPopup.setCallback(new PaitFilePickerPopup.Callback() {
                @Override
                public void click(int id) {
                    switch (id) {
                        case R.id.tv1:
                            // New project: while an image is pending it is imported again instead
                            // of offering sizes.
                            if (imageTmp != null) {
                                drawView.doImportFile(imageTmp);
                                return;
                            }
                            NewProjectPickerPopup newProjectPickerPopup = new NewProjectPickerPopup(context);
                            newProjectPickerPopup.setCallback(new NewProjectPickerPopup.Callback() {
                                @Override
                                public void click(int id) {
                                    switch (id) {
                                        case R.id.tv1:
                                            // Fixed sizes 1920×1080, 1920×1200 and 1152×1152, a
                                            // custom size, or 0×0 all go through createDrawView(w,
                                            // h), which blanks the existing document.
                                            createDrawView(1920*1, 1080*1);
                                            break;
                                        case R.id.tv2:
                                            createDrawView(1920*1, 1200*1);
                                            break;
                                        case R.id.tv3:
                                            createDrawView(1152*1, 1152*1);
                                            break;
                                        case R.id.tv4:
                                            int height = drawView.getFile().getHeight();
                                            int width = drawView.getFile().getWidth();
                                            NewAutoProjectPickerPopup newAutoProjectPickerPopup = new NewAutoProjectPickerPopup(context);
                                            newAutoProjectPickerPopup.setTitle(getString(R.string.paint_txt52));
                                            newAutoProjectPickerPopup.setH(height);
                                            newAutoProjectPickerPopup.setW(width);
                                            newAutoProjectPickerPopup.setLayer(false);
                                            newAutoProjectPickerPopup.setCallback(new NewAutoProjectPickerPopup.Callback() {
                                                @Override
                                                public void click(String w, String h) {
                                                    // Custom sizes must be non-empty and from 200 to
                                                    // 6000 on each side, read with Integer.parseInt.
                                                    // Example: 150×800 stops at the width toast.
                                                    if (isNull(w) || isNull(h)) {
                                                        showToast(getString(R.string.paint_txt9));
                                                        return;
                                                    }
                                                    int W = Integer.parseInt(w);
                                                    int H = Integer.parseInt(h);
                                                    if (W < 200 || W > 6000) {
                                                        showToast(getString(R.string.paint_txt101));
                                                        return;
                                                    }
                                                    if (H < 200 || H > 6000) {
                                                        showToast(getString(R.string.paint_txt111));
                                                        return;
                                                    }

                                                    createDrawView(W, H);
                                                }

                                                @Override
                                                public void dimiss() {

                                                }
                                            });
                                            new XPopup.Builder(context)
                                                    .autoFocusEditText(true)
                                                    .hasStatusBar(false)
                                                    .asCustom(newAutoProjectPickerPopup)
                                                    .show();
                                            break;
                                        case R.id.tv5:
                                            createDrawView(0,0);
                                            break;
                                    }
                                }
                            });
                            new XPopup.Builder(context)
                                    .hasNavigationBar(false)
                                    .hasStatusBar(false)
                                    .asCustom(newProjectPickerPopup)
                                    .show();

                            break;
                        // Both save entries need the storage permission and call
                        // showSaveFile(false). tv2 keeps the user here after a save, while tv3
                        // sets isExt so a successful save closes the screen. A denial opens the
                        // storage popup.
                        case R.id.tv2://保存
                            XPermission.create(context, "STORAGE").callback(new XPermission.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    isExt = false;
                                    showSaveFile(false);
                                }

                                @Override
                                public void onDenied() {
                                    DmxPopup.showStoragePopup(context);
                                }
                            }).request();
                            break;
                        case R.id.tv3:
                            XPermission.create(context, "STORAGE").callback(new XPermission.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    isExt = true;
                                    showSaveFile(false);
                                }

                                @Override
                                public void onDenied() {
                                    DmxPopup.showStoragePopup(context);
                                }
                            }).request();
                            break;

                        // Choosing a course replaces any showing follow window with a video follow
                        // window (mode 4) for that product, starting at the intent's watchSecond,
                        // and stores its name and id. A null choice does nothing.
                        case R.id.tv4:
                            CourseListPickerPopup courseListPickerPopup = new CourseListPickerPopup(context);
                            courseListPickerPopup.setCallback(vipCourse -> {
                                if (vipCourse == null) {
                                    return;
                                }
                                if (followDialog != null && followDialog.getDialog() != null && followDialog.getDialog().isShowing()) {
                                    followDialog.dismiss();
                                }
                                int xOffset = (int) getResources().getDimension(R.dimen.dp_60);
                                String url = vipCourse.getProduct_info().getProduct_url();
                                String video_name = vipCourse.getProduct_info().getProduct_name();
                                String video_id=""+vipCourse.getProduct_info().getProduct_id();
                                PaintCardActivity.this.video_name = video_name;
                                PaintCardActivity.this.video_id = video_id;
                                followDialog = FollowDialog.newInstance(url, xOffset, 100, 4);
                                int watchSecond = getIntent().getIntExtra("watchSecond", 0);
                                followDialog.setExoPlayerWatch(watchSecond);
                                followDialog.show(getSupportFragmentManager(), "followDialog");
                            });
                            new XPopup.Builder(context)
                                    .autoFocusEditText(true)
                                    .hasNavigationBar(false)
                                    .hasNavigationBar(false)
                                    .hasStatusBar(false)
                                    .asCustom(courseListPickerPopup)
                                    .show();
                            break;
                        case R.id.tv5:
                            exitPaint();
                            break;
                    }
                }
            });
            float levelHeight = getResources().getDimension(R.dimen.qb_px_150);
            filePopupView = new XPopup.Builder(context)
                    .setPopupCallback(new PopupCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            hidenTopAllCheck();
                        }
                    })
                    .hasShadowBg(false)
                    .hasStatusBar(false)
                    .atView(btnTop1)
                    .isTouchThrough(true)
                    .hasNavigationBar(false)
                    .isCenterHorizontal(true)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(paitFilePickerPopup);
        }
        if (filePopupView.isShow()) {
            filePopupView.dismiss();
        } else {
            filePopupView.show();
        }
    }

    //展示图像编辑附加工具
    private void showEditAttach() {
        // Built once and then shown or dismissed on each click; dismissal clears the top marks.
        if (editPopupView == null) {
            PaitEditPickerPopup paitEditPickerPopup = new PaitEditPickerPopup(context, true);
            paitEditPickerPopup.setCallback(new PaitEditPickerPopup.Callback() {
                @Override
                public void click(int id) {
                    // Every edit entry needs an existing view and file.
                    if (drawView == null || drawView.getFile() == null) return;

                    // tv1 asks for a size and creates a blank canvas of it, with the same 200 to
                    // 6000 checks as in the file menu.
                    if (id == R.id.tv1) {
                        int height = drawView.getFile().getHeight();
                        int width = drawView.getFile().getWidth();
                        NewAutoProjectPickerPopup newAutoProjectPickerPopup = new NewAutoProjectPickerPopup(context);
                        newAutoProjectPickerPopup.setTitle(getString(R.string.paint_txt52));
                        newAutoProjectPickerPopup.setH(height);
                        newAutoProjectPickerPopup.setW(width);
                        newAutoProjectPickerPopup.setLayer(false);
                        newAutoProjectPickerPopup.setCallback(new NewAutoProjectPickerPopup.Callback() {
                            @Override
                            public void click(String w, String h) {
                                if (isNull(w) || isNull(h)) {
                                    showToast(getString(R.string.paint_txt9));
                                    return;
                                }
                                int W = Integer.parseInt(w);
                                int H = Integer.parseInt(h);
                                if (W < 200 || W > 6000) {
                                    showToast(getString(R.string.paint_txt101));
                                    return;
                                }
                                if (H < 200 || H > 6000) {
                                    showToast(getString(R.string.paint_txt111));
                                    return;
                                }
                                createDrawView(W, H);
                            }

                            @Override
                            public void dimiss() {

                            }
                        });
                        new XPopup.Builder(context)
                                .autoFocusEditText(true)
                                .hasNavigationBar(false)
                                .hasNavigationBar(false)
                                .hasStatusBar(false)
                                .asCustom(newAutoProjectPickerPopup)
                                .show();
                    } else if (id == R.id.tv2) {//清空图层
                        // Clear empties the layer and drops the selection region without a backup.
                        // As with the other edits here, the list refreshes only while the layer
                        // panel is open.
                        drawView.getFile().getData().layerClear();
                        drawView.getFile().rgnSet(null);
                        drawView.invalidate();
                        if (rl_layer.getVisibility() == View.VISIBLE) {
                            refreshLayerData();
                        }
                    } else if (id == R.id.tv3) {//复制
                        // Copy is skipped when isClipCopy reports nothing to copy or while arrange
                        // is active; the toast reports clipCopy's result.
                        if (!drawView.getFile().isClipCopy()) {
                            return;
                        }
                        if (drawView.getUiClass().getName().equals("arrange")) {
                            return;
                        }

                        boolean clipRet = drawView.getFile().clipCopy();
                        drawView.invalidate();
                        if (rl_layer.getVisibility() == View.VISIBLE) {
                            refreshLayerData();
                        }

                        if (clipRet)
                            showToast(getString(R.string.paint_txt45));
                        else
                            showToast(getString(R.string.paint_txt46));
                    } else if (id == R.id.tv4) {//粘贴
                        if (drawView.getUiClass().getName().equals("arrange")) {
                            return;
                        }
                        // Paste is skipped during arrange. A successful initPaste shows the
                        // confirm bar and clears the outfit part, so the VIP check in iv_ok does
                        // not apply to the paste.
                        boolean init_paste = drawView.initPaste();
                        drawView.invalidate();
                        if (rl_layer.getVisibility() == View.VISIBLE) {
                            refreshLayerData();
                        }
                        if (init_paste) {
                            selectPartArea = null;
                            ll_top_cmd.setVisibility(View.VISIBLE);
                        }
                    } else if (id == R.id.tv5) {//全选
                        drawView.getFile().rgnAll();
                        drawView.invalidate();
                        if (rl_layer.getVisibility() == View.VISIBLE) {
                            refreshLayerData();
                        }
                    } else if (id == R.id.tv6) {//反选
                        drawView.getFile().rgnInvert();
                        drawView.invalidate();
                        if (rl_layer.getVisibility() == View.VISIBLE) {
                            refreshLayerData();
                        }
                    } else if (id == R.id.tv7) {//拖拽调整
                        // Starts arrange and shows the confirm bar, whose OK and delete buttons
                        // commit or cancel it.
                        drawView.initArrange();
                        selectPartArea = null;
                        ll_top_cmd.setVisibility(View.VISIBLE);
                        drawView.invalidate();
                    }else if (id == R.id.tv8){
                        int height = drawView.getFile().getHeight();
                        int width = drawView.getFile().getWidth();
                        NewAutoProjectPickerPopup newAutoProjectPickerPopup = new NewAutoProjectPickerPopup(context);
                        newAutoProjectPickerPopup.setTitle(getString(R.string.paint_txt53));
                        newAutoProjectPickerPopup.setLayer(true);
                        newAutoProjectPickerPopup.setH(height);
                        newAutoProjectPickerPopup.setW(width);
                        newAutoProjectPickerPopup.setCallback(new NewAutoProjectPickerPopup.Callback() {
                            @Override
                            public void click(String w, String h) {
                                if (isNull(w) || isNull(h)) {
                                    showToast(getString(R.string.paint_txt9));
                                    return;
                                }
                                int W = Integer.parseInt(w);
                                int H = Integer.parseInt(h);
                                if (W < 200 || W > 6000) {
                                    showToast(getString(R.string.paint_txt101));
                                    return;
                                }
                                if (H < 200 || H > 6000) {
                                    showToast(getString(R.string.paint_txt111));
                                    return;
                                }
                                drawView.getFile().backupLayer();
                                drawView.getFile().changeLayerSize(W, H);
                                drawView.invalidate();
                            }

                            @Override
                            public void dimiss() {

                            }
                        });
                        new XPopup.Builder(context)
                                .autoFocusEditText(true)
                                .hasNavigationBar(false)
                                .hasStatusBar(false)
                                .asCustom(newAutoProjectPickerPopup)
                                .show();
                    }
                }
            });
            float levelHeight = getResources().getDimension(R.dimen.qb_px_150);
            int max = (int) levelHeight / 2;
            editPopupView = new XPopup.Builder(context)
                    .setPopupCallback(new PopupCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            hidenTopAllCheck();
                        }
                    })
                    .hasShadowBg(false)
                    .hasStatusBar(false)
                    .isTouchThrough(true)
                    .hasNavigationBar(false)
                    .atView(btnTop2)
                    .isCenterHorizontal(true)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(paitEditPickerPopup);
        }
        if (editPopupView.isShow()) {
            editPopupView.dismiss();
        } else {
            editPopupView.show();
        }
    }

    /**
     * Shared setup for the left tool pickers: anchored at the left toolbar, no shadow, and clicks
     * pass through to the views beneath.
     */
    private BasePopupView getPopup(BasePopupView view) {
        return new XPopup.Builder(context)
                .atView(rl_left)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .hasShadowBg(false)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .isClickThrough(true)
                .asCustom(view);
    }

    /**
     * 打开笔工具
     */
    private void openPenTool() {
        // Reapplies the cached pen before showing, so coming back from another tool restores the
        // last confirmed pen.
        if (cancheHuaPen != null) {
            initPen(canchePenAlpha, canchepenSize, cancheHuaPen, cancheHuaPenHead);
        }
        if (penPickerPopup == null) {
            penPickerPopup = new PenPickerPopup(context);
            penPickerPopup.setPenCallback(new PenPickerPopup.PenCallback() {
                @Override
                public void seekBarSize(HuaPen cuHuaPen, HuaPenHead cuHuaPenHead, int size, int status) {
                    // While sliding (status 0 or 1), a circle previews the stroke size from
                    // PenEngine.findRealWidth, then scaled by head type: above 100 it is divided
                    // by 3, 63 and 48 by 2, 52 is doubled and 46 multiplied by 10. Example: a
                    // width of 30 for type 46 gives a 300 px circle.
                    if (status == 1 || status == 0) {
                        ll_type.setVisibility(View.VISIBLE);
                        int realWidth = PenEngine.findRealWidth(cuHuaPenHead.getType(), size / 100f);
                        if(cuHuaPenHead.getType()>100){
                            realWidth=realWidth/3;
                        }
                        if(cuHuaPenHead.getType()==63){
                            realWidth=realWidth/2;
                        }
                        if(cuHuaPenHead.getType()==52){
                            realWidth=realWidth*2;
                        }
                        if(cuHuaPenHead.getType()==48){
                            realWidth=realWidth/2;
                        }
                        if(cuHuaPenHead.getType()==46){
                            realWidth=realWidth*10;
                        }

                        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(realWidth,realWidth);
                        linearParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                        circleView.setLayoutParams(linearParams);
                        // Only statuses 0 and 1 show the size preview; any other status hides it.
                        tv_size.setText("笔头大小" + size + "%");
                    } else {
                        ll_type.setVisibility(View.GONE);
                    }
                }

                @Override
                public void select(HuaPen huaPen) {
                    // The pen icon changes only when the chosen pen's icon resource differs from
                    // the cached one.
                    if (cancheId != huaPen.getIconResId()) {
                        cancheId = huaPen.getIconResId();
                        iv_pen.setBackgroundResource(huaPen.getIconResId());
                    }
                }

                @Override
                public void selectOK(HuaPen cuHuaPen, HuaPenHead cuHuaPenHead, int size, int alpha) {
                    if (cuHuaPen == null) return;

                    // A repeated confirmation is ignored. The head counts as unchanged when it
                    // equals the cached head, or when a head is given and none was cached; pen,
                    // size and alpha must also match.
                    boolean isSamePenHead = cuHuaPenHead != null && cuHuaPenHead.equals(cancheHuaPenHead);
                    if (cuHuaPenHead != null && cancheHuaPenHead == null) {
                        isSamePenHead = true;
                    }
                    if (cuHuaPen.equals(cancheHuaPen)
                            && isSamePenHead
                            && size == canchepenSize
                            && alpha == canchePenAlpha) {
                        LogUtil.e("当前笔数据与缓存一致，无需初始化...");

                        return;
                    }
                    // New values are cached before initPen runs, and the chosen head type is
                    // reported to ReportMgr.
                    cancheHuaPen = cuHuaPen;
                    cancheHuaPenHead = cuHuaPenHead;
                    canchepenSize = size;
                    canchePenAlpha = alpha;

                    initPen(alpha, size, cuHuaPen, cuHuaPenHead);
                    ll_type.setVisibility(View.GONE);
                    if (cuHuaPenHead != null) ReportMgr.inst().usingDifferentBrushes(cuHuaPenHead.getType());
                }
            });
            penPopupView = getPopup(penPickerPopup);
        }
        penPopupView.show();

    }

    /**
     * Alpha and size are percents turned into 0..1; for example, size 35 gives width 0.35. Cursor
     * 9 sets up a shape op with the head's type as the shape. Any other cursor sets up a pen op,
     * and cursor 10 then switches to a rubber op. Each branch checks the op class first, so an op
     * of the right kind is kept and only reconfigured before opGen applies it.
     */
    private void initPen(int alpha, int size, HuaPen cuHuaPen, HuaPenHead cuHuaPenHead) {
        drawView.getM_opclass().setAlpha(alpha / 100f);
        drawView.setRgb(red, green, blue);
        if (cuHuaPen.getCursor() == 9) {
            if (!(drawView.getM_opclass() instanceof OpShape))
                drawView.initOp(5);
            ((OpShape) drawView.getM_opclass()).setShapeType(cuHuaPenHead.getType());
            ((OpShape) drawView.getM_opclass()).setWidth(size / 100f);
            ((OpShape) drawView.getM_opclass()).setFlip(dcSelect);

        } else {
            if (!(drawView.getM_opclass() instanceof OpPen))
                drawView.initOp(0);
            if (cuHuaPenHead != null) {
                // Type 999 shows a toast with the head's name and keeps the pen's previous type,
                // while width, cursor and symmetry are still applied.
                if (cuHuaPenHead.getType() == 999) {
                    showToast(cuHuaPenHead.getName() + "不存在");

                } else {
                    ((OpPen) drawView.getM_opclass()).setType(cuHuaPenHead.getType());
                }
                ((OpPen) drawView.getM_opclass()).setWidth(size / 100f);
                ((OpPen) drawView.getM_opclass()).setCursor(cuHuaPen.getCursor());
                ((OpPen) drawView.getM_opclass()).setFlip(dcSelect);
            }
            if (cuHuaPen.getCursor() == 10) {
                if (!(drawView.getM_opclass() instanceof OpRubber))
                    drawView.initOp(1);
                if (drawView.getM_opclass() instanceof OpRubber) {
                    ((OpRubber) drawView.getM_opclass()).setCursor(cuHuaPen.getCursor());
                    ((OpRubber) drawView.getM_opclass()).setWidth(size / 100f);
                    ((OpRubber) drawView.getM_opclass()).setFlip(dcSelect);
                }
            }
        }
        drawView.getM_opclass().opGen();
    }

    /**
     * The same size preview as the pen, without the per-type scaling. Confirming caches size and
     * alpha, then initRubber applies them.
     */
    private void openRubberTool() {
        if (rubberPickerPopup == null) {
            rubberPickerPopup = new RubberPickerPopup(context);
            rubberPickerPopup.setRubberCallback(new RubberPickerPopup.RubberCallback() {
                @Override
                public void seekBarSize(int size, int status,int type) {
                    if (status == 0 || status == 1) {
                        ll_type.setVisibility(View.VISIBLE);
                        int realWidth = PenEngine.findRealWidth(type, size / 100f);
                        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(realWidth,realWidth);
                        linearParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                        circleView.setLayoutParams(linearParams);
                    } else {
                        ll_type.setVisibility(View.GONE);
                    }
                }

                @Override
                public void selectOK(int size, int alpha,int type) {
                    cancherubberSize = size;
                    cancherubberalpha = alpha;

                    initRubber(type);
                    ll_type.setVisibility(View.GONE);
                }
            });
            rubberPopupView = getPopup(rubberPickerPopup);
        }
        rubberPopupView.show();
    }

    /**
     * Ensures a rubber op, gives it the type, rubber cursor, cached width and symmetry, then
     * applies the cached alpha. Example: the defaults give width 0.1 and alpha 1.0.
     */
    private void initRubber(int type) {
        if (!(drawView.getM_opclass() instanceof OpRubber)) {
            drawView.initOp(1);
        }
        if (drawView.getM_opclass() instanceof OpRubber) {
            ((OpRubber) drawView.getM_opclass()).setType(type);
            ((OpRubber) drawView.getM_opclass()).setCursor(FlyCursor.KIND_RUB);
            ((OpRubber) drawView.getM_opclass()).setWidth(cancherubberSize / 100f);
            ((OpRubber) drawView.getM_opclass()).setFlip(dcSelect);
        }

        drawView.getM_opclass().setAlpha(cancherubberalpha / 100f);
        drawView.getM_opclass().opGen();
    }

    /**
     * 选区
     */
    private void openAreaTool() {

        // Choosing a region shape shows its icon, ensures the rgn op and sets its type and kind.
        if (areaPickerPopup == null) {
            areaPickerPopup = new AreaPickerPopup(context);
            areaPickerPopup.setAreaCallback(new AreaPickerPopup.AreaCallback() {
                @Override
                public void select(int opType, int kind, int areaSize, Area area) {
                    iv_ms.setBackgroundResource(area.getIconResId());
                    if (!drawView.getM_opclass().getName().equals("rgn")) {
                        drawView.initOp(7);
                    }
                    ((OpRgn) drawView.getM_opclass()).setType(area.getType());
                    ((OpRgn) drawView.getM_opclass()).setKind(kind);

                    // Only opType 0 sets the region delta from areaSize; other types keep the
                    // delta the op already had.
                    if (opType == 0) {
                        ((OpRgn) drawView.getM_opclass()).setDelta(areaSize / 100f);
                    }
                    LogUtil.e("alpha/100.0f = " + areaSize / 100f);
                    drawView.getM_opclass().opGen();
                }
            });
            arePopupView = getPopup(areaPickerPopup);
        }
        arePopupView.show();
    }

    /**
     * 画色
     */
    private void openInvColorTool() {
        // A fill choice ensures the fill op and sets the foreground and background colors, the
        // fill type, alpha and delta, where delat = auto_diff / 100. The chosen color also
        // replaces the swatch and the cached color fields.
        if (invColorPickerPopup == null) {
            invColorPickerPopup = new InvColorPickerPopup(context);
            invColorPickerPopup.setCallback(new InvColorPickerPopup.Callback() {
                @Override
                public void select(int alpha, int auto_diff, int r, int g, int b, int br, int bg, int bb, InvColorType invColorType) {
                    LogUtil.e("openInvColorTool....");
                    if (!(drawView.getM_opclass() instanceof OpFill)) {
                        drawView.initOp(2);
                    }
                    v_color_move.setBackgroundColor(Color.rgb(r, g, b));
                    v_color.setBackgroundColor(Color.rgb(r, g, b));
                    selecColor = Color.rgb(r, g, b);
                    red = r;
                    green = g;
                    blue = b;
                    drawView.setRgb(r, g, b);
                    drawView.setBgRgb(br, bg, bb);
                    ((OpFill) drawView.getM_opclass()).setType(invColorType.getType());
                    delat = auto_diff / 100f;


                    drawView.getM_opclass().setAlpha(alpha / 100f);
                    ((OpFill) drawView.getM_opclass()).setDelta(delat);

                    drawView.getM_opclass().opGen();
                }
            });
            invColorPickerPopup.setRang(0);
            invColorPopupView = getPopup(invColorPickerPopup);
        }
        // On every open the picker's range is set from the cached pen head's delta × 100: the min
        // delta for size 10 or less, the max otherwise, or 0 with no head. Example: a min delta of
        // 0.15 gives 15.
        if (cancheHuaPenHead != null) {
            if (canchepenSize <= 10) {
                invColorPickerPopup.setRang((int) (cancheHuaPenHead.getMinDelat() * 100));
            } else {
                invColorPickerPopup.setRang((int) (cancheHuaPenHead.getMaxDelat() * 100));
            }
        } else {
            invColorPickerPopup.setRang(0);
        }
        invColorPickerPopup.setColor(selecColor);
        invColorPopupView.show();
    }

    /**
     * Ensures a text op before and inside each choice. wordStr holds the text, kept from the edit
     * box and reset by the other tools.
     */
    private void openWordTool() {
        if (!(drawView.getM_opclass() instanceof OpText)) {
            drawView.initOp(3);
        }
        if (wordPickerPopup == null) {
            wordPickerPopup = new WordPickerPopup(context);
            wordPickerPopup.setCallback(new WordPickerPopup.Callback() {
                @Override
                public void select(int code, int fz, int alpha) {
                    if (!(drawView.getM_opclass() instanceof OpText)) {
                        drawView.initOp(3);
                    }

                    // Each background part is the inverse of the text color, halved when that
                    // inverse is below 30 or above 225. Example: red 0 gives 255, then 127; red
                    // 240 gives 15, then 7; red 100 gives 155, kept.
                    int bgr = 255 - red;
                    if (bgr < 30 || bgr > 225) {
                        bgr = bgr / 2;
                    }
                    int bgg = 255 - green;
                    if (bgg < 30 || bgg > 225) {
                        bgg = bgg / 2;
                    }
                    int bgb = 255 - blue;
                    if (bgb < 30 || bgb > 225) {
                        bgb = bgb / 2;
                    }
                    drawView.setBgRgb(bgr, bgg, bgb);


                    // Sets up the text op on a worker thread and commits it straight away with
                    // opCmd(CMD_OK).
                    new Thread() {
                        @Override
                        public void run() {
                            drawView.setRgb(red, green, blue);
                            LogUtil.e("alpha = "+alpha);
                            ((OpText) drawView.getM_opclass()).setBgAlpha(alpha);
                            ((OpText) drawView.getM_opclass()).setKind(code);
                            ((OpText) drawView.getM_opclass()).setFontSize(fz);
                            ((OpText) drawView.getM_opclass()).setText(wordStr);

                            ((OpText) drawView.getM_opclass()).setBiasRate(380f);

                            drawView.getM_opclass().opGen();
                            drawView.getM_opclass().opCmd(OpClass.CMD_OK);

                        }
                    }.start();
                }
            });
            wordPopupView = getPopup(wordPickerPopup);
        }
        wordPopupView.show();

    }

    /**
     * Symmetry mode: 0 off, 1 to 3 set by selectDc; passed through setFlip to every op set up here
     * and to the view.
     */
    private int dcSelect = 0;//当前对称模式

    /**
     * 模式
     */
    private void openSoftModeTool() {
        // Each choice is applied at once, not drawn by hand.
        if (softModePickerPopup == null) {
            softModePickerPopup = new SoftModePickerPopup(context);
            softModePickerPopup.setCallback(new SoftModePickerPopup.Callback() {
                @Override
                public void select(int code, int alpha) {

                    // The op named dark is created with initOp(9) and used as OpBlur. Work runs on
                    // a worker thread behind a progress message: kind and alpha are set, opStart
                    // at (0, 0) and opDocmd OK apply the effect, and postInvalidate redraws.
                    if (!drawView.getM_opclass().getName().equals("dark")) {
                        drawView.initOp(9);
                    }

                    LogUtil.e("openSoftModeTool...." + (alpha / 100f));
                    showProgress(getString(R.string.paint_txt3));
                    new Thread() {
                        @Override
                        public void run() {
                            ((OpBlur) drawView.getM_opclass()).setKind(code);
                            drawView.getM_opclass().setAlpha(alpha / 100f);//0-100
                            drawView.getM_opclass().opGen();

                            drawView.getM_opclass().opGen();
                            drawView.getM_opclass().opStart(0, 0);
                            drawView.getM_opclass().opDocmd(OpClass.CMD_OK);
                            drawView.getM_opclass().opGen();
                            drawView.postInvalidate();
                            runOnUiThread(()->hideProgress());
                        }
                    }.start();
                }
            });
            softModePopupView = getPopup(softModePickerPopup);
        }
        softModePopupView.show();

    }

    /**
     * 仙女包
     */
    private void openFairybagTool() {
        // Code −1 is ignored; otherwise the girl op, reused when already active, gets the kind,
        // alpha and serial.
        if (fairybagPickerPopup == null) {
            fairybagPickerPopup = new FairybagPickerPopup(context);
            fairybagPickerPopup.setCallback(new FairybagPickerPopup.Callback() {
                @Override
                public void select(int code, int id, int alpha) {
                    if (code == -1) {
                        return;
                    }
                    if (!drawView.getM_opclass().getName().equals("girl")) {
                        drawView.initOp(4);
                    }

                    ((OpGirl) drawView.getM_opclass()).setKind(code);
                    drawView.getM_opclass().setAlpha(alpha / 100f);

                    ((OpGirl) drawView.getM_opclass()).setSerial(id);

                    drawView.getM_opclass().opGen();
                }
            });
            fairybagPopupView = getPopup(fairybagPickerPopup);
        }
        fairybagPopupView.show();
    }

    /**
     * 换装
     */
    private void openHuanzhuangTool() {
        // Confirming an outfit part goes through the confirm bar, where iv_ok checks the VIP flag.
        if (huanzhuangPickerPopup == null) {
            huanzhuangPickerPopup = new HuanzhuangPickerPopup(context);
            huanzhuangPickerPopup.setCallback(new HuanzhuangPickerPopup.Callback() {
                @Override
                public void select(HuanzhuangPartArea huanzhuangResources, int alpha) {
                    if (!drawView.getM_opclass().getName().equals("role")) {
                        drawView.initOp(10);
                    }
                    // Kept for iv_ok's VIP check. The part is centered at two thirds of the view
                    // width (720 on a 1080-wide view), with −1 passed as the y.
                    selectPartArea = huanzhuangResources;

                    ((OpRole) drawView.getM_opclass()).setFileName(huanzhuangResources.getPath());
                    ((OpRole) drawView.getM_opclass()).setCenterXY(drawView.getWidth() * 2 / 3, -1);

                    drawView.getM_opclass().setAlpha(alpha / 100f);
                    drawView.getM_opclass().opGen();
                }

                // Closing the picker shows the confirm bar, so the placed part can be committed or
                // removed.
                @Override
                public void close() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_top_cmd.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
            huanzhuangPopupView = getPopup(huanzhuangPickerPopup);
        }

        huanzhuangPopupView.show();
    }

    /**
     * Types 16 and 17 drop the outfit and fairy pickers for VIP users, so they are rebuilt at the
     * next open. Type 32 finishes the activity. Type 31 asks to stop a running recording, or
     * finishes when none runs.
     */
    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);
        switch (eventMessage.getType()) {
            case 16:
            case 17:
                if (AccountManager.getInstance().isVip()) {
                    huanzhuangPickerPopup = null;
                    fairybagPickerPopup = null;
                }
                break;
            case 32:
                finish();
                break;
            case 31:
                if (isScreen){
                    stopScreen();
                }else{
                    finish();
                }
                break;
        }
    }

    /**
     * 色彩选色器
     */
    private void openColorSelecetTool() {
        // A pick updates both swatches, the cached ARGB and RGB fields and the view's color; no op
        // changes.
        if (psColorSelectPopup == null) {
            psColorSelectPopup = new PSColorSelectPopup(context, true);
            psColorSelectPopup.setOnColorSelect(new PSColorSelectPopup.OnColorSelect() {
                @Override
                public void scanResult(int color) {
                    v_color_move.setBackgroundColor(color);
                    v_color.setBackgroundColor(color);
                    selecColor = color;
                    red = Color.red(color);
                    green = Color.green(color);
                    blue = Color.blue(color);
                    drawView.setRgb(red, green, blue);
                }
            });
            colorPopupView2 = getPopup(psColorSelectPopup);
        }
        colorPopupView2.show();

    }

    //左侧工具栏 展示动画
    private void showToolView() {
        // Returns if the toolbar is already shown. The tool button slides out and the toolbar
        // slides in, and the color swatch appears only when the slide ends.
        if (rl_left.getVisibility() == View.VISIBLE) return;

        iv_tool.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
        iv_tool.setVisibility(View.GONE);

        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_color.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rl_left.setAnimation(loadAnimation);
        rl_left.setVisibility(View.VISIBLE);
    }

    //左侧工具栏隐藏动画
    private void hideToolView() {
        // All tool popups close first (−1 gives none of them back data), then the swatch hides and
        // the toolbar slides away.
        hideAllPop(-1);
        if (rl_left.getVisibility() == View.GONE) return;

        ll_color.setVisibility(View.GONE);

        rl_left.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
        rl_left.setVisibility(View.GONE);

        iv_tool.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
        iv_tool.setVisibility(View.VISIBLE);
    }

    // top编辑Top 展示动画
    private void showTopView() {
        // showTopView and hideTopView check ll_menu's current state, so a repeated click does not
        // replay the animation.
        if (ll_menu.getVisibility() == View.VISIBLE) return;

        rl_edit.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        rl_edit.setVisibility(View.GONE);

        ll_menu.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
        ll_menu.setVisibility(View.VISIBLE);
    }

    // top编辑Top 隐藏动画
    private void hideTopView() {
        if (ll_menu.getVisibility() == View.GONE) return;

        ll_menu.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        ll_menu.setVisibility(View.GONE);

        rl_edit.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
        rl_edit.setVisibility(View.VISIBLE);
    }

    //打开图层弹出窗
    private void showLayerView() {
        // A second click closes the panel and clears the top marks.
        if (rl_layer.getVisibility() == View.VISIBLE) {
            hidenTopAllCheck();
            hidenLayerView();
            return;
        }
        // The list and adapter are built once; refreshLayerData later swaps the list's contents in
        // place.
        if (myLayerList == null) {
            myLayerList = new ArrayList<>();
        }
        if (layerAdapter == null) {
            layerAdapter = new LayerAdapter(context, myLayerList);
            dragListView.setAdapter(layerAdapter);
            layerAdapter.setOnClickListener(new LayerAdapter.OnClickListener() {
                @Override
                public void check(int position) {
                    FlyFile flyFile = drawView.getFile();
                    FlyFileData data = flyFile.getData();
                    drawView.getFile().backupInfo();
                    // Toggles the visibility of layer position after a backupInfo, then tells the
                    // file the layers changed.
                    data.setVisible(position, !data.isVisible(position));
                    flyFile.layerChanged(null);

                    refreshLayerData();
                    drawView.invalidate();
                }
            });
        }

        rl_layer.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
        rl_layer.setVisibility(View.VISIBLE);
        refreshLayerData();
    }

    /**
     * Builds thumbnails on the layer thread, top layer first, and skips layers without an icon.
     * Thumbnails use RGB_565, so they carry no transparency. The list swap waits for the main
     * thread because the adapter reads myLayerList.
     */
    private void refreshLayerData() {
        layerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FlyFileData data = drawView.getFile().getData();
                int num = data.getNum();
                List<MyLayer> list = new ArrayList<>();
                for (int i = num - 1; i >= 0; i--) {
                    DibMemory icon = data.getPtr(i).layer.getIcon();
                    if (icon == null) continue;

                    int[] pixels = icon.getPixels();
                    int width = icon.getWidth();
                    int height = icon.getHeight();
                    Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
                    MyLayer myLayer = new MyLayer();
                    myLayer.setBitmap(bitmap);
                    myLayer.setPosition(i);
                    myLayer.setName(data.getName(i));
                    myLayer.setVisible(data.isVisible(i));
                    myLayer.setCurrent(i == data.getCurrent());
                    myLayer.setAlpha((int) (data.getAlpha(i) * 100));
                    list.add(myLayer);
                }
                // The list swap, the adapter refresh, the alpha slider and the total count are
                // applied on the main looper after 100 ms.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // After 100 ms on the main looper, the slider and label take the current
                    // layer's alpha, and the total shows getNum, skipped layers included.
                    myLayerList.clear();
                    myLayerList.addAll(list);
                    layerAdapter.notifyDataSetChanged();
                    int current = drawView.getFile().getData().getCurrent();
                    int alpha = (int) (drawView.getFile().getData().getAlpha(current) * 100);
                    tv_pen_size.setText(alpha + "%");
                    seekBar.setProgress(alpha);

                    drawView.invalidate();
                    tv_total.setText(num + "");
                }, 100);
            }
        });
    }

    //隐藏图层弹出窗
    private void hidenLayerView() {
        // Slides the layer panel out unless it is already hidden.
        if (rl_layer.getVisibility() == View.GONE) return;

        rl_layer.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        rl_layer.setVisibility(View.GONE);
    }

    //隐藏图层 编辑 操作栏所有的选择状态
    private void hidenTopAllCheck() {
        // Clears the marks of the file, edit, layer and symmetry buttons.
        iv_top1.setVisibility(View.GONE);
        iv_top2.setVisibility(View.GONE);
        iv_top3.setVisibility(View.GONE);
        iv_top12.setVisibility(View.GONE);
    }

    /**
     * Clears the three marks, then sets and marks the chosen mode. Any other value, such as 0,
     * leaves dcSelect unchanged with no mark. The view always receives the resulting mode.
     */
    private void selectDc(int i) {
        iv_dc11.setVisibility(View.GONE);
        iv_dc12.setVisibility(View.GONE);
        iv_dc13.setVisibility(View.GONE);

        switch (i) {
            case 1:
                dcSelect = 1;
                iv_dc11.setVisibility(View.VISIBLE);
                break;
            case 2:
                dcSelect = 2;
                iv_dc12.setVisibility(View.VISIBLE);
                break;
            case 3:
                dcSelect = 3;
                iv_dc13.setVisibility(View.VISIBLE);
                break;
        }
        drawView.setFlip(dcSelect);
    }

    //隐藏左则工栏所有的选择状态
    private void hidenToolAllCheck(int i) {
        // Every tool except text (4) resets wordStr to the default. The method clears all marks,
        // hides the confirm bar, marks tool i and passes i on, so that tool's own open popup gets
        // setBackData before it closes.
        if (i != 4) {
            wordStr = getString(R.string.paint_txt12);
        }
        isLeftClick = true;
        iv_check1.setVisibility(View.GONE);
        iv_check11.setVisibility(View.GONE);
        iv_check2.setVisibility(View.GONE);
        iv_check3.setVisibility(View.GONE);
        iv_check4.setVisibility(View.GONE);
        iv_check5.setVisibility(View.GONE);
        iv_check6.setVisibility(View.GONE);
        iv_check7.setVisibility(View.GONE);
        iv_check9.setVisibility(View.GONE);
        ll_top_cmd.setVisibility(View.GONE);
        switch (i) {
            case 1:
                iv_check1.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_check2.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_check3.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_check4.setVisibility(View.VISIBLE);
                break;
            case 5:
                iv_check5.setVisibility(View.VISIBLE);
                break;
            case 6:
                iv_check6.setVisibility(View.VISIBLE);
                break;
            case 7:
                iv_check7.setVisibility(View.VISIBLE);
                break;
            case 9:
                iv_check9.setVisibility(View.VISIBLE);
                break;
            case 11:
                iv_check11.setVisibility(View.VISIBLE);
                break;
        }
        hideAllPop(i);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs exitPaint and super is not called, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPaint();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order matters: a running recording must be stopped first, then an untouched session
     * (isUpload) or a blank document leaves at once, and only edited work gets the save prompt.
     */
    private void exitPaint() {
        if (isScreen) {
            stopScreen();
            return;
        }
        if (isUpload) {
            finish();
            return;
        }
        if (drawView!=null&&drawView.getFile().isBlank()) {
            finish();
            return;
        }
        // Save or discard. OK saves with isExt true, so the screen closes after a successful save;
        // cancel finishes without saving; a touch outside dismisses the prompt.
        AlertPickerPopup alertPickerPopup = new AlertPickerPopup(context, true);
        alertPickerPopup.setTitle(getString(R.string.paint_alert1));
        alertPickerPopup.setContent(getString(R.string.paint_txt14));
        alertPickerPopup.setCancleName(getString(R.string.paint_txt48));
        alertPickerPopup.setOkName(getString(R.string.paint_txt49));
        alertPickerPopup.setAlertCallback(new AlertPickerPopup.AlertCallback() {
            @Override
            public void ok() {//保存后退出
                XPermission.create(context, "STORAGE").callback(new XPermission.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        isExt = true;
                        showSaveFile(false);
                    }

                    @Override
                    public void onDenied() {
                        DmxPopup.showStoragePopup(context);
                    }
                }).request();
            }

            @Override
            public void cancel() {
                finish();
            }
        });
        new XPopup.Builder(context)
                .hasNavigationBar(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(true)
                .hasStatusBar(false)
                .asCustom(alertPickerPopup)
                .show();
    }

    /**
     * Asks to stop; OK broadcasts stop_screen, and the receiver's PaintRecordEnd handling then
     * resets the bar.
     */
    private void stopScreen() {
        AlertPickerPopup alertPickerPopup = new AlertPickerPopup(context, true);
        alertPickerPopup.setTitle(getString(R.string.paint_alert1));
        alertPickerPopup.setContent(getString(R.string.paint_txt13));
        alertPickerPopup.setAlertCallback(new AlertPickerPopup.AlertCallback() {
            @Override
            public void ok() {
                LocalBroadcastManager.getInstance(PaintCardActivity.this).sendBroadcast(new Intent("stop_screen"));
            }

            @Override
            public void cancel() {

            }
        });
        new XPopup.Builder(context)
                .hasNavigationBar(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .hasStatusBar(false)
                .asCustom(alertPickerPopup)
                .show();
    }

    /**
     * Hides the size preview and closes each open pen, region, fill, text, fairy and blur popup;
     * the one whose number equals i gets setBackData(true) first. The color popup closes without
     * back data, and the rubber and outfit popups are not touched here.
     */
    private void hideAllPop(int i) {
        ll_type.setVisibility(View.GONE);

        if (penPopupView != null) {
            if (penPopupView.isShow()) {
                if (i == 1) {
                    penPickerPopup.setBackData(true);
                }
                penPopupView.dismiss();
            }
        }
        if (arePopupView != null) {
            if (arePopupView.isShow()) {
                if (i == 2) {
                    areaPickerPopup.setBackData(true);
                }
                arePopupView.dismiss();
            }
        }
        if (invColorPopupView != null) {
            if (invColorPopupView.isShow()) {
                if (i == 3) {
                    invColorPickerPopup.setBackData(true);
                }
                invColorPopupView.dismiss();
            }
        }
        if (wordPopupView != null) {
            if (wordPopupView.isShow()) {
                if (i == 4) {
                    wordPickerPopup.setBackData(true);
                }
                wordPopupView.dismiss();
            }
        }
        if (fairybagPopupView != null) {
            if (fairybagPopupView.isShow()) {
                if (i == 5) {
                    fairybagPickerPopup.setBackData(true);
                }
                fairybagPopupView.dismiss();
            }
        }
        if (softModePopupView != null) {
            if (softModePopupView.isShow()) {
                if (i == 6) {
                    softModePickerPopup.setBackData(true);
                }
                softModePopupView.dismiss();
            }
        }
        if (colorPopupView2 != null) {
            if (colorPopupView2.isShow()) {
                colorPopupView2.dismiss();
            }
        }
    }

    /**
     * Needs storage and microphone permissions. When either is missing they are requested first,
     * and showScreen runs only if they are granted.
     */
    private void startScreen() {
        initScreen();
        int writePermission = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        int microphonePermission = checkSelfPermission("android.permission.RECORD_AUDIO");
        if (writePermission != PackageManager.PERMISSION_GRANTED || microphonePermission != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            XPermission.create(context, permissions).callback(new XPermission.SimpleCallback() {
                @Override
                public void onGranted() {
                    // Recording needs Android O (API 26), as the service is started with
                    // startForegroundService; older versions get a toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        showScreen();
                    else {
                        showToast(getString(R.string.paint_txt15));
                    }
                }

                @Override
                public void onDenied() {
                    showToast(getString(R.string.permission_denied));
                }
            }).request();
        } else
            showScreen();
    }

    /**
     * checkPermission may raise its own request (code 200) without stopping this flow. If
     * FloatWindowService is already running, the capture request (code 1024) goes out at once;
     * otherwise the service starts first, on O and later only.
     */
    private void showScreen() {
        checkPermission();
        if (FloatWindowService.isStart) {
            startScreenShot(1024);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startVideoService();
                startScreenShot(1024);
            } else {
                showToast(getString(R.string.permission_denied));
            }
        }
    }

    /**
     * Service intent kept so onDestroy can stop FloatWindowService; null if the service was never
     * started here.
     */
    private Intent intent = null;

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startVideoService() {
        intent = new Intent(this, FloatWindowService.class);
        startForegroundService(intent);
    }

    /**
     * 录屏
     */
    private MediaProjectionManager mediaProjectionManager;

    /**
     * Fetches the MediaProjectionManager once; startScreenShot needs it set.
     */
    public void initScreen() {
        if (mediaProjectionManager == null)
            mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * Requests capture through the system intent, but only when an activity can handle it; the
     * result returns in onActivityResult under code.
     */
    private void startScreenShot(int code) {
        if (mediaProjectionManager == null) {
            showToast(getString(R.string.paint_txt15));
            return;
        }
        PackageManager packageManager = getPackageManager();
        Intent intent = mediaProjectionManager.createScreenCaptureIntent();
        if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {//保证手机有可以录屏的应用
            startActivityForResult(intent, code);
        } else {
            showToast(getString(R.string.paint_txt15));
        }
    }

    /**
     * Requests both permissions together (code 200) as soon as one is missing;
     * onRequestPermissionsResult sends the user to app settings on a denial.
     */
    private void checkPermission() {
        String[] permissions = new String[]{
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String str : permissions) {
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                //先判断有没有权限 ，没有就在这里进行权限的申请
                ActivityCompat.requestPermissions(this, permissions, 200);
                return;
            }
        }
    }

    /**
     * On each finger-down while the follow window shows, the raw point goes to
     * endScaleIfTouchOutside; the event is always passed on afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (followDialog != null && followDialog.getDialog() != null && followDialog.getDialog().isShowing()) {
                int x = (int) ev.getRawX();
                int y = (int) ev.getRawY();
                followDialog.endScaleIfTouchOutside(x, y);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //展示导出弹窗
    final void showSaveASView() {
        // Exports the document image before asking, then saves it to the gallery once storage is
        // granted; a denial does nothing. Request code 34 also leads here.
        DibPtr dibPtr = drawView.getFile().exportDib();//需要截图的draw的dib
        XPermission.create(context, "STORAGE").callback(new XPermission.SimpleCallback() {
            @Override
            public void onGranted() {
                ImgUtils.saveImageToGallery2(context, dibPtr.getBitmap());
                showToast(getString(R.string.paint_txt17));
            }

            @Override
            public void onDenied() {

            }
        }).request();
    }

    /**
     * Runs the export and both file writes on a worker thread behind a progress message, then
     * uploads. isGC chooses between the direct create or update path and the upload dialog.
     */
    private void showSaveFile(boolean isGC) {
        showProgress("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                DibPtr exportDib = drawView.getFile().exportDib();//需要截图的draw的dib
                // One timestamp names both files, paint_<ms>.jpg and paint_<ms>.fly, so the pair
                // always matches.
                String filename = "" + System.currentTimeMillis();
                String imageFileName = "paint_" + filename + ".jpg";
                File img = FileUtil.createFile(imageFileName);
                boolean saveRet = DibPtr.exportFile(exportDib, img);//保存到本地图片路径生成
                String flyFileName = "paint_" + filename + ".fly";
                File flyFile = new File(FileUtil.getFilePath(context, "fly"), flyFileName);
                drawView.getFile().save(flyFile);//保存到本地图层文件路径

                LogUtil.i(flyFile.exists() + " = " + saveRet);

                runOnUiThread(()->hideProgress());
                // The image export must succeed and the .fly file must exist; otherwise a failure
                // toast shows and nothing is uploaded.
                if (!(saveRet && flyFile.exists())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getString(R.string.paint_txt20));
                        }
                    });
                } else {
                    if (mDrawingBundle == null) {
                        mDrawingBundle = new Bundle();
                    }
                    // Example: startTime 10,000 ms, now 73,500 ms, earlier drawing_second 20 gives
                    // 63 + 20 = 83 seconds. startTime moves by 63,000 to 73,000, so the 500 ms
                    // remainder counts at the next save. If the clock has not passed startTime, 0
                    // is stored.
                    int lastTime = mDrawingBundle.getInt("drawing_second", 0);
                    int totalLineNum = drawView.getFile().getPenNum();
                    int totalStickerNum = drawView.getFile().getGirlNum();
                    mDrawingBundle.putInt("stroke_num", totalLineNum);
                    mDrawingBundle.putInt("sticker_num", totalStickerNum);
                    // is_purely_sticker is 1 when the document has no pen strokes, whatever the
                    // sticker count.
                    mDrawingBundle.putInt("is_purely_sticker", totalLineNum == 0 ? 1 : 0);
                    long timeMillis = System.currentTimeMillis();
                    int seconds=0;
                    if(timeMillis>startTime){
                        seconds =(int) ((timeMillis-startTime)/1000) + lastTime;
                        startTime += (timeMillis-startTime)/1000*1000;
                    }
                    mDrawingBundle.putInt("drawing_second", seconds);
                    LogUtil.i(mDrawingBundle.toString());

                    // Without isGC, or in catalog 2, the drawing is created on the first save and
                    // updated under mProductId after that. With isGC in other catalogs, the upload
                    // dialog receives the image and .fly paths through the bundle.
                    if (!isGC||mDrawingCatalog == 2) {
                        if (mProductId == 0) {
                            ProductMgr.inst().createDrawing(PaintCardActivity.this, mDrawingBundle, 1, filename, imageFileName, flyFileName, img, flyFile, new RBConstants.ICallBack<UploadDrawingResult>() {
                                @Override
                                public void success(UploadDrawingResult uploadDrawingResult) {
                                    // The new product id is kept, so later saves take the update
                                    // path.
                                    mProductId = uploadDrawingResult.getProductId();
                                    CustomToast.showToast(getString(R.string.paint_txt19));
                                    if(isExt){
                                        finish();
                                    }
                                }

                                @Override
                                public void fail(String errorMsg) {
                                    CustomToast.showToast(getString(R.string.param_error));
                                }
                            });
                        } else {
                            ProductMgr.inst().updateDrawing(PaintCardActivity.this, mDrawingBundle, mProductId, 1, filename, imageFileName, flyFileName, img, flyFile, new RBConstants.ICallBack<UploadDrawingResult>() {
                                @Override
                                public void success(UploadDrawingResult uploadDrawingResult) {
                                    CustomToast.showToast(getString(R.string.paint_txt19));
                                    if(isExt){
                                        finish();
                                    }
                                }

                                @Override
                                public void fail(String errorMsg) {
                                    CustomToast.showToast(getString(R.string.paint_txt20));
                                }
                            });
                        }
                    } else {
                        mDrawingBundle.putString("image_path", img.getAbsolutePath());
                        mDrawingBundle.putString("image_data_path", flyFile.getAbsolutePath());
                        DialogManager.showUploadDrawingDialog(mDrawingBundle, mProductId, new RBConstants.ICallBack<UploadDrawingResult>() {
                            @Override
                            public void success(UploadDrawingResult uploadDrawingResult) {
                                // The first upload stores the returned id without a toast; later
                                // uploads show the saved toast instead.
                                if (mProductId == 0) {
                                    mProductId = uploadDrawingResult.getProductId();
                                } else {
                                    CustomToast.showToast(getString(R.string.paint_txt19));
                                }
                                if(isExt){
                                    finish();
                                }
                            }

                            @Override
                            public void fail(String errorMsg) {
                                CustomToast.showToast(getString(R.string.param_error));
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Code 33 saves with isGC true, 34 exports to the gallery and 111 shows the recording flow;
     * each checks only the first permission and result. Code 200 comes from checkPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A blank document is refused with a popup; otherwise it saves with isExt false, so the
        // user stays.
        if (requestCode == 33) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (drawView!=null&&drawView.getFile().isBlank()){
                    showPopupView(getString(R.string.paint_txt54));
                    return;
                }
                isExt = false;
                showSaveFile(true);
            } else {
                showToast(getString(R.string.paint_txt21));
            }
        }
        if (requestCode == 34) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSaveASView();
            } else {
                showToast(getString(R.string.paint_txt21));
            }
        }
        if (requestCode == 111) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showScreen();
            } else {
                showToast(getString(R.string.paint_txt21));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up, the first denied permission opens this app's system settings page,
            // with request code 200 for the return.
            if (requestCode == 200) {//根据请求码进行判断
                //遍历申请的权限
                for (int i = 0; i < permissions.length; i++) {
                    //判断权限不通过
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//有权限申请失败
                        Intent intent = new Intent();//创建意图跳转至设置界面
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);//设置意图
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 200);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads only the image bounds, without decoding pixels, and returns width / height; for
     * example, 1920×1080 gives about 1.78. It returns 0 when the size is unknown or reading fails;
     * FileNotFoundException is an IOException, so it is caught too.
     */
    public static float getImageRatio(File imgPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream inputStream = new FileInputStream(imgPath);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            if (imageWidth > 0 && imageHeight > 0) {
                return (float) imageWidth / (float) imageHeight;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Code 1024 forwards the capture grant as an Audio_Screen broadcast carrying the result code
     * and data intent, or shows a toast on refusal. Code 200 re-checks permissions after the
     * settings page. GET_GH_PHOTO opens the compressed photo in a follow window (mode 5).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1024) {
            if (resultCode == RESULT_OK) {//是否同意录屏的请求
                Intent intent1 = new Intent("Audio_Screen");
                intent1.putExtra("code", resultCode);
                intent1.putExtra("data", data);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
            } else {
                showToast(getString(R.string.paint_txt22));
            }
        }
        if (resultCode == RESULT_OK && requestCode == 200) {
            checkPermission();
        }
        if (requestCode == GET_GH_PHOTO && resultCode == RESULT_OK) {
            pictureGetWay.imageResult(data, new PopPictureGetWay.OnImageCompress() {
                @Override
                public void compressSuccess(File file, ImageView imageView) {
                    int xOffset = (int) getResources().getDimension(R.dimen.dp_60);
                    followDialog = FollowDialog.newInstance(file.getAbsolutePath(), xOffset, 100, 5);
                    followDialog.show(getSupportFragmentManager(), "webview");
                }

                @Override
                public void compressFail(Throwable e) {

                }
            });

            return;
        }

    }
    /**
     * Reads icon_ch.json from the assets and joins its lines without separators; null on an
     * IOException. Closing the reader also closes the asset stream.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = context.getAssets().open("icon_ch.json");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                json = stringBuilder.toString();
            }
        } catch (IOException e) {
            return null;
        }
        return json;
    }


    /**
     * Cleans up in order: broadcasts CANCLE_NOTIFI, drops the receiver, disposes the view, stops
     * any recording and the service, cancels the timer and stops the layer thread. Refreshes
     * already queued still run after shutdown. In video-follow state (4), the watch position is
     * posted as EventMessage type 24.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CANCLE_NOTIFI"));
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
        if (drawView != null) {
            drawView.dispose();
        }

        if (isScreen) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("stop_screen"));
        }
        if (intent != null) {
            stopService(intent);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        layerExecutor.shutdown();
        if (followDialog != null && followDialog.getDialog() != null && followDialog.getDialog().isShowing()) {
            followDialog.dismiss();
        }
        if (mDrawingState == 4) {
            EventBus.getDefault().post(new EventMessage(24, MyExoPlayer.getInstance().getWatchSecond()));
        }
    }

    /**
     * Layout that ButterKnife binds the fields above against.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_paint_card;
    }

}
