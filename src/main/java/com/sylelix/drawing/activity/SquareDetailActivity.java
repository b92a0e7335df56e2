/*
 * Shows one published artwork with its creator, its optional author, a paged comment thread,
 * collect and follow controls, and claim entry points. initData reads the product id from the
 * launch Intent and asks ProductPresenter for it. onGetProduct passes the matching item to
 * updateProductInfo, which fills the header, loads the cover through Glide to choose the landscape
 * or portrait view, and then requests the creator and author users, the banners and a view count.
 * The presenters answer through the on* callbacks of the implemented contract interfaces, and
 * those callbacks change shared state such as mProductInfo, mCommentList, mCommentExistingIds,
 * collectState and reply_user_id. Collect and follow changes and comment events are also posted on
 * EventBus. The claim panels are fragments placed in fragment_container by FragmentNavigator and
 * switched through navigatorListener.
 */
package com.sylelix.drawing.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.flexbox.FlexboxLayout;
import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.SquareDetailAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.comment.CommentInfo;
import com.sylelix.drawing.bean.comment.CommentListBean;
import com.sylelix.drawing.bean.comment.CreateCommentBean;
import com.sylelix.drawing.bean.comment.DeleteCommentBean;
import com.sylelix.drawing.bean.comment.EvilInfo;
import com.sylelix.drawing.bean.comment.GetCommentListBean;
import com.sylelix.drawing.bean.comment.TopCommentBean;
import com.sylelix.drawing.bean.common.BannerListBean;
import com.sylelix.drawing.bean.product.CollectProductBean;
import com.sylelix.drawing.bean.product.GetProductBean;
import com.sylelix.drawing.bean.product.ProductFavoriteBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.product.UpdateProductTimesBean;
import com.sylelix.drawing.bean.user.GetBatchUserInfoBean;
import com.sylelix.drawing.bean.user.RelatedUserInfo;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.bean.user.UserRelationMgrBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.CommentContract;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.contract.FollowFansContract;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.contract.UtilsContract;
import com.sylelix.drawing.def.RetCode;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.dialog.PopOCSort;
import com.sylelix.drawing.fragment.ClaimApplyFragment;
import com.sylelix.drawing.fragment.ClaimApplyListFragment;
import com.sylelix.drawing.fragment.FragmentNavigator;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.CommentPresenter;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.presenter.FollowFansPresenter;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.BajiUtil;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BadgeLineView;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;
import com.sylelix.drawing.widget.InputPanelView;
import com.sylelix.drawing.widget.UserAvatarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 发现详情页
 */
public class SquareDetailActivity extends RBBaseActivity implements
        UserInfoContract.View, UtilsContract.View, CommentContract.View, ProductContract.View, ConfigContract.View, FollowFansContract.View {


    /**
     * Gets mCommentList and mExtraUserMap by reference in initData_comment, so changes made to
     * those collections here reach the list after a notify call.
     */
    private SquareDetailAdapter squareDetailAdapter;  // 广场详情页面的Adapter
    private CommentPresenter mCommentPres;
    private ProductPresenter mProductPres;
    private ConfigPresenter mConfigPres;
    private UserInfoPresenter mUserInfoPres;
    /**
     * Comment ids already in mCommentList; onGetCommentList skips any incoming comment whose id is
     * here, so overlapping pages never add a row twice. It is cleared whenever page 1 arrives.
     */
    private HashSet<String> mCommentExistingIds = new HashSet<>(); // 已加载的评论id
    /**
     * The same instance is handed to the adapter and is never reassigned afterwards, only cleared
     * and appended to, which keeps adapter positions equal to indexes in this list.
     */
    private List<CommentInfo> mCommentList;  // 评论数据列表
    /**
     * Keyed by user id and shared with the adapter; onGetCommentList checks containsKey here so it
     * only batch-requests comment authors that are not already known.
     */
    public HashMap<Integer, UserInfo> mExtraUserMap = new HashMap<>();  // 用户映射表
    private CheckBox cbCollect;
    private TextView tvNickname;
    private TextView tvDate;
    private CardView cvCollect;  // 收藏按钮容器
    private LinearLayout llCollect;
    private LinearLayout llEmpty;
    private ConstraintLayout clComment;  // 评论功能的布局
    ConstraintLayout cl_user;  // 用户布局，包含信息展示的布局
    private LinearLayout llShowComment;  // 显示评论功能的布局容器
    private SmartRefreshLayout srlComment; // 包裹评论列表的刷新布局
    private RecyclerView rvComment;
    private ImageView ivLandscape;  // 横向作品图片
    private ImageView ivMore;  // 更多按钮图标
    private ImageView ivPortrait;  // 竖向作品图片
    private TextView tvGoDraw;  // 跟随画画按钮文本
    /**
     * Set on ACTION_UP before a collect request goes out and reset by onCollectProduct,
     * onUnCollectProduct or onError; while it is true, further taps are swallowed.
     */
    private boolean collecting = false;  // 收藏中的标记，过滤快速重复操作
    /**
     * 0 means not collected and any other value means collected. It is seeded from the product in
     * updateProductInfo, set to 1 or 0 by the collect callbacks, and decides whether the next tap
     * collects or uncollects.
     */
    private int collectState;  // 标识作品的收藏状态
    private TextView tv_quality;
    private RadioGroup rg_rank;
    private CustomView cv_quality;
    private ImageView iv_quality_arrow;
    private ImageView iv_bg;
    private View iv_bg_mask;
    UserAvatarView cl_avatar;  // 用户头像视图
    ConstraintLayout cl_user_claim;
    UserAvatarView cl_avatar_claim;
    UserAvatarView cl_avatar_author;
    TextView tvNicknameClaim;
    TextView tv_date_claim;
    TextView tvDateAuthor;
    TextView tvNicknameAuthor;
    View cl_claim_apply;
    View cl_claim_apply_list;
    private ClaimApplyFragment claimApplyFragment;
    private ClaimApplyListFragment claimApplyListFragment;
    EditText etInputBottom;  // 底部输入框
    CustomView cvSendBottom;  // 底部发送按钮
    TextView tvProductName;  // 作品名称标签
    CustomView cvFollowBtn;  // 关注按钮
    TextView tvFollowBtn;  // 关注按钮操作提示
    CustomView cvFollowClaim;
    TextView tvFollowClaim;
    CustomView cvFollowAuthor;
    TextView tvFollowAuthor;
    BadgeLineView bv_badge_list;
    BadgeLineView bv_badge_list_claim;
    BadgeLineView bv_badge_list_author;
    View cl_root;  // 全局背景
    View clBaji;
    /**
     * A value greater than zero makes doSendComment send a reply instead of a new comment;
     * clearComment and afterTextChanged put it back to 0.
     */
    private int reply_user_id;  // 回复用户id
    /**
     * Only read while reply_user_id is greater than zero; clearComment leaves it as it is.
     */
    private String reply_comment_id;  // 需要回复的评论id
    public static final String CLICK_POSITION = "position";  // 位置参数的key
    /**
     * -1 when the launcher passed no position; sent as the int parameter of the collect events.
     */
    private int position;  // 作品在列表中的位置，随收藏事件发出
    public static final String SPACE = " ";  // 空格、占位符
    private ProductInfo mProductInfo;  // 单个作品的信息
    /**
     * Filled once by onGetBatchUserInfo through updateCreatorInfo; null until then, which hides
     * the follow buttons.
     */
    public UserInfo mCreatorInfo;
    public UserInfo mAuthorInfo;
    /**
     * Points at whichever of ivLandscape or ivPortrait onResourceReady made visible; updateQuality
     * reloads the cover into it and does nothing while it is null.
     */
    ImageView iv_cover;  // 作品封面
    private int productId;  // 作品id
    private String cover_url;  // 封面/原图链接
    /**
     * Width divided by height of the decoded cover, for example 1200x800 gives 1.5; it stays 0
     * until the cover decodes and is passed to the paint screen.
     */
    private float ratio; // 宽高比
    /**
     * Seeded from the Intent, then overwritten by onResourceReady from the real bitmap size; the
     * collapse and expand code only re-anchors ivPortrait when it is 1.
     */
    private int type;   // 0 横图 1 竖图
    private int sort_type = 0; // 最新0、最热1
    /**
     * Next page to request; refresh resets it to 1, and each successful response increments it,
     * even when the page is empty.
     */
    private int mCommentPage = 1;  // 评论页码
    /**
     * The same orange as color_send_1 at about half opacity.
     */
    private int color_send_0 = Color.parseColor("#80fd9552");  // 发送按钮不可用颜色
    private int color_send_1 = Color.parseColor("#fffd9552");  // 发送按钮可用颜色

    /**
     * Current draft as a CharSequence, so the blue mention span survives; written by reply(),
     * afterTextChanged and doSendComment, and reset to empty by clearComment.
     */
    private CharSequence reply_at = ""; // 回复@
    /**
     * Read from the Intent. Any value above 0 makes onResourceReady expand the right area at once,
     * and updateClaim then opens the matching panel.
     */
    int showType = 0;  // 初始展示的界面：1 申领 2 申领列表 3 评论
    /**
     * Compared with 2 and 15 in updateClaim and the claim panels; event 39 closes the screen only
     * when it is 15.
     */
    int productType = 0;
    private int mCreatorUserId;
    /**
     * 0 means the product has no author, which hides author actions and skips the claim header
     * fill.
     */
    private int mAuthorUserId = 0;
    /**
     * Recomputed in updateProductInfo as creator id differing from mMyUserId; the claim panels are
     * gated on it.
     */
    private boolean isVisitor = true;  // 是否是访客

    boolean isClaimed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizing the window for the soft keyboard keeps the bottom input and send button above
        // the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  // 改变窗口以适应软键盘的显示（自适应大小）
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("onDestroy");
    }

    /**
     * 初始化布局，填充各个数据域
     */
    @Override
    public void initView() {
        // initData_comment and setListener dereference these fields, so this binding must run
        // before them.
        srlComment = findViewById(R.id.sr_comment);
        rvComment = findViewById(R.id.rv_comment);
        llShowComment = findViewById(R.id.ll_show_comment);
        ivLandscape = findViewById(R.id.iv_landscape);
        ivPortrait = findViewById(R.id.iv_portrait);
        cvCollect = findViewById(R.id.cv_collect);
        clComment = findViewById(R.id.cl_comment);
        // The comment panel stays hidden until clickShowComment expands it or a showType asks for
        // it.
        clComment.setVisibility(View.GONE);
        ivMore = findViewById(R.id.iv_more);
        tvGoDraw = findViewById(R.id.iv_login_txt3);
        cbCollect = findViewById(R.id.cb_collect);
        // Disabled so a tap never toggles the box locally; its checked state only follows the
        // server callbacks, and taps reach llCollect's touch listener instead.
        cbCollect.setEnabled(false);
        tvNickname = findViewById(R.id.tv_nickname);
        tvDate = findViewById(R.id.tv_date);
        llCollect = findViewById(R.id.ll_collect);
        llEmpty = findViewById(R.id.ll_empty);
        iv_bg = findViewById(R.id.iv_bg);
        iv_bg_mask = findViewById(R.id.iv_bg_mask);
        rg_rank = findViewById(R.id.rg_rank);
        cv_quality = findViewById(R.id.cv_quality);
        iv_quality_arrow = findViewById(R.id.iv_quality_arrow);
        tv_quality = findViewById(R.id.tv_quality);
        cl_claim_start = findViewById(R.id.cl_claim_start);
        cl_claim_apply = findViewById(R.id.cl_claim_apply);
        cl_claim_apply_list = findViewById(R.id.cl_claim_apply_list);
        cl_user = findViewById(R.id.cl_user);
        cl_user_claim = findViewById(R.id.cl_user_claim);
        tvNicknameClaim = findViewById(R.id.tv_nickname_claim);
        tvNicknameAuthor = findViewById(R.id.tv_nickname_author);
        tv_date_claim = findViewById(R.id.tv_date_claim);
        tvDateAuthor = findViewById(R.id.tv_date_author);
        cl_avatar = (UserAvatarView) findViewById(R.id.cl_avatar);
        cl_avatar_claim = (UserAvatarView) findViewById(R.id.cl_avatar_claim);
        cl_avatar_author = (UserAvatarView) findViewById(R.id.cl_avatar_author);
        cl_root = findViewById(R.id.cl_root);
        etInputBottom = findViewById(R.id.et_input_bottom);
        cvSendBottom = findViewById(R.id.cv_send_bottom);
        tvProductName = findViewById(R.id.tv_product_name);
        cvFollowBtn = findViewById(R.id.cv_follow_btn);
        tvFollowBtn = findViewById(R.id.tv_follow_btn);
        cvFollowClaim = findViewById(R.id.cv_follow_claim);
        tvFollowClaim = findViewById(R.id.tv_follow_claim);
        cvFollowAuthor = findViewById(R.id.cv_follow_author);
        tvFollowAuthor = findViewById(R.id.tv_follow_author);
        bv_badge_list = findViewById(R.id.bv_badge_list);
        bv_badge_list_author = findViewById(R.id.bv_badge_list_author);
        bv_badge_list_claim = findViewById(R.id.bv_badge_list_claim);
        clBaji = findViewById(R.id.cl_baji);

        // Hosts the claim fragments in fragment_container; showClaimApply, showClaimApplyList and
        // navigatorListener all go through it.
        navigator = new FragmentNavigator(getSupportFragmentManager(), R.id.fragment_container); // 页面导航器
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        // Each presenter gets this activity as its view, so every result comes back through the
        // matching on* callback below.
        mCommentPres = new CommentPresenter(this);
        mProductPres = new ProductPresenter(this);
        mConfigPres = new ConfigPresenter(this);
        mUserInfoPres = new UserInfoPresenter(this);
        mFollowFansPres = new FollowFansPresenter(this);
        // 评论界面初始化数据
        initData_comment();
        // 读取启动参数
        Intent intent = getIntent();
        // Missing extras fall back to 0, except position, which falls back to -1.
        type = intent.getIntExtra("type", 0);
        showType = intent.getIntExtra("showType", 0);
        position = intent.getIntExtra(CLICK_POSITION, -1);
        productId = intent.getIntExtra("productId", 0);
        // 我的用户id
        mMyUserId = AccountManager.getInstance().getUserId();
        // 获取作品信息
        ArrayList<Integer> ids = new ArrayList<>(); // 作品id列表
        // Only one id is requested, but onGetProduct still filters the response by productId.
        ids.add(productId);
        mProductPres.getProduct(this, ids);
        // 用户行为上报
        ReportMgr.inst().reportObject("app_works_show");
        ReportMgr.inst().reportTaskEvent("view_artwork", 1);
    }

    // 初始化评论列表
    private void initData_comment() {
        // Blocks touches on the list while a refresh is running.
        srlComment.setDisableContentWhenRefresh(true);
        layoutManager = new VirtualLayoutManager(this);  // 虚拟化布局管理器
        rvComment.setLayoutManager(layoutManager);  // 评论界面布局管理配置
        mCommentList = new ArrayList<>();  // 评论数据
        squareDetailAdapter = new SquareDetailAdapter(this, mCommentList);  // 评论表adpater
        squareDetailAdapter.setExtraUserMap(mExtraUserMap);  //原作者/图片发布者信息表
        // The DelegateAdapter must be built on the same VirtualLayoutManager set on rvComment;
        // squareDetailAdapter is its single sub-adapter.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);  // vlayout布局代理
        delegateAdapter.addAdapter(squareDetailAdapter);  // 添加评论列表adapter
        rvComment.setAdapter(delegateAdapter);
    }

    /**
     * 设置监听 onClick为实际使用者
     */
    @Override
    public void setListener() {
        // 添加事件侦听器，用于处理用户交互或其他事件
        ivPortrait.setOnClickListener(this);
        // Every view registered here reaches onClick, which dispatches on the view id.
        ivLandscape.setOnClickListener(this);  // 设置Click事件监听
        llShowComment.setOnClickListener(this);
        tvGoDraw.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);  // 返回键事件监听
        // claims
        cl_avatar.setOnClickListener(this);
        tvNickname.setOnClickListener(this);
        cv_quality.setOnClickListener(this);
        cl_claim_start.setOnClickListener(this);
        cl_claim_apply.setOnClickListener(this);
        cl_claim_apply_list.setOnClickListener(this);
        cl_avatar_claim.setOnClickListener(this);
        tvNicknameClaim.setOnClickListener(this);
        cl_avatar_author.setOnClickListener(this);
        tvNicknameAuthor.setOnClickListener(this);
        etInputBottom.setOnClickListener(this);
        cvSendBottom.setOnClickListener(this);
        cvFollowBtn.setOnClickListener(this);
        cvFollowClaim.setOnClickListener(this);
        cvFollowAuthor.setOnClickListener(this);
        clBaji.setOnClickListener(this);
        //1、收藏
        llCollect.setOnTouchListener(new View.OnTouchListener() {
            // A touch listener is used instead of a click listener; it acts only on ACTION_UP and
            // returns true for every event, so the layout consumes the whole gesture.
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 手指抬起事件触发
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Taps before the product loads are ignored, since the collect callbacks
                    // update mProductInfo's count.
                    if (mProductInfo == null)
                        return true;

                    if (collecting) {
                        // 收藏中过滤快速重复操作
                        return true;
                    }
                    // Set before the request; one of onCollectProduct, onUnCollectProduct or
                    // onError clears it.
                    collecting = true;  // 正在收藏中、需要过滤掉快速重复操作
                    //如果这个作品非收藏，则发起收藏请求，
                    if (collectState == 0) { // 发起收藏
                        mProductPres.collectProduct(mContext, productId, 2);
                        ReportMgr.inst().reportObject("app_works_liked");
                        ReportMgr.inst().reportTaskEvent("collect_artwork", 1);
                    } else { // 取消收藏
                        mProductPres.unCollectProduct(mContext, productId, 2);
                        ReportMgr.inst().reportObject("app_works_unliked");
                    }
                }
                return true;
            }
        });
        // 2、评论操作
        squareDetailAdapter.setIAdapter(new SquareDetailAdapter.IAdapter() {
            // The position the adapter reports is used directly as an index into mCommentList, the
            // list it was built with.
            @Override
            public void reply(int position) {
                CommentInfo commentVosBean = mCommentList.get(position);  // 被回复的评论
                reply_user_id = commentVosBean.getCreateUserId(); // 获取用户id
                reply_comment_id = commentVosBean.getCommentId();  // 获取评论消息id
                // mBaseUserMap is keyed by the user id as a string and comes from setBaseUser in
                // onGetCommentList.
                RelatedUserInfo user = squareDetailAdapter.mBaseUserMap.get("" + reply_user_id);
                String nick = "";
                if (user != null) {
                    nick = user.getUser_nick_name();  // 获取用户nickname
                }
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();  // 文本样式
                // replyPrefix keeps the plain prefix, for example "@Tom ", so afterTextChanged can tell
                // when the input has been cut back to just the mention.
                replyPrefix = "@" + Utils.sanitizeNick(nick) + SPACE; // 消毒擦除nickname
                spannableStringBuilder.append(replyPrefix); // 嵌套用户nick_name
                ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan(
                        ContextCompat.getColor(mContext, R.color.color_2E7BFD));  // 名字颜色蓝色
                // INCLUSIVE_EXCLUSIVE over the whole prefix: for "@Tom " the span covers 0 to 5,
                // so text typed before the mention turns blue and text typed after it does not.
                spannableStringBuilder.setSpan(blueForegroundColorSpan, 0, replyPrefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The styled text becomes the draft, so the input panel opens with the colored
                // mention already in place.
                reply_at = spannableStringBuilder;
                // 显示为内嵌用户nick
                DialogManager.showInputPanelDialog(inputListener, reply_at);
            }

            //点赞
            @Override
            public void like(String commentId) {
                //点赞
                if (!TextUtils.isEmpty(commentId))
                    mCommentPres.like(mContext, commentId);
            }

            //取消点赞
            @Override
            public void unLike(String commentId) {
                // Empty ids are ignored without feedback; the same guard is used for like, delete
                // and top.
                if (!TextUtils.isEmpty(commentId))
                    mCommentPres.unLike(mContext, commentId);
            }

            //删除评论
            @Override
            public void delete(String commentId) {
                LogUtil.d("httpm 需要删除评论 " + commentId);
                // A successful delete is answered by onDeleteComment, which reloads from page 1.
                if (!TextUtils.isEmpty(commentId))
                    mCommentPres.deleteComment(mContext, commentId);
            }

            //置顶评论
            @Override
            public void top(String commentId, int top) {
                LogUtil.d("httpm 需要置顶评论 " + commentId);
                // The top flag is passed through unchanged; onTopComment picks its toast from the
                // top value in the response.
                if (!TextUtils.isEmpty(commentId))
                    mCommentPres.topComment(mContext, commentId, top);
            }

            //拉黑用户
            @Override
            public void blacklist(int position) {
                LogUtil.d("httpm 需要拉黑用户 " + position);
                // Relation code 2 here and 3 in unblacklist tell the two operations apart;
                // onUserRelationMgr reloads the list on success.
                CommentInfo info = mCommentList.get(position);
                if (info != null)
                    mUserInfoPres.userRelationMgr(mContext, info.getCreateUserId(), 2);
            }

            //取消拉黑用户
            @Override
            public void unblacklist(int position) {
                LogUtil.d("httpm 需要取消拉黑用户 " + position);
                CommentInfo info = mCommentList.get(position);
                if (info != null)
                    mUserInfoPres.userRelationMgr(mContext, info.getCreateUserId(), 3);
            }
        });

        // 切换分类操作
        rg_rank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // 根据不同的选中项进行不同的处理
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // sort_type is set before loadCommentList because the request reads it; a sort
                // switch always starts again from page 1.
                switch (checkedId) {
                    case R.id.rb_1:
                        //最新
                        sort_type = 0;
                        loadCommentList(true);  // 拉取评论数据
                        ReportMgr.inst().reportObject("app_works_comments_recent");
                        break;
                    case R.id.rb_2:
                        //最热
                        sort_type = 1;
                        loadCommentList(true);
                        ReportMgr.inst().reportObject("app_works_comments_hot");
                        break;
                }
            }
        });
        // 评论界面分页查询事件
        srlComment.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {  // 加载更多
                // finishLoadMore(500) closes the footer after 500 ms even if no response came;
                // onGetCommentList closes it again through finishLoad.
                loadCommentList(false);
                srlComment.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {  // 刷新评论界面布局
                // Pull-to-refresh goes through the same page 1 path as a sort change.
                loadCommentList(true);
                srlComment.finishRefresh(500);
            }
        });
    }

    /**
     * 发送评论
     */
    private void doSendComment(String content) {
        if (!TextUtils.isEmpty(content)) {
            // The styled draft is replaced by the plain text that was sent; clearComment empties
            // it only after onCreateComment reports success or dirty content.
            reply_at = content;
            // 上报用户行为至服务端
            ReportMgr.inst().reportObject("app_works_comments_commit");
            // A positive reply_user_id, set in reply(), sends a reply to reply_comment_id;
            // otherwise a new top-level comment is created. Both pass the creator id.
            if (reply_user_id > 0)  // 回复评论
            {
                mCommentPres.replyComment(this, productId, content, mCreatorUserId, reply_user_id, reply_comment_id);
                ReportMgr.inst().reportObject("app_works_comments_commit", "commentType", "回复");
            } else  // 发送评论
            {
                mCommentPres.createComment(this, productId, content, mCreatorUserId);
                ReportMgr.inst().reportObject("app_works_comments_commit", "commentType", "评论");
            }
        } else  // 错误无效的评论
        {
            // Also reached when the bottom send button is tapped on a draft that is only
            // whitespace, because onClick trims it first.
            CustomToast.showToast("请输入评论内容");
        }
    }

    /**
     * 点击事件处理
     *
     * @param v v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When Utils.canClick returns false, the whole click is dropped, including back and send.
        if (!Utils.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cv_send_bottom:  // 发送按钮
                // The draft is trimmed, so "  " becomes empty and doSendComment shows the
                // empty-input toast.
                if (reply_at != null)
                    doSendComment(reply_at.toString().trim());
                break;
            case R.id.et_input_bottom:  // 点击输入框
                // The panel opens again with the current draft, so a pending mention and its span
                // are kept.
                if (reply_at != null)
                    DialogManager.showInputPanelDialog(inputListener, reply_at);
                break;
            /* 作品信息 */
            case R.id.cl_avatar:
            case R.id.cl_avatar_claim:
            case R.id.tv_nickname:
            case R.id.tv_nickname_claim:
                if (mProductInfo == null) return;
                // The creator id comes from the product rather than mCreatorInfo, so the profile
                // opens before the batch user request returns.
                startActivity(new Intent(this, MyActivity2.class).putExtra("dst_userid", mProductInfo.getCreate_user_id()));
                ReportMgr.inst().reportObject("app_works_comments_creator_profile");
                break;
            case R.id.cl_avatar_author:
            case R.id.tv_nickname_author:
                // dst_userid
                if (mProductInfo == null) return;
                // Products without an author leave these views inert.
                if (mAuthorUserId > 0)
                    startActivity(new Intent(this, MyActivity2.class).putExtra("dst_userid", mAuthorUserId));
                break;
            case R.id.iv_portrait: // 竖向图片
            case R.id.iv_landscape: // 显示横向图片
                if (mProductInfo != null) {
                    showPreview(); // 预览作品
                }
                break;
            case R.id.iv_back:
                ReportMgr.inst().reportObject("app_works_click_return");
                finish(); // 退出该Activity
                break;
            case R.id.cv_quality: // 切换画质
                showPopQualitySort();
                break;
            case R.id.cl_baji:
                // Starts the crop flow with the product object as it is.
                BajiUtil.startBajiCropWithProduct(mContext, mProductInfo);
                break;
            // claims
            case R.id.cl_claim_start:
                // Shows the claim gallery dialog for the owner's product.
                DialogManager.showClaimGalleryDialog();
                break;
            case R.id.cl_claim_apply:
                showClaimApply();
                break;
            case R.id.cl_claim_apply_list:
                showClaimApplyList();
                break;
            case R.id.iv_login_txt3:  // 跟随画画按钮
                // When needHandleDraft returns true, the whole follow-draw flow stops here,
                // including the count and the report.
                if (BusinessUtil.needHandleDraft()) return;
                if (mProductInfo != null) {
                    // The count goes up locally and the label is redrawn before the server call;
                    // updateProductTimes is sent with (0, 1) here, while updateProductInfo sends
                    // (1, 0).
                    mProductInfo.setFollow_times(mProductInfo.getFollow_times() + 1);
                    tvGoDraw.setText(getResources().getString(R.string.follow_draw) + "(" + mProductInfo.getFollow_times() + ")");
                    mProductPres.updateProductTimes(this, mProductInfo.getProduct_id(), 0, 1);
                }
                ReportMgr.inst().reportObject("app_works_follow");
                // Any failure while starting the paint screen, such as ActivityNotFoundException
                // when nothing handles the implicit action, is only logged.
                try {
                    Intent intent;
                    // The test flag picks an explicit activity; otherwise an implicit action
                    // string is used.
                    if (RBConstants.IS_PAINT_TEST) {
                        intent = new Intent(this, PaintTestActivity.class);
                    } else intent = new Intent("com.sylelix.drawing.paint");

                    // ratio is 0 if the cover has not decoded yet; cover_url is the same image
                    // chosen in updateProductInfo.
                    Bundle b = new Bundle();
                    b.putInt("drawing_state", 2);
                    b.putInt("drawing_catalog", 0);
                    b.putString("iconurl", cover_url); // 封面
                    b.putFloat("ratio", ratio);
                    intent.putExtra("drawing_bundle", b); // intent进行携带数据
                    startActivity(intent); // 跳转到com.inno.drawing.paint
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
                break;
            case R.id.ll_show_comment:  // 点击评论显示
                // Toggles the comment panel; the first expansion also loads the comments.
                clickShowComment();
                ReportMgr.inst().reportObject("app_works_comments");
                break;
            case R.id.cv_follow_btn: // 关注按钮
                if (mCreatorInfo == null) return;
                // Requests the opposite of the current follow state; handleFollowClick updates the
                // flag right away.
                handleFollowClick(!mCreatorInfo.isIs_my_following());
                break;
            case R.id.cv_follow_claim:
                if (mCreatorInfo == null) return;
                // Same toggle as the header button, but it redraws only the claim header button.
                handleFollowClaim(!mCreatorInfo.isIs_my_following());
                break;
            case R.id.cv_follow_author:
                if (mAuthorInfo == null) return;
                // Uses the author's own follow flag, separate from the creator's.
                handleFollowAuthor(!mAuthorInfo.isIs_my_following());
                break;
        }
    }

    // 点击评论区域收缩和展开
    public void clickShowComment() {
        // ivMore's visibility is the expanded flag: VISIBLE means the panel is open, so this
        // branch collapses it and any other state expands it.
        llShowComment.setVisibility(View.VISIBLE);
        if (ivMore.getVisibility() == View.VISIBLE) {
            // 点击箭头 收缩区域
            ivMore.setVisibility(View.GONE);
            clComment.setVisibility(View.GONE);
            // 上报任务信息
            ReportMgr.inst().reportObject("app_works_comment_exit");
            // 收藏按钮位置
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cvCollect.getLayoutParams();
            // UNSET clears the rightToLeft constraint so rightToRight to iv_landscape takes effect.
            // expandRightArea does the opposite to anchor on guide_line.
            params.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
            // Anchors the collect card to the landscape view's right edge again, undoing
            // expandRightArea.
            params.rightToRight = R.id.iv_landscape;
            cvCollect.setLayoutParams(params);
            // 竖图
            if (type == 1) {
                // 竖向图片
                ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) ivPortrait.getLayoutParams();
                // Portrait covers return to full width with no margin and FIT_CENTER, so the whole
                // image shows.
                params1.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                params1.rightToRight = R.id.iv_landscape;
                params1.rightMargin = 0;
                ivPortrait.setLayoutParams(params1);
                ivPortrait.setScaleType(ImageView.ScaleType.FIT_CENTER);  // 填充布局
            }
        } else {
            // 展开评论区域
            if (!hasLoadComment) {  // 首次展开时加载评论
                // Only the first expansion triggers a load; later expansions keep the list, while
                // refresh and sort changes reload it themselves.
                loadCommentList(true);
            }
            ivMore.setVisibility(View.VISIBLE);
            clComment.setVisibility(View.VISIBLE);
            ReportMgr.inst().reportObject("app_works_comment_load");
            // Narrows the cover area to make room for the panel.
            expandRightArea();
        }
    }

    // 扩展评论界面
    private void expandRightArea() {
        // Anchors the collect card, and for portrait covers the image, to guide_line, the reverse
        // of the collapse branch of clickShowComment; the landscape view keeps its constraints.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cvCollect.getLayoutParams();
        params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
        params.rightToLeft = R.id.guide_line;
        cvCollect.setLayoutParams(params);
        // 竖图
        if (type == 1) {
            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) ivPortrait.getLayoutParams();
            params1.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            params1.rightToLeft = R.id.guide_line;
            params1.rightMargin = 0;
            ivPortrait.setLayoutParams(params1);
            LogUtil.d("httpm 显示评论区");
            // CENTER_CROP fills the narrowed portrait area, cropping the edges.
            ivPortrait.setScaleType(ImageView.ScaleType.CENTER_CROP);  // 填充布局
        }
    }

    /*
     * 评论列表是否已经加载
     */
    boolean hasLoadComment = false;

    /**
     * 更新作品发布者信息
     */
    public void updateCreatorInfo(UserInfo creatorInfo) {
        // Called from onGetBatchUserInfo only while mCreatorInfo is still null, so the creator
        // views are filled once.
        if (creatorInfo == null) return;
        mCreatorInfo = creatorInfo;  // 用户响应实体对象
        boolean isVip = BusinessUtil.isVip(creatorInfo);  // 展示会员信息
        // showMainBg returns the background URL; VIP creators show the mask only when a URL came
        // back, and other creators have both background and mask hidden.
        String url = BusinessUtil.showMainBg(mContext, mCreatorInfo, iv_bg, true);
        if (isVip) {
            if (!TextUtils.isEmpty(url)) {
                iv_bg_mask.setVisibility(View.VISIBLE);
            } else {
                iv_bg_mask.setVisibility(View.INVISIBLE);
            }
        } else {
            iv_bg.setVisibility(View.INVISIBLE);
            iv_bg_mask.setVisibility(View.INVISIBLE);
        }
        // Replaces the nickname taken earlier from the product with the one from the user record.
        tvNickname.setText(mCreatorInfo.getUserNickName());
        cl_avatar.updateUserInfo(creatorInfo, true);
        // BadgeLineView
        List<String> urls = BusinessUtil.getEquipBadgeItemUrls(mCreatorInfo);
        bv_badge_list.setBadgeData(urls);
        // 更新关注按钮
        updateFollowBtn();

        // 更新claim
        if (mAuthorUserId <= 0 || mProductInfo == null) return;
        // The claim header is filled only when the product has an author and is loaded; it shows
        // the creator with the product's creation time marked "获得".
        cl_avatar_claim.updateUserInfo(creatorInfo, true);
        tvNicknameClaim.setText(mCreatorInfo.getUserNickName());
        tv_date_claim.setText(Utils.cutString(mProductInfo.getCreate_time(), 10) + " 获得");
        // Looked up each time instead of being kept as a field.
        TextView tv_product_name_claim = findViewById(R.id.tv_product_name_claim);
        tv_product_name_claim.setText(getProductNameWithLabels(mProductInfo));
        bv_badge_list_claim.setBadgeData(BusinessUtil.getEquipBadgeItemUrls(mCreatorInfo));
        // Claim header follow button, driven by the same creator flag as the main button.
        updateFollowClaim();
    }

    /*
     * 更新author信息
     */
    private void updateAuthorInfo(UserInfo authorInfo) {
        // Reached only when the batch response contains the author id and mAuthorInfo is still
        // null.
        if (authorInfo == null) return;
        mAuthorInfo = authorInfo;
        tvNicknameAuthor.setText(mAuthorInfo.getUserNickName());
        cl_avatar_author.updateUserInfo(authorInfo, true);
        // The author's date is the author record's create time marked "发布", not the product's.
        tvDateAuthor.setText(Utils.cutString(mAuthorInfo.getCreateTime(), 10) + " 发布");
        // BadgeLineView
        List<String> urls = BusinessUtil.getEquipBadgeItemUrls(mAuthorInfo);
        bv_badge_list_author.setBadgeData(urls);
        updateFollowAuthor();
    }

    /**
     * 加载评论列表
     *
     * @param iniRefresh 是否从第一页重新加载
     */
    public void loadCommentList(boolean iniRefresh) {
        // A refresh resets to page 1, which makes onGetCommentList clear the list; a load-more
        // sends the page left by the last success, for example page 2 after the first page
        // arrived.
        if (iniRefresh)
            mCommentPage = 1;
        mCommentPres.getCommentList(mContext, productId, sort_type, mCommentPage);
        // Set when the request is sent, not when it succeeds, so a failed first load is not
        // retried on the next expansion.
        hasLoadComment = true;
    }

    /**
     * 刷新结束，停止刷新
     */
    private void finishLoad() {
        // Closes both refresh and load-more indicators, whichever one was active.
        srlComment.finishRefresh();
        srlComment.finishLoadMore();
    }

    /**
     * 创建评论的回调
     *
     * @param model createcoment
     */
    @Override
    public void onCreateComment(CreateCommentBean model) {
        int retCode = model.getRet_code();
        // Comparing the code's string form with "0" works the same as retCode == 0.
        if (TextUtils.equals("0", "" + retCode)) {
            // Reloading from page 1 places the new comment by the current sort instead of
            // inserting it locally.
            loadCommentList(true);  // 重新加载评论列表
            clearComment();  // 清除缓冲区评论数据
            // Event 45 has no payload and event 46 carries productId; other screens listen for
            // these.
            EventMessage msg3 = new EventMessage(45);
            EventBus.getDefault().post(msg3);
            EventMessage msg4 = new EventMessage(46);
            msg4.setmIntParam(productId);
            EventBus.getDefault().post(msg4);
        } else if (retCode == RetCode.ERR_CODE_DIRTY_CONTENT) {
            // txt dirty
            CustomToast.showToast(getString(R.string.text_dirty_invalid));
            // Dirty content discards the draft; any other failure keeps it so the user can resend.
            clearComment();
        } else {
            CustomToast.showToast("评论失败");
        }
    }

    /**
     * 清除本地端的评论数据
     */
    private void clearComment() {
        // Resets the reply target together with the text, so the next send becomes a new comment.
        reply_at = "";
        reply_user_id = 0;
        etInputBottom.setText("");
        // Disabled-looking color; the send button still reacts to taps, and doSendComment rejects
        // empty text.
        cvSendBottom.setBackgroundColor(color_send_0);  // 发送按钮不可用颜色
    }

    /**
     * 获取评论列表的回调
     *
     * @param model commentlist
     */
    @Override
    public void onGetCommentList(GetCommentListBean model) {
        // Runs first so both indicators stop even when the request failed.
        finishLoad();
        int retCode = model.getRet_code();
        if (TextUtils.equals("0", "" + retCode)) {
            List<CommentInfo> commentList = model.getComment_list();
            // A null list returns before llEmpty is updated, so the empty view keeps its previous
            // state.
            if (commentList == null) return;

            squareDetailAdapter.setBaseUser(model.getRelated_user_info());  // 回复目标用户
            squareDetailAdapter.setEvil(model.getEvil_list());  // 举报信息

            // Page 1 means a fresh load: both the list and the seen-id set start again.
            if (mCommentPage == 1) {
                mCommentList.clear();
                mCommentExistingIds.clear();
            }

            int size = commentList.size();
            // Size before appending, used as the start of the insert range.
            int before = mCommentList.size();
            if (size > 0) {
                List<Integer> requestUserIds = new ArrayList<>();
                for (CommentInfo info : commentList) {
                    // Duplicates are dropped, for example when new comments shift older ones onto
                    // the next page; only new rows trigger user lookups.
                    if (!mCommentExistingIds.contains(info.getCommentId())) {
                        mCommentList.add(info);
                        mCommentExistingIds.add(info.getCommentId());
                        int id = info.getCreateUserId();
                        if (!mExtraUserMap.containsKey(id))
                            requestUserIds.add(id);
                    }
                }
                if (!requestUserIds.isEmpty()) {
                    String userIds = BusinessUtil.buildUserIdsString(requestUserIds);
                    // Flag 4 marks this as a comment-author lookup; onGetBatchUserInfo only passes
                    // those users to the adapter.
                    mUserInfoPres.getBatchUserInfo(mContext, userIds, 4);
                }
                srlComment.setNoMoreData(false);
                srlComment.finishLoadMore();
            } else {
                // An empty page shows the no-more-data footer; the next non-empty page clears it
                // again through setNoMoreData(false).
                srlComment.finishLoadMoreWithNoMoreData();
            }
            // Page 1 redraws everything; later pages insert only new rows, for example 20 rows
            // before and 18 kept gives notifyItemRangeInserted(20, 18), and 0 kept gives no
            // notify.
            if (mCommentPage == 1)
                squareDetailAdapter.notifyDataSetChanged();
            else {
               int r = mCommentList.size() - before;
               if (r > 0)
                   squareDetailAdapter.notifyItemRangeInserted(before, r);
            }
            // Incremented after every successful response, even an empty one.
            mCommentPage++;


        }

        // Reflects the list after every response that gets this far, failed ones included.
        if (mCommentList.size() == 0)
            llEmpty.setVisibility(View.VISIBLE);
        else
            llEmpty.setVisibility(View.GONE);

        LogUtil.d("httpm 评论长度：" + mCommentList.size());
    }

    // 用户信息实体
    @Override
    public void onGetBatchUserInfo(GetBatchUserInfoBean model) {
        //支持评论更新和点赞等
        int retCode = model.getRet_code();
        // Two requests land here: the creator/author lookup from loadCreatorExtraInfo and the
        // comment-author lookup with flag 4.
        if (TextUtils.equals("0", "" + retCode)) {
            List<UserInfo> userInfos = model.getDst_user_info();
            // A null user list ends the handling without touching the adapter.
            if (userInfos == null) return;
            for (UserInfo info : userInfos) {
                int userid = info.getUserId();
                //load包含creator
                if (model.getFlags() == 16777215) {
                    // Only the flag sent by loadCreatorExtraInfo fills the creator and author
                    // views, and only while each is still null.
                    if (userid == mCreatorUserId && mCreatorInfo == null) {
                        updateCreatorInfo(info);
                    }
                    // The author branch is checked separately, so one response can fill both the
                    // creator and the author.
                    if (mAuthorUserId > 0 && userid == mAuthorUserId && mAuthorInfo == null) {
                        updateAuthorInfo(info);
                    }
                }
                // Every returned user goes to the adapter, whichever request asked for it.
                squareDetailAdapter.setExtraUser(userid, info);
            }
        }
    }

    /**
     * 收藏结果回调
     *
     * @param model collectproduct
     */
    @Override
    public void onCollectProduct(CollectProductBean model) {
        // On success the count changes locally instead of being fetched again; collecting is reset
        // afterwards whatever the outcome.
        int retCode = model.getRet_code();
        if (TextUtils.equals("0", "" + retCode)) {
            // 通过EventBus通知对应位置的数据更新
            mProductInfo.setCollections(mProductInfo.getCollections() + 1); // 收藏作品+1
            // Uses the same three-space prefix as updateProductInfo so the label keeps its layout.
            cbCollect.setText("   " + Utils.getSafeCount(mProductInfo.getCollections()));
            cbCollect.setChecked(true);
            collectState = 1;
            // Event 6 carries the list position, "0" for collected and the product id;
            // onUnCollectProduct posts "1".
            EventMessage msg3 = new EventMessage(6);  // 收藏状态变化
            msg3.setmIntParam(position);
            msg3.setMsg("0");
            msg3.setMsg2(mProductInfo.getProduct_id() + "");
            EventBus.getDefault().post(msg3);
        }
        collecting = false;  // 重置
    }

    /**
     * 取消收藏
     *
     * @param model uncollectproduct
     */
    @Override
    public void onUnCollectProduct(CollectProductBean model) {
        // Mirror of onCollectProduct: decrements the count, unchecks the box and sets collectState
        // to 0.
        int retCode = model.getRet_code();
        if (TextUtils.equals("0", "" + retCode)) {
            mProductInfo.setCollections(mProductInfo.getCollections() - 1);  // 移除当前作品收藏
            cbCollect.setText("   " + Utils.getSafeCount(mProductInfo.getCollections()));
            cbCollect.setChecked(false);
            collectState = 0;

            EventMessage msg3 = new EventMessage(6);
            msg3.setmIntParam(position);
            msg3.setMsg("1");
            msg3.setMsg2(mProductInfo.getProduct_id() + "");
            EventBus.getDefault().post(msg3);
        }
        // Cleared after both success and failure, so a failed uncollect can be retried.
        collecting = false;
    }


    /**
     * Implements the ProductContract.View callback with no action on this screen.
     */
    @Override
    public void onFavoriteProduct(ProductFavoriteBean model) {
    }


    /**
     * 将评论列表转换为CommentVosBean列表
     *
     * @param model commentlist
     * @return vo
     */
    public List<CommentListBean.CommentVosBean> parseBeanComment(GetCommentListBean model) {
        // Besides building beans, this records every evil entry's reporter on the adapter, so
        // calling it changes adapter state.
        List<EvilInfo> evilList = model.getEvil_list();  // 举报信息
        List<CommentInfo> commentList = model.getComment_list();  // 评论数据
        Map<String, RelatedUserInfo> relatedMap = model.getRelated_user_info();  // 评论用户数据

        List<CommentListBean.CommentVosBean> vosBeanList = new ArrayList<>();
        for (CommentInfo info : commentList) {
            CommentListBean.CommentVosBean bean = new CommentListBean.CommentVosBean();
            bean.setCommentId(info.getCommentId());
            bean.setProductId(info.getProductId());
            bean.setCommentContent(info.getCommentContent());
            bean.setCreateDate(info.getCreateDate());
            bean.setCreateUserId(info.getCreateUserId());
            // The related-user map is keyed by the user id as a string, as in the reply() lookup.
            RelatedUserInfo relatedUserInfo = relatedMap.get("" + info.getCreateUserId());
            if (relatedUserInfo != null) {
                bean.setCreateUserName(relatedUserInfo.getUser_nick_name());
                bean.setHeadIconUrl(relatedUserInfo.getHead_icon_url());
            }
            bean.setThumbsUpUserIds(info.getThumbsUpUserIds());
            vosBeanList.add(bean);
        }

        // Each reported comment gets its reporter registered, not only the comments converted
        // above.
        for (EvilInfo info : evilList) {
            squareDetailAdapter.setCommentReporter(info.getComment_id(), info.getReporter_user_id());
        }
        return vosBeanList;
    }

    /**
     * 关联消息
     *
     * @param msg
     */
    @Override
    public void onEventMainThread(EventMessage msg) {
        // The base class handles the message first; only types 27 and 39 are handled here.
        super.onEventMainThread(msg);
        switch (msg.getType()) {
            // 更新举报信息
            case 27:
                // The message carries a comment id; the current user becomes its reporter and the
                // whole list is redrawn.
                String commentId = msg.getMsg();
                squareDetailAdapter.setCommentReporter(commentId, mMyUserId);
                squareDetailAdapter.notifyDataSetChanged();
                break;
            // Closes only when the event's product id matches this screen and productType is 15.
            case 39:
                // 作品被删除时关闭作品详情界面
                if (productId == msg.getmIntParam() && productType == 15)
                    this.finish();
                break;
        }
    }

    /**
     * 获取作品的回调
     *
     * @param model productlist
     */
    @Override
    public void onGetProduct(GetProductBean model) {
        // Only a zero code is handled; other codes leave the screen without product data.
        int retCode = model.getRet_code();
        if (TextUtils.equals("0", "" + retCode)) {
            List<ProductInfo> list = model.getProduct_list();
            for (ProductInfo info : list) {
                // The first item matching productId is used and the rest are ignored.
                if (info.getProduct_id() == productId) {
                    updateProductInfo(info);
                    break;
                }
            }
        }
    }

    /**
     * 用获取到的作品信息更新界面
     */
    public void updateProductInfo(ProductInfo productInfo) {
        // Sets the ids first because isVisitor, the follow buttons and updateClaim depend on them;
        // type, ratio and iv_cover are only known once Glide decodes the cover.
        if (productInfo == null) return;
        mProductInfo = productInfo;
        mCreatorUserId = productInfo.getCreate_user_id();
        mAuthorUserId = productInfo.getAuthor_user_id();

        // The current user is a visitor unless they created the product; the adapter gets the same
        // flag.
        isVisitor = mCreatorUserId != mMyUserId;
        squareDetailAdapter.setVisitor(isVisitor);

        // 更新xml界面的数据域
        tvGoDraw.setText(getResources().getString(R.string.follow_draw) + "(" + productInfo.getFollow_times() + ")");  // 跟随按钮
        // Three leading spaces match the format the collect callbacks use.
        cbCollect.setText("   " + Utils.getSafeCount(productInfo.getCollections()));  // 收藏值
        // Seeds the collect toggle; llCollect's listener decides between collect and uncollect
        // from this value.
        collectState = productInfo.getCollect_state(); // 收藏状态
        tvNickname.setText(productInfo.getUser_nick_name());  // 用户nick_name
        // Header avatar loads straight from the product's icon URL; updateCreatorInfo refreshes it
        // later from the user record.
        GlideUtil.loadCircleImage(this, productInfo.getHead_icon_url(), cl_avatar.getAvatarImage(), true);  // 头像圈圈
        tvDate.setText(getResources().getString(R.string.publish_date) + Utils.cutString(productInfo.getCreate_time(), 10)); // 发布时间
        tvProductName.setText(getProductNameWithLabels(productInfo));  // 作品名称和标签
        // Any non-zero collect state shows as checked.
        cbCollect.setChecked(productInfo.getCollect_state() != 0);  // 收藏按钮按下
        cover_url = Utils.firstImage(productInfo.getProduct_url(), productInfo.getIcon_url()); // 优先载入产品链接，其次图标链接
        // Read by updateClaim, the claim panels and event 39.
        productType = productInfo.getProduct_type();

        /* 加载图片至封面 */
        Glide.with(this).asBitmap().load(cover_url).into(new SimpleTarget<Bitmap>() {

            // Runs once the bitmap has decoded; if loading fails none of this runs, so the quality
            // label, claim layout and showType panels stay in their initial state.
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                // Float division keeps the fraction, for example 1080x1920 gives 0.5625.
                ratio = width / (float) height;
                // 按宽高选择横图或竖图控件
                if (width > height) { // 横向图片
                    // Only a strictly wider image counts as landscape; a square image takes the
                    // portrait branch.
                    type = 0;
                    ivLandscape.setVisibility(View.VISIBLE);
                    ivPortrait.setVisibility(View.INVISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cvCollect.getLayoutParams();
                    params.rightToRight = R.id.iv_landscape;
                    cvCollect.setLayoutParams(params);
                    clComment.setVisibility(View.GONE);  // 评论布局默认隐藏
                    // updateQuality and showPreview reload into this view.
                    iv_cover = ivLandscape;
                } else {
                    type = 1;
                    ivLandscape.setVisibility(View.INVISIBLE);
                    ivPortrait.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cvCollect.getLayoutParams();
                    params.rightToRight = R.id.iv_portrait;
                    cvCollect.setLayoutParams(params);
                    clComment.setVisibility(View.GONE);
                    ivPortrait.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    iv_cover = ivPortrait;
                }

                // A requested panel needs the narrowed layout at once; otherwise only the comment
                // toggle is shown.
                if (showType > 0)
                    expandRightArea();
                else
                    llShowComment.setVisibility(View.VISIBLE);

                // 更新作品质量：会员原画，否则高清
                updateQuality(AccountManager.getInstance().isVip() ? 2 : 0);
                // 更新Claim
                MyApp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 200 ms delay can outlive the activity, so a finishing or destroyed
                        // screen skips updateClaim.
                        if (isFinishing() || isDestroyed()) return;
                        // Runs after the cover views are placed, since it re-anchors layout and
                        // may open a showType panel.
                        updateClaim();
                    }
                }, 200L);
            }

        }); // 加载图片至封面

        // Sent with (1, 0); the result reaches the empty onUpdateProductTimes.
        mProductPres.updateProductTimes(this, productInfo.getProduct_id(), 1, 0);
        // Any returned banners are added to the comment adapter by onGetBannerList.
        mConfigPres.getBannerList(this, -1);

        // get author/publisher
        loadCreatorExtraInfo();

        // The badge entry appears only once a product has been loaded.
        clBaji.setVisibility(View.VISIBLE);
    }

    /**
     * 加载发布者和作者的用户信息
     */
    public void loadCreatorExtraInfo() {
        // Creator and author go out in one request; with creator 100 and author 0 the list is just
        // [100], and an empty list sends nothing.
        List<Integer> requestUserIds = new ArrayList<>();  // 请求用户列表id
        // add creatorId
        if (mCreatorUserId > 0) {
            requestUserIds.add(mCreatorUserId);
        }
        if (mAuthorUserId > 0) {
            requestUserIds.add(mAuthorUserId);
        }
        if (!requestUserIds.isEmpty()) {
            String userIds = BusinessUtil.buildUserIdsString(requestUserIds);
            // The flag value here is the one onGetBatchUserInfo checks before filling the creator
            // and author views.
            mUserInfoPres.getBatchUserInfo(mContext, userIds, 16777215);
        }
    }

    /**
     * Shared by reply() and the bottom input, so the panel and etInputBottom keep one draft.
     */
    InputPanelView.Listener inputListener = new InputPanelView.Listener() {
        @Override
        public void onSend(String content) {
            // Raw text from the panel; doSendComment rejects it if empty.
            doSendComment(content);
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtil.d("httpm xxx afterTextChanged");
            // When the text equals the trimmed prefix, for example "@Tom " becomes "@Tom" after
            // the trailing space is deleted, the reply is cancelled: the prefix clears, event 44
            // posts and reply_user_id resets.
            if (!TextUtils.isEmpty(replyPrefix)) {
                String startStr = replyPrefix.trim();
                if (!TextUtils.isEmpty(replyPrefix) && !TextUtils.isEmpty(s.toString()) && TextUtils.equals(s.toString(), startStr)) {
                    replyPrefix = "";
                    EventMessage msg = new EventMessage(44); // 评论更新-at用户被删除
                    EventBus.getDefault().post(msg);
                    reply_user_id = 0;
                }
            }
            // Emptying the text also drops the reply target.
            if (TextUtils.isEmpty(s.toString())) {
                reply_user_id = 0;
            }

            if (s != null && s.length() > 0) {
                // The draft holds the Editable itself, and the bottom field mirrors it with the
                // enabled send color; empty text goes through clearComment instead.
                reply_at = s;
                etInputBottom.setText(s);
                cvSendBottom.setBackgroundColor(color_send_1);  // 发送按钮可用颜色
            } else {
                clearComment();
            }
        }
    };

    // 质量切换：0 高清 1 超清 2 原画
    int mQualityIdx = -1; // 当前画质索引
    /**
     * Index 0 to 2 matches the quality index used by updateQuality, showPreview and the popup
     * rows.
     */
    String[] quality_sort_strs = new String[]{"高清", "超清", "原画"};

    public void updateQuality(int idx) {
        // Every guard returns silently; the first real call comes from onResourceReady, once
        // iv_cover is set.
        if (mProductInfo == null) return;
        if (TextUtils.isEmpty(cover_url)) return;
        if (iv_cover == null) return;
        if (mQualityIdx == idx) return;  // 标识符

        /* 非会员无法切换到原画 */
        if (idx == 2 && !AccountManager.getInstance().isVip()) {
            // A non-VIP choosing original gets the buy dialog, and the popup's highlight goes back
            // to the current quality.
            DialogManager.showBuyVipDialog(1);
            // 恢复弹窗中的选中项
            if (mPopQuality != null) {
                mPopQuality.updateClick(mQualityIdx);
            }
            return;
        }
        // set idx
        mQualityIdx = idx;  // 更新不同的质量标识

        // set mode
        GlideUtil.ImageQuality mode = GlideUtil.ImageQuality.HIGH;
        // 0 maps to HIGH, 1 to ULTRA and 2 to ORIGINAL.
        if (mQualityIdx == 1) {
            mode = GlideUtil.ImageQuality.ULTRA;
        } else if (idx == 2) {
            mode = GlideUtil.ImageQuality.ORIGINAL;
        }
        // Label and image change together, so the label always names the quality loaded into
        // iv_cover.
        tv_quality.setText(quality_sort_strs[mQualityIdx]);
        GlideUtil.loadImageWithQuality(mContext, cover_url, iv_cover, mode, true);
    }

    private void showPreview() {
        // set mode
        GlideUtil.ImageQuality mode = GlideUtil.ImageQuality.HIGH;
        // Before any quality is chosen the index is -1 and the preview falls back to HIGH.
        switch (mQualityIdx) {
            case 0:
                mode = GlideUtil.ImageQuality.HIGH;
                break;
            case 1:
                mode = GlideUtil.ImageQuality.ULTRA;
                break;
            case 2:
                mode = GlideUtil.ImageQuality.ORIGINAL;
                break;
        }
        DialogManager.showPreviewImageDialog(cover_url, mode);
    }

    @Override
    public void onError(String url, Throwable e) {
        // Clears only the collect lock; other failures get no feedback on screen.
        collecting = false;
    }

    @Override
    public void onGetBannerList(BannerListBean model) {
        int retCode = model.getRet_code();
        if (TextUtils.equals("0", "" + retCode)) {
            squareDetailAdapter.addBanner(model.getBanner_list());
        }
    }

    /**
     * Set while the popup is open and cleared when it reports closing; updateQuality uses it to
     * restore the highlight.
     */
    PopOCSort mPopQuality;

    public void showPopQualitySort() {
        // A new popup is built on every open.
        mPopQuality = new PopOCSort(SquareDetailActivity.this,
                quality_sort_strs,
                R.layout.item_quality_sort,
                new PopOCSort.IClick() {
                    @Override
                    public void onClick(int index) {
                        // A negative index is treated as the popup closing: the stroke and arrow
                        // reset and the reference is dropped.
                        if (index < 0) {
                            cv_quality.setStroke(0, Color.parseColor("#FFFFFF"));
                            iv_quality_arrow.setScaleY(1);
                            mPopQuality = null;
                            return;
                        }
                        // Index 0 is not reported.
                        if (index == 1) { // 切换高质量按钮上报
                            ReportMgr.inst().reportObject("app_works_switch_quailty_high");
                        } else if (index == 2) { // 切换原画质量按钮上报
                            ReportMgr.inst().reportObject("app_works_switch_quailty_max");
                        }
                        // 更新作品质量
                        updateQuality(index);
                    }
                });
        // Offsets are converted to pixels; the negative values shift the popup left and up
        // relative to cv_quality.
        float xOffset = Utils.getPixelSize(30);
        float yOffset = Utils.getPixelSize(15);
        float strokeWidth = Utils.getPixelSize(1);
        mPopQuality.showAsDropDown(cv_quality, (int) -xOffset, (int) -yOffset);
        // Highlights the quality currently shown.
        mPopQuality.updateClick(mQualityIdx);
        cv_quality.setStroke(strokeWidth, Color.parseColor("#FFFFFF"));
        // The third row is the original quality, so its VIP icon is shown when that row exists.
        FlexboxLayout flex_items = mPopQuality.getContentView().findViewById(R.id.flex_items);
        if (flex_items != null)
            if (flex_items.getChildCount() > 2) {
                ImageView iv_vip = flex_items.getChildAt(2).findViewById(R.id.iv_vip);
                if (iv_vip != null)
                    iv_vip.setVisibility(View.VISIBLE);
            }
        // A scaleY of -1 flips the arrow while open; the close branch sets it back to 1.
        iv_quality_arrow.setScaleY(-1);
    }

    @Override
    public void onTopComment(TopCommentBean model) {
        int retCode = model.getRet_code();
        if (TextUtils.equals("0", "" + retCode)) {
            // The top value in the response picks the success toast; the list then reloads from
            // page 1.
            if (model.getTop() == 1) {
                CustomToast.showToast("置顶成功");
            } else {
                CustomToast.showToast("取消置顶成功");
            }
            loadCommentList(true); // 重新加载评论列表
        } else {
            CustomToast.showToast("网络错误，请稍后重试");
        }
    }

    @Override
    public void onDeleteComment(DeleteCommentBean model) {
        int retCode = model.getRet_code();
        if (TextUtils.equals("0", "" + retCode)) {
            // A successful delete reloads the list instead of removing the row locally.
            loadCommentList(true); // 重新加载评论列表
        } else {
            CustomToast.showToast("网络错误，请稍后重试");
        }
    }

    @Override
    public void onUserRelationMgr(UserRelationMgrBean model) {
        int retCode = model.getRet_code();
        if (TextUtils.equals("0", "" + retCode)) {
            // Reloads so the comment list reflects the changed relation.
            loadCommentList(true); // 重新加载评论列表
        } else {
            CustomToast.showToast("网络错误，请稍后重试");
        }
    }

    /*
     * 0、判断productType
     * 1、显示申领界面
     */
    private void showClaimApply() {
        // Only visitors on a product of type 15 can open the apply panel; it hides the comment
        // toggle and panel and narrows the cover area.
        if (!isVisitor) return; // 自己的作品不能申领
        if (productType != 15) return;
        llShowComment.setVisibility(View.INVISIBLE);
        clComment.setVisibility(View.GONE);
        expandRightArea();
        // If the apply fragment is already current, it is only un-hidden.
        Fragment fragment = navigator.getCurrentFragment();
        if (fragment instanceof ClaimApplyFragment) { // 如果已经在申领界面
            if (fragment.isHidden()) {
                navigator.showFragment("claim_apply");
            }
            return;
        }

        // A fragment under this tag is shown again instead of adding a second one.
        if (navigator.isFragmentExists("claim_apply")) {

            navigator.showFragment("claim_apply");
        } else {
            // Created once and reused; its product, creator and listeners are set only at
            // creation.
            if (claimApplyFragment == null) {
                claimApplyFragment = new ClaimApplyFragment();
                claimApplyFragment.setProductInfo(mProductInfo);
                claimApplyFragment.setExtraInfo(mCreatorInfo);
                claimApplyFragment.setNavigatorListener(navigatorListener);
                // A follow from inside the fragment goes through handleFollowClick so the header
                // button stays in sync.
                claimApplyFragment.setFollowListener(new RBConstants.ICallBack<Boolean>() {
                    @Override
                    public void success(Boolean follow) {
                        handleFollowClick(follow);
                    }

                    @Override
                    public void fail(String errorInfo) {
                    }
                });
            }
            // Added with animation; the apply list uses the variant without animation.
            navigator.navigateTo(claimApplyFragment, "claim_apply"); // 进入申领申请界面
        }
    }

    // 显示申领申请列表界面
    private void showClaimApplyList() {
        // Only the owner of a product of type 15 can open the apply list.
        if (isVisitor) return; // 不是我自己的作品
        if (productType != 15) return;
        llShowComment.setVisibility(View.INVISIBLE);
        clComment.setVisibility(View.GONE);
        expandRightArea();
        Fragment fragment = navigator.getCurrentFragment();
        if (fragment instanceof ClaimApplyListFragment) {
            if (fragment.isHidden()) {
                navigator.showFragment("claim_apply_list");
            }
            return;
        }
        if (navigator.isFragmentExists("claim_apply_list")) {
            navigator.showFragment("claim_apply_list");
        } else {
            if (claimApplyListFragment == null) {
                claimApplyListFragment = new ClaimApplyListFragment();
                claimApplyListFragment.setProductInfo(mProductInfo);
                claimApplyListFragment.setNavigatorListener(navigatorListener);
            }
            // Same reuse rules as showClaimApply, with the fragment cached in
            // claimApplyListFragment.
            navigator.navigateToWithoutAnimation(claimApplyListFragment, "claim_apply_list");
        }
    }

    private void showCommentCl() {
        // Forcing ivMore off VISIBLE makes clickShowComment always take its expand branch.
        ivMore.setVisibility(View.INVISIBLE);
        clickShowComment();
    }

    private FragmentNavigator navigator;
    /**
     * Fragments call success with the name of the panel to open and fail with the tag to hide.
     */
    RBConstants.ICallBack<String> navigatorListener = new RBConstants.ICallBack<String>() {
        @Override
        public void success(String value) { // 成功回调函数
            // "square_detail" goes back to the comment panel.
            if (TextUtils.equals(value, "square_detail")) { // 显示评论
                showCommentCl();
            } else if (TextUtils.equals(value, "claim_apply_list")) { // 显示认领申请列表
                showClaimApplyList();
            } else if (TextUtils.equals(value, "claim_apply")) { // 显示认领申请界面
                showClaimApply();
            }
        }

        @Override
        public void fail(String value) { // 失败回调函数
            // Hides the named fragment only if it is present.
            if (navigator.isFragmentExists(value)) {
                navigator.hideFragment(value);
            }
        }
    };

    /*
    claim

     */

    View cl_claim_start;

    /**
     * Set in initData from AccountManager and compared with the creator and author ids.
     */
    private int mMyUserId;

    /*
     * 根据认领状态和作品类型更新用户区域和认领入口
     */
    private void updateClaim() {
        // The product counts as claimed when it has an author; that switches the header from
        // cl_user to cl_user_claim.
        isClaimed = mProductInfo.getAuthor_user_id() > 0;
        // claimed
        cl_user.setVisibility(isClaimed ? View.GONE : View.VISIBLE);
        cl_user_claim.setVisibility(isClaimed ? View.VISIBLE : View.GONE);
        // claim_btn
        int margin_r = Utils.getPixelSize(36);
        // The claim button sits 34 and 28 from the claimed header, or 36 and 44 from the plain
        // header.
        int margin_r1 = Utils.getPixelSize(34);
        int margin_top = Utils.getPixelSize(44);
        int margin_top1 = Utils.getPixelSize(28);
        // The claim button, rank tabs and comment list are re-anchored to whichever header is
        // visible.
        ConstraintLayout cl_claim_btn = findViewById(R.id.cl_claim_btn);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cl_claim_btn.getLayoutParams();
        params.topToTop = isClaimed ? R.id.cl_user_claim : R.id.cl_user;
        params.rightToRight = isClaimed ? R.id.cl_user_claim : R.id.cl_user;
        params.rightMargin = isClaimed ? margin_r1 : margin_r;
        params.topMargin = isClaimed ? margin_top1 : margin_top;
        cl_claim_btn.setLayoutParams(params);

        // rg_rank
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) rg_rank.getLayoutParams();
        // The rank tabs sit under the visible header.
        params2.topToBottom = isClaimed ? R.id.cl_user_claim : R.id.cl_user;
        rg_rank.setLayoutParams(params2);

        // srlComment
        ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) srlComment.getLayoutParams();
        params3.topToBottom = isClaimed ? R.id.cl_user_claim : R.id.cl_user;
        srlComment.setLayoutParams(params3);
        // All three claim entries are hidden first, so at most one is shown afterwards.
        cl_claim_apply.setVisibility(View.GONE);
        cl_claim_apply_list.setVisibility(View.GONE);
        cl_claim_start.setVisibility(View.GONE);
        // For type 2 the owner alone sees the claim start entry; a claimed product swaps its icon
        // and hides its label.
        if (productType == 2) {
            if (!isVisitor) { // 自己的作品才显示认领入口
                cl_claim_start.setVisibility(View.VISIBLE);
                ImageView iv_claim_start = findViewById(R.id.iv_claim_start);
                TextView tv_claim_start = findViewById(R.id.tv_claim_start);
                iv_claim_start.setImageResource(isClaimed ? R.drawable.claim_start2 : R.drawable.claim_start);
                tv_claim_start.setVisibility(isClaimed ? View.GONE : View.VISIBLE);
            }
        } else if (productType == 15) {
            // For type 15 the owner gets the apply-list entry and visitors get the apply entry; a
            // claimed product hides the label.
            if (!isVisitor) {
                cl_claim_apply_list.setVisibility(View.VISIBLE);
                TextView tv_claim_apply_list = findViewById(R.id.tv_claim_apply_list);
                tv_claim_apply_list.setVisibility(isClaimed ? View.GONE : View.VISIBLE);
            } else {
                cl_claim_apply.setVisibility(View.VISIBLE);
                TextView tv_claim_apply = findViewById(R.id.tv_claim_apply);
                tv_claim_apply.setVisibility(isClaimed ? View.GONE : View.VISIBLE);
            }
        }
        // Opens the panel requested by the launcher; the visitor and type guards inside may make
        // it a no-op, for example showType 1 on the owner's own product.
        if (showType == 1) showClaimApply();
        if (showType == 2) showClaimApplyList();
        if (showType == 3) showCommentCl();
    }

    private CharSequence getProductNameWithLabels(ProductInfo productInfo) {
        // The name comes first in dark text, followed by up to three blue labels.
        String prefix = productInfo.getProduct_name();
        List<String> labels = productInfo.getPreset_label_list();
        if (TextUtils.isEmpty(prefix)) prefix = "";
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(prefix);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#101010"));
        spannableString.setSpan(colorSpan, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With no labels, only the colored name is returned.
        if (labels == null || labels.size() <= 0) return spannableString;
        // labels
        int count = 0;
        int color = Color.parseColor("#2589FF");
        for (String label : labels) {
            // Only labels actually appended count, so ["a","","#b","c","d"] gives "#a #b #c" and
            // drops "d".
            if (count >= 3) return spannableString; // only show 3 labels
            if (TextUtils.isEmpty(label)) continue;
            // A missing "#" is added, so "cat" and "#cat" look the same.
            if (!label.startsWith("#")) label = "#" + label;
            spannableString.append(" ");
            // The span starts after the space so that only the label text turns blue.
            int start = spannableString.length();
            spannableString.append(label); // append label
            int end = spannableString.length();
            ForegroundColorSpan labelColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(labelColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            count++;
        }
        return spannableString;
    }

    @Override
    public int getLayoutId() {
        // Layout that initView binds against.
        return R.layout.activity_square_detail;
    }

    /**
     * The result of updateProductTimes is ignored.
     */
    @Override
    public void onUpdateProductTimes(UpdateProductTimesBean model) {

    }

    /**
     * Null until the first reply; TextUtils.isEmpty treats null like empty in afterTextChanged.
     */
    private String replyPrefix; // 回复时的@前缀

    /**
     * 关注/取消关注作品发布者
     */
    public void handleFollowClick(boolean isFollow) {
        // Following yourself does nothing; the local flag and button change right away, without
        // waiting for the server.
        if (mMyUserId == mCreatorUserId) return;
        if (isFollow) {
            mFollowFansPres.addFollow(mContext, mCreatorUserId);
        } else {
            mFollowFansPres.removeFollow(mContext, mCreatorUserId);
        }
        // mCreatorInfo must already be set here; the onClick path checks it first.
        mCreatorInfo.setIs_my_following(isFollow);
        updateFollowBtn();
    }

    private FollowFansPresenter mFollowFansPres;

    public void handleFollowClaim(boolean isFollow) {
        // Same as handleFollowClick, but it redraws only the claim header button.
        if (mMyUserId == mCreatorUserId) return;

        if (isFollow) {
            mFollowFansPres.addFollow(mContext, mCreatorUserId);
        } else {
            mFollowFansPres.removeFollow(mContext, mCreatorUserId);
        }
        mCreatorInfo.setIs_my_following(isFollow);
        updateFollowClaim();
    }

    public void handleFollowAuthor(boolean isFollow) {
        // Returns when the current user is the author or the author has not loaded yet.
        if (mMyUserId == mAuthorUserId) return;
        if (mAuthorInfo == null) return;

        if (isFollow) {
            mFollowFansPres.addFollow(mContext, mAuthorUserId);
        } else {
            mFollowFansPres.removeFollow(mContext, mAuthorUserId);
        }
        mAuthorInfo.setIs_my_following(isFollow);
        updateFollowAuthor();
    }

    private void updateFollowBtn() {
        // Hidden for your own product or before the creator loads.
        if (mMyUserId == mCreatorUserId || mCreatorInfo == null) {
            cvFollowBtn.setVisibility(View.GONE);
            return;
        }

        cvFollowBtn.setVisibility(View.VISIBLE);
        // Followed shows grey "已关注", otherwise blue "关注".
        if (mCreatorInfo.isIs_my_following()) {
            cvFollowBtn.setStrokeColor(Color.parseColor("#CCCCCC"));
            tvFollowBtn.setTextColor(Color.parseColor("#333333"));
            tvFollowBtn.setText("已关注");
        } else {
            cvFollowBtn.setStrokeColor(Color.parseColor("#2589FF"));
            tvFollowBtn.setTextColor(Color.parseColor("#2589FF"));
            tvFollowBtn.setText("关注");
        }

        // 通知发布者信息及关注状态
        EventMessage msg3 = new EventMessage(49);
        // Event 49 carries the creator id and record after every refresh, including the first one
        // from updateCreatorInfo.
        msg3.setmIntParam(mCreatorUserId);
        msg3.setObject(mCreatorInfo);
        EventBus.getDefault().post(msg3);

        LogUtil.d("httpm extra emit");
    }

    private void updateFollowClaim() {
        // Same rules as updateFollowBtn for the claim header, without posting an event.
        if (mMyUserId == mCreatorUserId || mCreatorInfo == null) {
            cvFollowClaim.setVisibility(View.GONE);
            return;
        }
        cvFollowClaim.setVisibility(View.VISIBLE);
        if (mCreatorInfo.isIs_my_following()) {
            cvFollowClaim.setStrokeColor(Color.parseColor("#CCCCCC"));
            tvFollowClaim.setTextColor(Color.parseColor("#333333"));
            tvFollowClaim.setText("已关注");
        } else {
            cvFollowClaim.setStrokeColor(Color.parseColor("#2589FF"));
            tvFollowClaim.setTextColor(Color.parseColor("#2589FF"));
            tvFollowClaim.setText("关注");
        }
    }

    private void updateFollowAuthor() {
        // Hidden for your own author record or before the author loads; no event is posted.
        if (mMyUserId == mAuthorUserId || mAuthorInfo == null) {
            cvFollowAuthor.setVisibility(View.GONE);
            return;
        }
        cvFollowAuthor.setVisibility(View.VISIBLE);
        if (mAuthorInfo.isIs_my_following()) {
            cvFollowAuthor.setStrokeColor(Color.parseColor("#CCCCCC"));
            tvFollowAuthor.setTextColor(Color.parseColor("#333333"));
            tvFollowAuthor.setText("已关注");
        } else {
            cvFollowAuthor.setStrokeColor(Color.parseColor("#2589FF"));
            tvFollowAuthor.setTextColor(Color.parseColor("#2589FF"));
            tvFollowAuthor.setText("关注");
        }

    }
}
