/*
 * Collects the app's shared constants: string keys for tracking events, stored settings and passed
 * values, backend base addresses, and integer or string code sets grouped into nested interfaces
 * for orders, notices, products, drawing modes and membership rights. Most members are static
 * final and need no setup. A few static fields can be reassigned by any code: url, most of the
 * base address strings, hasReadTestDomain, IS_PAINT_TEST and SHOW_PAY_QUIT. getDuodrawUrl is the
 * only method with logic: on its first call it reads a saved test domain from DataStore, caches it
 * in a private field, and returns that cached value afterwards.
 */
package com.sylelix.drawing.conf_rebuild;

import android.content.Context;
import android.text.TextUtils;

import com.sylelix.drawing.utils.DataStore;

/**
 * Everything here is static, so callers reach each value through the class name and never need an
 * instance.
 */
public class RBConstants {
    public static final int LyAppId = 60000;

    public static final String VIDEO_FULLSCREEN = "";

    public static final String FILE_PATH = "file_path";
    // webView内部url
    public static String url = "";
    //限制接口数据
    public static final String LIMIT_ALI_PARAM = "limit_ali_param";

    //用于隐私政策判断是否已经同意
    public static final String FirstPolicy_check = "PrivatePolicy";
    //用于保存是否进入登录页面
    public static final String LOGIN_FIRST = "first_login";

    //登录页面打开键盘密码埋点统计
    public static final String Password_input_num = "Password_input_num";
    /**
     * Like Password_input_num above, each event key from here through the Change_ group has a
     * value spelled exactly like its constant name. The keys are grouped by the login, register,
     * forgot-password, account and change-password screens, following the comment above each
     * group.
     */
    public static final String Password_YZM = "Password_YZM";
    //登录页面打开键盘验证码埋点统计
    public static final String Login_input_num = "Login_input_num";
    public static final String Login_get_code = "Login_get_code";
    //登录页面切换密码方式
    public static final String Password_foget= "Password_foget";
    public static final String Password_area= "Password_area";
    //登录页面切换号码方式
    public static final String Login_input_code = "Login_input_code";
    public static final String Login_YZM_login = "Login_YZM_login";
    public static final String Login_YZM_area = "Login_YZM_area";
    public static final String Login_YZM_password = "Login_YZM_password";
    //注册页面打开键盘号码埋点统计
    public static final String Register_input_num = "Register_input_num";
    public static final String Register_get_code = "Register_get_code";
    public static final String Register_area = "Register_area";
    //注册页面打开键盘验证码埋点统计
    public static final String Register_input_code = "Register_input_code";
    public static final String Register_input_password= "Register_input_password";
    public static final String Register_YZM_login= "Register_YZM_login";
    public static final String Register_register= "Register_register";
    // 忘记密码-输入号码
    public static final String Foget_input_num = "Foget_input_num";
    public static final String Foget_get_code = "Foget_get_code";
    public static final String Foget_area = "Foget_area";
    public static final String Foget_nextstep = "Foget_nextstep";
    // 忘记密码-输入验证码
    public static final String Foget_input_code = "Foget_input_code";
    //忘记密码-完成
    public static final String Password_login= "Password_login";
    public static final String Password_input_password= "Password_input_password";

    // 账号管理埋点
    public static final String Account_change = "Account_change";
    public static final String Account_change_againcode = "Account_change_againcode";
    public static final String Account_change_codeover = "Account_change_codeover";
    public static final String Account_change_newcode = "Account_change_newcode";
    public static final String Account_change_oldcode = "Account_change_oldcode";
    public static final String Account_newcode_get = "Account_newcode_get";
    public static final String Account_newcode_input = "Account_newcode_input";
    public static final String Account_newnum_input = "Account_newnum_input";
    public static final String Account_newnum_next = "Account_newnum_next";
    public static final String Account_num = "Account_num";
    public static final String Account_num_change = "Account_num_change";
    public static final String Account_oldnum_code = "Account_oldnum_code";
    public static final String Account_password = "Account_password";
    public static final String Account_password_again = "Account_password_again";
    public static final String Account_password_complete = "Account_password_complete";
    public static final String Account_password_input = "Account_password_input";
    public static final String Account_replace_button = "Account_replace_button";
    // 修改密码埋点
    public static final String Change_button_confirm = "Change_button_confirm";
    public static final String Change_new = "Change_new";
    public static final String Change_new_confirm = "Change_new_confirm";

    //广场页面埋点
    //MY
    public static final String Square_MY= "Square_MY";
    //二维码扫描
    public static final String Square_brush= "Square_brush";
    //搜索课程统计
    public static final String Search_hot_lesson= "Search_hot_lesson";
    //搜索课程统统计
    public static final String Search_button= "Search_button";
    //课程推荐
    public static final String Square_recommend= "Square_recommend";
    //新课
    public static final String Square_new= "Square_new";
    //热门
    public static final String Square_hot= "Square_hot";
    //精选
    public static final String Square_prefer= "Square_prefer";
    //助力大巴
    public static final String Square_class_button= "Square_class_button";
    //社群活动
    public static final String Square_gift= "Square_gift";
    //广场button
    public static final String Square_square_button= "Square_square_button";
    //我的作品
    public static final String Square_worklist= "Square_worklist";
    /**
     * Unlike the keys around it, the constant name is upper case while the value is mixed case
     * (Square_hot_ads). Anything that matches on the raw string must use the mixed-case value; the
     * next line follows the same pattern.
     */
    public static final String SQUARE_HOT_ADS = "Square_hot_ads";
    public static final String SQUARE_NEW_ADS = "Square_new_ads";
    public static final String MY_workslist= "MY_workslist";
    //我的作品
    public static final String MY_works= "MY_works";
    //我的作品
    public static final String MY_pics= "MY_pics";
    //我的作品
    public static final String MY_picslists= "MY_picslists";
    // 我的课程
    public static final String MY_class = "MY_class";
    //我的课程按钮点击
    public static final String MY_classlist= "MY_classlist";
    //个人头像
    public static final String MY_portrait= "MY_portrait";
    //昵称
    public static final String MY_nickname= "MY_nickname";
    //设置页
    public static final String MY_setting= "MY_setting";
    //课程列表
    public static final String Class_lessonlist= "Class_lessonlist";
    //课程搜索
    public static final String Class_search= "Class_search";
    //课程列表埋点
    public static final String Lesson_lessonlist= "Lesson_lessonlist";
    //课程学习
    public static final String Lesson_learn= "Lesson_learn";
    //课程收藏
    public static final String Lesson_collection= "Lesson_collection";
    //作品学习
    public static final String Paint_learn= "Paint_learn";
    //作品收藏
    public static final String Paint_collection= "Paint_collection";
    //作品点赞
    public static final String Paint_comment= "Paint_comment";
    //作品点赞按钮
    public static final String Paint_comment_button= "Paint_comment_button";
    // 切换语言
    public static final String Set_language = "Set_language";
    // 切换语言
    public static final String Language_English = "Language_English";
    /**
     * These language event names are separate strings from the LANGUAGE storage key further down,
     * which holds a different value.
     */
    public static final String Language_Chinese = "Language_Chinese";
    public static final String Language_Korean = "Language_Korean";
    // 关于我们
    public static final String Set_about = "Set_about";
    // 设置页面-版本更新对话框
    public static final String SET_UPDATE = "Set_update";
    // 注销
    public static final String Set_logout = "Set_logout";
    /**
     * Together with Set_logout, these give three distinct values, one each for opening the logout
     * step, cancelling it and confirming it.
     */
    public static final String Set_logout_cancel = "Set_logout_cancel";
    public static final String Set_logout_confirm = "Set_logout_confirm";

    // 深度链接地址
    public static final String DYNAMIC_HOST = "dynamicHost";
    public static final String LANGUAGE = "current_language";
    public static final String CURRENT_PASSWORD = "current_language";

    //私有数据相关constant
    public static final String ALI_PARAM = "ali_param";
    public static final String INNOCN = "innocn";
    /**
     * These keys use hyphens, while HUASHI_OPENID and HUASHI_UIN further down use underscores. The
     * two groups are therefore different strings despite sharing a prefix.
     */
    public static final String HUASHI_LOGIN_DEVICE = "huashi-login-device";
    public static final String HUASHI_TOKEN = "huashi-token";
    public static final String I_CUSTOM="I-Custom";
    public static final String HUASHI_USERID = "huashi-userid";

    /**
     * These base addresses are not final, so any code can repoint them at runtime. Every reader
     * then sees whatever value was assigned last.
     */
    public static String DEV_URL= "https://dev.paintapi.example/api/";
    public static String PREVIEW_URL= "https://pre.paintapi.example/api/";
    public static String RELEASE_URL= "https://api.paintapi.example/api/";
    public static String DUODRAW_OPEN2_URL= "https://open2.sketchhub.example/";
    /**
     * This is the fallback that getDuodrawUrl returns when no test domain is saved. getDuodrawUrl
     * copies it into its cache on the first call, so reassigning this field after that call does
     * not change what the method returns.
     */
    public static String DUODRAW_OPEN_URL= "https://open.sketchhub.example/";
    public static String DUODRAW_DEV_URL= "https://dev.sketchhub.example/";
    public static String DUODRAW_LOCAL_URL= "http://10.0.109.238:7000/";
    public static final String WEBVIEW_URL= "https://h5.sketchhub.example/#/";
    public static String TEST_URL= "https://api-test.paintapi.example/api/";
    public static String TEST_URL_2 = "https://api-test02.paintapi.example/api/";
    public static String TEST_URL_3 = "https://api-test03.paintapi.example/api/";

    /**
     * Starts false and is not final, so it can be switched at runtime.
     */
    public static boolean IS_PAINT_TEST = false;
    /**
     * Starts true and, like the flag above, can be reassigned by any code.
     */
    public static boolean SHOW_PAY_QUIT = true;
    // 切换测试域名次数
    public static final String SUBMIT_COUNT = "SUBMIT_COUNT";
    // 记录切换测试域名的日期
    public static final String SUBMIT_DATE = "SUBMIT_DATE";
    // 记录切换测试域名的时间戳
    public static final String SUBMIT_TS = "SUBMIT_TS";
    // 记录应用安装时间
    public static final String INSTALL_TS = "INSTALL_TS";

    /**
     * The VIP cap of 5 is two higher than the normal cap of 3. Nothing in this class decides which
     * one applies.
     */
    public static final int MAX_APPLY_COUNT_NORMAL = 3;
    public static final int MAX_APPLY_COUNT_VIP = 5;

    /**
     * Stays null until the first getDuodrawUrl call, and only that method assigns it.
     */
    private static String currentDuodrawUrl;
    /**
     * Public and mutable. Setting it back to false makes the next getDuodrawUrl call read storage
     * again, so a test domain saved later can take effect.
     */
    public static boolean hasReadTestDomain = false;

    /**
     * 读取一次保存的测试域名，没有则使用默认域名
     */
    public static String getDuodrawUrl() {
        // Storage is read only while this flag is false, which keeps repeated calls from hitting
        // DataStore.
        if (!hasReadTestDomain) {
            // Reads the test_domain entry from the share_data store, passing an empty string as
            // the value to use when nothing is saved.
            String testUrl = DataStore.getString("share_data", "test_domain", "");
            // TextUtils.isEmpty is true for both null and a zero-length string. It does not trim,
            // so a value made only of spaces counts as set and would be used.
            if (!TextUtils.isEmpty(testUrl)) {
                currentDuodrawUrl = testUrl;
            } else {
                currentDuodrawUrl = DUODRAW_OPEN_URL;
            }
            // The flag is set after either branch. The default address is therefore cached too,
            // and a domain saved afterwards is ignored until the flag is reset.
            hasReadTestDomain = true;
        }
        // Example: if no domain is saved, the first call caches DUODRAW_OPEN_URL. If a domain is
        // then saved, later calls still return DUODRAW_OPEN_URL until hasReadTestDomain becomes
        // false.
        return currentDuodrawUrl;
    }

    public static final String UM_KEY = "fullScreen";

    public static final String MD5_SECRET_KEY="YOUR_MD5_SECRET_KEY";
    public static final String AES_SECRET_KEY = "YOUR_AES_SECRET_KEY";


    //微信APPID
    public static final String WeChatAppID="YOUR_WECHAT_APP_ID";

    /**
     * Holds one static method and no state of its own.
     */
    public static class URL {
        /**
         * 获取webView链接
         */
        public static String getUrl(Context context) {
            // The context argument is never read. The result is simply the shared url field,
            // whatever was last assigned to it.
            return url;
        }
    }

    // 订单状态
    public interface OrderStatus {
        /**
         * The codes run 0 to 4 in declaration order, with 0 meaning no status.
         */
        int NONE = 0;
        int PAID = 1;
        int PRODUCING = 2;
        int SHIPPED = 3;
        int COMPLETED = 4;
    }

    // 消息已读状态
    public interface NoticeState {
        int UNREAD = 0;
        int READ = 1;
    }

    // 消息类型
    public interface NoticeType {
        /**
         * The codes run 1 to 24 with no gaps and none uses 0. The audit-failure codes 13 and 14
         * come after later kinds, so their numbers do not follow the grouping of the names.
         */
        int PRODUCT_AUDIT_OK = 1;
        int PRODUCT_THUMBS_UP = 2;
        int PRODUCT_FOLLOW = 3;
        int PRODUCT_COMMENT = 4;
        int PRODUCT_COMMENT_THUMBS_UP = 5;
        int PRODUCT_COMMENT_FOLLOW = 6;
        int OC_AUDIT_OK = 7;
        int OC_DIARY_COMMENT = 8;
        int OC_FAVORITE = 9;
        int OC_COLLECT = 10;
        int OC_UPDATE = 11;
        int OC_ADMIN_TOPN = 12;
        int PRODUCT_AUDIT_FAIL = 13;
        int OC_AUDIT_FAIL = 14;
        int CLAIM_SUCCESS = 15;
        int CLAIM_FAIL = 16;
        int CLAIM_CANCEL = 17;
        int CLAIM_TASK_REWARD = 18;
        int FRIEND_REQUEST = 19;
        int FRIEND_ACCEPTED = 20;
        int FRIEND_REJECTED = 21;
        int NEW_FOLLOWER = 22;
        int PRODUCT_PREFER = 23;
        int PRODUCT_COLLECT = 24;
    }

    // 查询标志位
    public interface QueryFlag {
        /**
         * The flags are distinct powers of two, so they can be combined with bitwise OR. For
         * example, PRODUCT_INFO | VIP gives 5, and 5 & VIP is nonzero while 5 & FOLLOW is zero.
         */
        int PRODUCT_INFO = 1;
        int COLLECTION_INFO = 2;
        int VIP = 4;
        int FOLLOW = 8;
        /**
         * This value equals 2^24 - 1, so every bit from 1 up to the 24th is set. ANDing it with
         * any flag above returns that flag.
         */
        int ALL = 16777215;
    }

    // 物品分类
    public interface ItemCategory {
        /**
         * The numbering starts at 2, so no category here uses 0 or 1.
         */
        int ITEM = 2;
        int AVATAR = 3;
        int AVATAR_FRAME = 4;
        int BACKGROUND = 5;
        int COMMENT_BACKGROUND = 6;
        int PRODUCT_FRAME = 7;
        int BADGE = 8;
    }

    // 货架类型
    public interface ShelfType {
        /**
         * Each value is the lower-case form of its constant name.
         */
        String AVATAR_FRAME_SHELF = "avatar_frame_shelf";
        String AVATAR_SHELF = "avatar_shelf";
        String BADGE_SHELF = "badge_shelf";
        String COMMENT_BACKGROUND_SHELF = "comment_background_shelf";
        String ITEM_SHELF = "item_shelf";
        String MAIN_BACKGROUND_SHELF = "main_background_shelf";
        String PRODUCT_FRAME_SHELF = "product_frame_shelf";
    }

    // 消息展示时机
    public interface MsgShowType {
        int SHOW_TYPE_DAILY = 1;
        int SHOW_TYPE_LOGIN = 2;
    }

    // 消息动作类型
    public interface MsgActionType {
        int ACTION_OPEN_H5_DLG = 1;
        int ACTION_OPEN_DLG = 2;
        int ACTION_CLAIM_EXPIRED = 3;
    }

    // 我的作品中作品状态
    public interface OcStatus{
        /**
         * The states run 0 to 5 in declaration order, from draft through delete.
         */
        int DRAFT = 0;//草稿;
        int AUDIT = 1;//待审核;
        int NORMAL = 2;//公开;
        int HIDE = 3;//隐藏;
        int LOCK = 4;//锁定;
        int DELETE = 5;//删除;
    }

    //我的收藏-收藏分类
    public interface FavoriteType{
        /**
         * These codes cover the same four kinds as DrawingCatalog but with different numbers. OC
         * is 2 in both, while TEMPLATE is 3 here and 1 there, so values must be mapped by name and
         * not by adding or subtracting.
         */
        int NORMAL = 1;//普通跟画
        int OC = 2;//我的作品
        int TEMPLATE = 3;//跟画模板
        int CHALLENGE = 4;//助力大巴
    }
    /**
     * FRONT is declared last but holds the lowest value, 0.
     */
    public interface BannerType{
        int COMMENT = 1;//点赞，评论作品
        int TEMPLATE = 2;//跟画模板
        int POP = 3;//弹窗
        int FLOAT = 4;//悬浮图片
        int FRONT = 0;//首页
    }

    /**
     * A selection callback that receives the chosen item of type T together with an extra value of
     * type P.
     */
    public interface ISelect<T, P> {
        void onSelect(T item, P param);
    }

    /**
     * A result callback: success receives data of type T, and fail receives a message string.
     */
    public interface ICallBack<T> {
        void fail(String msg);

        void success(T data);
    }

    /**
     * The numbering starts at 0, unlike FavoriteType, which starts at 1.
     */
    public interface DrawingCatalog {
        int NORMAL = 0;//普通跟画
        int TEMPLATE = 1;//模板跟画
        int OC = 2;//我的作品
        int CHALLENGE = 3;//助力大巴
    }

    // 跟画模式：创意绘画、临摹绘画、跟随绘画等
    public interface DrawingState {
        /**
         * The modes run 1 to 5 with no gaps.
         */
        int FLY = 1;//创意绘画
        int FOLLOW = 2;//临摹绘画
        int NORMAL = 3;//跟随绘画
        int VIDEO = 4;//视频绘画
        int IMAGE = 5;//模板导入图片绘画
    }

    //跟画模式：创意绘画、临摹绘画、跟随绘画等
    public static final String DRAWING_INTENT_STATE = "drawing_state";
    //跟画model对象
    public static final String DRAWING_BUNDLE = "drawing_bundle";
    //跟画类型
    public static final String DRAWING_CATALOG = "drawing_catalog";

    public static final String DRAWING_FINISH = "drawing_finish";

    /**
     * The value of FOLLOW_VIDEO on the next line ("godraw") is contained in this value. A contains
     * or endsWith test for FOLLOW_VIDEO therefore also matches this string, so compare these two
     * with equals.
     */
    public static final String FOLLOW_DRAWING = "productgodraw";
    public static final String FOLLOW_VIDEO = "godraw";


    //颜料刷分享productId
    public static final String PRODUCT_ID = "productId";

    /**
     * The baji_ keys offer three ways to pass the input (uri, url or path), while the output and
     * the crop each have a single uri key.
     */
    public static final String BAJI_INPUT_URI = "baji_input_uri";

    public static final String BAJI_INPUT_URL = "baji_input_url";

    public static final String BAJI_INPUT_PATH = "baji_input_path";

    public static final String BAJI_OUTPUT_URI = "baji_output_uri";

    public static final String BAJI_CROP_URI = "baji_crop_uri";

    public static final String BAJI_MAX_SIZE = "baji_max_size";

    public static final String BAJI_PRODUCT_ID = "baji_product_id";

    public static final String BAJI_PRODUCT_NAME = "baji_product_name";

    public static final String CAP_WS = "wss://ws.capture.example/wss";

    public static final String HUASHI_OPENID = "huashi_openid";
    public static final String HUASHI_UIN = "huashi_uin";

    /**
     * The types run 1 to 17 with no gaps and none uses 0. NORMAL is 2 here but 0 in ProductState,
     * so the two sets must not be mixed.
     */
    public interface ProductType{
        int DRAFT = 1;//草稿;
        int NORMAL = 2;//普通;
        int OLD_VIDEO = 3;//飞鸽跟画视频;
        int NEW_VIDEO = 4;//大笔跟画视频;
        int COLLECTION = 5;//跟画基金；
        int TEMPLATE = 6;//跟画模板;
        int OC = 7;//我的作品;
        int CHALLENGE = 8; // 助力大巴
        int OC_FAVOURITE = 9;//收藏我的作品；
        int PRODUCT_FAVOURITE = 10;//收藏跟画作品；
        int TEMPLATE_FAVOURITE = 11;//收藏跟画模板；
        int CHALLENGE_FAVOURITE = 12;//收藏助力大巴；
        int  CHALLENGE_ENROLL = 13;//报名助力大巴；
        int  OC_DRAFT = 14;//我的作品草稿；
        int  CLAIM = 15;//我的任务；
        int  CLAIM_SUC = 16;//任务领取成功；
        int  GREETING_CARD = 17;//贺卡；
    }

    /**
     * The states run 0 to 2, with the normal state at 0.
     */
    public interface ProductState{
        int NORMAL = 0;//正常
        int DELETE = 1;//逻辑删除
        int AUDIT = 2;//待审核
    }

    /**
     * Most values are the lower-case constant name. MONTHLY_FAVOURITE's value spells favorite
     * without the u, so use the constant instead of retyping the string.
     */
    public interface RankType{
        String FAVOURITE = "favourite";//最受欢迎
        String NEW = "new";//最新上架
        String PREFER = "prefer";//精选
        String RECOMMEND = "recommend";//推荐
        String OCFAVOURITE = "ocfavourite";//最受欢迎
        String OCVIEW = "ocview";//最多查看
        String OCPUBLISHTIME = "ocpublishtime";//最新上架
        String MONTHLY_FAVOURITE = "monthly_favorite";//月榜热门
    }

    //会员高级特权
    public interface PrivType{
        /**
         * The values run 1 to 9 and are not declared in order; BG is 4 and comes before OCDIARY,
         * which is 3. They are not bit flags: ORIGINAL | TPL gives 3, which equals OCDIARY, so
         * compare single values only.
         */
        int ORIGINAL = 1;//原稿
        int TPL = 2;//模板库
        int BG = 4;//背景库
        int OCDIARY = 3;//OC日记
        int DRAFT = 5;//草稿
        int SUBMIT = 6;//提交作品
        int BRUSH = 7;//颜料刷生成
        int DISCOUNT = 8;//八折
        int DISCOUNT_FIRST = 9;//首月折扣
    }


    /**
     * Two states, with the initial state at 0.
     */
    public interface PageState {
        int INIT = 0;
        int READY = 1;
    }

    /**
     * 提醒通知
     */
    // 审核成功提醒
    public final static String reminder_system_send="reminder_system_send";
    // 用户直接点击该界面
    public final static String reminder_user_click="reminder_user_click";

    /**
     * 会员中心埋点
     */
    // 会员专属课程弹再决策点
    public final static String member_course_popup = "member_course_popup";
    // 会员中心交互埋点
    // 会员中心点击升级
    public final static String membership_center_click = "membership_center_click";
    // 在会员页中的档位选择
    public final static String membership_select = "membership_select";
    // 再决策弹窗用户点击「关闭并不在保存」按钮
    public static final String draft_popup_close_without_save = "draft_popup_close_without_save";
    // 再决策弹窗用户点击开通会员
    public static final String draft_popup_open_membership = "draft_popup_open_membership";
    // 再决策草稿权益弹窗展现
    public static final String draft_popup_show = "draft_popup_show";
    // 再决策草稿权益点击
    public static final String draft_popup_manage = "draft_popup_manage";
    // 再决策提交作品权益弹窗展现
    public static final String member_submission_popup = "member_submission_popup";
    // 再决策提交作品权益弹窗点击
    public static final String member_submission_payment_click = "member_submission_payment_click";
    // 再决策背景权益弹窗展现
    public static final String member_background_popup = "member_background_popup";
    // 用户点使用背景权益
    public static final String  member_background_payment_click = "member_background_payment_click";
    // 调用刷权益具体生成库弹窗
    public static final String  member_brush_popup = "member_brush_popup";
    // 用户点击刷权益具体生成库
    public static final String  member_brush_payment_click = "member_brush_payment_click";


    // 支付成功
    // 用户有完成该充值付款动作
    public static final String payment_confirm="payment_confirm";
    // 用户有付款成功
    public static final String payment_success="payment_success";

    //作品库入口点击
    public static final String recommended_access_list = "recommended_access_list";
    // 用户进入作品精选
    public static final String featured_access_list = "featured_access_list";

    // 点赞动作
    public static final String comment_like = "comment_like";
    // 取消点赞
    public static final String comment_unlike = "comment_unlike";
    //投稿埋点
    public static final String submit_artwork = "submit_artwork";

    //反馈
    //举报按钮点击
    public static final String comment_report_show = "comment_report_show";
    //举报提交点击
    public static final String comment_report_submit = "comment_report_submit";

    //点赞排序
    // TOP热门
    public static final String comment_sort_hottest = "comment_sort_hottest";
    // 最新排序
    public static final String comment_sort_newest = "comment_sort_newest";
    //跟画埋点

    public static final String course_list_view = "course_list_view";

    /**
     * Like course_list_view above it, this value is spelled exactly like its constant name, as are
     * the event keys that follow.
     */
    public static final String course_select = "course_select";
    // 看创建课程
    public static final String video_play="video_play";
    // 云-背景保存
    public static final String background_save = "background_save";
    // 云-背景点击使用
    public static final String background_use = "background_use";
    // 草草稿加新
    public static final String draft_add = "draft_add";
    // 草稿箱
    public static final String draft_delete = "draft_delete";
    //跟当-退出全屏
    public static final String video_exit="video_exit";
    //跟当-跟画这个
    public static final String video_draw_along="video_draw_along";
    //跟当-视频播放完成
    public static final String video_complete="video_complete";
    // 跟当-点收藏
    public static final String video_favorite ="video_favorite";
}
