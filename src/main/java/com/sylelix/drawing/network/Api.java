/*
 * Holds relative request paths as string constants, grouped by feature: products, comments, OC,
 * accounts, payment, items, badges, shop, tasks, claims and addresses. Most paths start with
 * "/huashi/". Some sit under "/huashi/api/<area>/" with camel-case names, and the rest are flat
 * snake-case names. Several features have one constant of each style, so which constant a caller
 * picks decides which route is hit.
 */
package com.sylelix.drawing.network;

/**
 * Fields in an interface are implicitly public static final. Because these are compile-time String
 * constants, Java copies their values into the classes that use them, so changing a path means
 * recompiling those callers too.
 */
public interface Api {

    String DRAWING_SCHOOL = "";
    /**
     * Same product list under two paths. The WithLogin variant differs only by the path suffix
     * shown here.
     */
    String DRAWING_SQUARE = "/huashi/api/product/getProductList";
    String LOGIN_DRAWING_SQUARE = "/huashi/api/product/getProductListWithLogin";
    String SQUARE_DETAIL = "/huashi/api/product/getProduct";  // 获取画画详情

    /**
     * Two separate routes for reporting user actions. The history from
     * UserPreferenceManager.getUserHistory has product ids and event types that fit this
     * reporting.
     */
    String VIEW = "/huashi/view";  // 用户行为上报
    String VIEW_DETAIL = "/huashi/view_detail";  // 用户行为上报（详情）

    String TEXT_DIRTY_CHECK = "/huashi/text_dirty_check";

    /**
     * These comment paths use the "/huashi/api/comment/" style. CREATE_COMMENT and
     * GET_COMMENT_LIST further down are flat-style paths for the same actions.
     */
    String ADD_COMMENT = "/huashi/api/comment/createComment";
    String COMMENT_LIST = "/huashi/api/comment/getCommentList";

    /**
     * Everything in this OC group is flat under "/huashi/", with nothing under "/api/".
     */
    String GET_OC_LIST = "/huashi/get_oc_list"; // get OC list
    String GET_OC_DIARY_LIST = "/huashi/get_oc_diary_list"; // get OC log diary list
    String GET_OC_INFO = "/huashi/get_oc_info"; // get single OC info
    String UPDATE_OC_INFO = "/huashi/update_oc_info"; // update single OC info (signature, header, bg)
    String UPDATE_OC_TIMES = "/huashi/update_oc_times";
    String SUBMIT_OC = "/huashi/submit_oc"; // submit OC user oc
    String TOP_OC_DIARY = "/huashi/top_oc_diary"; // top diary
    String THUMBS_OC_DIARY = "/huashi/thumbs_oc_diary";
    String DELETE_OC_DIARY = "/huashi/delete_oc_diary";
    String REPORT_DIARY_EVIL = "/huashi/report_diary_evil";
    String GET_OC_RELATED_PRODUCT_LIST = "/huashi/get_oc_related_product_list"; // get related product list
    String HIDE_OC_DIARY = "/huashi/hide_oc_diary";

    // 账号相关
    String REGISTER = "/huashi/api/auth/register";
    String SEND_SMS_CODE = "/huashi/send_sms_code";
    String VERIFY_SMS_CODE = "/huashi/verify_sms_code";
    String VERIFY_CODE = "/huashi/api/auth/sendMessage";
    String CHECK_CODE = "/huashi/api/auth/checkMessage";
    String LOGIN = "/huashi/api/auth/login";
    String FORGET_PASSWORD = "/huashi/forget_password";
    String MODIFY_PASSWORD = "/huashi/api/auth/forgetPassword";
    String UPDATE_PASSWORD = "/huashi/update_password";
    String BIND_PHONE_NUM = "/huashi/bind_phone_num";
    String LOGIN_BY_PHONE = "/huashi/login_by_phone";

    /**
     * These auth and product paths are the "/api/" counterparts of GET_USER_INFO, UPDATE_USER_INFO
     * and COLLECT_PRODUCT listed below.
     */
    String GET_PERSON_MSG = "/huashi/api/auth/getUserInfo";             // 获取个人详情
    String PERSON_MSG = "/huashi/api/auth/updateUserInfo";              // 更新个人详情
    String PERSON_MSG_COLLECT = "/huashi/api/product/getList";          // 获取我发布，收藏的画画
    String COLLECT = "/huashi/api/product/collectionProduct";           // 收藏
    String UNCOLLECT = "/huashi/api/product/cancleCollectionProduct";   // 取消收藏
    String COLLECTION_LIST = "/huashi/api/product/getCollectionProductList";   // 获取收藏列表
    String SETTING_PASSWORD = "/huashi/api/auth/updatePassword";         // 设置和修改密码

    /**
     * The WX and pay paths are flat and carry no "/api/" segment.
     */
    String WX_LOGIN = "/huashi/wxlogin";
    String WX_TICKET = "/huashi/wxticket";
    String WX_PAY_QR = "/huashi/pay_native";
    String QUERY_PAY_RESULT = "/huashi/query_pay_result";

    String UPDATE_PRODUCT = "/huashi/update_product";   //更新画画作品
    String GET_PRODUCT = "/huashi/get_product";   //画画主页大接口
    String GET_MY_CHALLENGE_LIST = "/huashi/get_my_challenge_list";   //获取我的画画挑战任务列表
    String GET_USER_INFO = "/huashi/get_user_info";   // 用户基础信息
    String UPDATE_USER_INFO = "/huashi/update_user_info";   // 更新用户基础信息
    /**
     * GET_RES_URL and GET_FILE_URL point to different paths, although their comments describe the
     * same purpose.
     */
    String GET_RES_URL =  "/huashi/get_file_url";   // 获取文件地址
    String GET_PRODUCT_LIST = "/huashi/get_product_list_v2"; // 获取画画作品列表
    String GET_USER_MESSAGE = "/huashi/get_user_message"; // 获取用户消息
    String GET_CHALLENGE_PRODUCT_LIST = "/huashi/get_challenge_product_list"; // 画画挑战活动 - 作品广场
    String SEARCH_PRODUCT = "/huashi/search_product"; // 搜索作品
    String GET_TAG_LIST = "/huashi/get_tag_list"; // 获取标签列表
    String GET_BATCH_USER_INFO = "/huashi/get_batch_user_info";
    /**
     * CHECK_VERSION and GET_APK are separate routes, one in each style.
     */
    String CHECK_VERSION = "/huashi/api/apk/getApk";
    /**
     * GET_OSS_STS_ARGS is flat, and ALI_OSS_PARAM is its "/api/file/" counterpart.
     */
    String GET_OSS_STS_ARGS = "/huashi/get_oss_sts_args";
    String ALI_OSS_PARAM = "/huashi/api/file/getOssSTSArgs";
    String GET_FILE_URL = "/huashi/api/file/getFileUrl";
    String DELETE_COMMENT = "/huashi/delete_comment";
    String REPORT_COMMENT_EVIL = "/huashi/report_comment_evil";
    String THUMBS_COMMENT = "/huashi/thumbs_comment";
    String TOP_COMMENT = "/huashi/top_comment";
    String GET_APP_CONF = "/huashi/get_app_conf";

    String GET_APK = "/huashi/get_apk"; // 获取apk下载地址
    String SEARCH_TRENDING_KEYWORDS = "/huashi/search_trending_keywords";  // 获取搜索热词

    // 关注相关
    String FOLLOW_PRODUCT_LIST = "/huashi/follow/product_list";  // 获取关注作者的作品列表
    String FOLLOW_ADD = "/huashi/follow/add";  // 添加关注
    String FOLLOW_REMOVE = "/huashi/follow/remove";  // 取消关注
    String FOLLOW_FOLLOWERS = "/huashi/follow/followers";  // 获取粉丝列表
    String FOLLOW_FOLLOWING = "/huashi/follow/following";  // 获取关注列表
    String USER_RELATION_MGR = "/huashi/user_relation_mgr";

    // 作品详情相关
    String CREATE_COMMENT = "/huashi/create_comment";  // 发表评论
    String GET_COMMENT_LIST = "/huashi/get_comment_list";  // 获取评论列表
    String GET_RECOMMEND_CHALLENGE_LIST = "/huashi/get_recommend_challenge_list";  // 获取推荐挑战列表

    // 挑战相关
    String GET_CHALLENGE_LIST = "/huashi/get_challenge_list";  // 获取挑战列表
    String GET_CHALLENGE_INFO = "/huashi/get_challenge_info";  // 获取挑战详情

    // 作品相关
    String GET_PRODUCT_RANK_LIST = "/huashi/get_product_rank_list"; // 获取作品排行
    String FAVORITE_PRODUCT = "/huashi/favorite_product"; // 点赞作品
    String COLLECT_PRODUCT = "/huashi/collect_product"; // 收藏作品
    String UPDATE_PRODUCT_TIMES = "/huashi/update_product_times"; // 更新作品次数
    String GET_SERIES_LIST = "/huashi/get_series_list";
    String GET_SERIES_INFO = "/huashi/get_series_info";
    String UPDATE_SERIES_INFO = "/huashi/update_series_info";
    String UPDATE_CHALLENGE_TIMES = "/huashi/update_challenge_times";
    String TRANSPARENT_BADGE = "/huashi/transparent_badge";

    String ACCELERATE_PRODUCT_AUDIT = "/huashi/accelerate_product_audit";
    String BIND_OC_PRODUCT = "/huashi/bind_oc_product";
    String UNBIND_OC_PRODUCT = "/huashi/unbind_oc_product";

    String SEARCH_TEMPLATE = "/huashi/search_template"; // 搜索模板

    String GET_TEMPLATE_LIST = "/huashi/get_template_list";     // 获取模板列表
    String GET_TEMPLATE_INFO = "/huashi/get_template_info";     // 获取模板详情
    String GET_BANNER_LIST = "/huashi/get_banner_list";     // 获取轮播图列表
    String GET_OC_HISTORY_PRODUCT_LIST = "/huashi/get_oc_history_product_list";     // 获取OC持有历史画画
    String GET_PRODUCT_LIST_BY_TAG_ID = "/huashi/get_product_list_by_tag_id";     // 根据标签搜索作品

    String GET_ITEM_CONFIG = "/huashi/get_item_config";             // 获取物品配置
    String GET_ITEM_CONFIG_LIST = "/huashi/get_item_config_list";   // 获取物品配置列表
    String GET_USER_ITEM_LIST = "/huashi/get_user_item_list";       // 获取用户物品列表
    String EQUIP_ITEM = "/huashi/equip_item";                       // 装备物品
    String CONSUME_ITEM = "/huashi/consume_item";                   // 消耗物品

    String GET_BADGE_INFO_LIST = "/huashi/get_badge_info_list";     // 获取徽章列表
    String GET_BADGE_INFO_DETAIL = "/huashi/get_badge_info_detail"; // 获取徽章详情
    String UPDATE_BADGE_INFO = "/huashi/update_badge_info";         // 更新徽章
    String BADGE_COMPENSATION = "/huashi/badge_compensation";       // 徽章补偿
    String BADGE_CUTOUT_STATUS = "/huashi/badge_cutout_status";         // 徽章抠图状态
    String BADGE_PAY_BY_COIN = "/huashi/badge_pay_by_coin";         // 徽章金币支付

    String GET_BACKGROUND_LIST = "/huashi/get_background_list";     // 获取背景列表
    /**
     * The shop paths are nested under "/huashi/shop/", like the follow group.
     */
    String GET_GOODS = "/huashi/shop/get_goods";                    // 获取商店商品列表
    String PURCHASE = "/huashi/shop/purchase";                      // 购买商品
    String GET_PURCHASE_LOG = "/huashi/shop/get_purchase_log";      // 获取购买记录

    String GET_TASK_LIST = "/huashi/get_task_list";         // 获取用户任务
    /**
     * The constant is named TASK_REPORT_EVENT, but the path is "report_event" with no task
     * segment.
     */
    String TASK_REPORT_EVENT = "/huashi/report_event";      // 上报任务事件
    String TASK_CLAIM_REWARD = "/huashi/claim_task_reward";      // 领取任务奖励
    String GET_PAY_PRODUCTS = "/huashi/get_pay_products";      // 获取充值商品列表
    String GET_PAY_INFO = "/huashi/get_pay_info";      // 获取充值详情

    String GET_VIP_INFO = "/huashi/get_vip_info";
    String GET_WATCH_LIST = "/huashi/get_watch_list";
    String UPDATE_WATCH_INFO = "/huashi/update_watch_info";
    String GET_MY_NOTICE = "/huashi/get_my_notice";
    String READ_MY_NOTICE = "/huashi/read_my_notice";

    String CREATE_CLAIM = "/huashi/create_claim";
    String GET_CLAIMABLE_PRODUCT_LIST = "/huashi/get_claimable_product_list";
    String SET_CLAIM_WINNER = "/huashi/set_claim_winner";
    String GET_CLAIM_INFO = "/huashi/get_claim_info";
    String GET_CLAIM_PRODUCT = "/huashi/get_claim_product";
    String APPLY_CLAIM_PRODUCT = "/huashi/apply_claim_product";

    String CREATE_OC_DIARY = "/huashi/create_oc_diary";
    /**
     * CREATE_PRODUCT is flat, while CREATE_DRAWING and UPDATE_DRAWING below use
     * "/huashi/api/product/".
     */
    String CREATE_PRODUCT = "/huashi/create_product";
    String DELETE_MY_DRAFT = "/huashi/delete_my_draft";
    String GET_DIARY_COMMENT_LIST = "/huashi/get_diary_comment_list";
    String CREATE_USER_ACTIVITY_ADDRESS = "/huashi/create_user_activity_address";


    String CREATE_DRAWING = "/huashi/api/product/createProduct";
    String UPDATE_DRAWING = "/huashi/api/product/updateProduct";
    /**
     * Unlike every other non-empty constant here, this path does not start with "/huashi".
     */
    String MARKET_LIST = "/app/app/appList";

    // 地址相关接口
    String GET_USER_ADDRESS_LIST = "/huashi/get_user_address_list";         // 获取地址列表
    /**
     * The address paths are all flat under "/huashi/". The activity-address pair is split: the
     * create route is CREATE_USER_ACTIVITY_ADDRESS above, and the get route is
     * GET_USER_ACTIVITY_ADDRESS here.
     */
    String GET_USER_ADDRESS_DETAIL = "/huashi/get_user_address_detail";     // 获取地址详情
    String CREATE_USER_ADDRESS = "/huashi/create_user_address";             // 创建地址
    String UPDATE_USER_ADDRESS = "/huashi/update_user_address";             // 更新地址
    String DELETE_USER_ADDRESS = "/huashi/delete_user_address";             // 删除地址
    String GET_DEFAULT_USER_ADDRESS = "/huashi/get_default_user_address";   // 获取默认地址
    String GET_USER_ACTIVITY_ADDRESS = "/huashi/get_user_activity_address"; // 获取活动地址
}
