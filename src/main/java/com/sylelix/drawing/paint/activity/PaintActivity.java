/*
 * Hosts the painting screen: it builds a DrawView, configures its current operation from tool
 * popups, mirrors its layers in a draggable list, and saves, uploads or records the work. onCreate
 * registers a local receiver for recording start and end. initView reads the launch bundle in
 * getInnoData and then calls createDrawView, whose OpDelegate callbacks push canvas state
 * (undo/redo, colour, confirm bar, progress) back into the views. Once the canvas reports onInit,
 * an auto-save runnable is posted on handlerFile every three minutes and writes on a single-thread
 * executor. Tool buttons route through onViewClicked into open*Tool methods that pick an op with
 * initOp, set its fields and call opGen; onDestroy stops the timers, executors, recording and
 * service.
 */
package com.sylelix.drawing.paint.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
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
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.PenEngine;
import com.sylelix.drawing.paint.common.fly.DrawView;
import com.sylelix.drawing.paint.common.fly.FlyCursor;
import com.sylelix.drawing.paint.common.fly.FlyFile;
import com.sylelix.drawing.paint.common.fly.FlyFileData;
import com.sylelix.drawing.paint.common.fly.OpClass;
import com.sylelix.drawing.paint.common.fly.OpDark;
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
import com.sylelix.drawing.paint.dialog.AreaImagePickerPopup;
import com.sylelix.drawing.paint.dialog.AreaPickerPopup;
import com.sylelix.drawing.paint.dialog.CourseListPickerPopup;
import com.sylelix.drawing.paint.dialog.FairybagPickerPopup;
import com.sylelix.drawing.paint.dialog.HuanzhuangPickerPopup;
import com.sylelix.drawing.paint.dialog.InvColorPickerPopup;
import com.sylelix.drawing.paint.dialog.NewAutoProjectPickerPopup;
import com.sylelix.drawing.paint.dialog.NewProjectPickerPopup;
import com.sylelix.drawing.paint.dialog.OpenProjectPickerPopup;
import com.sylelix.drawing.paint.dialog.PSColorSelectPopup;
import com.sylelix.drawing.paint.dialog.PaitEditPickerPopup;
import com.sylelix.drawing.paint.dialog.PaitFilePickerPopup;
import com.sylelix.drawing.paint.dialog.PenPickerPopup;
import com.sylelix.drawing.paint.dialog.RubberPickerPopup;
import com.sylelix.drawing.paint.dialog.SaveAsPickerPopup;
import com.sylelix.drawing.paint.dialog.SoftModePickerPopup;
import com.sylelix.drawing.paint.dialog.WordPickerPopup;
import com.sylelix.drawing.paint.dialog.callback.PopupCallback;
import com.sylelix.drawing.paint.model.Area;
import com.sylelix.drawing.paint.model.HuaPen;
import com.sylelix.drawing.paint.model.HuaPenHead;
import com.sylelix.drawing.paint.model.HuaRubber;
import com.sylelix.drawing.paint.model.HuanzhuangPartArea;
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
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class PaintActivity extends BaseActivity implements PopPictureGetWay.OnPopSelectListener {

    /**
     * Request code handed to PopPictureGetWay.createPop in selectPic; onActivityResult matches it
     * to compress the picked image and open it in a FollowDialog as a reference.
     */
    public static final int GET_GH_PHOTO = 12;
    @BindView(R.id.ll_top_screen)
    LinearLayout ll_top_screen;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.rl_edit)
    RelativeLayout rl_edit;
    @BindView(R.id.ll_top_cmd)
    LinearLayout ll_top_cmd;
    @BindView(R.id.iv_screen)
    ImageView iv_screen;
    @BindView(R.id.rl_left)
    RelativeLayout rl_left;
    @BindView(R.id.iv_tool)
    ImageView iv_tool;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.dragListView)
    DragListView dragListView;
    /**
     * Colour bar that can be dragged onto the canvas; its drag callback runs a colour fill at the
     * drop point and its tap callback opens the colour picker (see setListener).
     */
    @BindView(R.id.ll_color)
    AttachColorLinearLayout ll_color;
    /**
     * Undo/redo strip; its pre and next callbacks call undo and redo on the FlyFile and repaint.
     */
    @BindView(R.id.attachBtn)
    AttachBtnLinearLayout attachBtn;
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
    @BindView(R.id.rl_layer)
    RelativeLayout rl_layer;


    @BindView(R.id.btnTool1)
    SquareLayout btnTool1;
    @BindView(R.id.iv_check1)
    ImageView iv_check1;
    @BindView(R.id.btnTool11)
    SquareLayout btnTool11;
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

    @BindView(R.id.iv_check9)
    ImageView iv_check9;

    @BindView(R.id.iv_upload)
    ImageView iv_upload;
    @BindView(R.id.tv_upload)
    TextView tv_upload;
    @BindView(R.id.iv_pre)
    ImageView iv_pre;
    @BindView(R.id.iv_next)
    ImageView iv_next;

    private int currentPen = 0;
    private int currentPenHead = 0;

    /**
     * Upload button; its click saves the image and .fly file and starts the upload flow unless the
     * canvas is blank.
     */
    @BindView(R.id.ll_upload)
    AttachLinearLayout ll_upload;

    @BindView(R.id.circleView)
    CircleImageView circleView;

    @BindView(R.id.ll_menu)
    LinearLayout ll_menu;
    @BindView(R.id.iv_pen)
    ImageView iv_pen;
    @BindView(R.id.tv_pen_size)
    TextView tv_pen_size;

    /**
     * Alpha slider for the current layer, 0 to 100; refreshLayerData moves it to the current
     * layer's alpha and the stop-tracking callback writes it back as progress / 100.
     */
    @BindView(R.id.seekBar)
    SeekBar seekBar;

    @BindView(R.id.tv_total)
    TextView tv_total;


    /**
     * Shows the gesture zoom percentage and touch count while the canvas reports a gesture.
     */
    @BindView(R.id.tv_shoushi)
    RoundTextView tv_shoushi;


    /**
     * Shown between uiThreadShow and uiThreadHide, i.e. while the canvas runs an operation on
     * another thread.
     */
    @BindView(R.id.tv_shoushi2)
    RoundTextView tv_shoushi2;

    /**
     * v_color is the fixed swatch and v_color_move the swatch that travels with the dragged colour
     * bar; both are repainted whenever the drawing colour changes.
     */
    @BindView(R.id.v_color)
    RoundView v_color;

    @BindView(R.id.ll_content)
    RelativeLayout ll_content;


    @BindView(R.id.tv_size)
    TextView tv_size;

    @BindView(R.id.v_color_move)
    RoundView v_color_move;

    /**
     * Container for the brush-size preview circle (circleView); pen and rubber size sliders show
     * it while status is 0 or 1 and hide it otherwise.
     */
    @BindView(R.id.ll_type)
    RelativeLayout ll_type;
    @BindView(R.id.iv_dc11)
    ImageView iv_dc11;
    @BindView(R.id.iv_dc12)
    ImageView iv_dc12;
    @BindView(R.id.iv_dc13)
    ImageView iv_dc13;

    @BindView(R.id.iv_top12)
    ImageView iv_top12;

    /**
     * Toggles the canvas between setDisplaySkinStatus and setDisplayNormalStatus; iv_yc being
     * visible marks the skin state.
     */
    @BindView(R.id.btnYc)
    SquareLayout btnYc;


    @BindView(R.id.iv_yc)
    ImageView iv_yc;

    /**
     * Flip selection panel; selectDc stores the choice in dcSelect and tv_close_dc appears once a
     * choice is confirmed.
     */
    @BindView(R.id.ll_dc)
    LinearLayout ll_dc;
    @BindView(R.id.tv_close_dc)
    TextView tv_close_dc;

    @BindView(R.id.iv_ms)
    ImageView iv_ms;

    //红绿蓝
    private int red;
    /**
     * Current drawing colour channels, 0 to 255, handed to drawView.setRgb; colorChanged, the
     * colour picker and the inverse-colour popup all overwrite them.
     */
    private int green;
    private int blue;
    /**
     * Packed form of the drawing colour; it seeds InvColorPickerPopup.setColor each time that
     * popup opens.
     */
    private int selecColor;
    private boolean isLeftClick;
    /**
     * True between the PaintRecordStart and PaintRecordEnd broadcasts; back, exit and event 31
     * then ask to stop recording instead of leaving.
     */
    private boolean isScreen;
    /**
     * Starts true for a fresh session; layerChanged and opening a project set it false, and
     * exitPaint finishes without a prompt only while it is true.
     */
    private boolean isUpload;
    /**
     * Created once by createDrawView and null before that, so menu handlers that may run early
     * check it.
     */
    DrawView drawView;

    private String alertContent;
    /**
     * Popup views and their content objects are created lazily on first use and then reused, so
     * each picker keeps its state between openings.
     */
    private BasePopupView penPopupView;
    private BasePopupView arePopupView;
    private BasePopupView invColorPopupView;
    private BasePopupView colorPopupView2;
    private BasePopupView wordPopupView;
    private BasePopupView fairybagPopupView;
    private AreaPickerPopup areaPickerPopup;
    private PenPickerPopup penPickerPopup;
    private InvColorPickerPopup invColorPickerPopup;
    private WordPickerPopup wordPickerPopup;
    private FairybagPickerPopup fairybagPickerPopup;
    private SoftModePickerPopup softModePickerPopup;
    private RubberPickerPopup rubberPickerPopup;
    private BasePopupView rubberPopupView;
    private BasePopupView softModePopupView;
    private PSColorSelectPopup psColorSelectPopup;
    private BasePopupView screenPop;
    private BasePopupView alertPicPopup;
    /**
     * Backing list of LayerAdapter; refreshLayerData clears and refills it on the main thread so
     * the adapter keeps the same list instance.
     */
    private List<MyLayer> myLayerList;
    private LayerAdapter layerAdapter;
    /**
     * Delete-layer confirmation, built on the first deleteLayer call and shown again on later
     * calls.
     */
    private BasePopupView delLayerPop;

    private PopPictureGetWay pictureGetWay;
    private HuanzhuangPickerPopup huanzhuangPickerPopup;

    private FollowDialog followDialog;
    private BasePopupView huanzhuangPopupView;
    /**
     * Dress-up part chosen in the Huanzhuang popup; the OK button uses its isVip flag to block
     * committing VIP parts for non-VIP accounts, and cancel, paste and arrange clear it.
     */
    HuanzhuangPartArea selectPartArea;

    private BasePopupView filePopupView;
    private BasePopupView editPopupView;
    private int productId;
    /**
     * Launch bundle from the intent; showSaveFile later reuses it (creating it if absent) to carry
     * stroke counts, sticker counts, drawing time and file paths to the upload calls.
     */
    private Bundle mDrawingBundle;
    /**
     * Launch mode read from drawing_state, default 3; getInnoData branches on 1 to 5, and
     * onDestroy posts the player watch time only when it is 4.
     */
    private int mDrawingState = 3;
    /**
     * Read from drawing_catalog; 2 relabels the upload button as save and makes showSaveFile skip
     * the upload dialog in favour of a direct create or update.
     */
    private int mDrawingCatalog = 0;
    private String video_name;
    private String video_id;
    /**
     * Turns the elapsed-second count sent by the recording TimerTask into mm:ss for tv_time; once
     * the count reaches 3600 it resets the counter and broadcasts stop_screen instead of updating
     * the text.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the seconds; for example 125 gives m = 2 and s = 5, shown as 02:05.
            int seconds = msg.what;
            if (seconds < 3600) {
                int h = seconds / 3600;    //小时数
                int m = (seconds % 3600) / 60;     //分钟数
                int s = (seconds % 3600) % 60;     //秒数
                String sm;
                String ss;
                // Minutes and seconds below 10 get a leading zero so the text keeps two digits per
                // field.
                if (m < 10) {
                    sm = "0" + m;
                } else {
                    sm = m + "";
                }
                if (s < 10) {
                    ss = "0" + s;
                } else {
                    ss = s + "";
                }
                if (tv_time != null)
                    tv_time.setText(sm + ":" + ss);
            } else {
                // Reset here so a later recording starts counting from zero again.
                mTimeCount = 0;
                //发个广播停止录制
                Intent in = new Intent("stop_screen");
                LocalBroadcastManager.getInstance(PaintActivity.this).sendBroadcast(in);
            }
        }
    };
    /**
     * Ticks once a second during recording; created on PaintRecordStart and cancelled on
     * PaintRecordEnd and in onDestroy.
     */
    private Timer mTimer;
    /**
     * Incremented on the Timer thread and handed to handler through Message.what.
     */
    private int mTimeCount;
    /**
     * Text buffer for the text tool; it goes back to the paint_txt12 default when another tool is
     * picked and after the text is confirmed or cancelled.
     */
    String wordStr;

    /**
     * FloatWindowService intent kept so onDestroy can stop the service it started.
     */
    private Intent intent;
    /**
     * Last pen settings applied: selectOK compares against them to skip redundant work,
     * openPenTool re-applies them, and canchepenSize picks min or max delta for fills.
     */
    private int canchePenAlpha;
    private int canchepenSize;
    /**
     * Rubber width and alpha in percent; the defaults 10 and 100 become 0.1 and 1.0 when
     * initRubber divides by 100.
     */
    private int cancherubberSize=10;
    private int cancherubberalpha=100;
    /**
     * Flip mode passed to setFlip on every op, 1 to 3 when a mode is chosen and 0 after the flip
     * panel is closed.
     */
    private int dcSelect=0;
    private HuaPen cancheHuaPen;
    private HuaPenHead cancheHuaPenHead;
    private HuaRubber cancheRubber;
    /**
     * Icon resource of the last pen shown in iv_pen, so select only resets the background when the
     * pen changes.
     */
    private int cancheId;

    //auto save
    private boolean isTimerRunning = false;
    /**
     * 1000 * 60 * 3 = 180000 ms, so after the first immediate save an auto-save runs every three
     * minutes.
     */
    private static final long INTERVAL = 1000 * 60 * 3;

    /**
     * Op names for which uiShow shows the confirm/cancel bar ll_top_cmd; any other op hides it.
     */
    List<String> visibleCommands = Arrays.asList("role", "text", "arrange", "paste");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉Activity上面的状态栏
        setShowStatusBar(false);
        setShowTitle(false);
        super.onCreate(savedInstanceState);

        // Start of the timed drawing session; showSaveFile adds the whole seconds since this point
        // to drawing_second and moves it forward.
        startTime = System.currentTimeMillis();

        red = 0;
        green = 0;
        blue = 0;
        // Screen size in pixels; the canvas onDismiss callback uses the width to bound the touch
        // zone that closes the layer panel.
        screenh = ScreenUtils.getScreenHeight(context);
        screenw = ScreenUtils.getScreenWidth(context);
        selecColor = Color.BLACK;
        isScreen = false;
        isUpload = true;
        wordStr = getString(R.string.paint_txt12);

        // Recording start and end arrive as local broadcasts; the receiver stays registered until
        // onDestroy.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("PaintRecordStart");
        mFilter.addAction("PaintRecordEnd");
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, mFilter);
    }

    @Override
    protected void initView() {
        // Must exist before createDrawView because the canvas onInit callback calls startTimer,
        // which posts on this handler.
        handlerFile = new Handler(Looper.getMainLooper());
        // Runs before createDrawView because it sets file and imageTmp, which the canvas consumes
        // when it finishes initialising.
        getInnoData();

        // Undo and redo both repaint and then closeAllPop, which hides the layer panel so it is
        // not left showing stale rows.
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
        findViewById(R.id.tv_back).setVisibility(View.GONE);
        findViewById(R.id.ll_create).setVisibility(View.GONE);
        findViewById(R.id.ll_upload).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_icon4).setBackgroundResource(R.mipmap.tool4);
        findViewById(R.id.rl_edit).setVisibility(View.VISIBLE);
        // Passing the file from getInnoData makes onInit load it; when it is null onInit calls
        // blank(0, 0) instead.
        createDrawView(0, 0,file);
    }


    File file = null;
    File imageTmp = null;
    private Handler handlerFile;
    private int mProductId = 0;
    private String mImagePath = "", mImageDataPath = "";
    private long startTime = 0;

    /**
     * Resets file and imageTmp, builds default save names, then reads drawing_bundle: state 1
     * keeps a .fly path in file, 2 and 4 open a FollowDialog from a URL, 3 does nothing and 5
     * keeps an image path in imageTmp; drawing_catalog then sets the upload button. Any exception
     * is swallowed, leaving the fields as they stood.
     */
    public void getInnoData() {
        file = null;
        imageTmp = null;
        Intent mIntent = getIntent();
        // One timestamp feeds both names so the saved image and .fly file form a pair, such as
        // paint_<millis>.jpg and paint_<millis>.fly.
        String timStamp = System.currentTimeMillis() + "";
        autoImageName = "paint_" + timStamp + ".jpg";
        autoFlyName = "paint_" + timStamp + ".fly";
        try {
            mDrawingBundle = mIntent.getBundleExtra("drawing_bundle");
            mImagePath = "";
            mImageDataPath = "";
            // Without a bundle mDrawingState stays 3 and mDrawingCatalog 0, so the upload button
            // keeps its layout default.
            if (mDrawingBundle != null) {
                mProductId = mDrawingBundle.getInt("productId", 0);
                mDrawingState = mDrawingBundle.getInt("drawing_state", 3);
                LogUtil.i("mDrawingState:" + mDrawingState);
                switch (mDrawingState) {
                    case 1: {
                        String file_path = mDrawingBundle.getString("file_path");
                        // productId comes from the top-level intent extra, while mProductId, used
                        // for saving, comes from the bundle.
                        productId=getIntent().getIntExtra("productId",0);
                        // Both a null path and one isNull rejects leave file null, so the canvas
                        // starts blank.
                        if (file_path != null && !isNull(file_path)) file = new File(file_path);
                        LogUtil.i("\u643a\u5e26\u56fe\u5c42\u6570\u636e\n productId:" + mProductId + "\n file_path:" + file_path);
                        break;
                    }
                    case 2:
                        String iconurl = mDrawingBundle.getString("iconurl");
                        // ratio defaults to 1.0 when the bundle has none; it is passed straight
                        // into the FollowDialog.
                        float ratio = mDrawingBundle.getFloat("ratio", 1.0f);

                        if (!TextUtils.isEmpty(iconurl)) {
                            FollowDialog dialog = followDialog = FollowDialog.newInstance(iconurl, (int) getResources().getDimension(R.dimen.dp_60), 100, 2, ratio);
                            dialog.show(getSupportFragmentManager(), "webview");
                        }

                        LogUtil.i("作品跟画\n productId:" + mProductId + "\n iconurl:" + iconurl + "\n ratio:" + ratio);
                        break;
                    case 3:
                        LogUtil.i("默认绘画，不带数据");

                        break;
                    case 4:
                        String productUrl = mDrawingBundle.getString("productUrl");
                        // The watch position defaults to 0 and is handed to the dialog through
                        // setExoPlayerWatch before it is shown.
                        int watchSecond = mDrawingBundle.getInt("watchSecond", 0);
                        video_name = mDrawingBundle.getString("video_name");
                        video_id = mDrawingBundle.getString("video_id");
                        if (!TextUtils.isEmpty(productUrl)) {
                            FollowDialog dialog = followDialog = FollowDialog.newInstance(productUrl, (int) getResources().getDimension(R.dimen.dp_60), 200, 4);
                            dialog.setExoPlayerWatch(watchSecond);
                            dialog.show(getSupportFragmentManager(), "followDialog");
                        }
                        LogUtil.i("视频跟画\n productUrl:" + productUrl + "\n watchSecond:" + watchSecond);
                        break;
                    case 5:
                        String file_path = mDrawingBundle.getString("file_path");

                        // imageTmp is imported by onInit after the canvas is ready and also by the
                        // new-project menu item.
                        if (file_path != null && !isNull(file_path)) imageTmp = new File(file_path);
                        LogUtil.i("\u643a\u5e26\u56fe\u7247\u6570\u636e\n productId:" + mProductId + "\n file_path:" + file_path);
                        break;
                }
                this.mDrawingCatalog = mDrawingBundle.getInt("drawing_catalog", 0);

                // The upload label and icon are set first and only catalog 2 overrides them with
                // the save variants.
                tv_upload.setText(R.string.paint_upload_video);
                iv_upload.setBackgroundResource(R.mipmap.ic_upload_icon);
                switch (mDrawingCatalog) {
                    case 0:
                        LogUtil.i("普通绘画");
                        break;
                    case 1:
                        // The template, OC and challenge ids in cases 1 to 3 are only logged here.
                        int tpl_id = mDrawingBundle.getInt("tpl_id", 0);
                        LogUtil.i("获得模板id:" + tpl_id);
                        break;
                    case 2:
                        int oc_id = mDrawingBundle.getInt("oc_id", 0);
                        LogUtil.i("获得oc id:" + oc_id);
                        tv_upload.setText(R.string.my_save);
                        iv_upload.setBackgroundResource(R.mipmap.ic_save_icon);
                        break;
                    case 3:
                        int ch_id = mDrawingBundle.getInt("ch_id", 0);
                        LogUtil.i("获得挑战活动id:" + ch_id);
                        break;
                }
            }
        } catch (Exception ignored) {

        }
    }

    private void resetLL() {
        // Vertical offset of the colour bar: (full screen height - dp_284) / 2 + 8 * dp_32; with a
        // 1920 px screen at density 3 that is (1920 - 852) / 2 + 768 = 1302 px.
        float h = (ScreenUtils.getScreenALLHeight(PaintActivity.this) - getResources().getDimension(R.dimen.dp_284)) / 2 + getResources().getDimension(R.dimen.dp_32) * 8;
        int h2 = ll_left.getLayoutParams().height;
        ScreenUtils.setRlMargins(ll_color, (int) getResources().getDimension(R.dimen.dp_2), (int) h, 0, 0);
        ll_color.setVisibility(View.VISIBLE);
        // The first X and Y are stored on the bar so it knows its home position between drags.
        ll_color.setFirstX((int) getResources().getDimension(R.dimen.dp_2));
        ll_color.setFirstY(h);
    }


    /**
     * Tiles the bg1 bitmap in both directions behind the canvas, with dithering on.
     */
    @Override
    protected void initData() {
        isLeftClick = false;

        @SuppressLint("ResourceType")
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.bg1);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        // 设置平铺模式
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setDither(true);//抖动
        iv_bg.setBackgroundDrawable(bd);
    }


    /**
     * Zeroes productId and passes no file, so a new project never reloads the launch file.
     */
    private void createDrawView(int w, int h) {
        productId=0;
        createDrawView(w,h,null);
    }
    /**
     * On the first call it builds the DrawView, installs the delegate and adds it to ll_content;
     * on later calls it reuses the view and either imports imageTmp or blanks it to w by h.
     */
    private void createDrawView(int w, int h,File file) {
        if (drawView == null) {
            ll_content.removeAllViews();
            // The progress dialog stays up until the delegate's onInit hides it.
            showProgress(getString(R.string.paint_txt1));
            drawView = new DrawView(PaintActivity.this);
            drawView.setDelegate(new OpDelegate() {
                @Override
                public boolean uiDoubleTapRgn() {
                    DibRgn rgn = drawView.getFile().getRgn();
                    if (rgn == null) return false;
                    //弹框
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
                    BasePopupView view = new XPopup.Builder(context)
                            .hasNavigationBar(false)
                            .dismissOnBackPressed(false)
                            .dismissOnTouchOutside(false)
                            .hasStatusBar(false)
                            .asCustom(alertPickerPopup);
                    view.show();
                    return false;
                }

                @Override
                public void uiGestureShow(float w, int count) {
                    super.uiGestureShow(w, count);
                    tv_shoushi.setVisibility(View.VISIBLE);
                    String str = getString(R.string.paint_txt26);
                    // w is a scale factor shown as a percentage, e.g. w = 1.5 with two pointers
                    // formats 150 and 2 into paint_txt26.
                    tv_shoushi.setText(String.format(str, (int) (w * 100), count));
                }

                @Override
                public void uiGestureHide() {
                    super.uiGestureHide();
                    tv_shoushi.setVisibility(View.GONE);
                }

                // Called once the canvas is ready; it selects op 0 as the pen, loads or blanks the
                // file, imports any launch image and then starts the auto-save timer.
                @Override
                public void onInit() {
                    super.onInit();
                    hideProgress();

                    // The default pen gets width 0.01 and the current flip, and opGen applies it
                    // before any file content is loaded.
                    drawView.initOp(0);
                    ((OpPen) drawView.getM_opclass()).setCursor(FlyCursor.KIND_PEN0);
                    ((OpPen) drawView.getM_opclass()).setType(0x29);
                    ((OpPen) drawView.getM_opclass()).setWidth(0.01f);
                    ((OpPen) drawView.getM_opclass()).setFlip(dcSelect);
                    drawView.getM_opclass().opGen();
                    if (file==null) {
                        drawView.getFile().blank(w, h);
                    }else{
                        drawView.getFile().load(file);
                        // Adopting the loaded file's name makes later saves write a file of that
                        // name in the fly directory.
                        autoFlyName = file.getName();
                    }
                    if (imageTmp != null) drawView.doImportFile(imageTmp);

                    // Started last, so the first save, posted with no delay, runs only after
                    // content has been loaded.
                    startTimer();
                }

                @Override
                public void onDismiss(MotionEvent ev) {

                    // Touches with x between dp_50 and screenw - dp_140 close popups; touches in
                    // the left and right strips do not.
                    int left = (int) context.getResources().getDimension(R.dimen.dp_50);
                    int right = (int) context.getResources().getDimension(R.dimen.dp_140);
                    int right2 = screenw - right;
                    int bottom = screenh;

                    if (ev.getX() > left && ev.getX() < right2) {
                        closeAllPop();
                    }
                }

                @Override
                public void layerChanged() {
                    super.layerChanged();
                    // Any layer change marks the work as unsaved, so exitPaint will prompt.
                    isUpload = false;
                    // Icon updates go through runOnUiThread so this callback can run on any
                    // thread; redo1 and undo1 are used while redo and undo are possible.
                    if (drawView.getFile().isRedo()) {
                        runOnUiThread(() -> iv_next.setBackgroundResource(R.mipmap.redo1));
                    } else {
                        runOnUiThread(() -> iv_next.setBackgroundResource(R.mipmap.redo2));
                    }
                    if (drawView.getFile().isUndo()) {
                        runOnUiThread(() -> iv_pre.setBackgroundResource(R.mipmap.undo1));
                    } else {
                        runOnUiThread(() -> iv_pre.setBackgroundResource(R.mipmap.undo2));
                    }
                }

                @Override
                public void colorChanged() {
                    super.colorChanged();
                    // Copies the canvas colour into the activity fields and both swatches so the
                    // next setRgb call uses it.
                    red = drawView.getR();
                    green = drawView.getG();
                    blue = drawView.getB();
                    int color = Color.rgb(red, green, blue);
                    v_color_move.setBackgroundColor(color);
                    v_color.setBackgroundColor(color);
                }

                @Override
                public void uiShow(OpClass oc) {
                    super.uiShow(oc);
                    // A null op or op name is ignored before the list lookup.
                    if (oc == null || oc.getName() == null) return;
                    // 这些操作需要显示确认/取消按钮
                    if (visibleCommands.contains(oc.getName())) {
                        runOnUiThread(() -> ll_top_cmd.setVisibility(View.VISIBLE));
                    } else {
                        runOnUiThread(() -> ll_top_cmd.setVisibility(View.GONE));
                    }
                }

                /////文字输入
                @Override
                public void uiInputText(OpClass oc) {
                    super.uiInputText(oc);
                    if (oc.getName().equals("text")) {
                        //弹出文字输入框
                        AlertEditPickerPopup alertEditPickerPopup = new AlertEditPickerPopup(context);
                        alertEditPickerPopup.setCallback(str -> {
                            if (isNull(str)) {
                                showToast(getString(R.string.paint_txt2));
                            } else {
                                wordStr = str;
                                ((OpText) drawView.getM_opclass()).setText(str);
                                drawView.getM_opclass().opGen();
                            }
                        });
                        alertEditPickerPopup.setContent(((OpText) oc).getText());
                        new XPopup.Builder(context)
                                .hasNavigationBar(false)
                                .dismissOnBackPressed(false)
                                .isLightNavigationBar(true)
                                .asCustom(alertEditPickerPopup).show();
                    }
                }

                @Override
                public void uiHide(OpClass oc) {
                    super.uiHide(oc);


                }

                @Override
                public void uiThreadShow(OpClass oc) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_shoushi2.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void uiThreadHide(OpClass oc) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_shoushi2.setVisibility(View.GONE);
                        }
                    });
                }
            });
            ll_content.addView(drawView);
            drawView.setLockLayer(true);
        } else {
            if (imageTmp != null) drawView.doImportFile(imageTmp);
            else if (drawView.getFile() != null) {
                drawView.getFile().blank(w, h);
                drawView.invalidate();
            }
        }
    }

    @Override
    protected void setListener() {
        // Dropping the colour bar runs a flood-style colour fill at the drop point on a worker
        // thread; start restores the bar's opacity and paints the moving swatch with the current
        // colour.
        ll_color.setAttachDragCallBack(new AttachColorLinearLayout.AttachDragCallBack() {
            @Override
            public void click(int x, int y) {
                // 0.02 is the fallback tolerance; handDelat replaces it with the cached pen head's
                // min or max delta when a head is cached.
                delat = 0.02f;
                handDelat();
                // Both views are made transparent for the duration of the fill; start sets them
                // back to opaque on the next drag.
                ll_color.setAlpha(0);
                v_color_move.setAlpha(0);
                showProgress(getString(R.string.paint_txt55));
                new Thread() {
                    @Override
                    public void run() {
                        // The colour is pushed to the canvas first so doDragColor fills with the
                        // current rgb.
                        drawView.setRgb(red, green, blue);
                        drawView.doDragColor(x, y, 1, delat, false);
                        runOnUiThread(() -> hideProgress());
                    }
                }.start();
            }

            @Override
            public void start() {
                ll_color.setAlpha(1);
                v_color_move.setAlpha(1);
                int color = Color.argb(255, red, green, blue);
                v_color_move.setBackgroundColor(color);
            }
        });

        // A plain tap on the colour bar opens the colour picker instead of filling.
        ll_color.setAttachCallBack(() -> openColorSelecetTool());


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the thumb live, but the layer alpha is written only when
                // tracking stops.
                tv_pen_size.setText(seekBar.getProgress() + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int i = drawView.getFile().getCurrent();
                // backupInfo is taken before setAlpha so undo can restore the old alpha; progress
                // 75 becomes alpha 0.75.
                drawView.getFile().backupInfo();
                drawView.getFile().getData().setAlpha(i, seekBar.getProgress() / 100f);
                refreshLayerData();
                drawView.invalidate();
            }
        });


        ll_upload.setAttachCallBack(new AttachLinearLayout.AttachCallBack() {
            @Override
            public void click() {
                // A blank canvas only gets a notice; otherwise isExt false means the screen stays
                // open after the save.
                if (drawView != null && drawView.getFile().isBlank()) {
                    showPopupView(getString(R.string.paint_txt54));
                } else {
                    isExt = false;
                    showSaveFile(true);
                }
            }
        });

        // The list shows the top layer first while FlyFileData counts from the bottom, so list
        // position p maps to layer num - (p + 1), clamped to 0 .. num - 1.
        dragListView.setDragItemListener(new DragListView.SimpleAnimationDragItemListener() {
            private Rect mFrame = new Rect();
            @Override
            public boolean canExchange(int start, int end) {
                // With num = 4, list positions 0 and 3 map to layers 3 and 0; the adapter swaps
                // its rows first, then backupFile is taken and the data layers are swapped.
                boolean f = layerAdapter.exchange(start, end);
                int num = drawView.getFile().getNum();
                int sp = num - (start + 1);
                if (sp >= num) sp = num - 1;
                if (sp < 0) sp = 0;
                int ep = num - (end + 1);
                if (ep >= num) ep = num - 1;
                if (ep < 0) ep = 0;
                drawView.getFile().backupFile();
                drawView.getFile().getData().swap(sp, ep);
                return f;
            }

            @Override
            public void onExchange(int start, int end, View beforeView, View currentView) {
                super.onExchange(start, end, beforeView, currentView);
            }

            @Override
            public boolean stopExchange(int start, int end) {
                // Once the drag ends the rows are rebuilt from the data so list and file agree.
                refreshLayerData();
                return false;
            }

            /**
             * 是否允许拖动
             */
            @Override
            public boolean canDrag(View itemView, int downX, int downY) {
                LogUtil.i("canDrag ... ");
                // Dragging starts only when the touch, made relative to the item by subtracting
                // its position, falls in iv_pic's hit rectangle adjusted here.
                View smallImageView = itemView.findViewById(R.id.iv_pic);//Item内部的view
                if (smallImageView != null && smallImageView.getVisibility() == View.VISIBLE) {
                    float x = downX - itemView.getX();
                    float y = downY - itemView.getY();
                    smallImageView.getHitRect(mFrame);
                    int offsetSize80 = Utils.dp2px(80);
                    int offsetSize40 = Utils.dp2px(40);
                    // The left edge moves right by 80 dp, the right edge moves right by 40 dp, and
                    // top and bottom move inward by 10 px each.
                    mFrame.left += offsetSize80;//拖动区域比ImageView稍大一些
                    mFrame.right += offsetSize40;
                    mFrame.top += 10;
                    mFrame.bottom -= 10;
                    if (mFrame.contains((int) x, (int) y)) {//触点在拖动区域内
                        LogUtil.i("canDrag true... ");
                        return true;
                    }
                } else {
                    LogUtil.i("canDrag false... ");
                }
                return false;
            }

            @Override
            public void click(int position, View view) {
                LogUtil.i("click ... ");
                // Uses the same list-to-layer mapping as canExchange; tapping the current layer
                // opens its options, tapping another layer takes backupInfo and makes it current.
                int num = drawView.getFile().getNum();
                int index = num - (position + 1);
                if (index >= num) {
                    index = num - 1;
                }
                if (index < 0) {
                    index = 0;
                }

                if (drawView.getFile().getData().getCurrent() == index) {
                    showLayerOpt(index);
                } else {
                    drawView.getFile().backupInfo();
                    drawView.getFile().getData().setCurrent(index);
                    refreshLayerData();
                }
            }

            /**
             * 拖动ViewItem的预览图
             */
            @Override
            public void beforeDrawingCache(View itemView) {
                LogUtil.i("beforeDrawingCache ... ");
            }

            @Override
            public Bitmap afterDrawingCache(View itemView, Bitmap drawingCache) {
                LogUtil.i("afterDrawingCache ... ");
                return null;
            }
        });
    }

    private int optIndexLayer = -1;

    private void showLayerOpt(int i) {
        // Remembered so showLayerRename knows which layer to rename after this popup closes.
        optIndexLayer = i;
        AlertLayerOptPickerPopup alertLayerOptPickerPopup = new AlertLayerOptPickerPopup(context);
        alertLayerOptPickerPopup.setFlyFileData(drawView.getFile().getData());
        alertLayerOptPickerPopup.setCallback(operate -> {
            // 1 duplicates, 2 merges, 3 deletes, 4 and 5 flip horizontally and vertically, 6
            // renames; each guarded change takes a backup first (backupFile for structure changes,
            // backupLayer for flips) so it can be undone.
            switch (operate) {
                case 1:
                    if (drawView.getFile().getData().isDup()) {
                        drawView.getFile().backupFile();
                        drawView.getFile().getData().dup();
                        refreshLayerData();
                    } else {
                        showToast("当前图层无法复制");
                    }
                    break;
                case 2:
                    if (drawView.getFile().getData().isMerge()) {
                        drawView.getFile().backupFile();
                        drawView.getFile().getData().merge();
                        refreshLayerData();
                    } else {
                        showToast("当前图层无法合并");
                    }
                    break;
                case 3:
                    deleteLayer();
                    break;
                case 4:
                    if (drawView.getFile().getData().isFlip()) {
                        drawView.getFile().backupLayer();
                        drawView.getFile().getData().horFlip();
                        refreshLayerData();
                    } else {
                        showToast("当前图层无法翻转");
                    }
                    break;
                case 5:
                    if (drawView.getFile().getData().isFlip()) {
                        drawView.getFile().backupLayer();
                        drawView.getFile().getData().verFlip();
                        refreshLayerData();
                    } else {
                        showToast("当前图层无法翻转");
                    }
                    break;
                case 6:
                    showLayerRename();
                    break;
            }
        });
        alertPicPopup = new XPopup.Builder(context)
                .moveUpToKeyboard(false)
                .hasStatusBar(false)
                .asCustom(alertLayerOptPickerPopup);
        alertPicPopup.show();
    }

    private void showLayerRename() {
        AlertLayerRenamePickerPopup alertLayerRenamePickerPopup = new AlertLayerRenamePickerPopup(context);
        // The rename popup starts with the layer's current name; ok takes backupInfo before
        // setName so undo restores the old name.
        alertLayerRenamePickerPopup.setName(drawView.getFile().getData().getName(optIndexLayer));
        alertLayerRenamePickerPopup.setCallback(new AlertLayerRenamePickerPopup.Callback() {
            @Override
            public void ok(String s) {
                drawView.getFile().backupInfo();
                drawView.getFile().getData().setName(optIndexLayer, s);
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


    private void refreshAlpha() {
        // Writes slider progress / 100 as the current layer's alpha; the plus and minus buttons
        // call it after moving the slider.
        int i = drawView.getFile().getCurrent();
        drawView.getFile().getData().setAlpha(i, seekBar.getProgress() / 100f);
        refreshLayerData();
        drawView.invalidate();
    }

    private void closeAllPop() {
        // Only the layer panel is hidden here; tool popups are dismissed elsewhere through
        // hideAllPop.
        hidenLayerView();
    }

    @OnClick(value = {R.id.btnTop1, R.id.iv_add,
            R.id.rl_edit, R.id.btnTop3, R.id.iv_tool,
            R.id.iv_pen_cut, R.id.iv_pen_add,
            R.id.btnTop2, R.id.btnTop12,
            R.id.btnDc11, R.id.btnDc12, R.id.btnDc13,
            R.id.btnDcClose, R.id.btnDcOk,
            R.id.btnTop11, R.id.btnTop4,
            R.id.btnYc, R.id.ll_top_screen,
            R.id.tv_close_dc, R.id.iv_tool_close,
            R.id.iv_delete, R.id.iv_menu_close,
            R.id.btnTool1, R.id.btnTool11, R.id.btnTool2, R.id.btnTool3, R.id.btnTool4,
            R.id.btnTool5, R.id.btnTool6, R.id.btnTool7, R.id.btnTool8,
            R.id.btnTool9, R.id.iv_del, R.id.iv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnTop1://打开文件菜单
                hidenTopAllCheck();
                showFileAttach();
                iv_top1.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_tool://显示画笔信息区域
                showToolView();
                break;
            case R.id.iv_menu_close://收起主菜单
                hidenTopAllCheck();
                hideTopView();
                hidenLayerView();
                break;
            case R.id.iv_tool_close://关闭画笔信息区域
                hideToolView();
                break;
            case R.id.rl_edit://编辑菜单
                hidenTopAllCheck();
                showTopView();
                break;
            case R.id.btnTop3://图层菜单
                hidenTopAllCheck();
                iv_top3.setVisibility(View.VISIBLE);
                showLayerView();

                break;
            case R.id.iv_add://添加图层
                if (drawView == null) return;
                FlyFile file = drawView.getFile();
                // The backup is taken before add, which returns false once the layer limit is
                // reached.
                drawView.getFile().backupFile();
                if (file.getData().add(false)) {
                    refreshLayerData();
                } else {
                    showToast("层已到上限");
                }
                break;
            case R.id.iv_pen_cut://图层透明度减1
                // Steps by one and clamps to 0 .. 100 before applying, e.g. 100 + 1 stays 100.
                int pro = seekBar.getProgress() - 1;
                if (pro < 0) pro = 0;
                seekBar.setProgress(pro);
                refreshAlpha();
                break;
            case R.id.iv_pen_add: //图层透明度加1
                int pro2 = seekBar.getProgress() + 1;
                if (pro2 > 100) pro2 = 100;
                seekBar.setProgress(pro2);
                refreshAlpha();
                break;
            case R.id.btnDc11:
                selectDc(1);
                break;
            case R.id.btnDc12:
                selectDc(2);
                break;
            case R.id.btnDc13:
                selectDc(3);
                break;
            case R.id.btnTop12:
                hidenTopAllCheck();
                // Toggles the flip panel; opening it re-marks the stored dcSelect so the panel
                // reflects the active flip.
                if (iv_top12.getVisibility() == View.VISIBLE) {
                    iv_top12.setVisibility(View.GONE);
                } else {
                    iv_top12.setVisibility(View.VISIBLE);
                    ll_dc.setVisibility(View.VISIBLE);
                    selectDc(dcSelect);
                }
                break;
            case R.id.btnTop11:
                selectPic();
                break;
            case R.id.btnTop4:
                hidenTopAllCheck();
                // While recording, this asks to stop; otherwise the confirmation popup is built
                // and shown on the first press, and later presses go straight to startScreen.
                if (isScreen) {
                    stopScreen();
                } else {
                    if (screenPop == null) {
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
                }
                break;
            case R.id.btnTop2://编辑菜单
                hidenTopAllCheck();
                showEditAttach();
                iv_top2.setVisibility(View.VISIBLE);
                break;
            case R.id.btnYc:
                if (iv_yc.getVisibility() == View.VISIBLE) {
                    iv_yc.setVisibility(View.GONE);
                    // iv_yc being visible means skin display is on, so the branch flips between
                    // the two states.
                    drawView.setDisplayNormalStatus();
                } else {
                    iv_yc.setVisibility(View.VISIBLE);
                    drawView.setDisplaySkinStatus();
                }
                break;
            case R.id.ll_top_screen:
                stopScreen();
                break;
            case R.id.btnDcClose:
            case R.id.tv_close_dc:
                // Closing the flip panel turns flipping off by applying 0 to the canvas.
                iv_top12.setVisibility(View.GONE);
                ll_dc.setVisibility(View.GONE);
                tv_close_dc.setVisibility(View.GONE);
                dcSelect=0;
                drawView.setFlip(dcSelect);
                break;
            case R.id.btnDcOk:
                // Confirming keeps dcSelect, hides the panel and shows tv_close_dc so the flip can
                // be switched off later.
                tv_close_dc.setVisibility(View.VISIBLE);
                ll_dc.setVisibility(View.GONE);
                drawView.setFlip(dcSelect);
                hidenTopAllCheck();
                break;
            case R.id.btnTool1://画笔
                // hidenToolAllCheck marks the chosen tool and dismisses open popups before the new
                // tool popup opens.
                hidenToolAllCheck(1);
                openPenTool();
                break;
            case R.id.btnTool11://橡皮擦
                hidenToolAllCheck(11);
                openRubberTool();
                break;
            case R.id.btnTool2://选区
                hidenToolAllCheck(2);
                openAreaTool();
                break;
            case R.id.btnTool3://反色
                hidenToolAllCheck(3);
                openInvColorTool();
                break;
            case R.id.btnTool4://文字
                hidenToolAllCheck(4);
                openWordTool();
                break;
            case R.id.btnTool5://仙女袋
                hidenToolAllCheck(5);
                openFairybagTool();
                break;
            case R.id.btnTool6://软件模式
                hidenToolAllCheck(6);
                openSoftModeTool();
                break;
            case R.id.btnTool7://变形
                hidenToolAllCheck(7);
                showToast(getString(R.string.paint_txt8));
                // Transform has no popup; it only shows a hint and selects op 8.
                drawView.initOp(8);
                break;
            case R.id.btnTool8://取色器
                openColorSelecetTool();
                break;
            case R.id.btnTool9://换装
                hidenToolAllCheck(9);
                openHuanzhuangTool();
                break;
            case R.id.iv_del://换装/文字取消按钮
                // Clearing the part means a later OK is not gated on a stale VIP part.
                selectPartArea = null;
                ll_top_cmd.setVisibility(View.GONE);
                // opCmd(CMD_CANCEL) cancels the pending op and opCmd(CMD_OK) commits it. The text buffer returns
                // to its default either way.
                drawView.getUiClass().opCmd(OpClass.CMD_CANCEL);
                wordStr = getString(R.string.paint_txt12);
                drawView.invalidate();
                break;
            case R.id.iv_delete:
                deleteLayer();
                break;
            case R.id.iv_ok://换装/文字确认按钮
                // For the dress-up op, a VIP-only part without VIP shows the purchase dialog and
                // cancels the op exactly like the cancel button, returning before the commit.
                if (drawView.getM_opclass().getName().equals("role")){
                    boolean vip = AccountManager.getInstance().isVip();
                    if (selectPartArea!=null){
                        if (selectPartArea.isVip()&&!vip){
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
                showProgress(getString(R.string.paint_txt3));
                // The commit runs on a worker thread behind a progress dialog, so the canvas is
                // refreshed with postInvalidate rather than invalidate.
                new Thread() {
                    @Override
                    public void run() {
                        drawView.getUiClass().opCmd(OpClass.CMD_OK);
                        drawView.postInvalidate();
                        wordStr = getString(R.string.paint_txt12);
                        runOnUiThread(() -> hideProgress());
                    }
                }.start();
                break;

        }
    }

    private void deleteLayer() {
        // The confirmation is built once; on ok the current layer is deleted only if isDelete
        // allows it, after a backupFile so the deletion can be undone.
        if (drawView == null) return;
        if (delLayerPop == null) {
            AlertPickerPopup alertPickerPopup = new AlertPickerPopup(context, true);
            alertPickerPopup.setTitle(getString(R.string.paint_alert1));
            alertPickerPopup.setContent(getString(R.string.paint_txt4));
            alertPickerPopup.setAlertCallback(new AlertPickerPopup.AlertCallback() {
                @Override
                public void ok() {

                    FlyFile flyFile = drawView.getFile();
                    if (flyFile.getData().isDelete(drawView.getFile().getData().getCurrent())) {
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

    private void selectPic() {

        // Camera and storage permissions are requested together; the decorator is told to expect
        // three results and the consumer gets a single grant flag.
        new RxPermissions(this).
                requestEach(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(
                new PermissionConsumerDecorate.Builder()
                        .buildPermissionCount(3).buildConsumer(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean grant) throws Exception {
                        if (grant) {
                            // On grant the picture-source popup opens over rl_content with
                            // GET_GH_PHOTO as request code, and dismissing it restores the status
                            // bar setup.
                            pictureGetWay = new PopPictureGetWay(PaintActivity.this, rl_content);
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

    @Override
    public void onCameraSelected() {
        // pictureGetWay is set in selectPic before its popup can raise these callbacks.
        pictureGetWay.openCamera();
    }

    @Override
    public void onGallerySelected() {
        pictureGetWay.gallery();
    }

    private BasePopupView saveAsPopupView;

    /**
     * True when saving is part of leaving; the upload callbacks finish the activity after a
     * successful save only in that case.
     */
    boolean isExt;

    @SuppressLint("CheckResult")
    private void showFileAttach() {
        // The file menu is built once and anchored under btnTop1; each press toggles it between
        // shown and dismissed.
        if (filePopupView == null) {
            PaitFilePickerPopup paitFilePickerPopup = new PaitFilePickerPopup(context, mDrawingCatalog == 2, false);

            paitFilePickerPopup.setCallback(id -> {
                switch (id) {
                    case R.id.tv1://新建工程
                        // A session launched with an image re-imports that image instead of
                        // offering canvas sizes.
                        if (imageTmp != null) {
                            drawView.doImportFile(imageTmp);
                        } else {
                            NewProjectPickerPopup newProjectPickerPopup = new NewProjectPickerPopup(context);
                            newProjectPickerPopup.setCallback(itemId -> {
                                switch (itemId) {
                                    case R.id.tv1:
                                        createDrawView(1920, 1080);
                                        break;
                                    case R.id.tv2:
                                        createDrawView(1920, 1200);
                                        break;
                                    case R.id.tv3:
                                        createDrawView(1152, 1152);
                                        break;
                                    case R.id.tv4:
                                        // The custom size popup is prefilled with the current
                                        // canvas size; each side must be 200 to 3000 inclusive, so
                                        // 150 x 800 is refused on width and 1000 x 3000 is
                                        // accepted.
                                        int h = drawView.getFile().getHeight();
                                        int w = drawView.getFile().getWidth();
                                        NewAutoProjectPickerPopup newAutoProjectPickerPopup = new NewAutoProjectPickerPopup(context);
                                        newAutoProjectPickerPopup.setTitle(getString(R.string.paint_txt52));
                                        newAutoProjectPickerPopup.setH(h);
                                        newAutoProjectPickerPopup.setW(w);
                                        newAutoProjectPickerPopup.setLayer(false);
                                        newAutoProjectPickerPopup.setCallback(new NewAutoProjectPickerPopup.Callback() {
                                            @Override
                                            public void click(String w, String h) {
                                                if (isNull(w) || isNull(h)) {
                                                    showToast(getString(R.string.paint_txt9));
                                                } else {
                                                    int ww = Integer.parseInt(w);
                                                    int hh = Integer.parseInt(h);
                                                    if (ww < 200 || ww > 3000) {
                                                        showToast(getString(R.string.paint_txt10));
                                                    } else {
                                                        if (hh < 200 || hh > 3000) {
                                                            showToast(getString(R.string.paint_txt11));
                                                        } else {
                                                            createDrawView(ww, hh);
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void dimiss() {

                                            }
                                        });
                                        new XPopup.Builder(context).autoFocusEditText(true).hasStatusBar(false).asCustom(newAutoProjectPickerPopup).show();
                                        break;
                                    case R.id.tv5:
                                        // createDrawView(0, 0) on the existing view blanks it with
                                        // a 0 by 0 size.
                                        createDrawView(0, 0);
                                        break;
                                }
                            });
                            new XPopup.Builder(context).hasNavigationBar(false).hasStatusBar(false).asCustom(newProjectPickerPopup).show();
                        }
                        break;
                    case R.id.tv2://打开工程
                        XPermission.create(context, "STORAGE").callback(new XPermission.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                OpenProjectPickerPopup openProjectPickerPopup = new OpenProjectPickerPopup(context);
                                openProjectPickerPopup.setCallback(path -> {
                                    // After storage permission, an existing .fly file is loaded,
                                    // its name adopted for later saves, and the session marked
                                    // unsaved so exit prompts.
                                    if (drawView == null) return;//画板未初始化
                                    File f = new File(path);
                                    if (f.exists()) {
                                        drawView.getFile().load(f);
                                        autoFlyName = f.getName();
                                        isUpload=false;
                                    } else {
                                        showToast(getString(R.string.paint_txt16));
                                    }
                                });
                                new XPopup.Builder(context).hasNavigationBar(false).hasStatusBar(false).asCustom(openProjectPickerPopup).show();
                            }

                            @Override
                            public void onDenied() {
                                showToastErrorPermission();
                            }
                        }).request();
                        break;
                    case R.id.tv3://保存为
                        XPermission.create(context, "STORAGE").callback(new XPermission.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                if (drawView == null) return;
                                //保存为
                                if (saveAsPopupView == null) {
                                    SaveAsPickerPopup saveAsPickerPopup = new SaveAsPickerPopup(context);
                                    // Save-as exports the DIB and writes pair.second + ".fly" into
                                    // the fly directory on the main thread; returning true is the
                                    // value handed back to the popup.
                                    saveAsPickerPopup.setCallback(pair -> {
                                        showProgress("");
                                        //开始保存
                                        drawView.getFile().exportDib();
                                        drawView.getFile().save(new File(FileUtil.getFilePath(context, "fly"), pair.second + ".fly"));
                                        hideProgress();
                                        return true;
                                    });
                                    saveAsPopupView = new XPopup.Builder(context)
                                            .hasNavigationBar(false)
                                            .hasStatusBar(false)
                                            .asCustom(saveAsPickerPopup);
                                }
                                saveAsPopupView.show();
                            }

                            @Override
                            public void onDenied() {
                                showToastErrorPermission();
                            }
                        }).request();
                        break;
                    case R.id.tv4://视频跟画
                        CourseListPickerPopup popup = new CourseListPickerPopup(context);
                        popup.setCallback(course -> {
                            if (course==null)return;
                            // Any showing follow dialog is dismissed before a new one opens for
                            // the chosen course.
                            if (followDialog != null && followDialog.getDialog() != null && followDialog.getDialog().isShowing()) {
                                followDialog.dismiss();
                            }

                            int xOffset = (int) getResources().getDimension(R.dimen.dp_60);
                            String url = course.getProduct_info().getProduct_url();
                            String name = course.getProduct_info().getProduct_name();
                            String videoId = course.getProduct_info().getProduct_id() + "";
                            video_name = name;
                            video_id = videoId;
                            followDialog = FollowDialog.newInstance(url, xOffset, 100, 4);
                            // The watch position comes from the top-level intent extra
                            // watchSecond, not from the drawing bundle.
                            followDialog.setExoPlayerWatch(getIntent().getIntExtra("watchSecond", 0));
                            followDialog.show(getSupportFragmentManager(), "followDialog");
                        });
                        new XPopup.Builder(context)
                                .autoFocusEditText(true)
                                .hasNavigationBar(false)
                                .hasNavigationBar(false)
                                .hasStatusBar(false)
                                .asCustom(popup).show();
                        break;
                    case R.id.tv5://退出
                        exitPaint();
                        break;
                }
            });
            int w = (int) getResources().getDimension(R.dimen.qb_px_150);
            filePopupView = new XPopup.Builder(context)
                    .setPopupCallback(new PopupCallback() {
                        // Dismissing the menu clears the top indicators, including the one shown
                        // for btnTop1.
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

    /**
     * 开始定时保存
     */
    private void startTimer() {
        // The runnable is posted with no delay, so one save runs at once and then the runnable
        // reschedules itself every INTERVAL.
        if (isTimerRunning) return;
        Runnable runnable = getTimerRunnable();
        handlerFile.postDelayed(runnable, 0);
        isTimerRunning = true;
    }

    /**
     * 停止定时保存
     */
    private void stopAndCleanTimer() {
        // The flag is cleared before removing callbacks so a tick already running does not post
        // itself again.
        isTimerRunning = false;
        if (timerRunnable != null) {
            LogUtil.i("停止自动保存");
            handlerFile.removeCallbacks(timerRunnable);
        }
    }

    /**
     * Names reused across saves, so repeated saves overwrite one image and .fly pair; getInnoData
     * seeds them and loading a project replaces autoFlyName.
     */
    private String autoFlyName = "";
    private String autoImageName = "";
    private Runnable timerRunnable = null;
    /**
     * Single-thread executors keep auto-saves, and layer refreshes, from overlapping with each
     * other; onDestroy shuts both down.
     */
    private final ExecutorService autoSaveExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService layerExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 定时器任务
     */
    private Runnable getTimerRunnable() {
        // Built once and cached so stopAndCleanTimer removes the same instance that is scheduled.
        if (timerRunnable == null) {
            timerRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each tick skips work once the activity is finishing or destroyed, without
                    // rescheduling.
                    if (isDestroyed() || isFinishing()) return;
                    // Auto-saves always write auto_fly/paint_tmp.fly, overwriting the previous
                    // auto-save.
                    File file = new File(FileUtil.getFilePath(context, "auto_fly"), "paint_tmp" + ".fly");
                    //检查数据
                    if (drawView != null && drawView.getFile() != null) {
                        LogUtil.i("定时保存fly - 提交异步任务...");
                        // 提交异步任务
                        autoSaveExecutor.execute(() -> {
                            try {
                                // 在后台线程执行文件保存
                                drawView.getFile().saveAuto(file);
                                // 保存成功后，切换回主线程发送事件
                                mainHandler.post(() -> EventBus.getDefault().post(new EventMessage(57, 0, file.getAbsoluteFile())));
                                LogUtil.e("定时保存fly - 保存成功");
                            } catch (Exception e) {
                            }
                        });
                    }
                    // 实现下一次定时运行
                    if (isTimerRunning) {
                        // Rescheduling from inside the runnable is what makes the save periodic.
                        handlerFile.postDelayed(this, INTERVAL);
                    }
                }
            };
        }
        return timerRunnable;
    }

    private BasePopupView getPopup(BasePopupView basePopupView) {
        // Shared builder for the left tool popups: anchored at rl_left, no shadow, click-through
        // enabled.
        return new XPopup.Builder(context)
                .atView(rl_left)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .hasShadowBg(false)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .isClickThrough(true)
                .asCustom(basePopupView);
    }

    @SuppressLint("CheckResult")
    private void showEditAttach() {
        // The edit menu is built once and anchored under btnTop2; items act on the current canvas
        // and refresh the layer rows only while the layer panel is visible, since opening the
        // panel refreshes them anyway.
        if (editPopupView == null) {
            PaitEditPickerPopup popup = new PaitEditPickerPopup(context, false);
            popup.setCallback(id -> {
                if (drawView == null) return;
                if (drawView.getFile() == null) return;
                if (id == R.id.tv1) {//修改尺寸
                    int h = drawView.getFile().getHeight();
                    int w = drawView.getFile().getWidth();
                    NewAutoProjectPickerPopup newAutoProjectPickerPopup = new NewAutoProjectPickerPopup(context);
                    newAutoProjectPickerPopup.setTitle(getString(R.string.paint_txt52));
                    newAutoProjectPickerPopup.setH(h);
                    newAutoProjectPickerPopup.setW(w);
                    newAutoProjectPickerPopup.setLayer(false);
                    newAutoProjectPickerPopup.setCallback(new NewAutoProjectPickerPopup.Callback() {
                        @Override
                        public void click(String w, String h) {
                            if (isNull(w) || isNull(h)) {
                                showToast(getString(R.string.paint_txt9));
                            } else {
                                int ww = Integer.parseInt(w);
                                int hh = Integer.parseInt(h);
                                if (ww < 200 || ww > 3000) {
                                    showToast(getString(R.string.paint_txt10));
                                } else {
                                    if (hh < 200 || hh > 3000) {
                                        showToast(getString(R.string.paint_txt11));
                                    } else {
                                        // A resize uses the same 200 to 3000 range as a new
                                        // project and takes backupFile before changeSize so it can
                                        // be undone.
                                        drawView.getFile().backupFile();
                                        drawView.getFile().changeSize(ww, hh);
                                        drawView.invalidate();
                                    }
                                }
                            }
                        }

                        @Override
                        public void dimiss() {

                        }
                    });
                    new XPopup.Builder(context).autoFocusEditText(true).hasNavigationBar(false).hasNavigationBar(false).hasStatusBar(false).asCustom(newAutoProjectPickerPopup).show();
                } else if (id == R.id.tv2) {//清空图层
                    drawView.getFile().getData().layerClear();
                    // Clearing the layer also drops the selection region by setting it to null.
                    drawView.getFile().rgnSet(null);

                    drawView.invalidate();
                    if (rl_layer.getVisibility() == View.VISIBLE) {
                        refreshLayerData();
                    }
                } else if (id == R.id.tv3) {//拷贝区域
                    // Copy needs a copyable selection and is refused while the arrange op is
                    // active; clipCopy's result chooses the success or failure toast.
                    if (!drawView.getFile().isClipCopy()) return;
                    OpClass opClass = drawView.getUiClass();
                    if (opClass.getName().equals("arrange")) return;
                    boolean f = drawView.getFile().clipCopy();
                    drawView.invalidate();
                    if (rl_layer.getVisibility() == View.VISIBLE) {
                        refreshLayerData();
                    }
                    if (f) {
                        showToast(getString(R.string.paint_txt45));
                    } else {
                        showToast(getString(R.string.paint_txt46));
                    }
                } else if (id == R.id.tv4) {//粘贴
                    OpClass opClass = drawView.getUiClass();
                    if (opClass.getName().equals("arrange")) return;
                    // A successful paste shows the confirm bar so the user can place and commit or
                    // cancel it.
                    boolean f = drawView.initPaste();
                    drawView.invalidate();
                    if (rl_layer.getVisibility() == View.VISIBLE) {
                        refreshLayerData();
                    }
                    if (f){
                        selectPartArea=null;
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
                } else if (id == R.id.tv7) {//调位
                    // Arrange always shows the confirm bar; OK or cancel ends it.
                    drawView.initArrange();
                    selectPartArea=null;
                    ll_top_cmd.setVisibility(View.VISIBLE);
                    drawView.invalidate();
                } else if (id == R.id.tv8) {//拼图
                    // Tiling asks for a cell size in the usual 200 to 3000 range, then, after
                    // storage permission, for image files, keeping only paths that exist.
                    int h = drawView.getFile().getHeight();
                    int w = drawView.getFile().getWidth();
                    NewAutoProjectPickerPopup newAutoProjectPickerPopup = new NewAutoProjectPickerPopup(context);
                    newAutoProjectPickerPopup.setTitle(getString(R.string.paint_txt53));
                    newAutoProjectPickerPopup.setLayer(true);
                    newAutoProjectPickerPopup.setH(h);
                    newAutoProjectPickerPopup.setW(w);
                    newAutoProjectPickerPopup.setCallback(new NewAutoProjectPickerPopup.Callback() {
                        @Override
                        public void click(String w, String h) {
                            if (isNull(w) || isNull(h)) {
                                showToast(getString(R.string.paint_txt9));
                            } else {
                                int ww = Integer.parseInt(w);
                                int hh = Integer.parseInt(h);
                                if (ww < 200 || ww > 3000) {
                                    showToast(getString(R.string.paint_txt10));
                                } else {
                                    if (hh < 200 || hh > 3000) {
                                        showToast(getString(R.string.paint_txt11));
                                    } else {
                                        XPermission.create(context, "STORAGE")
                                                .callback(new XPermission.SimpleCallback() {
                                                    @Override
                                                    public void onGranted() {
                                                        showFilePickerPopup(false, results -> {
                                                            ArrayList<Area> out = new ArrayList<Area>(results.length);
                                                            for (Object o : results) {
                                                                String path = (String) o;
                                                                File file = new File(path);
                                                                if (file.exists()) {
                                                                    String name = file.getName();
                                                                    Area area = new Area();
                                                                    area.setName(name);
                                                                    area.setPath(path);
                                                                    out.add(area);
                                                                }
                                                            }

                                                            AreaImagePickerPopup areaImagePickerPopup = new AreaImagePickerPopup(context);
                                                            areaImagePickerPopup.setArea(out);
                                                            areaImagePickerPopup.setCallback(area -> {
                                                                int x = drawView.getFile().getHeight();
                                                                int y = drawView.getFile().getWidth();
                                                                //开始加载
                                                                showProgress("加载资源，不要点任何界面");
                                                                // pin runs on a worker thread after backupFile, with
                                                                // the current canvas height and width and the
                                                                // requested size; the progress dialog blocks the UI
                                                                // until it is done.
                                                                Thread thread = new Thread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        drawView.getFile().backupFile();
                                                                        drawView.getFile().pin(area, x, y, ww, hh);
                                                                        runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                hideProgress();
                                                                                drawView.invalidate();
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                                thread.start();
                                                            });
                                                            BasePopupView placePickerPopup = new XPopup.Builder(context)
                                                                    .enableDrag(false)
                                                                    .hasNavigationBar(false)
                                                                    .hasStatusBar(false)
                                                                    .isClickThrough(true)
                                                                    .enableDrag(false)
                                                                    .asCustom(areaImagePickerPopup);
                                                            placePickerPopup.show();
                                                        });
                                                    }

                                                    @Override
                                                    public void onDenied() {
                                                        showToast("权限被拒绝,读写权限");
                                                    }
                                                })
                                                .request();
                                    }
                                }
                            }
                        }

                        @Override
                        public void dimiss() {

                        }
                    });
                    new XPopup.Builder(context).autoFocusEditText(true).hasNavigationBar(false).hasStatusBar(false).asCustom(newAutoProjectPickerPopup).show();
                }
            });

            int w = (int) getResources().getDimension(R.dimen.qb_px_150) / 2;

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
                    .asCustom(popup);
        }
        if (editPopupView.isShow()) {
            editPopupView.dismiss();
        } else {
            editPopupView.show();
        }
    }

    private void openPenTool() {
        // Re-applying the cached pen when the pen tool reopens switches the canvas back to it
        // after another tool was used.
        if (cancheHuaPen!=null){
            initPen(canchePenAlpha, canchepenSize, cancheHuaPen, cancheHuaPenHead);
        }
        if (penPickerPopup == null) {
            penPickerPopup = new PenPickerPopup(context);
            penPickerPopup.setPenCallback(new PenPickerPopup.PenCallback() {
                @Override
                public void seekBarSize(HuaPen pen, HuaPenHead head, int size, int status) {


                    // A status of 0 or 1 shows the size preview circle; any other value hides
                    // it.
                    if (status == 1 || status == 0) {
                        ll_type.setVisibility(View.VISIBLE);
                        int type = head.getType();
                        int s = PenEngine.findRealWidth(type, size / 100.0f);

                        if (head.getType() > 100) {
                            s = s / 3;
                        }

                        if (head.getType() ==0x3f){
                            s=s/2;
                        }
                        if (head.getType() ==0x34){
                            // Integer arithmetic, so a width of 7 for a halving type becomes 3,
                            // and 60 for type 0x34 becomes 120 px.
                            s=s*2;
                        }
                        if (head.getType() ==0x30){
                            s=s/2;
                        }
                        if (head.getType() == 0x2e) {
                            s = s * 10;
                        }

                        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(s, s);
                        ps.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                        circleView.setLayoutParams(ps);
                        tv_size.setText("笔头大小" + size + "%");
                    } else {
                        ll_type.setVisibility(View.GONE);
                    }


                }

                @Override
                public void select(HuaPen pen) {
                    // Only a change of pen icon touches iv_pen's background.
                    if (cancheId!=pen.getIconResId()){
                        cancheId=pen.getIconResId();
                        iv_pen.setBackgroundResource(pen.getIconResId());
                    }
                }

                @Override
                public void selectOK(HuaPen pen, HuaPenHead penHead, int penHeadSize, int penHeadAlpha) {
                    if (pen == null) return;
                    // With a non-null head, the head counts as unchanged when it equals the cached
                    // one or nothing is cached; a null head never counts as unchanged.
                    boolean isEquals = false;
                    if (penHead != null) {
                        isEquals = penHead.equals(cancheHuaPenHead);
                    }
                    if (penHead!=null){
                        if (cancheHuaPenHead==null){
                            isEquals=true;
                        }
                    }

                    // Identical pen, head, size and alpha skip re-initialisation; anything else
                    // updates the cache, reinitialises the op and reports the brush type.
                    if (pen.equals(cancheHuaPen)&&isEquals&&penHeadSize==canchepenSize&&penHeadAlpha==canchePenAlpha){
                        LogUtil.e("当前笔数据与缓存一致，无需初始化...");
                        return;
                    }else{
                        cancheHuaPen=pen;
                        cancheHuaPenHead=penHead;
                        canchepenSize=penHeadSize;
                        canchePenAlpha=penHeadAlpha;
                    }
                    initPen(penHeadAlpha, penHeadSize, pen, penHead);
                    ll_type.setVisibility(View.GONE);
                    if (penHead != null) ReportMgr.inst().usingDifferentBrushes(penHead.getType());
                }
            });
            penPopupView = getPopup(penPickerPopup);
        }
        penPopupView.show();
    }

    /**
     * Percent inputs become 0 to 1 fractions; cursor 9 uses the shape op, cursor 10 ends on the
     * rubber op, and any other cursor uses the pen op with the head's type.
     */
    private void initPen(int alpha, int size, HuaPen huaPen, HuaPenHead huaPenHead) {
        drawView.getM_opclass().setAlpha(alpha / 100.0f);
        drawView.setRgb(red, green, blue);
        if (huaPen.getCursor() == 9) {
            if (!(drawView.getM_opclass() instanceof OpShape)) {
                // The shape branch reads huaPenHead.getType() without a null check, so it needs a
                // head.
                drawView.initOp(5);
            }
            ((OpShape) drawView.getM_opclass()).setShapeType(huaPenHead.getType());
            ((OpShape) drawView.getM_opclass()).setWidth(size / 100.0f);
            ((OpShape) drawView.getM_opclass()).setFlip(dcSelect);
        } else {
            if (!(drawView.getM_opclass() instanceof OpPen)) {
                drawView.initOp(0);
            }
            if (huaPenHead != null) {
                // Head type 999 keeps the previous pen type and only shows a not-found toast;
                // width, cursor and flip are still applied.
                if (huaPenHead.getType() == 999) {
                    showToast(huaPenHead.getName() + "不存在");
                } else {
                    ((OpPen) drawView.getM_opclass()).setType(huaPenHead.getType());
                }
                ((OpPen) drawView.getM_opclass()).setWidth(size / 100.0f);
                ((OpPen) drawView.getM_opclass()).setCursor(huaPen.getCursor());
                ((OpPen) drawView.getM_opclass()).setFlip(dcSelect);
            }
            if (huaPen.getCursor() == 10) {
                if (!(drawView.getM_opclass() instanceof OpRubber)) {
                    drawView.initOp(1);
                }
                // The instanceof check guards the casts in case initOp did not produce a rubber
                // op.
                if (drawView.getM_opclass() instanceof OpRubber) {
                    ((OpRubber) drawView.getM_opclass()).setCursor(huaPen.getCursor());
                    ((OpRubber) drawView.getM_opclass()).setWidth(size / 100.0f);
                    ((OpRubber) drawView.getM_opclass()).setFlip(dcSelect);
                }
            }
        }
        // opGen applies the accumulated settings to the current op.
        drawView.getM_opclass().opGen();
    }

    private void openRubberTool() {
        if (rubberPickerPopup == null) {
            rubberPickerPopup = new RubberPickerPopup(context);
            rubberPickerPopup.setRubberCallback(new RubberPickerPopup.RubberCallback() {
                @Override
                public void seekBarSize(int size, int status, int cursor) {
                    if (status == 0 || status == 1) {
                        ll_type.setVisibility(View.VISIBLE);
                        // The rubber preview passes the cursor as findRealWidth's type.
                        int s = PenEngine.findRealWidth(cursor, size / 100.0f);
                        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(s, s);
                        ps.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        circleView.setLayoutParams(ps);
                    } else {
                        ll_type.setVisibility(View.GONE);
                    }


                }

                @Override
                public void selectOK(int size, int alpha, int rubberType) {
                    // size is stored in cancherubberSize and alpha in cancherubberalpha; rubberType
                    // is passed on as the rubber cursor.
                    cancherubberSize=size;
                    cancherubberalpha=alpha;
                    initRubber(rubberType);
                    ll_type.setVisibility(View.GONE);
                }
            });
            rubberPopupView = getPopup(rubberPickerPopup);
        }
        rubberPopupView.show();
    }

    private void initRubber(int cursor) {
        // Switches to the rubber op if needed, then applies the chosen type, the KIND_RUB cursor,
        // the cached width and flip; with the defaults that is width 0.1 and alpha 1.0.
        if (!(drawView.getM_opclass() instanceof OpRubber)) {
            drawView.initOp(1);
        }
        if (drawView.getM_opclass() instanceof OpRubber) {
            ((OpRubber) drawView.getM_opclass()).setType(cursor);
            ((OpRubber) drawView.getM_opclass()).setCursor(FlyCursor.KIND_RUB);
            ((OpRubber) drawView.getM_opclass()).setWidth(cancherubberSize / 100.0f);
            ((OpRubber) drawView.getM_opclass()).setFlip(dcSelect);
        }
        drawView.getM_opclass().setAlpha(cancherubberalpha / 100.0f);
        drawView.getM_opclass().opGen();
    }

    private void openAreaTool() {
        if (areaPickerPopup == null) {
            areaPickerPopup = new AreaPickerPopup(context);
            // The area callback switches to the rgn op if needed and sets type and kind; the delta
            // is only set when fillOrChoose is 0, e.g. areaSize 35 gives 0.35.
            areaPickerPopup.setAreaCallback((fillOrChoose, fillType, areaSize, area) -> {
                iv_ms.setBackgroundResource(area.getIconResId());
                if (!drawView.getM_opclass().getName().equals("rgn")) {
                    drawView.initOp(7);
                }
                ((OpRgn) drawView.getM_opclass()).setType(area.getType());
                ((OpRgn) drawView.getM_opclass()).setKind(fillType);
                if (fillOrChoose == 0) {
                    ((OpRgn) drawView.getM_opclass()).setDelta((float) areaSize / 100.0f);
                }
                LogUtil.e("alpha/100.0f = " + (float) areaSize / 100.0f);
                drawView.getM_opclass().opGen();
            });
            arePopupView = getPopup(areaPickerPopup);
        }
        arePopupView.show();
    }

    /**
     * Colour tolerance shared by the inverse-colour fill and the colour-bar fill; set from the
     * popup range or by handDelat.
     */
    private float delat;

    private void openInvColorTool() {
        if (invColorPickerPopup == null) {
            invColorPickerPopup = new InvColorPickerPopup(context);
            // Switches to the fill op, adopts the chosen foreground colour as the drawing colour,
            // sets the background colour, type, alpha and delta = rang / 100, then regenerates.
            invColorPickerPopup.setCallback((alpha, rang, red, green, blue, red2, green2, blue2, type) -> {
                LogUtil.e("openInvColorTool....");
                if (!(drawView.getM_opclass() instanceof OpFill)) {
                    drawView.initOp(2);
                }
                v_color_move.setBackgroundColor(Color.rgb(red, green, blue));
                v_color.setBackgroundColor(Color.rgb(red, green, blue));
                selecColor = Color.rgb(red, green, blue);
                PaintActivity.this.red = red;
                PaintActivity.this.green = green;
                PaintActivity.this.blue = blue;
                drawView.setRgb(red, green, blue);
                drawView.setBgRgb(red2, green2, blue2);
                ((OpFill) drawView.getM_opclass()).setType(type.getType());
                delat = (float) rang / 100.0f;
                drawView.getM_opclass().setAlpha(alpha / 100.0f);
                ((OpFill) drawView.getM_opclass()).setDelta(delat);
                drawView.getM_opclass().opGen();
            });
            invColorPickerPopup.setRang(0);//传0 或MinDelat
            invColorPopupView = getPopup(invColorPickerPopup);
        }
        // Each opening reseeds the range from the cached pen head: min delta when the size is 10
        // or less, max otherwise, times 100, e.g. a min delta of 0.05 gives 5; with no head it is
        // 0.
        if (cancheHuaPenHead!=null){
            if (canchepenSize<=10) {
                invColorPickerPopup.setRang((int) (cancheHuaPenHead.getMinDelat() * 100.0f));
            }else{
                invColorPickerPopup.setRang((int) (cancheHuaPenHead.getMaxDelat() * 100.0f));
            }
        } else{
            invColorPickerPopup.setRang(0);
        }

        invColorPickerPopup.setColor(selecColor);
        invColorPopupView.show();
    }

    private void handDelat() {
        // Sizes up to 10 take the head's min delta and larger ones its max; with no cached head,
        // delat keeps its current value.
        if (cancheHuaPenHead != null) {
            if (canchepenSize <= 10) {
                delat = cancheHuaPenHead.getMinDelat();
            } else if (canchepenSize > 10) {
                delat = cancheHuaPenHead.getMaxDelat();
            }
            // cancheHuaPen is set together with cancheHuaPenHead in selectOK, so it is non-null
            // whenever a head is cached.
            LogUtil.e("cancheHuaPen:" + cancheHuaPen.getName());
            LogUtil.e("cancheHuaPenHead:" + cancheHuaPenHead.getName());
        } else {
            LogUtil.e("cancheHuaPenHead is null ");
        }
        LogUtil.e("delat:" + delat);
    }

    private void openWordTool() {
        // The text op is selected before the popup opens so the canvas is in text mode right away.
        if (!(drawView.getM_opclass() instanceof OpText)) {
            drawView.initOp(3);
        }
        if (wordPickerPopup == null) {
            wordPickerPopup = new WordPickerPopup(context);
            wordPickerPopup.setCallback((type, face, alpha) -> {
                if (!(drawView.getM_opclass() instanceof OpText)) {
                    drawView.initOp(3);
                }
                // Each background channel is the inverse of the drawing colour, halved when it
                // falls below 30 or above 225: red 0 gives 255 then 127, red 100 gives 155, red
                // 240 gives 15 then 7.
                int red2 = 255 - red;
                if (red2 < 30 || red2 > 225) {
                    red2 = red2 / 2;
                }
                int green2 = 255 - green;
                if (green2 < 30 || green2 > 225) {
                    green2 = green2 / 2;
                }
                int blue2 = 255 - blue;
                if (blue2 < 30 || blue2 > 225) {
                    blue2 = blue2 / 2;
                }
                drawView.setBgRgb(red2, green2, blue2);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        ((OpText) drawView.getM_opclass()).setKind(type * 2 + face);
                        drawView.getM_opclass().setAlpha(alpha / 100f);
                        ((OpText) drawView.getM_opclass()).setSerial(1);
                        drawView.getM_opclass().opGen();
                    }
                };
                thread.start();

            });
            wordPopupView = getPopup(wordPickerPopup);
        }
        wordPopupView.show();
    }


    private void openSoftModeTool() {
        if (softModePickerPopup == null) {
            softModePickerPopup = new SoftModePickerPopup(context);
            softModePickerPopup.setCallback((type, alpha) -> {
                // Switches to the dark op if needed; kind, alpha and opGen run on a worker thread
                // behind a progress dialog.
                if (!drawView.getM_opclass().getName().equals("dark")) {
                    drawView.initOp(9);
                }

                LogUtil.e("openSoftModeTool...." + (float) alpha / 100.0f);
                showProgress(getString(R.string.paint_txt3));
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        ((OpDark) drawView.getM_opclass()).setKind(type);
                        drawView.getM_opclass().setAlpha((float) alpha / 100.0f);
                        drawView.getM_opclass().opGen();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                            }
                        });
                    }
                };
                thread.start();

            });

            softModePopupView = getPopup(softModePickerPopup);
        }
        softModePopupView.show();
    }

    private void openFairybagTool() {
        if (fairybagPickerPopup == null) {
            fairybagPickerPopup = new FairybagPickerPopup(context);
            fairybagPickerPopup.setCallback((kind, serial, alpha) -> {
                // kind -1 is ignored, leaving the current op unchanged.
                if (kind == -1) return;
                if (!drawView.getM_opclass().getName().equals("girl")) {
                    drawView.initOp(4);
                }
                ((OpGirl) drawView.getM_opclass()).setKind(kind);
                drawView.getM_opclass().setAlpha((float) alpha / 100.0f);
                ((OpGirl) drawView.getM_opclass()).setSerial(serial);
                drawView.getM_opclass().opGen();
            });
            fairybagPopupView = getPopup(fairybagPickerPopup);
        }
        fairybagPopupView.show();
    }

    private void openHuanzhuangTool() {
        if (huanzhuangPickerPopup == null) {
            huanzhuangPickerPopup = new HuanzhuangPickerPopup(context);
            huanzhuangPickerPopup.setCallback(new HuanzhuangPickerPopup.Callback() {
                @Override
                public void select(HuanzhuangPartArea partArea, int alpha) {
                    // Switches to the role op if needed, remembers the part for the VIP check on
                    // OK, and places the part with x at two thirds of the canvas view width, e.g.
                    // 1200 for 1800 px, and y -1.
                    if (!drawView.getM_opclass().getName().equals("role")) {
                        drawView.initOp(10);
                    }
                    selectPartArea = partArea;
                    ((OpRole) drawView.getM_opclass()).setFileName(partArea.getPath());
                    ((OpRole) drawView.getM_opclass()).setCenterXY(drawView.getWidth() * 2 / 3, -1);
                    drawView.getM_opclass().setAlpha((float) alpha / 100.0f);
                    drawView.getM_opclass().opGen();
                }

                @Override
                public void close() {
                    // When the popup closes, the confirm bar appears so the part can be committed
                    // or cancelled.
                    runOnUiThread(() -> ll_top_cmd.setVisibility(View.VISIBLE));
                }
            });
            huanzhuangPopupView = getPopup(huanzhuangPickerPopup);
        }
        huanzhuangPopupView.show();
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        switch (message.getType()) {
            case 31:
                if (isScreen) {
                    stopScreen();
                } else {
                    finish();
                }
                break;
            case 32:
                finish();
                break;
            case 16:
            case 17:
                if (AccountManager.getInstance().isVip()){
                    huanzhuangPickerPopup=null;
                    fairybagPickerPopup=null;
                }
                break;
        }

    }

    private void openColorSelecetTool() {
        if (psColorSelectPopup == null) {
            psColorSelectPopup = new PSColorSelectPopup(context, true);
            // The picked colour is split into channels for the canvas, e.g. 0xFF3366CC gives red
            // 51, green 102, blue 204.
            psColorSelectPopup.setOnColorSelect(color -> {
                v_color_move.setBackgroundColor(color);
                v_color.setBackgroundColor(color);
                selecColor = color;
                red = Color.red(selecColor);
                green = Color.green(selecColor);
                blue = Color.blue(selecColor);
                drawView.setRgb(red, green, blue);
            });
            colorPopupView2 = getPopup(psColorSelectPopup);
        }
        colorPopupView2.show();
    }

    private void showToolView() {
        // Opening the tool column is a no-op while it is visible; the colour bar appears only when
        // the slide-in animation ends.
        if (rl_left.getVisibility() == View.VISIBLE) return;
        iv_tool.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
        iv_tool.setVisibility(View.GONE);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        rl_left.setAnimation(animation);
        rl_left.setVisibility(View.VISIBLE);
    }

    private void hideToolView() {
        // Passing -1 dismisses every tool popup without telling any of them to keep its pending
        // data.
        hideAllPop(-1);
        if (rl_left.getVisibility() == View.GONE) return;
        ll_color.setVisibility(View.GONE);
        rl_left.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
        rl_left.setVisibility(View.GONE);
        iv_tool.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
        iv_tool.setVisibility(View.VISIBLE);
    }

    private void showTopView() {
        // The top menu and rl_edit swap places with opposite slide animations; each direction
        // returns early if already in that state.
        if (ll_menu.getVisibility() == View.VISIBLE) return;
        rl_edit.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        rl_edit.setVisibility(View.GONE);
        ll_menu.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
        ll_menu.setVisibility(View.VISIBLE);
    }

    private void hideTopView() {
        if (ll_menu.getVisibility() == View.GONE) return;
        ll_menu.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        ll_menu.setVisibility(View.GONE);
        rl_edit.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
        rl_edit.setVisibility(View.VISIBLE);
    }

    private void showLayerView() {
        // A second press while the panel shows hides it and clears the top indicators, making the
        // button a toggle.
        if (rl_layer.getVisibility() == View.VISIBLE) {
            hidenTopAllCheck();
            hidenLayerView();
            return;
        }
        if (myLayerList == null) {
            myLayerList = new ArrayList<>();
        }
        // The adapter is created once over myLayerList; its check callback toggles visibility of
        // the reported position after backupInfo, then redraws via layerChanged(null).
        if (layerAdapter == null) {
            layerAdapter = new LayerAdapter(context, myLayerList);
            dragListView.setAdapter(layerAdapter);
            layerAdapter.setOnClickListener(new LayerAdapter.OnClickListener() {
                @Override
                public void check(int position) {
                    FlyFile flyFile = drawView.getFile();
                    FlyFileData data = flyFile.getData();
                    drawView.getFile().backupInfo();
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

    private void refreshLayerData() {
        // All calls share one single-thread executor, so refreshes run one after another. The rows
        // are built on the worker; the list is swapped and the adapter notified on the main thread
        // 100 ms later.
        layerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Walks layers from the top (num - 1) down to 0 so row 0 is the top layer,
                // matching the drag and click mapping; layers without an icon get no row.
                FlyFileData data = drawView.getFile().getData();
                int num = data.getNum();
                List<MyLayer> layerList = new ArrayList<>();
                for (int i = num - 1; i >= 0; i--) {
                    com.sylelix.drawing.paint.common.dib.LayerQueueOne ptr = data.getPtr(i);
                    DibMemory memory = ptr.layer.getIcon();
                    if (memory != null) {
                        // Thumbnails are RGB_565 bitmaps built from the icon pixels, so they carry
                        // no alpha channel.
                        Bitmap bitmapTmp = Bitmap.createBitmap(memory.getPixels(), memory.getWidth(), memory.getHeight(), Bitmap.Config.RGB_565);
                        MyLayer myLayer = new MyLayer();
                        myLayer.setBitmap(bitmapTmp);
                        myLayer.setPosition(i);
                        myLayer.setName(data.getName(i));
                        myLayer.setVisible(data.isVisible(i));
                        myLayer.setCurrent(i == data.getCurrent());
                        // Layer alpha is stored as a fraction and shown as a whole percent, e.g.
                        // 0.42 becomes 42.
                        myLayer.setAlpha((int) (data.getAlpha(i) * 100));
                        layerList.add(myLayer);
                    }
                }

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    myLayerList.clear();
                    myLayerList.addAll(layerList);
                    layerAdapter.notifyDataSetChanged();
                    // Besides the rows, the main-thread step moves the slider and its label to the
                    // current layer's alpha and shows the layer count.
                    int i = drawView.getFile().getData().getCurrent();//当前层数
                    int alpha = (int) (drawView.getFile().getData().getAlpha(i) * 100);//透明度
                    tv_pen_size.setText(alpha + "%");
                    seekBar.setProgress(alpha);
                    drawView.invalidate();
                    tv_total.setText(num + "");
                }, 100);
            }
        });
    }

    private void hidenLayerView() {
        // Returns early when already hidden so the slide-out animation does not replay.
        if (rl_layer.getVisibility() == View.GONE) return;
        rl_layer.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        rl_layer.setVisibility(View.GONE);

    }

    private void hidenTopAllCheck() {
        iv_top1.setVisibility(View.GONE);
        iv_top2.setVisibility(View.GONE);
        iv_top3.setVisibility(View.GONE);
        iv_top12.setVisibility(View.GONE);
    }

    private void selectDc(int i) {
        // Values 1 to 3 set dcSelect and mark that option; any other value clears all marks and
        // reapplies the stored dcSelect.
        iv_dc11.setVisibility(View.GONE);
        iv_dc12.setVisibility(View.GONE);
        iv_dc13.setVisibility(View.GONE);

        switch (i){
            case 1:
                dcSelect=1;
                iv_dc11.setVisibility(View.VISIBLE);
                break;
            case 2:
                dcSelect=2;
                iv_dc12.setVisibility(View.VISIBLE);
                break;
            case 3:
                dcSelect=3;
                iv_dc13.setVisibility(View.VISIBLE);
                break;
        }
        drawView.setFlip(dcSelect);

    }

    //关闭全部弹窗，并切换菜单显示状态
    private void hidenToolAllCheck(int i) {
        // Any tool other than text resets the text buffer; all tool marks and the confirm bar are
        // cleared before the chosen tool is marked.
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
            case 11:
                iv_check11.setVisibility(View.VISIBLE);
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
        }
        // hideAllPop gets the tool index so the popup of the tool being picked is told to keep its
        // data as it closes.
        hideAllPop(i);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exitPaint, and returning false keeps the default back handling from
        // finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPaint();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void exitPaint() {
        // While recording it only asks to stop; an unchanged session finishes at once; changed,
        // non-blank work prompts to save or leave, and a blank canvas finishes.
        if (isScreen) {
            stopScreen();
        } else {
            if (isUpload) {
                finish();
            } else {
                if (drawView == null || !drawView.getFile().isBlank()) {
                    AlertPickerPopup alertPickerPopup = new AlertPickerPopup(context, true);
                    alertPickerPopup.setTitle(getString(R.string.paint_alert1));
                    alertPickerPopup.setContent(getString(R.string.paint_txt14));
                    alertPickerPopup.setCancleName(getString(R.string.paint_txt48));
                    alertPickerPopup.setOkName(getString(R.string.paint_txt49));
                    alertPickerPopup.setAlertCallback(new AlertPickerPopup.AlertCallback() {
                        @Override
                        public void ok() {

                            XPermission.create(context, "STORAGE")
                                    .callback(new XPermission.SimpleCallback() {
                                        @Override
                                        public void onGranted() {
                                            // Saving on exit sets isExt so a successful save
                                            // closes the screen, and passes false so showSaveFile
                                            // takes the direct create or update path rather than
                                            // the upload dialog.
                                            isExt = true;
                                            showSaveFile(false);
                                        }

                                        @Override
                                        public void onDenied() {
                                            DmxPopup.showStoragePopup(PaintActivity.this.context);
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
                            .asCustom(alertPickerPopup).show();
                } else {
                    finish();
                }
            }
        }
    }

    private void stopScreen() {
        AlertPickerPopup alertPickerPopup = new AlertPickerPopup(context, true);
        alertPickerPopup.setTitle(getString(R.string.paint_alert1));
        alertPickerPopup.setContent(getString(R.string.paint_txt13));
        // Confirming only broadcasts stop_screen; the UI resets when PaintRecordEnd comes back
        // through myReceiver.
        alertPickerPopup.setAlertCallback(new AlertPickerPopup.AlertCallback() {
            @Override
            public void ok() {
                //发个广播停止录制
                Intent in = new Intent("stop_screen");
                LocalBroadcastManager.getInstance(PaintActivity.this).sendBroadcast(in);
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
                .asCustom(alertPickerPopup).show();
    }

    private void hideAllPop(int i) {
        // The size preview is hidden first; each showing popup is dismissed, and the one whose
        // index matches i is first told setBackData(true).
        ll_type.setVisibility(View.GONE);
        if (penPopupView != null && penPopupView.isShow()) {
            if (i==1) penPickerPopup.setBackData(true);
            penPopupView.dismiss();
        }
        if (arePopupView != null && arePopupView.isShow()) {
            if (i==2) areaPickerPopup.setBackData(true);
            arePopupView.dismiss();
        }
        if (invColorPopupView != null && invColorPopupView.isShow()) {
            if (i==3) invColorPickerPopup.setBackData(true);
            invColorPopupView.dismiss();
        }
        if (wordPopupView != null && wordPopupView.isShow()) {
            if (i==4) wordPickerPopup.setBackData(true);
            wordPopupView.dismiss();
        }
        if (fairybagPopupView != null && fairybagPopupView.isShow()) {
            if (i==5)fairybagPickerPopup.setBackData(true);
            fairybagPopupView.dismiss();
        }
        if (softModePopupView != null && softModePopupView.isShow()) {
            if (i==6)softModePickerPopup.setBackData(true);
            softModePopupView.dismiss();
        }
        if (colorPopupView2 != null && colorPopupView2.isShow()) {
            colorPopupView2.dismiss();
        }
    }

    private void startScreen() {
        // The projection manager is fetched before the permission check so showScreen can build
        // the capture intent.
        initScreen();
        int checkSDPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int checkRecordPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        // The request here runs when either permission is missing.
        if (checkSDPermission != PackageManager.PERMISSION_GRANTED ||
                checkRecordPermission != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            XPermission.create(context, permissions)
                    .callback(new XPermission.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            // After a late grant, recording continues only on API 26 or later;
                            // older versions get a toast.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                showScreen();
                            } else {
                                showToast(getString(R.string.paint_txt15));
                            }
                        }

                        @Override
                        public void onDenied() {
                            showToast(getString(R.string.permission_denied));
                        }
                    })
                    .request();
        } else {
            showScreen();
        }
    }

    private void showScreen() {
        checkPermission();
        // If FloatWindowService is already running only the capture request is made; otherwise the
        // service is started first, which also needs API 26 or later.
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

    private void startVideoService() {
        intent = new Intent(this, FloatWindowService.class);
        // The intent is kept in a field so onDestroy can call stopService with it.
        startForegroundService(intent);
    }

    private int screenh, screenw;
    private MediaProjectionManager mediaProjectionManager;

    public void initScreen() {//初始化屏幕录制
        if (mediaProjectionManager == null) {
            mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    private void startScreenShot(int RECORD_REQUEST_CODE) {
        // The capture screen is launched only if an activity resolves it; the request code comes
        // back in onActivityResult, 1024 when called from showScreen.
        if (mediaProjectionManager != null) {
            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            if (getPackageManager().resolveActivity(captureIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
            } else {
                showToast(getString(R.string.paint_txt15));
            }
        } else {
            showToast(getString(R.string.paint_txt15));
        }
    }

    private void checkPermission() {
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // The first missing permission triggers one request for both with code 200; a denial there
        // sends the user to the app settings page.
        for (String str : permissions) {
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 200);
                return;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, while the follow dialog is shown, the raw screen coordinates let it end
        // scaling when the touch falls outside it; the event is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (followDialog != null && followDialog.getDialog() != null && followDialog.getDialog().isShowing()) {
                int x1 = (int) ev.getRawX();
                int y1 = (int) ev.getRawY();
                followDialog.endScaleIfTouchOutside(x1, y1);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("CheckResult")
    final void showSaveASView() {//保存到相册
        // The DIB is exported before asking for permission; on grant the bitmap goes to the
        // gallery and a toast confirms, and a denial does nothing.
        DibPtr ptr = drawView.getFile().exportDib();
        XPermission.create(context, "STORAGE")
                .callback(new XPermission.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        Bitmap bitmap = ptr.getBitmap();
                        ImgUtils.saveImageToGallery2(PaintActivity.this.context, bitmap);
                        PaintActivity.this.showToast(PaintActivity.this.getString(R.string.paint_txt17));
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
    }

    /**
     * 保存截图和fly并且上传服务器
     */
    final void showSaveFile(boolean autoFly) {
        PaintActivity.this.showProgress("");
        // The export and both file writes run on a new thread; the progress dialog closes before
        // results are checked, and success of both files leads to the upload steps, while any
        // failure shows paint_txt20.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DibPtr ptr = drawView.getFile().exportDib();
                String timStamp = System.currentTimeMillis() + "";
                // Names are created only if empty, so later saves overwrite the same pair of
                // files.
                if (StringUtils.isEmpty(autoImageName)) {
                    autoImageName = "paint_" + timStamp + ".jpg";
                }
                File fileImgPic = FileUtil.createFile(autoImageName);
                boolean result = DibPtr.exportFile(ptr, fileImgPic);
                if (StringUtils.isEmpty(autoFlyName)) {
                    autoFlyName = "paint_" + timStamp + ".fly";
                }
                File flyFile = new File(FileUtil.getFilePath(context, "fly"), autoFlyName);
                drawView.getFile().save(flyFile);
                String message = flyFile.exists() + " = " + result;
                LogUtil.i(message);
                runOnUiThread(() -> hideProgress());
                if (result && flyFile.exists()) {
                    if (mDrawingBundle == null)
                        mDrawingBundle = new Bundle();
                    int drawing_second = mDrawingBundle.getInt("drawing_second", 0);
                    int penNum = drawView.getFile().getPenNum();
                    int girlNum = drawView.getFile().getGirlNum();
                    mDrawingBundle.putInt("stroke_num", penNum);
                    mDrawingBundle.putInt("sticker_num", girlNum);
                    // is_purely_sticker is 1 when no pen strokes exist, e.g. 0 strokes with 3
                    // stickers gives 1.
                    mDrawingBundle.putInt("is_purely_sticker", penNum == 0 ? 1 : 0);

                    // Drawing time is the seconds since onCreate or the last save plus the
                    // drawing_second already in the bundle, e.g. 600 s elapsed plus 120 stored
                    // gives 720. If the clock
                    // reads earlier than startTime, the value becomes 0 rather than the stored
                    // amount.
                    long now = System.currentTimeMillis();
                    long offset = now > startTime ? now - startTime : 0;
                    int seconds;
                    if (offset > 0) {
                        seconds = (int) (offset / 1000) + drawing_second;
                        // startTime moves forward only by the whole seconds counted, so with an
                        // offset of 600750 ms, 600 s are added and the 750 ms remainder carries
                        // into the next save.
                        startTime += offset / 1000 * 1000;
                    } else {
                        seconds = 0;
                    }
                    mDrawingBundle.putInt("drawing_second", seconds);
                    LogUtil.i(mDrawingBundle.toString());
                    // With autoFly and a catalog other than 2, the image and .fly paths go into
                    // the bundle for the upload dialog; otherwise the drawing is created when
                    // mProductId is 0 and updated when it is not.
                    if (autoFly && mDrawingCatalog != 2) {
                        mDrawingBundle.putString("image_path", fileImgPic.getAbsolutePath());
                        mDrawingBundle.putString("image_data_path", flyFile.getAbsolutePath());
                        DialogManager.showUploadDrawingDialog(mDrawingBundle, mProductId, new RBConstants.ICallBack<UploadDrawingResult>() {
                            @Override
                            public void success(UploadDrawingResult result) {
                                // The first upload stores the new product id; an upload for an
                                // existing product shows the success toast instead.
                                if (mProductId == 0) {
                                    mProductId = result.getProductId();
                                } else {
                                    CustomToast.showToast(getString(R.string.paint_txt19));
                                }
                                if (isExt) {
                                    finish();
                                }
                            }

                            @Override
                            public void fail(String error) {
                                CustomToast.showToast(getString(R.string.param_error));
                            }
                        });
                    } else {
                        if (mProductId == 0) {
                            //创建绘画
                            ProductMgr.inst().createDrawing(PaintActivity.this, mDrawingBundle, 1,
                                    timStamp, autoImageName, autoFlyName, fileImgPic, flyFile,
                                    new RBConstants.ICallBack<UploadDrawingResult>() {
                                        @Override
                                        public void success(UploadDrawingResult result) {
                                            mProductId = result.getProductId();
                                            CustomToast.showToast(getString(R.string.paint_txt19));
                                            if (isExt) {
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void fail(String error) {
                                            CustomToast.showToast(getString(R.string.param_error));
                                        }
                                    });
                        } else {
                            //修改绘画
                            ProductMgr.inst().updateDrawing(PaintActivity.this, mDrawingBundle, mProductId, 1,
                                    timStamp, autoImageName, autoFlyName, fileImgPic, flyFile,
                                    new RBConstants.ICallBack<UploadDrawingResult>() {
                                        @Override
                                        public void success(UploadDrawingResult result) {
                                            CustomToast.showToast(getString(R.string.paint_txt19));
                                            if (isExt) {
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void fail(String error) {
                                            CustomToast.showToast(getString(R.string.paint_txt20));
                                        }
                                    });
                        }
                    }
                } else {
                    runOnUiThread(() -> {
                        showToast(getString(R.string.paint_txt20));
                    });
                }
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 33) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //保存文件
                if (drawView != null && drawView.getFile().isBlank()) {
                    showPopupView(getString(R.string.paint_txt54));
                } else {
                    isExt = false;
                    showSaveFile(true);
                }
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
        if (requestCode==111){
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限申请成功
                showScreen();
            }else{
                showToast(getString(R.string.paint_txt21));
            }
        }
        // The settings redirect for code 200 is only reached on API 23 or later.
        if (Build.VERSION.SDK_INT < 23) return;
        if (requestCode == 200) {
            for (int granResult : grantResults) {
                if (granResult != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 200);
                    break;
                }
            }
        }
    }

    /**
     * Decodes only the image bounds to return width / height, e.g. 1920 x 1080 gives about 1.78;
     * returns 0 when the size is unknown or reading fails.
     */
    public static float getImageRatio(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream stream = new FileInputStream(file);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            int width = options.outWidth;
            int height = options.outHeight;

            if (width > 0 && height > 0) {
                return (float) width / (float) height;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An approved capture is forwarded as an Audio_Screen local broadcast with the result code
        // and data; a refusal only shows a toast.
        if (requestCode == 1024) {
            if (resultCode == RESULT_OK) {
                //开始录屏
                Intent intent = new Intent("Audio_Screen");
                intent.putExtra("code", RESULT_OK);
                intent.putExtra("data", data);
                LocalBroadcastManager.getInstance(PaintActivity.this).sendBroadcast(intent);
            } else {
                showToast(getString(R.string.paint_txt22));
            }

        }
        // Coming back from settings with RESULT_OK re-runs the permission check.
        if (resultCode == RESULT_OK && requestCode == 200) {
            checkPermission();
        }
        if (requestCode == GET_GH_PHOTO && resultCode == RESULT_OK) {
            // The picked picture is compressed, then its local path opens in a FollowDialog like
            // the remote references; a compression failure is ignored.
            pictureGetWay.imageResult(data, new PopPictureGetWay.OnImageCompress() {
                @Override
                public void compressSuccess(File file, ImageView img) {
                    int xOffset = (int) PaintActivity.this.getResources().getDimension(R.dimen.dp_60);
                    followDialog = FollowDialog.newInstance(file.getAbsolutePath(), xOffset, 100, 5);
                    followDialog.show(getSupportFragmentManager(), "webview");
                }

                @Override
                public void compressFail(Throwable e) {

                }
            });
        }
    }

    /**
     * Reads icon_ch.json from assets line by line and joins the lines without separators; returns
     * null if opening or reading fails.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = context.getAssets().open("icon_ch.json");
            // Closing the reader in try-with-resources also closes the asset stream it wraps.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            }
        } catch (IOException e) {
        }
        return json;
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On start the counter is reset and a Timer ticks every 1000 ms from no delay, so the
            // first tick sends 1 and shows 00:01.
            if (intent.getAction().equals("PaintRecordStart")){
                isScreen=true;
                mTimeCount=0;
                ll_top_screen.setVisibility(View.VISIBLE);
                iv_screen.setVisibility(View.GONE);
                mTimer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        mTimeCount=mTimeCount+1;
                        Message message = handler.obtainMessage();
                        message.what = mTimeCount;
                        handler.sendMessage(message);
                    }
                };
                mTimer.schedule(timerTask, 0, 1000);
            }

            // On end the overlay hides, the tick timer is cancelled and isScreen clears so back
            // and exit behave normally again.
            if (intent.getAction().equals("PaintRecordEnd")){
                ll_top_screen.setVisibility(View.GONE);
                iv_screen.setVisibility(View.VISIBLE);
                if (mTimer != null) {
                    mTimer.cancel();
                }
                isScreen=false;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止自动保存
        stopAndCleanTimer();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CANCLE_NOTIFI"));
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        }
        if (drawView != null) drawView.dispose();
        if (isScreen) {
            //发个广播停止录制
            Intent in = new Intent("stop_screen");
            LocalBroadcastManager.getInstance(PaintActivity.this).sendBroadcast(in);
        }

        if (mTimer != null) {
            mTimer.cancel();
        }
        // shutdown lets a save or refresh already queued finish but accepts no new tasks.
        autoSaveExecutor.shutdown();
        layerExecutor.shutdown();
        if (intent != null) stopService(intent);
        if (followDialog != null && followDialog.getDialog() != null && followDialog.getDialog().isShowing()) {
            followDialog.dismiss();
        }
        // For video follow sessions, type 24 carries the player's current watch second to
        // listeners.
        if (mDrawingState == 4) {
            EventBus.getDefault().post(new EventMessage(24, MyExoPlayer.getInstance().getWatchSecond()));
        }
    }

    @Override
    protected int setLayoutId() {
        // Layout whose ids the @BindView fields and click handlers refer to.
        return R.layout.activity_paint;
    }
}
