/*
 * Loads the signed-in user's notices, filters them, marks them as read, and keeps an app-wide
 * unread flag that other screens learn about through EventBus. getMyNotice and readMyNotice feed
 * results to the contract view. checkNotice and emitState are static and share the static
 * hasNotice field, so they work without a presenter instance. checkNotice queries the server only
 * while hasNotice is false; once an unread notice has set the flag, later calls just re-post the
 * state. For unread notices of type 23, handlePreferNotice shows a dialog once per product and
 * uses DataStore keys to remember which products have already been shown.
 */
package com.sylelix.drawing.presenter;

import android.text.TextUtils;

import com.sylelix.drawing.api.notice.GetMyNoticeApi;
import com.sylelix.drawing.api.notice.ReadMyNoticeApi;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.notice.GetMyNoticeBean;
import com.sylelix.drawing.bean.notice.NoticeInfo;
import com.sylelix.drawing.bean.notice.ReadMyNoticeBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.NoticeContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.LogUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NoticePresenter implements NoticeContract.Presenter {
    /**
     * Receives the notice list and read results. It is set only in the constructor, and the static
     * methods never touch it.
     */
    private NoticeContract.View view;

    public NoticePresenter(NoticeContract.View view) {
        this.view = view;
    }

    /**
     * Fetches the notice list for the signed-in user and hands it to the view after the filter
     * below. It returns before any request when the user id is zero or less. Errors get only the
     * base listener's handling, so the view is not told about them.
     */
    @Override
    public void getMyNotice(RxAppCompatActivity rxAppCompatActivity) {
        GetMyNoticeApi getMyNoticeApi = new GetMyNoticeApi(rxAppCompatActivity);
        int userId = AccountManager.getInstance().getUserId();
        if (userId <= 0) {
            return;
        }
        getMyNoticeApi.setUserid(userId);
        getMyNoticeApi.setToken(AccountManager.getInstance().getToken());

        getMyNoticeApi.setListener(new HttpOnNextListener<GetMyNoticeBean>() {
            @Override
            public void onNext(GetMyNoticeBean getMyNoticeBean) {
                //去除类型为18的通知
                List<NoticeInfo> notice_list = getMyNoticeBean.getNotice_list();
                // A null list is passed through unchanged, so the view still receives the
                // response.
                if (notice_list == null) {
                    view.onGetMyNotice(getMyNoticeBean);
                    return;
                }
                // Removing through the iterator avoids the ConcurrentModificationException that
                // list.remove would throw inside a for-each loop. Null entries are kept. For
                // example, types [18, 5, 18] leave [5] in the same bean the view receives.
                Iterator<NoticeInfo> iterator = notice_list.iterator();
                while (iterator.hasNext()) {
                    NoticeInfo next = iterator.next();
                    if (next != null && next.getNotice_type() == 18) {
                        iterator.remove();
                    }
                }
                view.onGetMyNotice(getMyNoticeBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        getMyNoticeApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, getMyNoticeApi);
    }

    /**
     * Read by emitState and shared by every caller. Within this class it changes only in
     * checkNotice's success path, where nothing sets it back to false once it is true, and while
     * it is true checkNotice makes no request.
     */
    public static boolean hasNotice = false;//是否有未处理通知

    /**
     * When hasNotice is already true, re-posts the current state at once with no network call.
     * Otherwise it fetches notices without a progress indicator. Only when ret_code is 0 does it
     * recompute hasNotice, report the first unread type, post the code 48 event and then the state
     * event. Any other ret_code, or an error, posts nothing.
     */
    public static void checkNotice(RxAppCompatActivity rxAppCompatActivity) {
        if (hasNotice) {
            emitState();
        } else {
            GetMyNoticeApi getMyNoticeApi = new GetMyNoticeApi(rxAppCompatActivity);
            int userId = AccountManager.getInstance().getUserId();
            if (userId <= 0) {
                return;
            }
            getMyNoticeApi.setShowProgress(false);
            getMyNoticeApi.setUserid(userId);
            getMyNoticeApi.setToken(AccountManager.getInstance().getToken());

            getMyNoticeApi.setListener(new HttpOnNextListener<GetMyNoticeBean>() {
                @Override
                public void onNext(GetMyNoticeBean getMyNoticeBean) {
                    if (TextUtils.equals("0", getMyNoticeBean.getRet_code() + "")){
                        hasNotice = false;
                        // 是否有类型18的未读通知
                        boolean addWealthNotice = false;
                        List<NoticeInfo> notice_list = getMyNoticeBean.getNotice_list();
                        // 第一条未读通知的类型，用于上报
                        int notice_type = -1;
                        // Only notices with state 0 count. An unread type 18 notice sets
                        // addWealthNotice but does not make hasNotice true; every other unread
                        // type does, and the first such type is kept. For example, unread types
                        // [18, 23, 5] give addWealthNotice true, hasNotice true and notice_type
                        // 23. Both 23 and 5 go through handlePreferNotice, which acts only on 23.
                        if (notice_list != null && notice_list.size() > 0) {
                            for (NoticeInfo noticeInfo : notice_list) {
                                int type = noticeInfo.getNotice_type();
                                if(noticeInfo.getState() == 0) {
                                    if (type == 18) {
                                        addWealthNotice = true;
                                    }
                                    // 处理精选通知
                                    else {
                                        handlePreferNotice(noticeInfo);
                                        hasNotice = true;
                                        if (notice_type == -1) {
                                            notice_type = type;
                                        }
                                    }
                                }
                            }
                        }

                        //消息上报
                        if (hasNotice && notice_type != -1) {
                            // notice_type stays -1 only when no unread notice other than type 18
                            // was found, which also leaves hasNotice false. The chosen type and
                            // the start time are stored on the ReportMgr singleton before being
                            // reported.
                            ReportMgr.inst().notice_type = notice_type;
                            ReportMgr.inst().notice_time_start = System.currentTimeMillis();
                            ReportMgr.inst().reminder_system_send(ReportMgr.inst().notice_type, ReportMgr.inst().notice_time_start);
                        }

                        //发送event通知
                        EventMessage eventMessage = new EventMessage(48);
                        // The parameter is 1 when an unread type 18 notice exists and 0 otherwise,
                        // whatever the value of hasNotice.
                        eventMessage.setmIntParam(addWealthNotice ? 1 : 0);
                        eventMessage.setType(1);
                        EventBus.getDefault().post(eventMessage);

                        // Posted last, after hasNotice is final for this response.
                        emitState();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
            getMyNoticeApi.setBaseUrl(RBConstants.getDuodrawUrl());
            HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, getMyNoticeApi);
        }
    }

    /**
     * Posts an EventBus event with code 28 whose int parameter is 1 while hasNotice is true and 0
     * otherwise. Both the early path and the successful fetch path of checkNotice end here.
     */
    public static void emitState() {
        EventMessage eventMessage = new EventMessage(28);
        eventMessage.setmIntParam(hasNotice ? 1 : 0);
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * 检查某个精选作品的弹窗是否已经显示过
     * @param product_id 作品ID
     * @return true-已显示过，false-未显示过
     */
    private static boolean hasPreferDialogShown(int product_id) {
        // Each product gets its own key in the business_data store. For example, product 42 reads
        // baji_prefer_dialog_shown_42, which defaults to false when it has never been written.
        return DataStore.getBoolean("business_data", "baji_prefer_dialog_shown_" + product_id, false);
    }

    /**
     * 标记某个精选作品的弹窗已显示
     * @param product_id 作品ID
     */
    private static void markPreferDialogShown(int product_id) {
        // Writes true under the same store and key prefix that hasPreferDialogShown reads, so the
        // two must change together.
        DataStore.putBoolean("business_data", "baji_prefer_dialog_shown_" + product_id, true);
        LogUtil.d("httpm 标记精选弹窗已显示: product_id=" + product_id);
    }

    /**
     * 处理精选通知
     * @param noticeInfo 通知信息
     */
    private static void handlePreferNotice(NoticeInfo noticeInfo) {
        // Null input is ignored, and so is any type other than 23.
        if (noticeInfo == null) {
            return;
        }
        // 判断是否是精选通知 (notice_type=23)
        if (noticeInfo.getNotice_type() == 23) {
            // Marking happens after the dialog call, so an exception from
            // showBajiPreferEnterDialog lands in the catch and leaves the product unmarked,
            // allowing the dialog again on a later check.
            try {
                // 解析 related_id 获取 product_id
                String relatedIdStr = noticeInfo.getRelated_id();
                // parseInt throws NumberFormatException for a null or non-numeric related_id. The
                // catch then logs it and no dialog is shown.
                int product_id = Integer.parseInt(relatedIdStr);
                
                // 检查该作品的弹窗是否已显示过
                if (hasPreferDialogShown(product_id)) {
                    return;
                }
                
                // 显示精选弹窗
                DialogManager.showBajiPreferEnterDialog(product_id);
                
                // 标记该作品的弹窗已显示
                markPreferDialogShown(product_id);
                
                LogUtil.d("httpm 显示精选弹窗: product_id=" + product_id);
            } catch (Exception e) {
                LogUtil.e("httpm 解析精选通知product_id出错: " + e.toString());
            }
        }
    }

    /**
     * Sends a read request for the given notice_type and related_id on behalf of the signed-in
     * user and passes the reply to the view. Errors get only the base handling, and without a
     * signed-in user nothing is sent and the view is not called.
     */
    @Override
    public void readMyNotice(RxAppCompatActivity rxAppCompatActivity, int notice_type, int related_id) {
        ReadMyNoticeApi readMyNoticeApi = new ReadMyNoticeApi(rxAppCompatActivity);
        int userId = AccountManager.getInstance().getUserId();
        if (userId <= 0) {
            return;
        }
        readMyNoticeApi.setUserid(userId);
        readMyNoticeApi.setToken(AccountManager.getInstance().getToken());
        readMyNoticeApi.setNotice_type(notice_type);
        readMyNoticeApi.setRelated_id(related_id);

        readMyNoticeApi.setListener(new HttpOnNextListener<ReadMyNoticeBean>() {
            @Override
            public void onNext(ReadMyNoticeBean readMyNoticeBean) {
                view.onReadMyNotice(readMyNoticeBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        readMyNoticeApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, readMyNoticeApi);
    }

    public void readMyNoticeAll(RxAppCompatActivity rxAppCompatActivity) {
        ReadMyNoticeApi readMyNoticeApi = new ReadMyNoticeApi(rxAppCompatActivity);
        int userId = AccountManager.getInstance().getUserId();
        if (userId <= 0) {
            return;
        }
        readMyNoticeApi.setUserid(userId);
        readMyNoticeApi.setToken(AccountManager.getInstance().getToken());
        readMyNoticeApi.setNotice_type(0);
        readMyNoticeApi.setListener(new HttpOnNextListener<ReadMyNoticeBean>() {
            @Override
            public void onNext(ReadMyNoticeBean readMyNoticeBean) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        readMyNoticeApi.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(rxAppCompatActivity, readMyNoticeApi);
    }
}
