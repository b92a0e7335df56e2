/*
 * Sends analytics events to Umeng through MobclickAgent and forwards task-progress events to
 * TaskPresenter, all through one lazily created shared instance. Each event method builds a
 * parameter map, usually from AccountManager's user id and stored draft count, and passes it to
 * reportObject, which adds userid and apkVer before sending. Some events depend on state kept on
 * the instance between calls: reminder_user_click reads notice_type and notice_time_start, and
 * rank_access_list times the list shown before it. Task events go out only when they are listed in
 * the static count maps or are named user_login, and updateEventCountAfterReport consumes those
 * counts.
 */
package com.sylelix.drawing.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.presenter.TaskPresenter;
import com.sylelix.drawing.utils.ActivityCollector;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ReportMgr {

    /**
     * Volatile, so that the double-checked lock in inst() never hands another thread a partly
     * built instance.
     */
    private static volatile ReportMgr _inst = null;
    /**
     * Maps a task event name to how many more reports it still needs, and TaskOnceEven has the
     * same shape. Neither map is filled in this class, and reportTaskEvent drops any event missing
     * from both.
     */
    public static Map<String, Integer> TaskDetailEven = new HashMap<>();
    public static Map<String, Integer> TaskOnceEven = new HashMap<>();
    /**
     * Checks once without locking and again inside the class lock, so callers only synchronize
     * while the instance is still missing and only one instance is ever created.
     */
    public static ReportMgr inst() {
        if (_inst == null) {
            synchronized (ReportMgr.class) {
                if (_inst == null) {
                    _inst = new ReportMgr();
                }
            }
        }
        return _inst;
    }


    /**
     * Zero means not loaded yet. Once a positive apkVer is cached it is returned without asking
     * again; userid is read from AccountManager on every call. A non-positive result is fetched
     * again on every call.
     */
    private int apkVer = 0;
    private int userid = 0;
    public int getApkVer(){
        if(apkVer > 0)
            return  apkVer;
        apkVer = Utils.getVersionCode(MyApp.getContext());
        return apkVer;
    }
    /**
     * Always ends up returning AccountManager's current id, so after an account switch the new
     * value replaces the cached one; a zero id is stored and returned as is.
     */
    public int getUserid(){
        int curUserid = AccountManager.getInstance().getUserId();
        if(userid > 0 && userid == curUserid)
            return  userid;
        userid = curUserid;
        return  userid;
    }

    /**
     * Turns the Umeng SDK's console logging on or off.
     */
    public void showLog(boolean isShow){
        UMConfigure.setLogEnabled(isShow);
    }
    /**
     * Sends the bare event name with no parameters, so unlike reportObject no userid or apkVer is
     * attached.
     */
    public void reportOne(final String event){
        Context context = MyApp.getContext();
        MobclickAgent.onEvent(context, event);
    }

    /**
     * Every reportObject overload attaches userid and apkVer, logs the full map and sends it with
     * MobclickAgent.onEventObject.
     */
    public void reportObject(final String event){
        Context context = MyApp.getContext();
        HashMap<String,Object> param = new HashMap<>();
        param.put("userid", getUserid());
        param.put("apkVer", getApkVer());
        LogUtil.d("httpm reportObject "+event+ " " + param.toString());
        MobclickAgent.onEventObject(context, event, param);
    }

    public void reportObject(final String event,String paramName,Object paramValue){
        Context context = MyApp.getContext();
        HashMap<String,Object> param = new HashMap<>();
        param.put("userid", getUserid());
        param.put("apkVer", getApkVer());
        // Put after the common keys, so a paramName of userid or apkVer replaces them.
        param.put(paramName, paramValue);
        LogUtil.d("httpm reportObject "+event+ " " + param.toString());
        MobclickAgent.onEventObject(context, event, param);
    }

    /**
     * Writes into the caller's map rather than a copy, so the caller sees the two added keys; any
     * userid the caller already put is overwritten by getUserid(), which reads the same
     * AccountManager value.
     */
    public void reportObject(final String event,Map<String, Object> param){
        Context context = MyApp.getContext();
        if(param==null){
            param = new HashMap<>();
        }
        param.put("userid", getUserid());
        param.put("apkVer", getApkVer());
        LogUtil.d("httpm reportObject "+event+ " " + param.toString());
        MobclickAgent.onEventObject(context, event, param);
    }

    /**
     * Formats the current time in the device's default time zone and locale, and returns an empty
     * string if formatting throws. A fresh SimpleDateFormat on each call keeps threads from
     * sharing one, because that class is not thread-safe.
     */
    public String getCurTimeReadStr(){
        String readStr = "";
        try{
            Date currentDate = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            readStr = sdf.format(currentDate);
        }catch (Exception e){
            LogUtil.e(e.toString());
        }
        return readStr;
    }

    /**
     * Shared parameters for the draft_popup_* events; draft_count falls back to 0 when
     * AccountManager has no UserInfo.
     */
    public Map<String, Object> getDraftParam(){
        Map<String, Object> paramMap = new HashMap<>();
// 1. userid：使用者的 ID (integer)
// 2. draft_count：現有的草稿數 (integer)
        paramMap.put("userid", AccountManager.getInstance().getUserId());//用户id
        UserInfo sAccountData = AccountManager.getInstance().getData();
        int draft_count = sAccountData!=null? sAccountData.getDraft_count():0;
        paramMap.put("draft_count", draft_count);
        return paramMap;
    }
//1. userid：使用者的 ID (Integer)
//2. cur_count：現有的草稿數 (Integer)
//3. exceed：現有草稿數是否已達草稿上限 (Boolean)
    public void draft_add(boolean exceed){
        // exceed is taken from the caller as given; the count sent is the stored draft count at
        // call time, or 0 without account data.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userid", AccountManager.getInstance().getUserId());//用户id
        UserInfo sAccountData = AccountManager.getInstance().getData();
        int cur_count = sAccountData!=null? sAccountData.getDraft_count():0;
        paramMap.put("cur_count", cur_count);
        paramMap.put("exceed", exceed);
        reportObject("draft_add",paramMap);
    }

//使用者刪除了已建立的草稿。
//1. userid：使用者的 ID (Integer)
//2. delete_count：刪除的草稿數 (Integer)
//3. left_count：剩領的草稿數 (Integer)
    public void draft_delete(int delete_count){
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userid", AccountManager.getInstance().getUserId());//用户id
        paramMap.put("delete_count", delete_count);//删除的草稿数
        UserInfo sAccountData = AccountManager.getInstance().getData();
        // Subtracts the deleted number from the stored draft count and clamps the result at 0: 5
        // stored and 2 deleted gives 3, and 1 stored and 3 deleted gives 0. Without UserInfo the
        // result is also 0.
        int left_count = sAccountData!=null? sAccountData.getDraft_count()-delete_count:0;
        if(left_count < 0 )
            left_count = 0;
        paramMap.put("left_count", left_count);//剩领的草稿数
        reportObject("draft_delete",paramMap);
    }

//1. userid：使用者的 ID (integer)
//2. draft_count：現有的草稿數 (integer)
    public void draft_popup_show(){
        reportObject("draft_popup_show",getDraftParam());
    }

    public void draft_popup_open_membership(){
        reportObject("draft_popup_open_membership",getDraftParam());
    }

    public void draft_popup_manage(){
        reportObject("draft_popup_manage",getDraftParam());
    }

    public void draft_popup_close_without_save(){
        reportObject("draft_popup_close_without_save",getDraftParam());
    }


//使用者成功对评论表示支持。
//    1. userid：使用者的 ID (Integer)
//    2. time：當前時間，格式「yyyy-MM-dd HH:mm:ss」
//    3. comment_id：評論的 ID (String)
    public void comment_like(String comment_id){
        //userid、time、comment_id
        Map<String, Object> paramMap = new HashMap<>();
        // time is a readable local timestamp from getCurTimeReadStr, and it is empty if formatting
        // failed.
        paramMap.put("userid", AccountManager.getInstance().getUserId());//用户id
        paramMap.put("time", getCurTimeReadStr());//当前时间，格式「yyyy-MM-dd HH:mm:ss」
        paramMap.put("comment_id", comment_id);//评论的 ID
        reportObject("comment_like",paramMap);
    }

//使用者成功取消对评论的支持。
//    1. userid：使用者的 ID (Integer)
//    2. time：當前時間，格式「yyyy-MM-dd HH:mm:ss」
//    3. comment_id：評論的 ID (String)
    public void comment_unlike(String comment_id){
        //userid、time、comment_id
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userid", AccountManager.getInstance().getUserId());//用户id
        paramMap.put("time", getCurTimeReadStr());//当前时间，格式「yyyy-MM-dd HH:mm:ss」
        paramMap.put("comment_id", comment_id);//评论的 ID
        reportObject("comment_unlike",paramMap);
    }

//使用者點擊檢舉按鍵。
//    1. userid：使用者的 ID (Integer)
//    2. comment_id：評論的 ID (String)
    public void comment_report_show(String comment_id){
        //userid、comment_id
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userid", AccountManager.getInstance().getUserId());//用户id
        paramMap.put("comment_id", comment_id);//评论的 ID
        reportObject("comment_report_show",paramMap);
    }

//使用者送出了對評論的檢舉內容。
//    1. userid：使用者的 ID (Integer)
//    2. comment_id：評論的 ID (String)
//    3. reason_type：檢舉原因類別 (Integer)
    public void comment_report_submit(String comment_id,int reason_type){
        //userid、comment_id、reason_type
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userid", AccountManager.getInstance().getUserId());//用户id
        paramMap.put("comment_id", comment_id);//评论的 ID
        paramMap.put("reason_type", reason_type);//件檢舉原因類別 (Integer)
        reportObject("comment_report_submit", paramMap);
    }
//使用者點擊評論最新按鍵。
// 1. product_id：產品 ID (Integer)
// 2. comment_num (Integer)
    public void comment_sort_newest(int product_id,int comment_num){
        // Unlike the comment_* events above, no userid is put here, but reportObject still adds
        // it.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("product_id", product_id);//产品ID
        paramMap.put("comment_num", comment_num);

        reportObject("comment_sort_newest",paramMap);
    }

//使用者點擊評論最熱按鍵。
// 1. product_id：產品 ID (Integer)
// 2. comment_num (Integer)
    public void comment_sort_hottest(int product_id,int comment_num){
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("product_id", product_id);//产品ID
        paramMap.put("comment_num", comment_num);
        reportObject("comment_sort_hottest",paramMap);
    }

//系統推出通知。
// 1. userid：使用者 ID (Integer)
// 2. notice_type：通知種類 (Integer)
// 3. notice_time：通知時間 時間格式：e.g. 0000-00-00 00:00:00
    public int notice_type;
    /**
     * Apart from being reset to 0, notice_type and this start time are never set in this class.
     * reminder_user_click reads both and clears them after reporting, so each notice is reported
     * at most once.
     */
    public long notice_time_start;
    public void reminder_system_send(int notice_type,long notice_time){
        // Reports only a positive notice type with a positive epoch-millisecond time, formatted as
        // yyyy-MM-dd HH:mm:ss in the default time zone.
        if(notice_type>0 && notice_time>0){
            try {
                Date currentDate = new Date(notice_time);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String notice_time_str = sdf.format(currentDate);
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("userid", AccountManager.getInstance().getUserId());//用户id
                paramMap.put("notice_type", notice_type);
                paramMap.put("notice_time", notice_time_str);
                reportObject("reminder_system_send",paramMap);
            }catch (Exception e){
                LogUtil.e(e.toString());
            }
        }
    }

    public void reminder_user_click(){
        // Both fields must have been set beforehand, or nothing is sent.
        if(notice_type>0 && notice_time_start>0){
            long curTime = System.currentTimeMillis();
            long show_time = curTime - notice_time_start;
            if(show_time>0){
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("userid", AccountManager.getInstance().getUserId());//用户id
                paramMap.put("notice_type", notice_type);
                // Elapsed milliseconds become whole seconds by integer division: a start at 10,000
                // ms and a click at 25,500 ms give 15,500 ms, which is sent as 15.
                paramMap.put("notice_show_time", show_time/1000);
                reportObject("reminder_user_click",paramMap);
                // Clearing both makes a later click without a new notice a no-op.
                notice_type = 0;
                notice_time_start = 0;
            }
        }
    }

    /**
     * Name of the list shown last and the time it was shown; rank_access_list uses them to time
     * the previous list.
     */
    private String pre_rank = "";
    private long pre_rank_start = 0;
    public static final String RANK_PREFER = "prefer";
    public static final String RANK_RECOMMEND = "recommend";
    /**
     * Meant to be called on each list switch: it reports how long the previous list was shown if
     * that was the prefer or recommend list, then starts timing rank. The first call finds
     * pre_rank empty and reports nothing. A rank other than the two constants is timed, but its
     * duration is never reported. Passing the same rank again reports the span so far and restarts
     * the clock.
     */
    public void rank_access_list(String rank){
        if(TextUtils.equals(pre_rank, RANK_PREFER) && pre_rank_start > 0){
            long curTime = System.currentTimeMillis();
            long show_time = curTime - pre_rank_start;
            if( show_time>0 ){
                // The duration is in truncated seconds, so a stay under one second is sent as 0.
                featured_access_list(show_time/1000);
            }
        }
        if(TextUtils.equals(pre_rank, RANK_RECOMMEND) && pre_rank_start > 0){
            long curTime = System.currentTimeMillis();
            long show_time = curTime - pre_rank_start;
            if( show_time>0 ){
                recommended_access_list(show_time/1000);
            }
        }

        pre_rank = rank;
        pre_rank_start = System.currentTimeMillis();
    }
// 1. userid：使用者的 ID (Integer)
// 2. time：浏览时间 (单位为秒)
    public void featured_access_list(long time){
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userid", AccountManager.getInstance().getUserId());//用户id
        paramMap.put("time", time);
        reportObject("featured_access_list",paramMap);
    }
// 1. userid：使用者的 ID (Integer)
// 2. time：浏览时间 (单位为秒)
    public void recommended_access_list(long time){
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userid", AccountManager.getInstance().getUserId());//用户id
        paramMap.put("time", time);
        reportObject("recommended_access_list",paramMap);
    }


    /**
     * Takes the last entry of ActivityCollector.activities as the top activity. An empty list, or
     * an entry that is not an RxAppCompatActivity, throws; the exception is caught and null is
     * returned.
     */
    public RxAppCompatActivity getTopActivity(){
        try {
            return (RxAppCompatActivity) ActivityCollector.activities.get(ActivityCollector.activities.size() - 1);
        }catch (Exception e){
            LogUtil.e(e.toString());
        }
        return null;
    }

    /**
     * Forwards only events listed in either count map, and always forwards user_login. Without a
     * top activity the event is dropped, because TaskPresenter.reportTask is given one.
     */
    public void reportTaskEvent(final String event, final int value){
        boolean need = TaskDetailEven.containsKey(event) || TaskOnceEven.containsKey(event) || "user_login".equals(event);
        if(!need)
            return;
        RxAppCompatActivity activity = getTopActivity();
        if(activity != null){
            TaskPresenter.reportTask(activity, event, value);
        }
    }
    /**
     * Subtracts value from the remaining count in each map that holds the event: a count of 3
     * minus 1 leaves 2, while 1 minus 1, or any larger value, removes the entry. After removal
     * reportTaskEvent stops forwarding the event unless the other map or the user_login rule still
     * lets it through.
     */
    public void updateEventCountAfterReport(String event, int value){
        if(TaskDetailEven.containsKey(event)){
            Integer countInMap = TaskDetailEven.get(event);
            if(countInMap != null){
                int count = countInMap;
                count -= value;
                if(count > 0)
                    TaskDetailEven.put(event, count);
                else
                    TaskDetailEven.remove(event);
            }
        }
        if(TaskOnceEven.containsKey(event)){
            Integer countInMap = TaskOnceEven.get(event);
            if(countInMap != null){
                int count = countInMap;
                count -= value;
                if(count > 0)
                    TaskOnceEven.put(event, count);
                else
                    TaskOnceEven.remove(event);
            }
        }

    }


// 首次装备某个相框时上报任务，已装备的相框 ID 以逗号分隔保存
    public void reportGetFrameAndUse(int frameId){
        // Stored ids are a comma-separated list under the task_related store, and an empty string
        // means none yet.
        String DATE_LIST = "equipped_frame_ids";
        String json = DataStore.getString("task_related", DATE_LIST, "");
        Set<String> ids_set = new HashSet<>();
        if(!json.isEmpty()){
            ids_set.addAll(Arrays.asList(json.split(",")));
        }
        // Frame 0 is ignored. The id is recorded whether or not reportTaskEvent actually forwards
        // the event.
        if(frameId != 0 && !ids_set.contains(String.valueOf(frameId))){
            inst().reportTaskEvent("get_frame_and_use", 1);
            // Rewrites the whole list with the new id last. HashSet order is arbitrary, so a
            // stored 3,7 plus frame 5 can come back as 7,3,5.
            StringBuilder ids = new StringBuilder();
            for (String id : ids_set) {
                ids.append(id).append(",");
            }
            ids.append(frameId);
            DataStore.putString("task_related", DATE_LIST, ids.toString());
        }
    }

// 首次使用某个画笔时上报任务，已用过的画笔 ID 以逗号分隔保存
    public void usingDifferentBrushes(int brushId){
        // Follows the same flow as reportGetFrameAndUse but under its own key, so brush ids and
        // frame ids are tracked separately; brush 0 is ignored.
        String DATE_LIST = "different_brushes_ids";
        String json = DataStore.getString("task_related", DATE_LIST, "");
        Set<String> ids_set = new HashSet<>();
        if(!json.isEmpty()){
            ids_set.addAll(Arrays.asList(json.split(",")));
        }
        if(brushId != 0 && !ids_set.contains(String.valueOf(brushId))){
            inst().reportTaskEvent("using_different_brushes", 1);
            StringBuilder ids = new StringBuilder();
            for (String id : ids_set) {
                ids.append(id).append(",");
            }
            ids.append(brushId);
            DataStore.putString("task_related", DATE_LIST, ids.toString());
        }
    }
}
