/*
 * Builds and sends the signed-in user's profile, VIP, relation and message requests, and hands
 * each parsed reply to the UserInfoContract view. Each method first reads the user id and token
 * from the AccountManager singleton and returns without sending anything when the id is not
 * positive. A request is then filled in, given an HttpOnNextListener and passed to HttpManager
 * with the RBConstants duodraw base URL. Every onError here only calls the base listener, so the
 * view hears about successes alone. getMyUserInfo also refreshes the stored account data, and
 * getBatchUserInfo can merge cached users into a network reply when flags is 4.
 */
package com.sylelix.drawing.presenter;

import android.text.TextUtils;

import com.sylelix.drawing.api.user.GetBatchUserInfoApi;
import com.sylelix.drawing.api.user.GetUserInfoApi;
import com.sylelix.drawing.api.user.GetUserMessageApi;
import com.sylelix.drawing.api.user.GetVipInfoApi;
import com.sylelix.drawing.api.user.UpdateUserInfoApi;
import com.sylelix.drawing.api.user.UserRelationMgrApi;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.user.GetBatchUserInfoBean;
import com.sylelix.drawing.bean.user.GetUserInfoBean;
import com.sylelix.drawing.bean.user.GetUserMessageBean;
import com.sylelix.drawing.bean.user.UpdateUserInfoBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.bean.user.UserRelationMgrBean;
import com.sylelix.drawing.bean.user.VipInfoBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.CacheManager;
import com.sylelix.drawing.utils.LogUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserInfoPresenter implements UserInfoContract.Presenter {
    /**
     * Receives every successful reply. It is set once in the constructor and read later from the
     * listeners when replies arrive.
     */
    private UserInfoContract.View view;

    public UserInfoPresenter(UserInfoContract.View view) {
        this.view = view;
    }

    /**
     * Fetches dst_userid's profile on behalf of the signed-in user. flags is forwarded unchanged,
     * and the reply goes to the view whatever its ret_code.
     */
    @Override
    public void getUserInfo(RxAppCompatActivity activity, int dst_userid, int flags) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        // A non-positive id means there is no usable signed-in account, so nothing is sent and the
        // view is never called back.
        if (userid <= 0) {
            return;
        }

        GetUserInfoApi api = new GetUserInfoApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setDst_userid(dst_userid);
        api.setFlags(flags);

        api.setListener(new HttpOnNextListener<GetUserInfoBean>() {
            @Override
            public void onNext(GetUserInfoBean data) {
                view.onGetUserInfo(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * Looks up VIP data for the dst_userids string, which is passed through without being parsed,
     * and relays the reply to the view.
     */
    @Override
    public void getVipInfo(RxAppCompatActivity activity, String dst_userids) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }

        GetVipInfoApi api = new GetVipInfoApi(activity);
        api.setToken(token);
        api.setUserid(userid);
        api.setDst_userids(dst_userids);

        api.setListener(new HttpOnNextListener<VipInfoBean>() {
            @Override
            public void onNext(VipInfoBean data) {
                view.onGetVipInfo(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * Reloads the signed-in user's own profile. The request always targets the user's own id with
     * a fixed flags value; the caller's flags is not sent and is only handed back to the view with
     * the reply.
     */
    @Override
    public void getMyUserInfo(RxAppCompatActivity activity, int flags) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }

        GetUserInfoApi api = new GetUserInfoApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setDst_userid(userid);
        api.setFlags(0x00ffffff);

        api.setListener(new HttpOnNextListener<GetUserInfoBean>() {
            @Override
            public void onNext(GetUserInfoBean data) {
                // ret_code is turned into text before the comparison, so a numeric 0 and a string
                // "0" both match. Only on success is the stored account data replaced and event 41
                // posted, in that order, so the account manager already holds the new data when
                // the event goes out.
                if (TextUtils.equals("0", data.getRet_code() + "")) {
                    AccountManager.getInstance().setData(data.getData());
                    //notify any UI
                    EventBus.getDefault().post(new EventMessage(41));
                }
                // This runs for any ret_code, so the view has to check for success itself.
                view.onGetMyUserInfo(data, flags);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * Static VIP refresh for the signed-in user with no view involved. On ret_code 0 it only posts
     * event 16; the reply body is not stored here. Any exception thrown while building or
     * dispatching the request is caught and dropped.
     */
    public static void getMyVipInfo(RxAppCompatActivity activity) {
        try{
            int userid = AccountManager.getInstance().getUserId();
            if (userid <= 0) {
                return;
            }
            GetVipInfoApi api = new GetVipInfoApi(activity);
            api.setToken(AccountManager.getInstance().getToken());
            // No dst_userids is set here, unlike in getVipInfo.
            api.setUserid(userid);

            api.setListener(new HttpOnNextListener<VipInfoBean>() {
                @Override
                public void onNext(VipInfoBean data) {
                    if (TextUtils.equals(data.getRet_code() + "", "0")) {
                        // 通知会员信息已更新
                        EventBus.getDefault().post(new EventMessage(16));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
            api.setBaseUrl(RBConstants.getDuodrawUrl());
            HttpManager.getInstance().doHttpDeal(activity, api);
        }catch (Exception e){

        }
    }

    /**
     * Sends only the new nick. updateUserBg, updateUserHead and updateUserPhone build the same
     * UpdateUserInfoApi with one different field each. All four call setShowProgress(true), which
     * none of the read requests here do.
     */
    @Override
    public void updateUserNick(RxAppCompatActivity activity, String nick) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }

        UpdateUserInfoApi api = new UpdateUserInfoApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setNick(nick);
        api.setShowProgress(true);


        api.setListener(new HttpOnNextListener<UpdateUserInfoBean>() {
            @Override
            public void onNext(UpdateUserInfoBean data) {
                view.onUpdateUserNick(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * Changes the profile background to bg_id and returns the server reply through onUpdateUserBg.
     */
    @Override
    public void updateUserBg(RxAppCompatActivity activity, int bg_id) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }

        UpdateUserInfoApi api = new UpdateUserInfoApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setBackground_id(bg_id);
        api.setShowProgress(true);


        api.setListener(new HttpOnNextListener<UpdateUserInfoBean>() {
            @Override
            public void onNext(UpdateUserInfoBean data) {
                view.onUpdateUserBg(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    @Override
    public void updateUserHead(RxAppCompatActivity activity, String head_icon_url) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }

        UpdateUserInfoApi api = new UpdateUserInfoApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setHead_icon_url(head_icon_url);
        api.setShowProgress(true);

        api.setListener(new HttpOnNextListener<UpdateUserInfoBean>() {
            @Override
            public void onNext(UpdateUserInfoBean data) {
                view.onUpdateUserHead(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * Phone and code are handed to the request together in one setPhone call, and the reply goes
     * to onUpdateUserPhone.
     */
    @Override
    public void updateUserPhone(RxAppCompatActivity activity, String phone, String code) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }

        UpdateUserInfoApi api = new UpdateUserInfoApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setPhone(phone, code);
        api.setShowProgress(true);

        api.setListener(new HttpOnNextListener<UpdateUserInfoBean>() {
            @Override
            public void onNext(UpdateUserInfoBean data) {
                view.onUpdateUserPhone(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * 批量获取用户信息(带缓存优化)
     * 优化逻辑：如果使用缓存优化 (flags == 4)，会过滤已缓存的用户
     * @param dst_userids 所有需要获取的用户ID（逗号分隔）
     * @param flags 查询标识（4=使用缓存优化）
     */
    @Override
    public void getBatchUserInfo(RxAppCompatActivity activity, String dst_userids, int flags) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }

        // 检查是否启用缓存优化
        boolean useCache = (flags == 4);

        // The cache path needs both flags 4 and a non-empty id string. An empty string with flags
        // 4 falls through to the plain request below and is sent as it is.
        if (useCache && !TextUtils.isEmpty(dst_userids)) {
            // 解析用户ID列表
            String[] userIdArray = dst_userids.split(",");
            List<Integer> userIdList = new ArrayList<>();
            List<UserInfo> cachedUsers = new ArrayList<>();

            for (String idStr : userIdArray) {
                try {
                    // Each piece is trimmed before parsing, so "5, x,0,7" gives [5, 7]: "x" is
                    // logged and skipped, and 0 is dropped without a log. Duplicate ids are kept
                    // in the order they appear.
                    int uid = Integer.parseInt(idStr.trim());
                    if (uid > 0) {
                        userIdList.add(uid);
                        // 获取缓存的用户信息
                        UserInfo cachedUser = CacheManager.getInstance().getUserInfo(uid);
                        if (cachedUser != null) {
                            cachedUsers.add(cachedUser);
                        }
                    }
                } catch (NumberFormatException e) {
                    LogUtil.e("httpm getBatchUserInfo: 解析用户ID失败 " + idStr);
                }
            }

            // 过滤出需要请求的用户ID（未缓存的）
            List<Integer> needQueryIds = CacheManager.getInstance().filterNeedQueryUserIds(userIdList);
            // A final alias so the anonymous listener can capture the cached list.
            final List<UserInfo> finalCachedUsers = cachedUsers;

            LogUtil.d("httpm getBatchUserInfo: 总共" + userIdList.size() + "个用户，缓存命中" + finalCachedUsers.size() + "个，需要请求" + needQueryIds.size() + "个");

            // 如果所有用户都已缓存，直接返回
            if (needQueryIds.isEmpty()) {
                LogUtil.d("httpm getBatchUserInfo: 所有用户信息已缓存，直接返回");
                // Answers from the cache alone with a synthesized success reply carrying ret_code
                // 0 and the caller's flags. It reaches the view synchronously, before any network
                // call.
                GetBatchUserInfoBean result = new GetBatchUserInfoBean();
                result.setRet_code(0);
                result.setDst_user_info(finalCachedUsers);
                result.setFlags(flags);
                view.onGetBatchUserInfo(result);
                return;
            }

            // 构建需要请求的用户ID字符串
            StringBuilder idsBuilder = new StringBuilder();
            // Joins the remaining ids with commas and no spaces, so [7, 9] becomes "7,9".
            for (int i = 0; i < needQueryIds.size(); i++) {
                if (i > 0) {
                    idsBuilder.append(",");
                }
                idsBuilder.append(needQueryIds.get(i));
            }
            String needQueryUserIds = idsBuilder.toString();

            // 请求未缓存的用户信息
            GetBatchUserInfoApi api = new GetBatchUserInfoApi(activity);
            api.setUserid(userid);
            api.setToken(token);
            // Only the ids that still need a query are sent; flags stays 4.
            api.setDst_userids(needQueryUserIds);
            api.setFlags(flags);

            api.setListener(new HttpOnNextListener<GetBatchUserInfoBean>() {
                @Override
                public void onNext(GetBatchUserInfoBean data) {
                    // On success the reply's list is replaced. Fetched users are first stored in
                    // the cache and then appended after the cached ones, so cached [5] with
                    // fetched [7, 9] reaches the view as 5, 7, 9. A null or empty fetched list
                    // leaves only the cached users.
                    if (TextUtils.equals("0", data.getRet_code() + "")) {
                        // 获取API返回的用户信息列表
                        List<UserInfo> apiRetUserInfoList = data.getDst_user_info();
                        if (apiRetUserInfoList != null && !apiRetUserInfoList.isEmpty()) {
                            // 保存新获取的用户信息到缓存
                            CacheManager.getInstance().putUserInfoList(apiRetUserInfoList);

                            // 合并缓存中的用户信息和API返回的用户信息
                            List<UserInfo> mergedList = new ArrayList<>();
                            mergedList.addAll(finalCachedUsers);  // 先添加缓存的用户信息
                            mergedList.addAll(apiRetUserInfoList); // 再添加新获取的用户信息
                            data.setDst_user_info(mergedList);

                            LogUtil.d("httpm getBatchUserInfo: 合并结果 缓存" + finalCachedUsers.size() +
                                            "个 + API返回" + apiRetUserInfoList.size() + "个 = 总共" + mergedList.size() + "个");
                        } else {
                            // API返回为空，只返回缓存的用户信息
                            data.setDst_user_info(finalCachedUsers);
                            LogUtil.d("httpm getBatchUserInfo: API无数据，只返回缓存的" + finalCachedUsers.size() + "个");
                        }
                    }
                    // This runs for every reply. With a non-zero ret_code the data passes through
                    // untouched and the cached users are not added.
                    view.onGetBatchUserInfo(data);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
            api.setBaseUrl(RBConstants.getDuodrawUrl());
            HttpManager.getInstance().doHttpDeal(activity, api);
        } else {
            // 不使用缓存优化，直接请求
            LogUtil.d("httpm getBatchUserInfo: 不使用缓存，直接请求 flags=" + flags + " dst_userids=" + dst_userids);

            // Plain path: the ids and flags go out unchanged and the reply reaches the view as
            // received, with nothing read from or written to the cache.
            GetBatchUserInfoApi api = new GetBatchUserInfoApi(activity);
            api.setUserid(userid);
            api.setToken(token);
            api.setDst_userids(dst_userids);
            api.setFlags(flags);

            api.setListener(new HttpOnNextListener<GetBatchUserInfoBean>() {
                @Override
                public void onNext(GetBatchUserInfoBean data) {
                    view.onGetBatchUserInfo(data);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
            api.setBaseUrl(RBConstants.getDuodrawUrl());
            HttpManager.getInstance().doHttpDeal(activity, api);
        }
    }

    /**
     * Applies operation to the relation between the signed-in user and dst_user_id. The operation
     * code is passed through unchanged and the reply goes to onUserRelationMgr.
     */
    @Override
    public void userRelationMgr(RxAppCompatActivity activity, int dst_user_id, int operation) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }

        UserRelationMgrApi api = new UserRelationMgrApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setDst_user_id(dst_user_id);
        api.setOperation(operation);

        api.setListener(new HttpOnNextListener<UserRelationMgrBean>() {
            @Override
            public void onNext(UserRelationMgrBean data) {
                view.onUserRelationMgr(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * Fetches the signed-in user's messages for the given appid and relays the reply to the view.
     */
    @Override
    public void getUserMessage(RxAppCompatActivity activity, int appid) {
        AccountManager accountManager = AccountManager.getInstance();
        String token = accountManager.getToken();
        int userid = accountManager.getUserId();
        if (userid <= 0) {
            return;
        }

        GetUserMessageApi api = new GetUserMessageApi(activity);
        api.setUserid(userid);
        api.setToken(token);
        api.setAppid(appid);

        api.setListener(new HttpOnNextListener<GetUserMessageBean>() {
            @Override
            public void onNext(GetUserMessageBean data) {
                view.onGetUserMessage(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(activity, api);
    }

    /**
     * A two-method callback shaped like HttpOnNextListener, typed for a GetUserInfoBean reply.
     */
    public interface IGetUserInfo {
        void onNext(GetUserInfoBean data);

        void onError(Throwable e);
    }
}
