/*
 * Declares the backend HTTP calls as Retrofit interface methods. Each method returns an RxJava 1
 * Observable that sends its request only when subscribed and emits the parsed response. Two API
 * styles coexist here. The older "/huashi/api/..." endpoints take camelCase fields and wrap their
 * result in BaseEntity<T>. The newer "/huashi/..." endpoints take snake_case fields, usually start
 * with userid and token, and return their bean types directly. Because every path begins with "/",
 * Retrofit resolves it against the host root of the configured base URL and ignores any path
 * segment the base URL carries.
 */
package com.sylelix.drawing.https_rebuild;

import com.sylelix.drawing.api.address.UpdateUserAddressApi;
import com.sylelix.drawing.api.product.DeleteMyDraftApi;
import com.sylelix.drawing.api.product.GetProductApi;
import com.sylelix.drawing.api.product.ViewApi;
import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.base_rebuild.BaseEntity;
import com.sylelix.drawing.bean.DrawingSchoolBean;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.sylelix.drawing.bean.EmptyBean;
import com.sylelix.drawing.bean.LoginSuccessInfo;
import com.sylelix.drawing.bean.PersonageCollectionBean;
import com.sylelix.drawing.bean.RegisterBean;
import com.sylelix.drawing.bean.SquareDetailBean;
import com.sylelix.drawing.bean.TestBean;
import com.sylelix.drawing.bean.VersionCheckBean;
import com.sylelix.drawing.bean.address.CreateUserActivityAddressBean;
import com.sylelix.drawing.bean.address.CreateUserAddressBean;
import com.sylelix.drawing.bean.address.DeleteUserAddressBean;
import com.sylelix.drawing.bean.address.GetDefaultUserAddressBean;
import com.sylelix.drawing.bean.address.GetUserActivityAddressBean;
import com.sylelix.drawing.bean.address.GetUserAddressDetailBean;
import com.sylelix.drawing.bean.address.GetUserAddressListBean;
import com.sylelix.drawing.bean.address.UpdateUserAddressBean;
import com.sylelix.drawing.bean.auth.BindPhoneNumBean;
import com.sylelix.drawing.bean.auth.ForgetPasswordBean;
import com.sylelix.drawing.bean.auth.LoginByPhoneBean;
import com.sylelix.drawing.bean.auth.SendSmsCodeBean;
import com.sylelix.drawing.bean.auth.UpdatePasswordBean;
import com.sylelix.drawing.bean.auth.VerifySmsCodeBean;
import com.sylelix.drawing.bean.auth.WxLoginBean;
import com.sylelix.drawing.bean.auth.WxTicketBean;
import com.sylelix.drawing.bean.baji.BadgeCompensationBean;
import com.sylelix.drawing.bean.baji.BadgeCutoutStatusBean;
import com.sylelix.drawing.bean.baji.BadgePayByCoinBean;
import com.sylelix.drawing.bean.baji.GetBajiInfoDetailBean;
import com.sylelix.drawing.bean.baji.GetBajiInfoListBean;
import com.sylelix.drawing.bean.baji.TransparentBadgeBean;
import com.sylelix.drawing.bean.baji.UpdateBajiInfoBean;
import com.sylelix.drawing.bean.challenge.ChallengeInfoBean;
import com.sylelix.drawing.bean.challenge.ChallengeListBean;
import com.sylelix.drawing.bean.challenge.ChallengeMyListBean;
import com.sylelix.drawing.bean.challenge.ChallengeProductListBean;
import com.sylelix.drawing.bean.challenge.ChallengeRecListBean;
import com.sylelix.drawing.bean.challenge.ChallengeTimesBean;
import com.sylelix.drawing.bean.claim.ApplyClaimProductBean;
import com.sylelix.drawing.bean.claim.CreateClaimBean;
import com.sylelix.drawing.bean.claim.GetClaimInfoBean;
import com.sylelix.drawing.bean.claim.GetClaimProductBean;
import com.sylelix.drawing.bean.claim.GetClaimableProductListBean;
import com.sylelix.drawing.bean.claim.SetClaimWinnerBean;
import com.sylelix.drawing.bean.comment.CommentListBean;
import com.sylelix.drawing.bean.comment.CreateCommentBean;
import com.sylelix.drawing.bean.comment.DeleteCommentBean;
import com.sylelix.drawing.bean.comment.GetCommentListBean;
import com.sylelix.drawing.bean.comment.ReportCommentEvilBean;
import com.sylelix.drawing.bean.comment.ThumbsCommentBean;
import com.sylelix.drawing.bean.comment.TopCommentBean;
import com.sylelix.drawing.bean.common.AliOssParamBean;
import com.sylelix.drawing.bean.common.BannerListBean;
import com.sylelix.drawing.bean.common.FileUrlBean;
import com.sylelix.drawing.bean.common.GetApkBean;
import com.sylelix.drawing.bean.common.GetAppConfBean;
import com.sylelix.drawing.bean.common.GetBgListBean;
import com.sylelix.drawing.bean.common.GetOssStsArgsBean;
import com.sylelix.drawing.bean.common.GetPayInfoBean;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.bean.common.GetResUrlBean;
import com.sylelix.drawing.bean.common.QueryPayResultBean;
import com.sylelix.drawing.bean.common.SearchTrendingKeywordsBean;
import com.sylelix.drawing.bean.common.TagListBean;
import com.sylelix.drawing.bean.common.TextDirtyCheckBean;
import com.sylelix.drawing.bean.common.WxPayQrBean;
import com.sylelix.drawing.bean.course.GetSeriesInfoBean;
import com.sylelix.drawing.bean.course.GetSeriesListBean;
import com.sylelix.drawing.bean.course.GetWatchListBean;
import com.sylelix.drawing.bean.course.UpdateSeriesInfoBean;
import com.sylelix.drawing.bean.course.UpdateWatchInfoBean;
import com.sylelix.drawing.bean.notice.GetMyNoticeBean;
import com.sylelix.drawing.bean.notice.ReadMyNoticeBean;
import com.sylelix.drawing.bean.oc.OCBindProductBean;
import com.sylelix.drawing.bean.oc.OCDiaryCommentListBean;
import com.sylelix.drawing.bean.oc.OCDiaryCreateBean;
import com.sylelix.drawing.bean.oc.OCDiaryDeleteBean;
import com.sylelix.drawing.bean.oc.OCDiaryHideBean;
import com.sylelix.drawing.bean.oc.OCDiaryListBean;
import com.sylelix.drawing.bean.oc.OCDiaryReportBean;
import com.sylelix.drawing.bean.oc.OCHistoryProductListBean;
import com.sylelix.drawing.bean.oc.OCInfoBean;
import com.sylelix.drawing.bean.oc.OCInfoUpdateBean;
import com.sylelix.drawing.bean.oc.OCListBean;
import com.sylelix.drawing.bean.oc.OCRelatedProductListBean;
import com.sylelix.drawing.bean.oc.OCSubmitBean;
import com.sylelix.drawing.bean.oc.OCTimesBean;
import com.sylelix.drawing.bean.oc.OCUnbindProductBean;
import com.sylelix.drawing.bean.product.AccelerateAuditBean;
import com.sylelix.drawing.bean.product.CollectProductBean;
import com.sylelix.drawing.bean.product.CreateProductBean;
import com.sylelix.drawing.bean.product.DeleteMyDraftBean;
import com.sylelix.drawing.bean.product.FollowProductListBean;
import com.sylelix.drawing.bean.product.GetProductBean;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.bean.product.ProductFavoriteBean;
import com.sylelix.drawing.bean.product.ProductListByTagBean;
import com.sylelix.drawing.bean.product.ProductRankListBean;
import com.sylelix.drawing.bean.product.SearchProductBean;
import com.sylelix.drawing.bean.product.UpdateProductBean;
import com.sylelix.drawing.bean.product.UpdateProductTimesBean;
import com.sylelix.drawing.bean.product.ViewBean;
import com.sylelix.drawing.bean.product.ViewDetailBean;
import com.sylelix.drawing.bean.shop.ConsumeItemBean;
import com.sylelix.drawing.bean.shop.EquipItemBean;
import com.sylelix.drawing.bean.shop.GetGoodsBean;
import com.sylelix.drawing.bean.shop.GetItemConfigBean;
import com.sylelix.drawing.bean.shop.GetItemConfigListBean;
import com.sylelix.drawing.bean.shop.GetPurchaseLogBean;
import com.sylelix.drawing.bean.shop.GetUserItemListBean;
import com.sylelix.drawing.bean.shop.PurchaseBean;
import com.sylelix.drawing.bean.task.TaskClaimRewardBean;
import com.sylelix.drawing.bean.task.TaskListBean;
import com.sylelix.drawing.bean.task.TaskRepotEventBean;
import com.sylelix.drawing.bean.template.TemplateInfoBean;
import com.sylelix.drawing.bean.template.TemplateListBean;
import com.sylelix.drawing.bean.template.TemplateSearchBean;
import com.sylelix.drawing.bean.user.AddFollowBean;
import com.sylelix.drawing.bean.user.GetBatchUserInfoBean;
import com.sylelix.drawing.bean.user.GetFansListBean;
import com.sylelix.drawing.bean.user.GetFollowListBean;
import com.sylelix.drawing.bean.user.GetUserInfoBean;
import com.sylelix.drawing.bean.user.GetUserMessageBean;
import com.sylelix.drawing.bean.user.RemoveFollowBean;
import com.sylelix.drawing.bean.user.UpdateUserInfoBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.bean.user.UserRelationMgrBean;
import com.sylelix.drawing.bean.user.VipInfoBean;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface HttpService {
    //获取验证码
    @FormUrlEncoded
    @POST("/huashi/api/auth/sendMessage")
    Observable<BaseEntity<EmptyBean>> verifyCode(@Field("phoneNum") String phoneNum, @Field("areaNum") String areaNum);


    //带入密码验证码登陆
    @FormUrlEncoded
    @POST("/huashi/api/auth/login")
    Observable<BaseEntity<LoginSuccessInfo>> verifyLogin(@Field("areaNum") String areaNum, @Field("phoneNum") String phoneNum, @Field("password") String password, @Field("msg") String msg, @Field("loginType") String loginType);

    //获取用户信息
    @FormUrlEncoded
    @POST("/huashi/api/auth/getUserInfo")
    Observable<BaseEntity<UserInfo>> getPersonMsg(@Field("userId") String userId, @Field("userNickName") String userNickName);

    //更新用户信息
    @FormUrlEncoded
    @POST("/huashi/api/auth/updateUserInfo")
    Observable<BaseEntity<EmptyBean>> uploadPerson(@Field("userNickName") String userNickName, @Field("areaNum") String areaNum, @Field("phoneNum") String phoneNum, @Field("headIconUrl") String headIconUrl);

    //验证验证码
    @FormUrlEncoded
    @POST("/huashi/api/auth/checkMessage")
    Observable<BaseEntity<RegisterBean>> checkCode(@Field("areaNum") String areaNum, @Field("phoneNum") String phoneNum, @Field("msg") String msg);

    //注册
    @FormUrlEncoded
    @POST("/huashi/api/auth/register")
    Observable<BaseEntity<RegisterBean>> register(@Field("areaNum") String areaNum, @Field("phoneNum") String phoneNum, @Field("msg") String msg, @Field("password") String pwd);

    //忘记密码，修改密码
    @FormUrlEncoded
    @POST("/huashi/api/auth/forgetPassword")
    Observable<BaseEntity<RegisterBean>> modifyPassword(@Field("areaNum") String areaNum, @Field("phoneNum") String phoneNum, @Field("newPassword") String newPassword, @Field("twiceNewPassword") String twiceNewPassword);

    //设置密码、修改密码  同一接口
    @FormUrlEncoded
    @POST("/huashi/api/auth/updatePassword")
    Observable<BaseEntity<PersonageCollectionBean>> setPassword(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword, @Field("twiceNewPassword") String twiceNewPassword);

    //获取广场作品列表
    @FormUrlEncoded
    @POST("/huashi/api/product/getProductList")
    Observable<BaseEntity<DrawingSquareBean>> getSquare(@Field("page") int page, @Field("productType") String productType, @Field("productSort") int productSort);

    //获取登陆进去的广场
    @FormUrlEncoded
    @POST("/huashi/api/product/getProductListWithLogin")
    Observable<BaseEntity<DrawingSquareBean>> getLoginSquare(@Field("page") int page, @Field("productType") String productType, @Field("productSort") int productSort);

    //搜索课程
    @FormUrlEncoded
    @POST("/huashi/api/product/getProductListWithLogin")
    Observable<BaseEntity<DrawingSquareBean>> searchCourse(@Field("page") int page, @Field("productType") String productType, @Field("productSort") int productSort, @Field("productName") String productName);

    //获取我的绘画
    @FormUrlEncoded
    @POST("/huashi/api/product/getProductListWithLogin")
    Observable<BaseEntity<DrawingSquareBean>> getMyDrawing(@Field("userId") int userId, @Field("page") int page, @Field("productType") String productType, @Field("productSort") int productSort);

    //个人中心
    //绘画收藏列表
    @FormUrlEncoded
    @POST("/huashi/api/product/getCollectionProductList")
    Observable<BaseEntity<DrawingSquareBean>> getCollect(@Field("page") int page, @Field("productType") String productType);

    //获取作品列表
    @FormUrlEncoded
    @POST("/huashi/api/product/getList")
    Observable<BaseEntity<PersonageCollectionBean>> getCollect(@Field("page") int page);

    //查看评论
    @FormUrlEncoded
    @POST("/huashi/api/comment/getCommentList")
    Observable<BaseEntity<CommentListBean>> getCommentList(@Field("productId") int productId);

    //增加评论
    @FormUrlEncoded
    @POST("/huashi/api/comment/createComment")
    Observable<BaseEntity<EmptyBean>> addComment(@Field("productId") int productId, @Field("commentContent") String commentContent);

    //收藏
    @FormUrlEncoded
    @POST("/huashi/api/product/collectionProduct")
    Observable<BaseEntity<UserInfo>> collect(@Field("productId") int productId, @Field("productType") int productType);

    //取消收藏
    @FormUrlEncoded
    @POST("/huashi/api/product/cancleCollectionProduct")
    Observable<BaseEntity<UserInfo>> unCollect(@Field("productId") int productId);

    //创建绘画
    @FormUrlEncoded
    @POST("/huashi/api/product/createProduct")
    Observable<BaseEntity<EmptyBean>> createDrawing(@Field("followProductId") int followProductId, @Field("productType") int productType, @Field("productName") String productName, @Field("iconUrl") String iconUrl, @Field("productUrl") String productUrl);

    //更新绘画
    @FormUrlEncoded
    @POST("/huashi/api/product/updateProduct")
    Observable<BaseEntity<EmptyBean>> updateDrawing(@Field("productId") int productId, @Field("followProductId") int followProductId, @Field("productType") int productType, @Field("productName") String productName, @Field("iconUrl") String iconUrl, @Field("productUrl") String productUrl);

    //更新次数
    @FormUrlEncoded
    @POST("/huashi/api/product/updateProduct")
    Observable<BaseEntity<EmptyBean>> updateDrawing(@Field("productId") int productId, @Field("followTimes") int followTimes);

    //获取学堂列表
    @FormUrlEncoded
    @POST("")
    Observable<BaseEntity<DrawingSchoolBean>> getSchool(@Field("token") String token,@Field("page") int page);

    //获取画画详情
    @FormUrlEncoded
    @POST("/huashi/api/product/getProduct")
    Observable<BaseEntity<SquareDetailBean>> getSquareDetail(@Field("productId") int productId);

    //检查更新
    @FormUrlEncoded
    @POST("/huashi/api/apk/getApk")
    Observable<BaseEntity<VersionCheckBean>> checkVersion(@Field("fileName") String fileName, @Field("versionNum") int versionNum);

    //应用市场列表
    @FormUrlEncoded
    @POST("/app/app/appList")
    Observable<BaseEntity<TestBean>> getMarket(@Field("category") String category, @Field("pageNum") int pageNum, @Field("pageSize") String pageSize, @Field("state") String state);

    //----------------------------- 公共接口
    // 获取应用配置                             /get_app_conf
    @GET("/huashi/get_app_conf")
    Observable<GetAppConfBean> getAppConf(@Query("appid") int appid, @Query("tags") int tags);
    // 标签拉取                                /get_tag_list
    @GET("/huashi/get_tag_list")
    Observable<TagListBean> getTagList(@Query("userid") int userid, @Query("token") String token,
                                       @Query("page") int page, @Query("page_count") int count);

    // 查询关键词                               /search_trending_keywords
    @GET("/huashi/search_trending_keywords")
    Observable<SearchTrendingKeywordsBean> searchTrendingKeywords(@Query("userid") int userid, @Query("token") String token,
                                                                  @Query("limit") int limit);


    // -------------------------发送验证码                   /send_sms_code
    @FormUrlEncoded
    @POST("/huashi/send_sms_code")
    Observable<SendSmsCodeBean> sendSmsCode(@Field("phone_num") String phone_num, @Field("area_num") String area_num);


    // -------------------------- 验证验证码                /verify_sms_code
    @FormUrlEncoded
    @POST("/huashi/verify_sms_code")
    Observable<VerifySmsCodeBean> verifySmsCode(@Field("phone_num") String phone_num, @Field("area_num") String area_num, @Field("sms_code") String sms_code);


    //-------------------------- 忘记密码                   /forget_password
    @FormUrlEncoded
    @POST("/huashi/forget_password")
    Observable<ForgetPasswordBean> forgetPassword(@Field("phone_num") String phone_num, @Field("area_num") String area_num);


    // ----------------------- 绑定手机号      /bind_phone_num
    @GET("/huashi/bind_phone_num")
    Observable<BindPhoneNumBean> bindPhoneNum(@Query("appid") int appid, @Query("uin") String uin,
                                              @Query("areaNum") String area_num, @Query("phoneNum") String phone_num,
                                              @Query("verifyCode") String verify_code, @Query("authKey") String auth_key,
                                              @Query("nick") String nick, @Query("icon") String icon,
                                              @Query("register_channel") int register_channel);


    // ---------------------修改密码                     /update_password
    @FormUrlEncoded
    @POST("/huashi/update_password")
    Observable<UpdatePasswordBean> updatePassword(@Field("userid") int userid, @Field("token") String token, @Field("auth_type") int auth_type,
                                                  @Field("auth_key") String auth_key, @Field("new_password") String new_password, @Field("register_channel") int register_channel);


    // ------------------ 使用验证码修改密码                     /update_password
    @FormUrlEncoded
    @POST("/huashi/update_password")
    Observable<UpdatePasswordBean> updatePasswordSms(@Field("userid") int userid, @Field("token") String token, @Field("auth_type") int auth_type,
                                                     @Field("auth_key") String auth_key, @Field("new_password") String new_password,
                                                     @Field("phone") String phone, @Field("register_channel") int register_channel);


    // ----------------提交文本黄字过滤  /text_dirty_check
    @FormUrlEncoded
    @POST("/huashi/text_dirty_check")
    Observable<TextDirtyCheckBean> textDirtyCheck(@Field("userid") int userid, @Field("token") String token, @Field("txt") String txt,
                                                  @Field("txt_type") int txt_type);


    // ------------------ 应用内检查更新          /get_apk
    @GET("/huashi/get_apk")
    Observable<GetApkBean> getApk(@Query("qd") String qd, @Query("version_num") Integer versionCode);


    // --------------------- 获取OSS临时凭证                 /get_oss_sts_args
    @GET("/huashi/get_oss_sts_args")
    Observable<GetOssStsArgsBean> getOssStsArgs(@Query("userid") int userid, @Query("token") String token,
                                                @Query("bucket_num") int bucket_num);


    // ----------------------- 获取图片链接  /get_file_url
    @GET("/huashi/get_file_url")
    Observable<GetResUrlBean> getResUrl(@Query("userid") int userid, @Query("token") String token, @Query("file_name") String file_name);

    // ---------------------- oss--------------------
    @FormUrlEncoded
    @POST("/huashi/api/file/getOssSTSArgs")
    Observable<BaseEntity<AliOssParamBean>> getAliOss(@Field("areaNum") String areaNum, @Field("bucketNum") String bucketNum);

    @FormUrlEncoded
    @POST("/huashi/api/file/getFileUrl")
    Observable<BaseEntity<FileUrlBean>> getFileUrl(@Field("fileName") String fileName);


    // ---------------------- 获取background_url列表  /get_background_list
    @GET("/huashi/get_background_list")
    Observable<GetBgListBean> getBgList(@Query("userid") int userid, @Query("token") String token,
                                        @Query("last_background_id") int last_background_id, @Query("page_count") int page_count);


    // --------------------- 获取作品排行榜  /get_product_rank_list
    @GET("/huashi/get_product_rank_list")
    Observable<ProductRankListBean> getProductRankList(@Query("userid") int userid, @Query("token") String token,
                                                       @Query("rank") String rank, @Query("start") int start,
                                                       @Query("end") int end, @Query("reverse") int reverse);


    //---------------------------- 获取用户 messsage   /get_user_message
    @GET("/huashi/get_user_message")
    Observable<GetUserMessageBean> getUserMessage(@Query("userid") int userid, @Query("token") String token, @Query("appid") int appid);


    // ----------------------------- 添加关注         /follow/add
    @FormUrlEncoded
    @POST("/huashi/follow/add")
    Observable<AddFollowBean> addFollow(@Field("userid") int userid, @Field("token") String token, @Field("dst_user_id") int dst_user_id);


    // ----------------------------- 移除关注         /follow/remove
    @FormUrlEncoded
    @POST("/huashi/follow/remove")
    Observable<RemoveFollowBean> removeFollow(@Field("userid") int userid, @Field("token") String token, @Field("dst_user_id") int dst_user_id);


    // --------------------------- 获取关注列表        /follow/following
    @GET("/huashi/follow/following")
    Observable<GetFollowListBean> getFollowList(@Query("userid") int userid, @Query("token") String token,
                                                @Query("page") int page, @Query("page_count") int page_count);


    // --------------------------- 获取粉丝列表        /follow/followers
    @GET("/huashi/follow/followers")
    Observable<GetFansListBean> getFansList(@Query("userid") int userid, @Query("token") String token,
                                            @Query("page") int page, @Query("page_count") int page_count);


    // --------------------------- 获取关注用户的作品列表        /follow/product_list
    @GET("/huashi/follow/product_list")
    Observable<FollowProductListBean> followProductList(@Query("userid") int userid, @Query("token") String token,
                                                        @Query("page") int page, @Query("page_count") int page_count);


    // -----------------------  获取课程列表                 /get_series_list
    @GET("/huashi/get_series_list")
    Observable<GetSeriesListBean> getSeriesList(@Query("userid") int userid, @Query("token") String token,
                                                @Query("last_series_id") int last_series_id, @Query("page_count") int page_count);


    // -----------------------  获取模板列表                 /get_template_list
    @GET("/huashi/get_template_list")
    Observable<TemplateListBean> getTemplateList(@Query("userid") int userid, @Query("token") String token,
                                                 @Query("sort_type") int sort_type, @Query("page") int page, @Query("page_count") int page_count);


    // -----------------------  模板搜索 /search_template
    @FormUrlEncoded
    @POST("/huashi/search_template")
    Observable<TemplateSearchBean> searchTemplate(@Field("userid") int userid, @Field("token") String token,
                                                  @Field("tags") String tags, @Field("page") int page, @Field("page_count") int page_count);


    // ----------------------- 观看列表    /get_watch_list
    @GET("/huashi/get_watch_list")
    Observable<GetWatchListBean> getWatchList(@Query("userid") int userid, @Query("token") String token,
                                              @Query("dst_userid") int dst_userid);


    // ---------------------- 模板信息                         /get_template_info
    @GET("/huashi/get_template_info")
    Observable<TemplateInfoBean> getTemplateInfo(@Query("userid") int user_id, @Query("token") String token,
                                                 @Query("tpl_id") int tpl_id);


    // ---------------------- 课程详情                  /get_series_info
    @GET("/huashi/get_series_info")
    Observable<GetSeriesInfoBean> getSeriesInfo(@Query("userid") int user_id, @Query("token") String token,
                                                @Query("series_id") int series_id);


    // ---------------------- 画作创建    /create_product
    @FormUrlEncoded
    @POST("/huashi/create_product")
    Observable<CreateProductBean> createProduct(@Field("userid") int userid,
                                                @Field("token") String token,
                                                @Field("product_type") int product_type,
                                                @Field("product_name") String product_name,
                                                @Field("icon_url") String icon_url,
                                                @Field("product_url") String product_url,
                                                @Field("product_src_url") String product_src_url,
                                                @Field("template_id") int template_id,
                                                @Field("catalog") int catalog,
                                                @Field("catalog_id") int catalog_id,
                                                @Field("tag_id") int tag_id,
                                                @Field("tags") String tags,
                                                @Field("stroke_num") int stroke_num,
                                                @Field("sticker_num") int sticker_num,
                                                @Field("is_purely_sticker") int is_purely_sticker,
                                                @Field("drawing_second") int drawing_second);


    // ---------------------- 修改作品参数            /update_product
    @FormUrlEncoded
    @POST("/huashi/update_product")
    Observable<UpdateProductBean> updateProduct(@Field("userid") int userid,
                                                @Field("token") String token,
                                                @Field("product_id") int product_id,
                                                @Field("product_type") int product_type,
                                                @Field("product_name") String product_name,
                                                @Field("icon_url") String icon_url,
                                                @Field("product_url") String product_url,
                                                @Field("product_src_url") String product_src_url,
                                                @Field("tag_id") int tag_id,
                                                @Field("tags") String tags,
                                                @Field("stroke_num") int stroke_num,
                                                @Field("sticker_num") int sticker_num,
                                                @Field("is_purely_sticker") int is_purely_sticker,
                                                @Field("drawing_second") int drawing_second);


    // -------------------------- 作品详情        /view_detail
    @GET("/huashi/view_detail")
    Observable<ViewDetailBean> viewDetail(@Query("userid") int userid,
                                          @Query("token") String token,
                                          @Query("product_id") int product_id);


    // -------------------------      作品浏览       /view
    @POST("/huashi/view")
    Observable<ViewBean> view(@Body ViewApi.Body body);


    // ------------------------  获取横幅列表                 /get_banner_list
    @GET("/huashi/get_banner_list")
    Observable<BannerListBean> getBannerList(@Query("userid") int userid, @Query("token") String token, @Query("location") int location);


    // ---------------------- 作品点赞、收藏        /favorite_product
    @FormUrlEncoded
    @POST("/huashi/favorite_product")
    Observable<ProductFavoriteBean> favoriteProduct(@Field("userid") int userid,
                                                    @Field("token") String token,
                                                    @Field("favorite_type") int favorite_type,
                                                    @Field("product_id") int product_id,
                                                    @Field("favorite") int favorite);


    // ----------------------- 课程点赞收藏次数更新    /update_series_info
    @FormUrlEncoded
    @POST("/huashi/update_series_info")
    Observable<UpdateSeriesInfoBean> updateSeriesInfo(@Field("userid") int user_id, @Field("token") String token,
                                                      @Field("series_id") int series_id, @Field("product_id") int product_id,
                                                      @Field("pageview_times") int pageview_times, @Field("collections") int collections,
                                                      @Field("follow_times") int follow_times);


    // ----------------------- 更新观看时长    /update_watch_info
    @FormUrlEncoded
    @POST("/huashi/update_watch_info")
    Observable<UpdateWatchInfoBean> updateWatchInfo(@Field("userid") int userid,
                                                    @Field("token") String token,
                                                    @Field("product_id") int product_id,
                                                    @Field("watch_second") int watch_second);


    // -------------------- 收藏作品  /collect_product
    @FormUrlEncoded
    @POST("/huashi/collect_product")
    Observable<CollectProductBean> collectProduct(@Field("userid") int userid, @Field("token") String token,
                                                  @Field("product_id") int product_id, @Field("product_type") int product_type,
                                                  @Field("collect") int collect);


    // ------------------- 更新作品浏览、跟画次数   /update_product_times
    @FormUrlEncoded
    @POST("/huashi/update_product_times")
    Observable<UpdateProductTimesBean> updateProductTimes(@Field("userid") int userid, @Field("token") String token,
                                                          @Field("product_id") int product_id, @Field("add_pageview") int add_pageview,
                                                          @Field("add_follow") int add_follow);


    // ------------------- 更新用户信息  /update_user_info
    @FormUrlEncoded
    @POST("/huashi/update_user_info")
    Observable<UpdateUserInfoBean> updateUserInfo(@Field("userid") int user_id, @Field("token") String token,
                                                  @FieldMap Map<String, Object> params);


    // --------------------  搜索作品   /search_product
    @FormUrlEncoded
    @POST("/huashi/search_product")
    Observable<SearchProductBean> searchProduct(@Field("userid") int userid, @Field("token") String token, @Field("keyword") String keyword,
                                                @Field("search_type") int search_type, @Field("page") int page, @Field("page_count") int page_count);


    // ---------------------- 获取用户信息  /get_user_info
    @GET("/huashi/get_user_info")
    Observable<GetUserInfoBean> getUserInfo(@Query("userid") int userid, @Query("token") String token,
                                            @Query("dst_userid") int dst_userid, @Query("flags") int flags);


    // ---------------------- 获取用户信息（昵称和头像） /get_batch_user_info
    @FormUrlEncoded
    @POST("/huashi/get_batch_user_info")
    Observable<GetBatchUserInfoBean> getBatchUserInfo(@Field("userid") int userid,
                                                      @Field("token") String token,
                                                      @Field("dst_userids") String dst_userids,
                                                      @Field("flags") int flags);


    // --------------------- 微信票据    /wxticket
    @GET("/huashi/wxticket")
    Observable<WxTicketBean> wxTicket(@Query("appid") int appid);


    // --------------------- 微信登录    /wxlogin
    @GET("/huashi/wxlogin")
    Observable<WxLoginBean> wxLogin(@Query("appid") int appid, @Query("client_code") String client_code,
                                    @Query("grant_type") int grant_type, @Query("register_channel") int register_channel,
                                    @Query("login_channel") int login_channel, @Query("ver") int ver);


    // --------------------- 手机号验证码登录 /login_by_phone
    @GET("/huashi/login_by_phone")
    Observable<LoginByPhoneBean> loginByPhone(@Query("appid") int appid, @Query("areaNum") String areaNum,
                                              @Query("mobile") String mobile, @Query("password") String password,
                                              @Query("code") String code, @Query("type") String type, @Query("register_channel") int register_channel,
                                              @Query("login_channel") int login_channel, @Query("ver") int ver);


    // ------------------------- 微信支付二维码
    @GET("/huashi/pay_native")
    Observable<WxPayQrBean> wxPayQr(@Query("appid") int appid, @Query("userid") int userid, @Query("uin") int uin,
                                    @Query("openid") String openid, @Query("shopid") String shopid, @Query("count") int count,
                                    @Query("badge_id") Integer badge_id, @Query("badge_allow_copy") Integer badge_allow_copy,
                                    @Query("address_id") Integer address_id);


    // ------------------------- 微信支付结果查询
    @GET("/huashi/query_pay_result")
    Observable<QueryPayResultBean> queryPayResult(@Query("userid") int userid, @Query("uin") int uin,
                                                  @Query("out_trade_no") String out_trade_no);


    // ----------------------- 获取付费价格
    @GET("/huashi/get_pay_products")
    Observable<GetPayProductsBean> getPayProducts(@Query("appid") int appid, @Query("userid") int userid, @Query("token") String token);


    // --------------------- VIP状态查询  /get_vip_info
    @GET("/huashi/get_vip_info")
    Observable<VipInfoBean> getVipInfo(@Query("userid") int userid, @Query("token") String token,
                                       @Query("dst_userids") String dst_userids);


    // ----------------------- 是否已付费   /get_pay_info
    @GET("/huashi/get_pay_info")
    Observable<GetPayInfoBean> getPayInfo(@Query("userid") int userid, @Query("token") String token);


    // -------------------------- 任务列表获取    /get_task_list
    @GET("/huashi/get_task_list")
    Observable<TaskListBean> getTaskList(@Query("userid") int userid, @Query("token") String token,
                                         @Query("task_type") int task_type, @Query("task_category") String task_category);


    // --------------------------- 获取作品列表    /get_product_list_v2
    @GET("/huashi/get_product_list_v2")
    Observable<GetProductListBean> getProductList(@Query("userid") int userid, @Query("token") String token,
                                                  @Query("dst_userid") int dst_userid, @Query("product_type") int product_type,
                                                  @Query("page") int page, @Query("page_count") int page_count, @Query("order_type") int order_type);


    // --------------------------- 按标签获取作品列表    /get_product_list_by_tag_id
    @GET("/huashi/get_product_list_by_tag_id")
    Observable<ProductListByTagBean> getProductListByTag(@Query("userid") int userid, @Query("token") String token,
                                                         @Query("product_type") int product_type, @Query("tag_id") int tag_id,
                                                         @Query("page") int page, @Query("page_count") int page_count);


    // ---------------------------- 获取单个作品详情   通过 product_id    /get_product
    @POST("/huashi/get_product")
    Observable<GetProductBean> getProduct(@Body GetProductApi.Body body);


    // ---------------------------- 获取用户物品列表       /get_user_item_list
    @GET("/huashi/get_user_item_list")
    Observable<GetUserItemListBean> getUserItemList(@Query("userid") int userid, @Query("token") String token, @Query("include_expired") int include_expired,
                                                    @Query("category") int category, @Query("sort_type") int sort_type);


    // ---------------------------- 获取物品配置列表             /get_item_config_list
    @GET("/huashi/get_item_config_list")
    Observable<GetItemConfigListBean> getItemConfigList(@Query("userid") int userid, @Query("token") String token, @Query("item_category") int item_category);


    // ------------------------- 获取物品信息                    /get_item_config
    @GET("/huashi/get_item_config")
    Observable<GetItemConfigBean> getItemConfig(@Query("userid") int userid, @Query("token") String token, @Query("item_id") int item_id);


    //---------------------------- 装备物品   /equip_item
    @FormUrlEncoded
    @POST("/huashi/equip_item")
    Observable<EquipItemBean> equipItem(@Field("userid") int userid, @Field("token") String token, @Field("item_inst_id") int item_inst_id,
                                        @Field("item_id") int item_id, @Field("item_category") int item_category, @Field("equip") int equip,
                                        @Field("equip_slot_index") int equip_slot_index);


    //---------------------------- 使用物品    /consume_item
    @FormUrlEncoded
    @POST("/huashi/consume_item")
    Observable<ConsumeItemBean> consumeItem(@Field("userid") int userid, @Field("token") String token,
                                            @Field("item_inst_id") int item_inst_id, @Field("item_id") int item_id);


    //---------------------------- 购买    /shop/purchase
    @FormUrlEncoded
    @POST("/huashi/shop/purchase")
    Observable<PurchaseBean> purchase(@Field("userid") int userid, @Field("token") String token, @Field("goods_id") int goods_id);


    //---------------------------- 获取商品列表      /shop/get_goods
    @GET("/huashi/shop/get_goods")
    Observable<GetGoodsBean> getGoods(@Query("userid") int userid, @Query("token") String token,
                                      @Query("shelf_type") String shelf_type, @Query("with_item_detail") int with_item_detail);


    // ------------------------- 获取徽章详情                      /get_badge_info_detail
    @GET("/huashi/get_badge_info_detail")
    Observable<GetBajiInfoDetailBean> getBajiInfoDetail(@Query("userid") int userid, @Query("token") String token, @Query("badge_id") int badge_id);


    // -------------------------  更新徽章               /update_badge_info
    @FormUrlEncoded
    @POST("/huashi/update_badge_info")
    Observable<UpdateBajiInfoBean> updateBajiInfo(@FieldMap Map<String, Object> params);


    // ---------------------- 获取徽章列表                   /get_badge_info_list
    @GET("/huashi/get_badge_info_list")
    Observable<GetBajiInfoListBean> getBajiInfoList(@Query("userid") int userid, @Query("token") String token, @Query("page") int page, @Query("page_count") int page_count, @Query("order_type") int order_type, @Query("pay_flag") int pay_flag);


    // ---------------------- 徽章透明化                    /transparent_badge
    @FormUrlEncoded
    @POST("/huashi/transparent_badge")
    Observable<TransparentBadgeBean> transparentBadge(@Field("userid") int userid, @Field("token") String token, @Field("badge_id") int badge_id, @Field("badge_base_url") String badge_base_url);


    // ----------------------- 获取消息通知                /get_my_notice
    @GET("/huashi/get_my_notice")
    Observable<GetMyNoticeBean> getMyNotice(@Query("userid") int userid, @Query("token") String token);


    // ---------------------- 徽章抠图状态检查                /badge_cutout_status
    @GET("/huashi/badge_cutout_status")
    Observable<BadgeCutoutStatusBean> getBadgeCutoutStatus(@Query("userid") int userid, @Query("token") String token);

    // ---------------------- 徽章补偿                   /badge_compensation
    @FormUrlEncoded
    @POST("/huashi/badge_compensation")
    Observable<BadgeCompensationBean> badgeCompensation(@Field("userid") int userid, @Field("token") String token, @Field("badge_id") int badge_id);

    // ---------------------- 金币购买徽章                   /badge_pay_by_coin
    @FormUrlEncoded
    @POST("/huashi/badge_pay_by_coin")
    Observable<BadgePayByCoinBean> badgePayByCoin(@Field("userid") int userid, @Field("token") String token, @Field("badge_id") int badge_id);


    // --------------------   消息已读消息                  /read_my_notice
    @GET("/huashi/read_my_notice")
    Observable<ReadMyNoticeBean> readMyNotice(@Query("userid") int userid, @Query("token") String token, @Query("notice_type") int notice_type, @Query("related_id") int related_id);


    // ---------------------  获取购买记录                 /shop/get_purchase_log
    @GET("/huashi/shop/get_purchase_log")
    Observable<GetPurchaseLogBean> getPurchaseLog(@Query("userid") int userid, @Query("token") String token, @Query("goods_id") int goods_id, @Query("status") int status, @Query("page") int page, @Query("page_count") int page_count);


    // ---------------------  参赛作品列表                 /get_challenge_product_list
    @GET("/huashi/get_challenge_product_list")
    Observable<ChallengeProductListBean> getChallengeProductList(@Query("userid") int userid, @Query("token") String token, @Query("ch_id") int ch_id, @Query("order_by") int order_by, @Query("page") int page, @Query("page_count") int page_count);


    // ---------------------  我的设计挑战                 /get_my_challenge_list
    @GET("/huashi/get_my_challenge_list")
    Observable<ChallengeMyListBean> getMyChallengeList(@Query("userid") int userid, @Query("token") String token, @Query("sort_type") int sort_type, @Query("page") int page, @Query("page_count") int page_count);

    // ---------------------  设计挑战推荐                /get_recommend_challenge_list
    @GET("/huashi/get_recommend_challenge_list")
    Observable<ChallengeRecListBean> getRecChallengeList(@Query("userid") int userid, @Query("token") String token, @Query("recommend_pos") int recommend_pos);


    // ---------------------  设计挑战列表                /get_challenge_list
    @GET("/huashi/get_challenge_list")
    Observable<ChallengeListBean> getChallengeList(@Query("userid") int userid, @Query("token") String token, @Query("status") int status, @Query("sort_type") int sort_type, @Query("page") int page, @Query("page_count") int page_count);


    // ---------------------  挑战 信息详情           /get_challenge_info
    @GET("/huashi/get_challenge_info")
    Observable<ChallengeInfoBean> getChallengeInfo(@Query("userid") int userid, @Query("token") String token, @Query("ch_id") int ch_id);


    // ---------------------  更新挑战信息次数               /update_challenge_times
    @FormUrlEncoded
    @POST("/huashi/update_challenge_times")
    Observable<ChallengeTimesBean> updateChallengeTimes(@Field("userid") int userid, @Field("token") String token, @Field("ch_id") int ch_id, @Field("add_pageview") int add_pageview);


    // ---------------------  评论点赞              /thumbs_comment
    @FormUrlEncoded
    @POST("/huashi/thumbs_comment")
    Observable<ThumbsCommentBean> thumbsComment(@Field("userid") int userid, @Field("token") String token, @Field("comment_id") String comment_id, @Field("thumbs") int thumbs);


    //-------------------------  获取评论列表     /get_comment_list
    @GET("/huashi/get_comment_list")
    Observable<GetCommentListBean> getCommentList(@Query("userid") int userid, @Query("token") String token, @Query("product_id") int product_id, @Query("sort_type") int sort_type, @Query("page") int page);


    //-------------------------  评论置顶    /top_comment
    @FormUrlEncoded
    @POST("/huashi/top_comment")
    Observable<TopCommentBean> topComment(@Field("userid") int userid, @Field("token") String token, @Field("comment_id") String comment_id, @Field("top") int top);


    //-------------------------  内容创建评论   /create_comment
    @FormUrlEncoded
    @POST("/huashi/create_comment")
    Observable<CreateCommentBean> createComment(@Field("userid") int userid, @Field("token") String token,
                                                @Field("product_id") int product_id, @Field("content") String content, @Field("auther_user_id") int auther_user_id);

    //-------------------------  创建日记评论   /create_comment
    @FormUrlEncoded
    @POST("/huashi/create_comment")
    Observable<CreateCommentBean> createDiaryComment(@Field("userid") int userid, @Field("token") String token,
                                                     @Field("product_id") int product_id, @Field("content") String content,
                                                     @Field("auther_user_id") int auther_user_id,
                                                     @Field("reply_user_id") int reply_user_id, @Field("reply_comment_id") String reply_comment_id,
                                                     @Field("diary_id") String diary_id);


    //------------------------ 回复评论                 /create_comment
    @FormUrlEncoded
    @POST("/huashi/create_comment")
    Observable<CreateCommentBean> replyComment(@Field("userid") int userid, @Field("token") String token,
                                               @Field("product_id") int product_id, @Field("content") String content,
                                               @Field("auther_user_id") int auther_user_id,
                                               @Field("reply_user_id") int reply_user_id, @Field("reply_comment_id") String reply_comment_id);


    //------------------------ 删除评论                 /delete_comment
    @FormUrlEncoded
    @POST("/huashi/delete_comment")
    Observable<DeleteCommentBean> deleteComment(@Field("userid") int userid, @Field("token") String token, @Field("comment_id") String comment_id);


    //------------------------ 举报评论                 /report_comment_evil
    @FormUrlEncoded
    @POST("/huashi/report_comment_evil")
    Observable<ReportCommentEvilBean> reportCommentEvil(@Field("userid") int userid, @Field("token") String token,
                                                        @Field("product_id") int product_id, @Field("comment_id") String comment_id,
                                                        @Field("reason_type") int reason_type, @Field("reason") String reason);


    //------------------------  上报任务事件                   /report_event
    @FormUrlEncoded
    @POST("/huashi/report_event")
    Observable<TaskRepotEventBean> reportTaskEvent(@Field("userid") int userid, @Field("token") String token, @Field("event") String event, @Field("count") int count);


    //------------------------  领取任务奖金                 /claim_task_reward
    @FormUrlEncoded
    @POST("/huashi/claim_task_reward")
    Observable<TaskClaimRewardBean> claimTaskReward(@Field("userid") int userid, @Field("token") String token, @Field("task_id") int task_id);


    //-------------------------  绘画邀约信息                  /get_claim_info
    @GET("/huashi/get_claim_info")
    Observable<GetClaimInfoBean> getClaimInfo(@Query("userid") int userid, @Query("token") String token);


    //-------------------------  作品领用参与者                  /get_claim_product
    @FormUrlEncoded
    @POST("/huashi/get_claim_product")
    Observable<GetClaimProductBean> getClaimProduct(@Field("userid") int userid, @Field("token") String token, @Field("product_id") int product_id,
                                                    @Field("page") int page, @Field("page_count") int page_count);


    //-------------------------  参与邀约列表                  /get_claimable_product_list
    @FormUrlEncoded
    @POST("/huashi/get_claimable_product_list")
    Observable<GetClaimableProductListBean> getClaimableProductList(@Field("userid") int userid, @Field("token") String token,
                                                                    @Field("sort_type") int sort_type, @Field("page") int page, @Field("page_count") int page_count);


    //------------------------- 设定邀约作品的领用人               /set_claim_winner
    @FormUrlEncoded
    @POST("/huashi/set_claim_winner")
    Observable<SetClaimWinnerBean> setClaimWinner(@Field("userid") int userid, @Field("token") String token,
                                                  @Field("product_id") int product_id, @Field("winner_user_id") int winner_user_id);


    //------------------------- 申请接受邀约                     /apply_claim_product
    @FormUrlEncoded
    @POST("/huashi/apply_claim_product")
    Observable<ApplyClaimProductBean> applyClaimProduct(@Field("userid") int userid, @Field("token") String token,
                                                        @Field("product_id") int product_id, @Field("content") String content);


    //------------------------- 加速作品审核                   /accelerate_product_audit
    @FormUrlEncoded
    @POST("/huashi/accelerate_product_audit")
    Observable<AccelerateAuditBean> accelerateProductAudit(@Field("appid") int appid, @Field("userid") int userid,
                                                           @Field("token") String token, @Field("product_id") int product_id);


    //------------------------- 创建一个新的邀约                 /create_claim
    @FormUrlEncoded
    @POST("/huashi/create_claim")
    Observable<CreateClaimBean> createClaim(@Field("userid") int userid, @Field("token") String token,
                                            @Field("product_id") int product_id, @Field("claim_days") int claim_days,
                                            @Field("collect_claim") int collect_claim,
                                            @Field("comment_claim") int comment_claim,
                                            @Field("message") String message);


    //-------------------------- 获取活动地址                     /get_user_activity_address
    @GET("/huashi/get_user_activity_address")
    Observable<GetUserActivityAddressBean> getUserActivityAddress(@Query("userid") int userid,
                                                                  @Query("token") String token,
                                                                  @Query("activity_id") int activity_id);


    //-------------------------- 创建活动地址                     /create_user_activity_address
    @FormUrlEncoded
    @POST("/huashi/create_user_activity_address")
    Observable<CreateUserActivityAddressBean> createUserActivityAddress(@Field("userid") int userid, @Field("token") String token,
                                                                        @Field("activity_id") int activity_id, @Field("recipient_name") String recipient_name,
                                                                        @Field("phone_number") String phone_number, @Field("province") String province,
                                                                        @Field("city") String city, @Field("district") String district,
                                                                        @Field("detailed_address") String detailed_address,
                                                                        @Field("notes") String notes);


    //-------------------------  获取地址详情                  /get_user_address_detail
    @GET("/huashi/get_user_address_detail")
    Observable<GetUserAddressDetailBean> getUserAddressDetail(@Query("userid") int userid, @Query("token") String token,
                                                              @Query("address_id") int address_id);


    //-------------------------  创建新地址 /create_user_address
    @FormUrlEncoded
    @POST("/huashi/create_user_address")
    Observable<CreateUserAddressBean> createUserAddress(@Field("userid") int userid, @Field("token") String token,
                                                        @Field("recipient_name") String recipient_name, @Field("phone_number") String phone_number,
                                                        @Field("province") String province, @Field("city") String city,
                                                        @Field("district") String district, @Field("detailed_address") String detailed_address,
                                                        @Field("notes") String notes, @Field("create_from") String create_from,
                                                        @Field("create_from_key") Integer create_from_key);


    //-------------------------  删除用户地址 /delete_user_address
    @FormUrlEncoded
    @POST("/huashi/delete_user_address")
    Observable<DeleteUserAddressBean> deleteUserAddress(@Field("userid") int userid, @Field("token") String token, @Field("address_id") int address_id);

    //------------------------- 更新用户地址                /update_user_address
    @POST("/huashi/update_user_address")
    Observable<UpdateUserAddressBean> updateUserAddress(@Body UpdateUserAddressApi.Body body);

    //-------------------------  获取用户默认地址              /get_default_user_address
    @GET("/huashi/get_default_user_address")
    Observable<GetDefaultUserAddressBean> getDefaultUserAddress(@Query("userid") int userid, @Query("token") String token);


    //------------------------- 获取用户地址列表    /get_user_address_list
    @GET("/huashi/get_user_address_list")
    Observable<GetUserAddressListBean> getUserAddressList(@Query("userid") int userid, @Query("token") String token,
                                                          @Query("page") int page, @Query("page_count") int page_count);


    //--------------------- 删除我的草稿         /delete_my_draft
    @POST("/huashi/delete_my_draft")
    Observable<DeleteMyDraftBean> deleteMyDraft(@Body DeleteMyDraftApi.Body body);


    // ----------------------------- 处理用户关系      /user_relation_mgr
    @FormUrlEncoded
    @POST("/huashi/user_relation_mgr")
    Observable<UserRelationMgrBean> userRelationMgr(@Field("userid") int userid, @Field("token") String token,
                                                    @Field("dst_user_id") int dst_user_id, @Field("operation") int operation);


    //---------------------------  与我相关的OC列表         /get_oc_list
    @GET("/huashi/get_oc_list")
    Observable<OCListBean> getOCList(@Query("userid") int userid, @Query("token") String token,
                                     @Query("dst_userid") int dst_userid, @Query("oc_status") int oc_status,
                                     @Query("page") int page, @Query("page_count") int page_count, @Query("order_type") int order_type);


    //------------------------- OC属性相关的碎碎喵(1个人用户)     /get_oc_related_product_list
    @GET("/huashi/get_oc_related_product_list")
    Observable<OCRelatedProductListBean> getOCRelatedProductList(@Query("userid") int userid, @Query("token") String token,
                                                                 @Query("oc_id") int oc_id, @Query("oc_user_id") int oc_user_id,
                                                                 @Query("page") int page, @Query("page_count") int page_count);


    //-----------------------  获取OC的时间轴（日记列表）    /get_oc_diary_list
    @GET("/huashi/get_oc_diary_list")
    Observable<OCDiaryListBean> getOCDiaryList(@Query("userid") int userid, @Query("token") String token, @Query("product_id") int product_id,
                                               @Query("sort_type") int sort_type, @Query("page") int page, @Query("page_count") int page_count);


    //----------------------- 获取OC的历史碎碎喵清单        /get_oc_history_product_list
    @GET("/huashi/get_oc_history_product_list")
    Observable<OCHistoryProductListBean> getOCHistoryProductList(@Query("userid") int userid, @Query("token") String token, @Query("oc_id") int oc_id);


    //------------------------ OC提交审核               /submit_oc
    @FormUrlEncoded
    @POST("/huashi/submit_oc")
    Observable<OCSubmitBean> submitOC(@Field("userid") int userid, @Field("token") String token,
                                      @Field("oc_id") int oc_id, @Field("product_id") int product_id);


    //----------------------- OC添加日记               /create_oc_diary
    @FormUrlEncoded
    @POST("/huashi/create_oc_diary")
    Observable<OCDiaryCreateBean> createOCDiary(@Field("appid") int appid, @Field("userid") int userid, @Field("token") String token,
                                                @Field("oc_id") int oc_id, @Field("product_id") int product_id, @Field("content") String content,
                                                @Field("diary_id") String diary_id, @Field("mood") String mood);


    //------------------------ 获取用户OC       /get_oc_info
    @GET("/huashi/get_oc_info")
    Observable<OCInfoBean> getOCInfo(@Query("userid") int userid, @Query("token") String token, @Query("oc_id") int oc_id);


    //------------------------ 更新OC信息       /update_oc_info
    @POST("/huashi/update_oc_info")
    Observable<OCInfoUpdateBean> updateOCInfo(@Body RequestBody body);


    //------------------------ oc更新次数    /update_oc_times
    @FormUrlEncoded
    @POST("/huashi/update_oc_times")
    Observable<OCTimesBean> updateOCTimes(@Field("userid") int userid, @Field("token") String token,
                                          @Field("oc_id") int oc_id, @Field("add_pageview") int add_pageview);


    //-----------------------  置顶一条日记      /top_oc_diary
    @FormUrlEncoded
    @POST("/huashi/top_oc_diary")
    Observable<BaseBean> topOCDiary(@Field("userid") int userid, @Field("token") String token,
                                    @Field("diary_id") String diary_id, @Field("top") int top);


    //-----------------------  OC日记点赞     /thumbs_oc_diary
    @FormUrlEncoded
    @POST("/huashi/thumbs_oc_diary")
    Observable<BaseBean> thumbsOCDiary(@Field("userid") int userid, @Field("token") String token,
                                       @Field("diary_id") String diary_id, @Field("thumbs") int thumbs);


    //----------------------- oc日记隐藏/打开       /hide_oc_diary
    @FormUrlEncoded
    @POST("/huashi/hide_oc_diary")
    Observable<OCDiaryHideBean> hideOCDiary(@Field("userid") int userid, @Field("token") String token,
                                            @Field("diary_id") String diary_id, @Field("hide") int hide);


    //-----------------------  OC删除日记          /delete_oc_diary
    @FormUrlEncoded
    @POST("/huashi/delete_oc_diary")
    Observable<OCDiaryDeleteBean> deleteOCDiary(@Field("userid") int userid, @Field("token") String token,
                                                @Field("product_id") int product_id, @Field("diary_id") String diary_id);


    //------------------------- 获取OC的日记评论    /get_diary_comment_list
    @GET("/huashi/get_diary_comment_list")
    Observable<OCDiaryCommentListBean> getDiaryCommentList(@Query("userid") int userid, @Query("token") String token,
                                                           @Query("product_id") int product_id, @Query("diary_id") String diary_id,
                                                           @Query("sort_type") int sort_type, @Query("page") int page,
                                                           @Query("page_count") int page_count);


    //----------------------- 举报OC日记            /report_diary_evil
    @FormUrlEncoded
    @POST("/huashi/report_diary_evil")
    Observable<OCDiaryReportBean> reportDiaryEvil(@Field("userid") int userid, @Field("token") String token,
                                                  @Field("product_id") int product_id, @Field("diary_id") String diary_id,
                                                  @Field("reason_type") int reason_type, @Field("reason") String reason);


    //----------------------- 关联碎碎喵          /bind_oc_product
    @FormUrlEncoded
    @POST("/huashi/bind_oc_product")
    Observable<OCBindProductBean> bindOCProduct(@Field("appid") int appid, @Field("userid") int userid,
                                                @Field("token") String token, @Field("oc_id") int oc_id,
                                                @Field("product_id") int product_id, @Field("oc_name") String oc_name,
                                                @Field("oc_desc") String oc_desc);


    //------------------------ 去关联碎碎喵        /unbind_oc_product
    @FormUrlEncoded
    @POST("/huashi/unbind_oc_product")
    Observable<OCUnbindProductBean> unbindOCProduct(@Field("appid") int appid, @Field("userid") int userid,
                                                    @Field("token") String token, @Field("oc_id") int oc_id,
                                                    @Field("product_id") int product_id);


}
