/*
 * Holds the numeric error codes the app recognises, and turns a code into a toast through
 * showErrorMsg. That method fetches the app's Resources once, then switches on the code. Most
 * listed codes show a string resource, two show fixed literal text, and three show nothing. Every
 * code without its own case falls to the default message, including ERR_CODE_NONE and the WX code.
 * The codes are int constants set from literals, which is what lets them be case labels.
 */
package com.sylelix.drawing.def;

import android.content.res.Resources;

import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.widget.CustomToast;

/**
 * Error codes are negative and 0 means no error. They group by range: -1 to -25 general, -91 to
 * -95 gate, -1200 and -1211 items, -10001 profile, and -10100 to -10142 huashi. Only
 * ERR_CODE_DIRTY_CONTENT is public. Code outside com.sylelix.drawing.def can name only that constant
 * and otherwise passes raw ints to showErrorMsg.
 */
public class RetCode {
    /**
     * ERR_CODE_NONE has no case in showErrorMsg, so passing 0 takes the default branch and shows
     * the same text as any unlisted code.
     */
    static final int ERR_CODE_NONE = 0;
    static final int ERR_CODE_WX_API_FAILED = -2; //微信接口错误
    static final int ERR_CODE_GET_UIN_FAILED = -3; //获取用户UIN失败
    static final int ERR_CODE_GET_SECRET_CODE_FAILED = -4;
    static final int ERR_CODE_DB_OP_FAILED = -5;
    static final int ERR_CODE_KEY_FAILED = -6;//获取加密key失败
    static final int ERR_CODE_INVALID_GATE = -7;
    static final int ERR_CODE_NOT_BIND_UIN = -8;
    static final int ERR_CODE_TOKEN_LEN_ERR = -9;//token 长度错误
    static final int ERR_CODE_CONST_KEY_COUNT = -10; //第三方const key 和const value 个数不等
    static final int ERR_CODE_CONST_KEY_INDEX = -11;
    static final int ERR_CODE_TIME_EXPIRED = -12;//时间戳过期返回
    static final int ERR_CODE_MD5_CHECK_FAILED = -13; //md5sig校验失败
    /**
     * This code, together with -9 and -6, is handled in showErrorMsg by a case that shows no
     * toast.
     */
    static final int ERR_CODE_TOKEN_VERIFY_FAILED = -14;
    static final int ERR_CODE_SYSTEM = -15; //系统错误
    static final int ERR_CODE_UPLOAD_TOO_QUICK = -16;//上传图片返回
    static final int ERR_CODE_UPLOAD_CONFIG = -17;//上传图片配置错误
    static final int ERR_CODE_INVALID_CONFIG = -18;//配置无效
    static final int ERR_CODE_QQ_API_FAILED = -19; //qq登录
    /**
     * Callers outside this package use the name, but the compiled value -20 is copied into them.
     * Changing it therefore takes effect in those callers only once they are rebuilt.
     */
    public static final int ERR_CODE_DIRTY_CONTENT = -20; //脏字
    static final int ERR_CODE_CREATE_ORDER_FAILED =-21; // 生成支付订单错误
    static final int ERR_CODE_ORDER_INFO_FAILED =-22; //获取支付订单错误
    static final int ERR_CODE_EXPRESS_FAILED =-23;
    static final int ERR_CODE_ALREADY_DEAL_ORDER=-24;
    static final int ERR_CODE_KS_API_FAILED = -25;//快手三方错误
    /**
     * This code is declared last among the general codes, but its value is -1. Declaration order
     * has no effect on the switch, which matches by value only.
     */
    static final int ERR_CODE_INVALID_PARA = -1;


    //gate
    static final int ERR_CODE_PHONE_CODE_VERIFY_FAILED = -91;
    /**
     * Each gate code from -91 to -95 has its own case in showErrorMsg. For example, -93 shows the
     * login_pwd_error text and -94 shows the login_dialog_1 text.
     */
    static final int ERR_CODE_REGISTER_FAILED = -92;
    static final int ERR_CODE_LOGIN_FAILED = -93;
    static final int ERR_CODE_NOT_REGISTER = -94;
    static final int ERR_CODE_SEND_SMS_CODE_FAILED = -95;


    //item
    static final int ERR_CODE_ITEM_COUNT_INSUFFICIENT = -1200;
    /**
     * The item codes -1200 and -1211 have no case, so showErrorMsg shows the default message for
     * them.
     */
    static final int ERR_CODE_ITEM_EQUIP_FAILED = -1211;

    //获取用户信息失败
    static final int ERR_CODE_GET_PROFILE_FAILED = -10001;

    //创建评论失败
    static final int ERR_CODE_HUASHI_CREATE_COMMENT_FAILED = -10100;
    //获取产品信息失败
    static final int ERR_CODE_HUASHI_GET_PRODUCT_INFO_FAILED = -10101;
    //获取评论信息失败
    static final int ERR_CODE_HUASHI_GET_COMMENT_INFO_FAILED = -10102;
    //更新用户名失败
    static final int ERR_CODE_HUASHI_UPDATE_USER_NICK_FAILED = -10103;
    //更新用户背景失败
    static final int ERR_CODE_HUASHI_UPDATE_USER_BACKGROUND_FAILED = -10104;
    //更新用户头像失败
    static final int ERR_CODE_HUASHI_UPDATE_USER_HEADICONURL_FAILED = -10105;
    //新建产品失败
    static final int ERR_CODE_HUASHI_CREATE_PRODUCT_FAILED = -10106;
    //更新产品失败
    static final int ERR_CODE_HUASHI_UPDATE_PRODUCT_FAILED = -10107;

    /**
     * Its case shows a literal string instead of a resource, so that text does not change with the
     * resource files or the device locale.
     */
    static final int ERR_CODE_HUASHI_UPDATE_USER_PASSWORD_FAILED = -10108;

    /**
     * Its case shows the generic param_error resource. Among the huashi codes, only -10108, -10109
     * and -10110 have their own cases.
     */
    static final int ERR_CODE_HUASHI_UPDATE_USER_PHONE_FAILED = -10109;
    //该手机号已被绑定
    static final int ERR_CODE_HUASHI_USER_PHONE_DUPLICATED_FAILED = -10110;
    //用户禁言
    static final int ERR_CODE_HUASHI_USER_IN_SHUTUP = -10111;
    //账号无效
    static final int ERR_CODE_HUASHI_USER_IN_VALID = -10112;
    //删除日记失败
    static final int ERR_CODE_HUASHI_DELETE_DIARY_FAILED = -10113;
    //获取 OC 信息失败
    static final int ERR_CODE_HUASHI_GET_OC_INFO_FAILED = -10114;
    //更新 OC 信息失败
    static final int ERR_CODE_HUASHI_UPDATE_OC_INFO_FAILED = -10115;
    //提交 OC 信息失败
    static final int ERR_CODE_HUASHI_SUBMIT_OC_INFO_FAILED = -10116;
    //创建次数达到上限
    static final int ERR_CODE_HUASHI_CREATE_DIARY_EXCEED_LIMIT = -10117;
    //OC 昵称或者手机号不匹配
    static final int ERR_CODE_HUASHI_OC_INFO_NOT_MATCH = -10118;
    //添加 OC 商品失败
    static final int ERR_CODE_HUASHI_ADD_OC_PRODUCT_FAILED = -10119;
    //添加 OC 商品数量超过限制
    static final int ERR_CODE_HUASHI_ADD_OC_PRODUCT_EXCEED_LIMIT = -10120;
    //创建日记的频率超过限制
    static final int ERR_CODE_HUASHI_CREATE_DIARY_INTERVAL_LIMIT = -10121;
    //获取日记失败
    static final int ERR_CODE_HUASHI_GET_DIARY_FAILED = -10122;

    //用户在黑名单内
    static final int ERR_CODE_HUASHI_USER_IN_BLACK_LIST = -10123;


    //凭证创建失败
    static final int ERR_CODE_HUASHI_CLAIM_CREATE_FAILED = -10124;
    //凭证已存在
    static final int ERR_CODE_HUASHI_CLAIM_ALREADY_EXISTS = -10125;
    //凭证不存在
    static final int ERR_CODE_HUASHI_CLAIM_NOT_FOUND = -10126;
    //凭证过期
    static final int ERR_CODE_HUASHI_CLAIM_EXPIRED = -10127;
    //申领凭证失败
    static final int ERR_CODE_HUASHI_CLAIM_APPLY_FAILED = -10128;
    //申领凭证超过限制
    static final int ERR_CODE_HUASHI_CLAIM_LIMIT_EXCEEDED = -10129;
    //申领凭证条件不满足
    static final int ERR_CODE_HUASHI_CLAIM_CONDITION_NOT_MET = -10130;
    //申领凭证点赞数不足
    static final int ERR_CODE_HUASHI_CLAIM_LIKES_INSUFFICIENT = -10131;




    //有效地址校验失败
    static final int ERR_CODE_HUASHI_ADDRESS_VALID_FAILED = -10132;

    //创建地址失败
    static final int ERR_CODE_HUASHI_CREATE_ADDRESS_FAILED = -10133;
    //更新地址失败
    static final int ERR_CODE_HUASHI_UPDATE_ADDRESS_FAILED = -10134;
    //删除地址失败
    static final int ERR_CODE_HUASHI_DELETE_ADDRESS_FAILED = -10135;


    //获取地址列表失败
    static final int ERR_CODE_HUASHI_GET_ADDRESS_LIST_FAILED = -10136;
    //获取默认地址失败
    static final int ERR_CODE_HUASHI_GET_DEFAULT_ADDRESS_FAILED = -10137;
    //设置默认地址失败
    static final int ERR_CODE_HUASHI_SET_DEFAULT_ADDRESS_FAILED = -10138;
    //搜索地址失败
    static final int ERR_CODE_HUASHI_SEARCH_ADDRESSES_FAILED = -10139;

    //按ID获取地址失败
    static final int ERR_CODE_HUASHI_GET_ADDRESS_BY_ID_FAILED = -10140;


    //活动地址有效性检验失败
    static final int ERR_CODE_HUASHI_GET_ACTIVITY_ADDRESS_FAILED = -10141;
    //增删改地址失败
    static final int ERR_CODE_HUASHI_ADDRESS_OPERATION_FAILED = -10142;



    //依据错误码展示相应错误提示信息
    public static void showErrorMsg(int errCode) {

        // The resources are fetched before the switch, so the lookup happens even for codes that
        // end up showing nothing.
        Resources resources = MyApp.getContext().getResources();
        // Every case label must be a distinct constant value. A case added for a code equal to one
        // already listed would not compile.
        switch (errCode) {
            case ERR_CODE_DIRTY_CONTENT:
                CustomToast.showToast(resources.getString(R.string.text_dirty_invalid));
                break;
            case ERR_CODE_GET_PROFILE_FAILED:
                CustomToast.showToast(resources.getString(R.string.err_get_profile));
                break;
            // 这些错误不提示
            case ERR_CODE_TOKEN_VERIFY_FAILED:
            case ERR_CODE_TOKEN_LEN_ERR:
            case ERR_CODE_KEY_FAILED:
                // The three labels above share this one break, which keeps them from reaching the
                // default toast below.
                break;
            // The braces only open a block scope. The break that follows them still belongs to
            // this case.
            case ERR_CODE_INVALID_PARA: {
                CustomToast.showToast(resources.getString(R.string.err_invalid_para));
            }
                break;
            case ERR_CODE_PHONE_CODE_VERIFY_FAILED:
                CustomToast.showToast(resources.getString(R.string.login_verify_empty));
                break;
            case ERR_CODE_HUASHI_USER_PHONE_DUPLICATED_FAILED:
                // Literal text is passed straight to CustomToast.showToast here, bypassing the
                // resources fetched above.
                CustomToast.showToast("该手机号已绑定其他账号");
                break;
            case ERR_CODE_HUASHI_UPDATE_USER_PASSWORD_FAILED:
                CustomToast.showToast("更新密码失败");
                break;
            case ERR_CODE_HUASHI_UPDATE_USER_PHONE_FAILED:
                // This phone-update failure shows the same param_error text that any other user of
                // that resource shows.
                CustomToast.showToast(resources.getString(R.string.param_error));
                break;
            case ERR_CODE_LOGIN_FAILED:
                CustomToast.showToast(resources.getString(R.string.login_pwd_error));
                break;
            case ERR_CODE_NOT_REGISTER:
                CustomToast.showToast(resources.getString(R.string.login_dialog_1));
                break;
            case ERR_CODE_REGISTER_FAILED:
                CustomToast.showToast(resources.getString(R.string.register_error));
                break;
            case ERR_CODE_SEND_SMS_CODE_FAILED:
                CustomToast.showToast(resources.getString(R.string.err_send_sms));
                break;
            // The WX code shares the default body, so it shows login_qrcode_error like every
            // unlisted code. For example, -10124 has no case of its own and shows this same text.
            case ERR_CODE_WX_API_FAILED:
            default:
                CustomToast.showToast(resources.getString(R.string.login_qrcode_error));
                break;
        }
    }

}
