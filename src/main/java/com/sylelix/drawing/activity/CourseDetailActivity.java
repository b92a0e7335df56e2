/*
 * Shows one course series and plays its lessons. Loading runs as a chain: initData asks for the
 * series, onGetSeriesInfo asks for the pay products, and onGetPayProducts calls onInitData, which
 * builds one row per lesson in fl_items and, 300 ms later, selects a lesson from the intent's
 * productId or from the user's watch list. Selecting a lesson streams its HLS URL through the
 * player and cache held by the MyExoPlayer singleton; a VIP-only lesson for a non-VIP user swaps
 * the video area for a purchase panel with a pay QR code. lastSelect, curProduct and watchSecond
 * are shared by these paths, and progress is sent to the server when the lesson changes or the
 * user backs out.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.flexbox.FlexboxLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.bean.common.QueryPayResultBean;
import com.sylelix.drawing.bean.common.WxPayQrBean;
import com.sylelix.drawing.bean.course.GetSeriesInfoBean;
import com.sylelix.drawing.bean.course.GetWatchListBean;
import com.sylelix.drawing.bean.product.CollectProductBean;
import com.sylelix.drawing.bean.product.GetProductBean;
import com.sylelix.drawing.bean.product.ProductFavoriteBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.product.UpdateProductTimesBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.contract.CourseContract;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.contract.UtilsContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.presenter.CoursePresenter;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.presenter.UtilsPresenter;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.MyExoPlayer;
import com.sylelix.drawing.utils.QueryPayHandler;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomExoPlayerControl;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.WaveView;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the view for five presenters, whose results arrive through the on... callbacks below.
 * Each callback treats ret_code "0" as success. It is also the ExoPlayer listener and the
 * fullscreen target of the custom control bar.
 */
public class CourseDetailActivity extends RBBaseActivity implements View.OnTouchListener, CustomExoPlayerControl.IToggleFullScreen, Player.Listener,
        UtilsContract.View, CourseContract.View, ConfigContract.View, ProductContract.View, UserInfoContract.View {

    private ConfigPresenter configPres;
    /**
     * Created lazily in showBuyVip, the only place it is used; the other presenters are created in
     * initData.
     */
    private UtilsPresenter utilsPres;
    private CoursePresenter coursePres;
    private ProductPresenter productPres;
    private UserInfoPresenter mUserInfoPres;

    private PlayerView playerView;
    private SimpleExoPlayer player;
    private boolean playWhenReady = true;
    private int currentWindow = 0;
    private long playbackPosition = 0;

    /**
     * Both the cache and the player are borrowed from MyExoPlayer by initPlayer and are handed
     * back through it, not released here.
     */
    private SimpleCache simpleCache;
    private MyExoPlayer myExoPlayer;

    private ConstraintLayout cl_video;
    private ConstraintLayout cl_buy;
    private ImageView iv_buy_qrcode;

    private CustomExoPlayerControl customControlView;
    private GetSeriesInfoBean seriesInfoBean;
    /**
     * The lesson now playing. clickItem clears it at the start of every selection and sets it only
     * for a playable lesson, so it stays null while the purchase panel is shown. Callbacks and
     * delayed runnables test it before acting.
     */
    private GetSeriesInfoBean.Product curProduct;
    private GetPayProductsBean shopItemBean;
    private ProductInfo productBean;
    /**
     * Seek target in seconds. It is set from the intent, the watch list, event 24 or MyExoPlayer
     * on resume. It is applied once on the next STATE_READY and then reset to 0.
     */
    private int watchSecond;
    private int seriesId;
    /**
     * Lesson requested by the caller; 0 means none, which makes playWhich fall back to the watch
     * list.
     */
    private int productId;

    private boolean isFullscreen = false;
    /**
     * Set by bindFollow before it leaves for the drawing screen, so that the next onResume skips
     * its automatic replay once.
     */
    boolean isGoDraw = false;
    private boolean isCollected = false;
    /**
     * Mirrors the purchase panel's state; onPlayerStateChanged pauses playback while it is true.
     */
    private boolean isShowBuy = false;
    private TextView tv_series_title;
    private TextView tv_series_intro;
    private TextView tv_series_state;
    private TextView tv_video_title;
    private TextView tv_course_play;
    /**
     * Order number from the last successful pay-QR request. While it is set, showBuyVip will not
     * ask for a new QR, and onDestroy runs one final pay query for it.
     */
    private String out_trade_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_paycourse_detail;
    }

    @Override
    public void initView() {
        playerView = findViewById(R.id.playerView);
        customControlView = findViewById(R.id.custom_control_view);
        cl_video = findViewById(R.id.cl_video);
        cl_buy = findViewById(R.id.cl_buy);

        iv_buy_qrcode = findViewById(R.id.iv_buy_qrcode);

        tv_video_title = findViewById(R.id.tv_video_title);
        tv_series_title = findViewById(R.id.tv_series_title);
        tv_series_intro = findViewById(R.id.tv_series_intro);
        tv_series_state = findViewById(R.id.tv_series_state);
        tv_course_play = findViewById(R.id.tv_course_play);

        initItemsBgStyle();
        initLeftStyle();
    }

    @Override
    public void initData() {
        super.initData();
        myExoPlayer = MyExoPlayer.getInstance();
        coursePres = new CoursePresenter(this);
        productPres = new ProductPresenter(this);
        configPres = new ConfigPresenter(this);
        mUserInfoPres = new UserInfoPresenter(this);

        Intent intent = getIntent();
        try {
            // A missing or non-positive seriesId finishes the activity before any request is made.
            // The early return also skips initState.
            int series_id = intent.getIntExtra("seriesId", 0);
            if(series_id<=0){
                finish();
                return;
            }
            seriesId = series_id;
            productId = intent.getIntExtra("productId", 0);
            watchSecond = intent.getIntExtra("watchSecond", 0);
            // Starts the load chain; nothing else is shown until onGetSeriesInfo and
            // onGetPayProducts both succeed.
            coursePres.getSeriesInfo(this, series_id);
            ReportMgr.inst().reportObject("app_lesson_lesson_load", "series_id", Integer.valueOf(series_id));
        } catch (Exception e){
            CustomToast.showToast(getResources().getString(R.string.login_qrcode_error));
            finish();
        }
        // Also reached after the catch block has already called finish().
        initState();
    }

    /**
     * Blanks the header texts and sets the play count to "0". Shows the uncollected style and the
     * video area, not the purchase panel. The false branch of showBuyVip touches only visibility,
     * so it is safe before shopItemBean exists.
     */
    public void initState(){
        tv_series_title.setText("");
        tv_series_intro.setText("");
        tv_series_state.setText("");
        tv_video_title.setText("");
        tv_course_play.setText("0");

        updateCollectStyle(false);
        showBuyVip(false);
    }

    /**
     * Runs only after seriesInfoBean and shopItemBean are both set. The texts come from the series
     * record, and the video title stays empty until a lesson is picked.
     */
    public void onInitData(){
        tv_series_title.setText(seriesInfoBean.getSeries_info().getSeries_name());
        tv_series_intro.setText(seriesInfoBean.getSeries_info().getSeries_content());
        tv_series_state.setText(getResources().getString(R.string.course_total_1)+seriesInfoBean.getSeries_info().getVideo_count()+getResources().getString(R.string.course_total_2));
        tv_video_title.setText("");
        tv_course_play.setText("0");

        // genItems must run first: updateItems walks the children of fl_items and indexes the
        // product list by child position.
        genItems();
        updateItems();

        // The first selection is posted 300 ms later instead of made inline. It may play a video
        // or open the purchase panel.
        playerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playWhich();
            }
        }, 300);
    }

    /**
     * With a positive productId, selects the first list entry whose id matches; if none matches,
     * nothing is selected. Otherwise it asks for the watch list, and onGetWatchList chooses.
     * Example: productId 57 with product ids [12, 57, 90] leads to clickItem(1).
     */
    private void playWhich(){
        LogUtil.d("playWhich:"+productId);
        if(productId>0){
            List<GetSeriesInfoBean.Product> products = seriesInfoBean.getSeries_info().getProduct_list();
            for(int i=0; i<products.size(); i++){
                 if(products.get(i).getProduct_id()==productId){
                     clickItem(i);
                     return;
                 }
            }
        } else {
            coursePres.getMyWatchList(this);
        }
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);
        switch (eventMessage.getType()){
            case 18:
                QueryPayResultBean queryPayResultBean = (QueryPayResultBean) eventMessage.getObject();
                onQueryPayResult(queryPayResultBean);
                break;
            case 24:
                if(curProduct==null)
                    return;
                watchSecond = eventMessage.getmIntParam();
                LogUtil.e("exo event:GODRAW_BACK "+watchSecond);
                // The replay is delayed 300 ms. curProduct is checked again inside the runnable
                // because a new selection in between may have cleared it. watchSecond is consumed
                // when the replayed stream reaches READY.
                playerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(curProduct==null)
                            return;
                        String product_url = curProduct.getProduct_url();
                        playVideo(product_url);
                    }
                }, 300);
                break;
            case 16:
                updateItems();
                break;
        }
    }

    @Override
    public void onQueryPayResult(QueryPayResultBean bean) {
        // ret_code is turned into a string before the comparison, so a numeric 0 and a string "0"
        // both count as success.
        boolean match = TextUtils.equals(""+bean.getRet_code(), "0");
        if(match){
            // Status 3 is handled as a finished payment: the panel is hidden, the join dialog is
            // shown, the user's info is reloaded and payment_success is logged.
            if(bean.getStatus()==3){
                showBuyVip(false);
                String shopid = bean.getShopid();
                // Fallback count for the dialog, used when there are no pay products or the
                // returned shopid is not a key in them. Example: shopid "m1" mapped to an item
                // with count 90 shows 90; an unknown shopid shows 30.
                int count = 30;
                if(shopItemBean!=null){
                    GetPayProductsBean.Item item = shopItemBean.getShopItem().get(shopid);
                    if(item!=null)
                        count = item.getItemCount();
                }
                DialogManager.showJoinMemberDialog(count);
                mUserInfoPres.getMyUserInfo(this, 0);
                Map<String, Object> map = new HashMap<>();
                map.put("payment_method", "wxpay");
                map.put("plan_type", shopid);
                map.put("previous_event_id", "2");
                MobclickAgent.onEventObject(this, "payment_success", map);
            }
        }
    }


    @Override
    public void onToggleFullScreen() {
        // Fullscreen works by moving cl_video between views. It goes to the root layout cl_root
        // when entering and back into card_video when leaving, each time with match_parent size.
        // isFullscreen records where it currently sits.
        if (isFullscreen) {
            ViewGroup viewGroup = (ViewGroup) cl_video.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(cl_video);
            }
            ViewGroup layout = findViewById(R.id.card_video);
            // A View may have only one parent, so it is removed from its current one before being
            // added elsewhere.
            layout.addView(cl_video, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            isFullscreen = false;
        } else {
            ViewGroup viewGroup = (ViewGroup) cl_video.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(cl_video);
            }
            ViewGroup layout = findViewById(R.id.cl_root);
            layout.addView(cl_video, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            isFullscreen = true;
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_buy_back).setOnClickListener(this);
        findViewById(R.id.ll_collect).setOnClickListener(this);
        findViewById(R.id.tv_follow).setOnClickListener(this);
        findViewById(R.id.cl_video).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap is ignored when Utils.canClick() reports false.
        if (!Utils.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_buy_back: {

                // Both back buttons save the watch position before finishing, while lastSelect and
                // the player still point at the current lesson.
                updateWatchInfo();
                finish();
                break;
            }
            case R.id.iv_back: {
                ReportMgr.inst().reportObject("app_lesson_lesson_return");
                updateWatchInfo();
                finish();
                break;
            }
            case R.id.cl_video: {
                customControlView.togglePlayPause();
                break;
            }
            case R.id.ll_collect: {
                bindCollect();
                break;
            }
            case R.id.tv_follow: {
                // When BusinessUtil.needHandleDraft() is true, the tap goes no further.
                if (BusinessUtil.needHandleDraft()) {
                    return;
                }
                bindFollow();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends the position of the lesson at lastSelect to the server, in whole seconds. The cast
     * applies to getCurrentPosition before the division, so 65400 ms gives 65. A position under
     * one second returns before anything is sent or logged. With no player, the server update is
     * skipped, but the video_play event is still logged.
     */
    private void updateWatchInfo(){
        if(lastSelect<0 || seriesInfoBean==null)
            return;
        GetSeriesInfoBean.Product product = seriesInfoBean.getSeries_info().getProduct_list().get(lastSelect);
        if(product==null)
            return;
        // This local productId hides the field of the same name; the field is left unchanged.
        int productId = product.getProduct_id();
        if(player!=null){
            int second_num = (int)player.getCurrentPosition()/1000;
            if(second_num<=0)
                return;
            coursePres.updateWatchInfo(this, productId, second_num);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("video_id", ""+productId);
        MobclickAgent.onEventObject(this, "video_play", map);
    }


    /**
     * Hands the current lesson to the drawing screen. The watch second is read from MyExoPlayer
     * before releasePlayer runs. The player is then released, and isGoDraw makes the next onResume
     * skip its replay. The draw_along event and updateProductTimes(…, 0, 1) run whether or not the
     * login check passes.
     */
    private void bindFollow() {
        if(curProduct==null)
            return;

        String product_url = curProduct.getProduct_url();
        int watchSecond = MyExoPlayer.getInstance().getWatchSecond();
        String id = ""+curProduct.getProduct_id();
        String name = ""+curProduct.getProduct_name();
        if (AccountManager.getInstance().isLogin(this, true)) {
            isGoDraw = true;
            releasePlayer();
            try {
                Intent intent = null;
                // RBConstants.IS_PAINT_TEST picks an explicit PaintTestActivity target; otherwise
                // an action-based intent is used. A failure to start either one is only logged.
                if (RBConstants.IS_PAINT_TEST) {
                    intent = new Intent(this, PaintTestActivity.class);
                } else {
                    intent = new Intent("com.sylelix.drawing.paint");
                }
                // The target reads everything from the single "drawing_bundle" extra.
                Bundle bundle = new Bundle();
                bundle.putInt("drawing_state", 4);
                bundle.putInt("drawing_catalog", 0);
                bundle.putString("productUrl", product_url);
                bundle.putInt("watchSecond", watchSecond);
                bundle.putString("video_id", id);
                bundle.putString("video_name", name);
                intent.putExtra("drawing_bundle", bundle);
                startActivity(intent);
                Map<String, Object> map = new HashMap<>();
                map.put("series_id", seriesId);
                map.put("product_id", id);
                ReportMgr.inst().reportObject("app_lesson_lesson_follow", map);
            } catch (Exception e){
                LogUtil.e(e.toString());
            }

        }
        int product_id = curProduct.getProduct_id();
        Map<String, Object> map = new HashMap<>();
        map.put("video_id", ""+product_id);
        MobclickAgent.onEventObject(this, "video_draw_along", map);
        productPres.updateProductTimes(this, product_id, 0, 1);
    }

    /**
     * Collects or uncollects the lesson at lastSelect, based on the last state the server
     * reported. isCollected itself changes only when onCollectProduct or onUnCollectProduct
     * arrives. Nothing happens until onGetProduct has filled productBean, or while no lesson is
     * selected.
     */
    private void bindCollect() {
        if(productBean==null)
            return;
        if(lastSelect<0)
            return;

        if(seriesInfoBean==null || lastSelect>=seriesInfoBean.getSeries_info().getProduct_list().size())
            return;
        int product_id = seriesInfoBean.getSeries_info().getProduct_list().get(lastSelect).getProduct_id();
        if(!isCollected) {
            productPres.collectProduct(this, product_id, 4);
            ReportMgr.inst().reportObject("app_lesson_lesson_collection");
        } else {
            productPres.unCollectProduct(this, product_id, 4);
            ReportMgr.inst().reportObject("app_lesson_lesson_uncollection");
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
        adjustPlayerViewSize(videoSize);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
        if(playbackState==Player.STATE_READY) {
            if(player==null)
                return;
            LogUtil.d("exo onPlayerStateChanged");
            customControlView.setPlayer(player);
            customControlView.setIToggleFullScreen(this);
            if(watchSecond>0) {
                player.seekTo(watchSecond*1000);
                watchSecond=0;
            }
            // Keeps a stream paused if it becomes ready while the purchase panel is showing.
            if(isShowBuy)
                player.pause();
        }
        if(playbackState==Player.STATE_ENDED){
            if(curProduct==null)
                return;
            int product_id = curProduct.getProduct_id();
            String product_name = curProduct.getProduct_name();
            Map<String, Object> map = new HashMap<>();
            map.put("video_id", ""+product_id);
            map.put("video_name", product_name);
            MobclickAgent.onEventObject(this, "video_complete", map);
        }
    }

    /**
     * Borrows the shared player and cache only when none is held. releasePlayer nulls player, so
     * the next playVideo comes back here.
     */
    private void initPlayer() {

        if(player!=null)
            return;

        LogUtil.d("exo initPlayer");
        player = myExoPlayer.getPlayer();
        simpleCache = myExoPlayer.getCache();
    }

    public void playVideo(String url){
        LogUtil.d("exo playVideo:"+System.currentTimeMillis());
        if (player==null){
            // Runs before the URL check, so an empty URL still obtains a player but plays nothing.
            initPlayer();
        }

        if(TextUtils.isEmpty(url))
            return;

        LogUtil.d("exo playVideo go:"+System.currentTimeMillis());

        // Detaching first makes the view rebind to the player that may just have been replaced.
        playerView.setPlayer(null);
        playerView.setPlayer(player);
        // Removing before adding keeps this activity registered only once, however often playVideo
        // is called for the same player.
        player.removeListener(this);
        player.addListener(this);
        customControlView.setVisibility(View.VISIBLE);
        // Produces DataSource instances through which media data is loaded.
        CacheDataSource.Factory dataSourceFactory = new CacheDataSource.Factory()
                .setCache(simpleCache)
                .setUpstreamDataSourceFactory(new DefaultDataSource.Factory(this));
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(url));
        // The URL is parsed as an HLS playlist. Segments are read through the cache, and only
        // misses go to DefaultDataSource.
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        player.setMediaSource(mediaSource);
        player.prepare();
        // After prepare, the STATE_READY callback applies any pending watchSecond seek.
        player.setPlayWhenReady(true);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The true branch needs seriesInfoBean and shopItemBean. It shrinks card_video to qb_px_402,
     * shows the panel, and requests a pay QR for the first shop item; the QR is rendered by
     * onWxPayQr. isShowBuy is updated even on the early return. The false branch restores
     * visibility only, not the card height.
     */
    public void showBuyVip(boolean show) {
        isShowBuy = show;
        if (show) {
            // While the panel is already up and an order exists, only a toast is shown, so tapping
            // another locked lesson does not create a second order.
            if(cl_buy.getVisibility()==View.VISIBLE) {
                if (!TextUtils.isEmpty(out_trade_no)) {
                    CustomToast.showToast(getResources().getString(R.string.vip_wxpay_tips));
                    return;
                }
            }
            customControlView.setVisibility(View.INVISIBLE);
            cl_video.setVisibility(View.INVISIBLE);
            View cv = findViewById(R.id.card_video);
            ViewGroup.LayoutParams params = cv.getLayoutParams();
            params.height = (int)getResources().getDimension(R.dimen.qb_px_402);
            cv.setLayoutParams(params);
            cl_buy.setVisibility(View.VISIBLE);
            String key = shopItemBean.getFirstShopItemKey();
            GetPayProductsBean.Item item = shopItemBean.getShopItem().get(key);
            if(utilsPres==null)
                utilsPres= new UtilsPresenter(this);
            int price = item.getPrice();
            utilsPres.wxPayQr(this, key, 1);

            TextView tv_video_title = findViewById(R.id.tv_video_title);
            tv_video_title.setText("");
            TextView tv_buy_title = findViewById(R.id.tv_buy_title);
            TextView tv_buy_intro = findViewById(R.id.tv_buy_intro);
            TextView tv_buy_time = findViewById(R.id.tv_buy_time);
            TextView tv_buy_count = findViewById(R.id.tv_buy_count);
            tv_buy_title.setText(seriesInfoBean.getSeries_info().getSeries_name());
            tv_buy_intro.setText("共"+seriesInfoBean.getSeries_info().getVideo_count()+"课时,成为会员观看完整课程内容");
            tv_buy_time.setText("（"+item.getItemDesc()+"）");
            // The price is passed to Utils.formatYuan as the item returns it.
            tv_buy_count.setText(Utils.formatYuan(price));

            if(player!=null&&player.isPlaying()){
                player.pause();
            }

            if(seriesInfoBean!=null){
                Map<String, Object> map = new HashMap<>();
                map.put("course_id", ""+seriesInfoBean.getSeries_id());
                map.put("course_name", ""+seriesInfoBean.getSeries_info().getSeries_name());
                MobclickAgent.onEventObject(this, "member_course_popup", map);
            }
        } else {
            customControlView.setVisibility(View.VISIBLE);
            cl_video.setVisibility(View.VISIBLE);
            cl_buy.setVisibility(View.INVISIBLE);
        }
    }

    public void initItemsBgStyle(){
        float a = getResources().getDimension(R.dimen.qb_px_12);
        findViewById(R.id.cl_right).setBackground(new GradientDrawableBuilder()
                .setCornerRadius(a,a,a,a)
                .setFillColor("#ffffff")
                .build());
    }

    /**
     * Appends one inflated row per product, numbered from 1. The child at index n therefore
     * matches product n, given that fl_items starts empty. Example: the third product is labelled
     * "3.<name>", and its click calls clickItem(2). The duration is given in seconds and converted
     * to milliseconds for Utils.formatTime.
     */
    public void genItems(){
        FlexboxLayout fl_items = findViewById(R.id.fl_items);
        List<GetSeriesInfoBean.Product> list = seriesInfoBean.getSeries_info().getProduct_list();
        for(int i=1; i<=list.size(); i++){
            LayoutInflater inflater = LayoutInflater.from(this);
            View item = inflater.inflate(R.layout.item_paycourse_detail, fl_items, false);
            // Kept as its own local so the click listener captures a fixed index rather than the
            // loop counter.
            int pos = i-1;
            GetSeriesInfoBean.Product data = list.get(pos);
            TextView tv_title = item.findViewById(R.id.tv_title);
            tv_title.setText(i+"."+data.getProduct_name());
            TextView tv_play = item.findViewById(R.id.tv_play);
            tv_play.setText("视频课");
            TextView tv_time = item.findViewById(R.id.tv_time);
            tv_time.setText(Utils.formatTime(data.getVideo_second()*1000, true));
            showTag(item, data.getVip()==0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItem(pos);
                }
            });
            fl_items.addView(item);
        }
    }

    /**
     * Free items get a wrap-content tag with an orange rounded background and a 6 dp gap before
     * the title. Other items get an empty, zero-width tag and no gap.
     */
    public void showTag(View item, boolean free){
        TextView tv_tag = item.findViewById(R.id.tv_tag);
        TextView tv_title = item.findViewById(R.id.tv_title);
        ViewGroup.LayoutParams tag_params = tv_tag.getLayoutParams();
        ViewGroup.MarginLayoutParams title_params = (ViewGroup.MarginLayoutParams) tv_title.getLayoutParams();

        if(free) {
            tv_tag.setText("免费试看");
            tag_params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tag_params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv_tag.setLayoutParams(tag_params);
            float a = getResources().getDimension(R.dimen.qb_px_3);
            tv_tag.setBackground(new GradientDrawableBuilder()
                    .setCornerRadius(a,a,a,a)
                    .setFillColor("#FFFD9552")
                    .build());
            title_params.leftMargin = Utils.dp2px(6);
            tv_title.setLayoutParams(title_params);
        } else {
            tv_tag.setText("");
            // A locked item's tag gets zero width rather than GONE, so it takes no space in the
            // row.
            tag_params.width = Utils.dp2px(0);
            tag_params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv_tag.setLayoutParams(tag_params);

            title_params.leftMargin = 0;
            tv_title.setLayoutParams(title_params);
        }
    }

    /**
     * Restyles every row from the current VIP state. A row counts as unlocked when its lesson is
     * free or the user is VIP. Example: a lesson with vip 1 and a non-VIP user shows the lock
     * icon.
     */
    public void updateItems(){
        FlexboxLayout fl_items = findViewById(R.id.fl_items);
        for(int i=0; i<fl_items.getChildCount(); i++){
            int vip = seriesInfoBean.getSeries_info().getProduct_list().get(i).getVip();
            updateItemStyle(i, i==lastSelect, !(vip!=0 && !AccountManager.getInstance().isVip()));
        }
    }

    /**
     * Index of the selected row, shared by fl_items and the product list; -1 means none. It stays
     * -1 while a locked lesson's panel is shown.
     */
    private int lastSelect = -1;
    /**
     * Selecting the row already selected is ignored. curProduct is cleared first, so callbacks
     * that arrive during the switch see no lesson.
     */
    public void clickItem(int pos){
        LogUtil.d("clickItem："+pos+" "+lastSelect);
        if(seriesInfoBean==null)
            return;
        if(pos>=seriesInfoBean.getSeries_info().getProduct_list().size())
            return;
        if(pos==lastSelect)
            return;
        curProduct = null;
        GetSeriesInfoBean.Product data = seriesInfoBean.getSeries_info().getProduct_list().get(pos);
        boolean canClick = data.getVip()==0 || AccountManager.getInstance().isVip();
        // updateWatchInfo reads lastSelect, so the old lesson's progress must be saved before
        // lastSelect is reset.
        if(lastSelect>=0){
            boolean last_lock = seriesInfoBean.getSeries_info().getProduct_list().get(lastSelect).getVip()!=0;
            updateItemStyle(lastSelect, false,!last_lock || AccountManager.getInstance().isVip());
            updateWatchInfo();
            lastSelect = -1;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("series_id", seriesId);
        map.put("product_id", data.getProduct_id());
        map.put("pos", pos);
        ReportMgr.inst().reportObject("app_lesson_lesson_select_lesson", map);
        // A locked choice drops any pending seek and shows the purchase panel. lastSelect stays
        // -1, so tapping the same row again runs this path again.
        if(!canClick){
            watchSecond = 0;
            showBuyVip(true);
            return;
        } else
            curProduct = data;

        lastSelect = pos;
        updateItemStyle(pos, true,true);
        TextView tv_video_title = findViewById(R.id.tv_video_title);
        TextView tv_course_play = findViewById(R.id.tv_course_play);
        tv_video_title.setText(curProduct.getProduct_name());

        showBuyVip(false);
        playVideo(curProduct.getProduct_url());
        int product_id = curProduct.getProduct_id();
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(product_id);
        // Fetches this lesson's product record; onGetProduct uses it for the collect state and the
        // view count.
        productPres.getProduct(this, ids);
    }

    /**
     * Does nothing if idx is past the last row. A selected row gets the orange outlined background
     * and the running wave animation; an unselected row gets a plain white background with dimmed
     * labels. The lock or unlock icon follows unLock but is hidden entirely for VIP users.
     */
    public void updateItemStyle(int idx, boolean isSelect, boolean unLock){

        FlexboxLayout fl_items = findViewById(R.id.fl_items);
        if(fl_items.getChildCount()<=idx)
            return;
        boolean isVip = AccountManager.getInstance().isVip();
        View item = fl_items.getChildAt(idx);
        View cl_bg = item.findViewById(R.id.cl_bg);
        ImageView iv_play = item.findViewById(R.id.iv_play);
        TextView tv_play = item.findViewById(R.id.tv_play);
        ImageView iv_time = item.findViewById(R.id.iv_time);
        TextView tv_time = item.findViewById(R.id.tv_time);
        TextView tv_title = item.findViewById(R.id.tv_title);
        ImageView iv_unlock = item.findViewById(R.id.iv_unlock);
        WaveView iv_playing = item.findViewById(R.id.iv_playing);
        if(isSelect){
            float a = getResources().getDimension(R.dimen.qb_px_8);
            cl_bg.setBackground(new GradientDrawableBuilder()
                    .setFillColor("#29FD9552")
                    .setStroke(1, "#FFFD9552")
                    .setCornerRadius(a,a,a,a)
                    .build());
            iv_play.setImageResource(R.drawable.course_item_play1);
            iv_time.setImageResource(R.drawable.course_item_time1);

            tv_play.setTextColor(getResources().getColor(R.color.color_FD9552));
            tv_play.setAlpha(1f);
            tv_time.setTextColor(getResources().getColor(R.color.color_FD9552));
            tv_time.setAlpha(1f);
            tv_title.setTextColor(getResources().getColor(R.color.color_FD9552));
            if (unLock) {
                iv_unlock.setImageResource(R.drawable.course_item_unlock1);
            } else {
                iv_unlock.setImageResource(R.drawable.course_item_lock1);
            }
            iv_unlock.setVisibility(isVip?View.INVISIBLE:View.VISIBLE);
            iv_playing.setVisibility(View.VISIBLE);
            iv_playing.startAni();
        } else {
            cl_bg.setBackground(new GradientDrawableBuilder()
                    .setFillColor("#ffffff")
                    .build());
            iv_play.setImageResource(R.drawable.course_item_play0);
            iv_time.setImageResource(R.drawable.course_item_time0);

            tv_play.setTextColor(getResources().getColor(R.color.color_101010));
            tv_play.setAlpha(0.4f);
            tv_time.setTextColor(getResources().getColor(R.color.color_101010));
            tv_time.setAlpha(0.4f);
            tv_title.setTextColor(getResources().getColor(R.color.color_101010));
            if (unLock) {
                iv_unlock.setImageResource(R.drawable.course_item_unlock0);
            } else {
                iv_unlock.setImageResource(R.drawable.course_item_lock0);
            }
            iv_unlock.setVisibility(isVip?View.INVISIBLE:View.VISIBLE);
            iv_playing.stopAni();
            iv_playing.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the qb_px_18 radius reaches the drawable; it gives tv_follow a blue rounded background.
     */
    public void initLeftStyle(){
        float a = getResources().getDimension(R.dimen.qb_px_12);
        a = getResources().getDimension(R.dimen.qb_px_18);
        float b = getResources().getDimension(R.dimen.qb_px_14);
        TextView tv_follow = findViewById(R.id.tv_follow);
        tv_follow.setBackground(new GradientDrawableBuilder()
                .setCornerRadius(a,a,a,a)
                .setFillColor("#FF2589FF")
                .build());
    }


    /**
     * tag true shows the collected look: a translucent orange fill (alpha 0x29 in the ARGB
     * string), orange text and the filled icon. false shows a solid orange fill with white text.
     */
    public void updateCollectStyle(boolean tag){
        float a = getResources().getDimension(R.dimen.qb_px_12);
        a = getResources().getDimension(R.dimen.qb_px_18);
        float b = getResources().getDimension(R.dimen.qb_px_14);
        findViewById(R.id.ll_collect).setBackground(new GradientDrawableBuilder()
                .setCornerRadius(a,a,a,a)
                .setFillColor(tag?"#29FD9552":"#FFFD9552")
                .build());
        TextView tv_collect = findViewById(R.id.tv_collect);
        tv_collect.setText(getResources().getString(tag?R.string.course_collected:R.string.course_collect));
        tv_collect.setTextColor(getResources().getColor(tag?R.color.color_FD9552:R.color.white));
        ImageView iv_collect = findViewById(R.id.iv_collect);
        iv_collect.setImageDrawable(tag?getResources().getDrawable(R.drawable.course_collect1):getResources().getDrawable(R.drawable.course_collect0));
    }

    @Override
    public void onWxPayQr(WxPayQrBean bean) {
        boolean match = TextUtils.equals(""+bean.getRet_code(), "0");
        if(match){
            out_trade_no = bean.getOut_trade_no();
            genQrcode(bean.parseResult().getCode_url());
            //开启轮询任务
            QueryPayHandler.getInstance().startQuery(this, out_trade_no);
        }
    }

    /**
     * Encodes the text as a 200 × 200 QR matrix and shows it with corners of radius qb_px_8. If
     * encoding throws, the stack trace is printed and the image is left as it was.
     */
    public void genQrcode(String code){
        try {
            int size = 200;
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(code, BarcodeFormat.QR_CODE, size, size);
            BarcodeEncoder encoder = new BarcodeEncoder();
            Bitmap bitmap = encoder.createBitmap(matrix);
            int bottomLeftRadius = (int) getResources().getDimension(R.dimen.qb_px_8);
            GlideUtil.loadCornerImage(this, bitmap, iv_buy_qrcode, bottomLeftRadius, false);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetSeriesInfo(GetSeriesInfoBean bean) {
        boolean match = TextUtils.equals(""+bean.getRet_code(), "0");
        if(match){
            seriesInfoBean = bean;
            configPres.getPayProducts(this);
        } else {
            CustomToast.showToast(getResources().getString(R.string.login_qrcode_error));
            finish();
        }
    }

    @Override
    public void onGetPayProducts(GetPayProductsBean bean) {
        boolean match = TextUtils.equals(""+bean.getRet_code(), "0");
        if(match){
            shopItemBean = bean;
            onInitData();
        }  else {
            CustomToast.showToast(getResources().getString(R.string.login_qrcode_error));
            finish();
        }
    }

    @Override
    public void onError(String msg, Throwable e) {

    }

    /**
     * Sets card_video's height so it keeps the video's aspect ratio at its current width. Example:
     * width 1000 with a 1920 × 1080 video gives 1000 × 0.5625 = 562. A size with a zero or
     * negative side is ignored.
     */
    private void adjustPlayerViewSize(VideoSize videoSize) {
        // 获取视频尺寸
        int videoWidth = videoSize.width;
        int videoHeight = videoSize.height;

        LogUtil.d("exo adjustPlayerViewSize 视频尺寸变化: 宽度=" + videoWidth + ", 高度=" + videoHeight);

        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }

        View cv = findViewById(R.id.card_video);
        ViewGroup.LayoutParams params = cv.getLayoutParams();
        params.height = (int)(cv.getWidth() * ((float)videoHeight/(float)videoWidth));
        cv.setLayoutParams(params);
    }


    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("exo onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("exo onResume");
        if(isGoDraw) {
            isGoDraw = false;
            return;
        }
        if(curProduct==null)
            return;
        LogUtil.d("exo continue play:"+System.currentTimeMillis());
        watchSecond = MyExoPlayer.getInstance().getWatchSecond();
        playerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(curProduct==null)
                    return;
                String product_url = curProduct.getProduct_url();
                playVideo(product_url);
            }
        }, 300);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("exo onPause");
        if(Util.SDK_INT <= Build.VERSION_CODES.M)
            releasePlayer();
    }
    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d("exo onStop");
        if(Util.SDK_INT > Build.VERSION_CODES.M)
            releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("exo onDestroy");
        if (!TextUtils.isEmpty(out_trade_no)) {
            QueryPayHandler.getInstance().startQueryOnce(mContext, out_trade_no);
        }
        myExoPlayer.releaseAll();
        player=null;
        simpleCache = null;
        customControlView.release();
        EventBus.getDefault().post(new EventMessage(23));
        if(curProduct!=null) {
            int product_id = curProduct.getProduct_id();
            Map<String, Object> map = new HashMap<>();
            map.put("video_id", "" + product_id);
            MobclickAgent.onEventObject(this, "video_exit", map);
        }
    }

    /**
     * Records the play state, stops playback, unhooks this listener and the view, and hands the
     * player back to MyExoPlayer. Because player is then null, a second call does nothing, for
     * example onStop after bindFollow.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            player.stop();
            player.removeListener(this);
            playerView.setPlayer(null);
            myExoPlayer.releasePlayer();
            player = null;
            customControlView.release();
        }
    }

    @Override
    public void onGetWatchList(GetWatchListBean bean) {
        boolean match = TextUtils.equals(""+bean.getRet_code(), "0");
        if(match){
            List<GetWatchListBean.ListBean> list = bean.getWatch_list();
            if(list==null||list.size()==0){
                clickItem(0);
                return;
            }

            String time ="";
            int pid = 0;
            int last_second = 0;
            for(int i=0; i<list.size(); i++) {
                GetWatchListBean.ListBean item = list.get(i);
                if(TextUtils.equals(item.getProduct_series(), ""+seriesId)) {
                    String cur_time = item.getWatch_time();
                    if (TextUtils.isEmpty(time) || Utils.isTimeLater(time, cur_time)) {
                        pid = item.getProduct_id();
                        last_second = item.getWatch_second();
                        time = cur_time;
                    }
                }
            }
            // With productId now positive, playWhich takes its id branch, so the watch list is not
            // requested again. If that id is not in this series' list, no lesson is selected.
            if(pid>0) {
                LogUtil.d("productId:" + pid);
                productId = pid;
                watchSecond = last_second;
                playWhich();
            }else {
                clickItem(0);
            }
        } else {
            clickItem(0);
        }

    }

    @Override
    public void onCollectProduct(CollectProductBean bean) {
        boolean match = TextUtils.equals(""+bean.getRet_code(), "0");
        if(match){
            if(bean.getCollect()==1)
                isCollected = true;
            else
                isCollected = false;
            updateCollectStyle(isCollected);
        }
    }

    @Override
    public void onUnCollectProduct(CollectProductBean bean) {
        boolean match = TextUtils.equals(""+bean.getRet_code(), "0");
        if(match){
            if(bean.getCollect()==1)
                isCollected = true;
            else
                isCollected = false;
            updateCollectStyle(isCollected);
        }
    }

    @Override
    public void onGetProduct(GetProductBean bean) {
        boolean match = TextUtils.equals(""+bean.getRet_code(), "0");
        if(match){
            if(curProduct==null)
                return;
            List<ProductInfo> list = bean.getProduct_list();
            ProductInfo product_info = null;
            int product_id = curProduct.getProduct_id();
            for(ProductInfo item : list){
                if(item.getProduct_id()==product_id){
                    product_info = item;
                    break;
                }
            }
            if(product_info!=null){
                productBean = product_info;
                if(productBean.getCollect_state()==1)
                    isCollected = true;
                else
                    isCollected = false;
                updateCollectStyle(isCollected);
                TextView tv_course_play = findViewById(R.id.tv_course_play);
                tv_course_play.setText(Utils.formatWan(productBean.getPageview_times()));
                productPres.updateProductTimes(this, product_id, 1, 0);
            }
        }
    }

    @Override
    public void onUpdateProductTimes(UpdateProductTimesBean bean) {

    }

    @Override
    public void onFavoriteProduct(ProductFavoriteBean bean) {

    }
}
