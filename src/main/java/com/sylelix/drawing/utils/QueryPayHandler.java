/*
 * Polls the payment result of one order at a time. startQuery cancels any running poll, then posts
 * a main-thread Runnable that asks UtilsPresenter for the result every 3 seconds until a call
 * limit is reached. The presenter is built with this handler as its view, and onQueryPayResult
 * handles each result bean. Status 3 stops polling for that order, posts an EventBus message and
 * reports "payment_success". A one-shot query (limit 1) with any other status reports
 * "payment_failure". Both reports need the order's shop item from the cached pay product list.
 */
package com.sylelix.drawing.utils;

import android.text.TextUtils;

import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.bean.common.QueryPayResultBean;
import com.sylelix.drawing.contract.UtilsContract;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.presenter.UtilsPresenter;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QueryPayHandler implements UtilsContract.View {
    private static QueryPayHandler instance;
    /**
     * 3000 ms between polls, and also the wait before the first one.
     */
    private final int delay = 3 * 1000;
    /**
     * True only when the latest startQuery used a limit of 1; every result is judged by the most
     * recent call's mode.
     */
    private boolean isCheckFail = false;
    /**
     * Keyed by order number; holds the Runnable to remove from the main handler when that poll is
     * cancelled.
     */
    private Map<String, Runnable> tasks = new HashMap<>();

    public static synchronized QueryPayHandler getInstance() {
        if (instance == null) {
            instance = new QueryPayHandler();
        }
        return instance;
    }

    private UtilsPresenter utilsPres;

    private QueryPayHandler() {
        utilsPres = new UtilsPresenter(this);
    }

    @Override
    public void onError(String action, Throwable tr) {
    }

    @Override
    public void onQueryPayResult(QueryPayResultBean bean) {//支付结果
        // ret_code is turned into a string and compared to "0"; results with any other code are
        // ignored entirely.
        if (TextUtils.equals(bean.getRet_code() + "", "0")) {
            String out_trade_no = bean.getOut_trade_no();
            String shopid = bean.getShopid();
            if (bean.getStatus() == 3) {//付款成功
                cancelQuery(out_trade_no);
                EventMessage message = new EventMessage(18);
                message.setObject(bean);
                EventBus.getDefault().post(message);

                // A missing cache, shop map or item for shopid ends the method early, skipping the
                // success report but not the event already posted.
                if (ConfigPresenter.sCachePayProducts == null) return;
                LinkedHashMap<String, GetPayProductsBean.Item> shopItem = ConfigPresenter.sCachePayProducts.getShopItem();
                if (shopItem == null) return;
                GetPayProductsBean.Item item = shopItem.get(shopid);
                if (item == null) return;
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("order_id", out_trade_no);
                paramsMap.put("package_type", item.getItemDesc());
                paramsMap.put("amount", Utils.formatYuan(bean.getAmount()));

                ReportMgr.inst().reportObject("payment_success", paramsMap);
            }
            if (isCheckFail && bean.getStatus() != 3) {//只查一次的查询
                if (ConfigPresenter.sCachePayProducts == null) return;
                LinkedHashMap<String, GetPayProductsBean.Item> shopItem = ConfigPresenter.sCachePayProducts.getShopItem();
                if (shopItem == null) return;
                GetPayProductsBean.Item item = shopItem.get(shopid);
                if (item == null) return;
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("order_id", out_trade_no);
                paramsMap.put("package_type", item.getItemDesc());
                paramsMap.put("amount", Utils.formatYuan(bean.getAmount()));
                // The failure report also carries the raw status value.
                paramsMap.put("status", bean.getStatus());

                ReportMgr.inst().reportObject("payment_failure", paramsMap);
            }
        }
    }

    /**
     * 查询支付结果
     *
     * @param activity
     * @param out_trade_no 支付订单
     */
    public void startQueryOnce(RxAppCompatActivity activity, String out_trade_no) {
        startQuery(activity, out_trade_no, 1);//只查一次
    }

    /**
     * 查询支付结果
     *
     * @param activity
     * @param out_trade_no 支付订单
     */
    public void startQuery(RxAppCompatActivity activity, String out_trade_no) {
        // 10 * 20 = 200 polls at 3 s each, about 10 minutes.
        startQuery(activity, out_trade_no, 10 * 20);
    }

    /**
     * 查询支付结果
     *
     * @param activity
     * @param out_trade_no 支付订单
     */
    public void startQueryDuration(RxAppCompatActivity activity, String out_trade_no, int duration) {
        // At 3 s per poll there are 20 polls per minute, so duration is in minutes: 5 gives 100
        // polls, about 5 minutes.
        startQuery(activity, out_trade_no, duration * 20);
    }

    /**
     * 查询支付结果
     *
     * @param activity
     * @param out_trade_no  支付订单
     * @param maxAccessCnt 最大访问次数
     */
    public void startQuery(RxAppCompatActivity activity, String out_trade_no, int maxAccessCnt) {
        RxAppCompatActivity context = activity;
        // Clearing all tasks first means a new query replaces any earlier order's poll.
        cancelAllQuery();
        // A one-element array lets the anonymous Runnable change the count.
        final int[] accessCnt = {0};
        isCheckFail = maxAccessCnt == 1;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // With a limit of 1, the query is sent at 3 s, and at 6 s the else branch removes
                // the task, so exactly one query goes out.
                if (accessCnt[0] < maxAccessCnt) {
                    utilsPres.queryPayResult(context, out_trade_no);
                    accessCnt[0]++;
                    //继续下一轮
                    MyApp.getMainHandler().postDelayed(this, delay);
                } else {
                    //终止检测任务
                    MyApp.getMainHandler().removeCallbacks(this);
                    tasks.remove(out_trade_no);
                }
            }
        };
        tasks.put(out_trade_no, task);
        // The first query waits one delay; nothing is sent immediately.
        MyApp.getMainHandler().postDelayed(task, delay);
    }

    public void cancelQuery(String out_trade_no) {
        // Order numbers with no running task are ignored.
        Runnable runnable = tasks.get(out_trade_no);
        if (runnable != null) {
            MyApp.getMainHandler().removeCallbacks(runnable);
            tasks.remove(out_trade_no);
        }
    }

    public void cancelAllQuery() {
        Collection<Runnable> values = tasks.values();
        for (Runnable task : values) {
            if (task != null) {
                MyApp.getMainHandler().removeCallbacks(task);
            }
        }
        tasks.clear();
    }

}
